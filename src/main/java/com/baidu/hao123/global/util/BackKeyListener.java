/*
 * On the back key's down event, closes each of four activities whose static instance is set, then
 * returns false so the dialog still handles the key itself; every key event is logged.
 */
package com.baidu.hao123.global.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.hao123.global.activity.CrashReportActivity;
import com.baidu.hao123.global.activity.FeedbackActivity;
import com.baidu.hao123.global.activity.NewsDetailActivity;
import com.baidu.hao123.global.activity.NewsOriginActivity;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	private final CustomDialog dialog;

	BackKeyListener(CustomDialog customDialog) {
		dialog = customDialog;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		Logger.info("dialog", "onKey");
		// Only ACTION_DOWN with the back key acts; other keys and the back key's up event fall
		// through to return false with nothing closed.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Logger.error("dialog", "key back");
				if (NewsOriginActivity.instance != null) {
					NewsOriginActivity.instance.closeActivity();
				}
				if (NewsDetailActivity.instance != null) {
					NewsDetailActivity.instance.closeActivity();
				}
				if (FeedbackActivity.instance != null) {
					FeedbackActivity.instance.closeActivity();
				}
				if (CrashReportActivity.instance != null) {
					CrashReportActivity.instance.closeActivity();
				}
				return false;
			}

		default:
			break;
		}
		return false;
	}
}
