/*
 * Handler that runs dialog button callbacks and dismissals: a button message carries a
 * DialogInterface.OnClickListener in obj, and a DISMISS message carries the dialog itself.
 */
package com.baidu.hao123.global.view;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class DialogButtonHandler extends Handler {

	static final int DISMISS = 1;

	/**
	 * Held weakly, so if the dialog has been collected before a button message arrives, the
	 * listener receives null.
	 */
	private WeakReference dialogRef;

	public DialogButtonHandler(DialogInterface dialog) {
		dialogRef = new WeakReference(dialog);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case DialogInterface.BUTTON_POSITIVE:
		case DialogInterface.BUTTON_NEGATIVE:
			((DialogInterface.OnClickListener) msg.obj).onClick(
					(DialogInterface) dialogRef.get(), msg.what);
			break;

		case DISMISS:
			((DialogInterface) msg.obj).dismiss();
		}
	}

}
