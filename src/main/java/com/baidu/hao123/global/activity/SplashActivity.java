/*
 * Cold-start splash screen that hands startup to a ProgressController with a SplashHandler
 * callback and swallows all key presses.
 */
package com.baidu.hao123.global.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.controller.ProgressController;
import com.baidu.hao123.global.util.Logger;

/**
 * 应用冷启的闪屏
 */
public class SplashActivity extends BaseActivity {

	private SplashHandler startupCallback = new SplashHandler(this);

	/**
	 * 从启动 Intent 的数据中取出启动地址
	 */
	static void readStartupUrl(SplashActivity activity) {
		Intent intent = activity.getIntent();
		// The URL is recorded only when the intent has an action and non-empty data; otherwise
		// Hao123App.startupUrl keeps its previous value.
		if (intent != null && intent.getAction() != null) {
			Uri data = intent.getData();
			if (data != null) {
				Logger.debug("SplashActivity", "getStartupUrl:" + data.toString());
				String url = data.toString();
				if (url != null && url.length() > 0) {
					Hao123App.startupUrl = url;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProgressController progressCtrl = new ProgressController(
				getApplicationContext(), startupCallback);
		progressCtrl.sendStartMessage();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key, including Back, so the splash can't be left by a key
		// press.
		return true;
	}

}
