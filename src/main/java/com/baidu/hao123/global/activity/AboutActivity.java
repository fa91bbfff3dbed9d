/*
 * Shows the app's name and its version name under a title bar that carries the about menu's string
 * and a cancel button.
 */
package com.baidu.hao123.global.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.DeviceInfo;

/**
 * 关于页面: the app's name and version under the usual title bar.
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		setMainTitle(getString(R.string.menu_about));
		showCancelButton();

		TextView appName = (TextView) findViewById(R.id.about_app_name);
		appName.setText(R.string.app_name);

		// DeviceInfo is initialised with the application context just before getVersionName is
		// read for the version line.
		DeviceInfo.init(getApplicationContext());
		TextView version = (TextView) findViewById(R.id.about_version);
		version.setText(DeviceInfo.getVersionName());
	}

}
