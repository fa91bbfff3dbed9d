/*
 * Click listener that dismisses the AlertDialog held by the CustomDialog it was built with.
 */
package com.baidu.hao123.global.util;

import android.view.View;

final class ButtonDismissListener implements View.OnClickListener {

	private final CustomDialog dialog;

	ButtonDismissListener(CustomDialog customDialog) {
		dialog = customDialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dialog.dismiss();
	}
}
