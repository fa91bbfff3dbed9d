/*
 * Dialog button handler that dismisses the dialog, opens the system wireless settings with request
 * code 0, and calls setSendPending on the feedback activity.
 */
package com.baidu.hao123.global.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.baidu.hao123.global.util.CustomDialog;

final class WirelessSettingsClickListener implements android.view.View.OnClickListener {

	final FeedbackActivity activity;
	
	private final CustomDialog helper;
	
	WirelessSettingsClickListener(FeedbackActivity activity,
			CustomDialog helper) {
		super();
		this.activity = activity;
		this.helper = helper;
	}

	@Override
	public final void onClick(View view) {
		helper.dismiss();
		activity.startActivityForResult(
				new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
		// setSendPending runs right after the settings screen is launched, not when it returns a
		// result.
		FeedbackActivity.setSendPending(activity);
	}
    
}
