/*
 * Makes WeatherActivity's loadingText visible again, undoing WeatherHideProgressTask; as a
 * Runnable it can be posted to run later.
 */
package com.baidu.hao123.global.activity;

import android.view.View;

final class WeatherShowProgressTask implements Runnable {
	
	final WeatherActivity activity;
	
	WeatherShowProgressTask(WeatherActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.loadingText.setVisibility(View.VISIBLE);
	}
}
