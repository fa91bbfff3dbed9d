/*
 * Dismisses the CustomDialog's AlertDialog on click; showNetworkDialog uses it for both the
 * negative and close buttons.
 */
package com.baidu.hao123.global.util;

import android.view.View;

final class WifiCancelListener implements View.OnClickListener {

	private final CustomDialog dialog;

	WifiCancelListener(CustomDialog customDialog) {
		dialog = customDialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dialog.dismiss();
	}

}
