/*
 * Click listener that dismisses the CustomDialog's AlertDialog; setButtons puts it on the close
 * button.
 */
package com.baidu.hao123.global.util;

import android.view.View;

final class CloseDismissListener implements View.OnClickListener {
	private final CustomDialog dialog;

	CloseDismissListener(CustomDialog customDialog) {
		dialog = customDialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dialog.dismiss();
	}
}
