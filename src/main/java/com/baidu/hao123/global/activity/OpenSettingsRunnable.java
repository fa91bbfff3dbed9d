/*
 * Opens SettingActivity with startActivityForResult and request code 109, so the activity's result
 * handler can match the reply from the settings screen.
 */
package com.baidu.hao123.global.activity;

import android.content.Intent;

final class OpenSettingsRunnable implements Runnable {
	final CardMainActivity activity;

	OpenSettingsRunnable(CardMainActivity aEnv) {
		activity = aEnv;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivityForResult(intent, 109);
	}

}
