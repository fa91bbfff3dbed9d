/*
 * On click, dismisses the dialog and opens the system Wi-Fi settings from the stored activity.
 */
package com.baidu.hao123.global.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class WifiSettingsListener implements View.OnClickListener {

	private final CustomDialog dialog;
	private final Activity activity;

	WifiSettingsListener(CustomDialog customDialog, Activity acti) {
		dialog = customDialog;
		activity = acti;
	}

	@Override
	public final void onClick(View v) {
		dialog.dialog.dismiss();
		// Request code 12 is the code the activity's onActivityResult receives.
		activity.startActivityForResult(new Intent(
				android.provider.Settings.ACTION_WIFI_SETTINGS), 12);

	}
}
