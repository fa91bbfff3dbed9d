/*
 * Click listener that dismisses the CustomDialog's AlertDialog; setButtons puts it on the negative
 * button by default.
 */
package com.baidu.hao123.global.util;

import android.view.View;

final class TitleDismissListener implements View.OnClickListener {
	private final CustomDialog dialog;

	TitleDismissListener(CustomDialog customDialog) {
		dialog = customDialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dialog.dismiss();
	}
}
