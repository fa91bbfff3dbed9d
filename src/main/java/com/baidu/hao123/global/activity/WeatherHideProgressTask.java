/*
 * Hides WeatherActivity's loadingText with GONE, removing it from layout; WeatherShowProgressTask
 * makes it visible again.
 */
package com.baidu.hao123.global.activity;

import android.view.View;

final class WeatherHideProgressTask implements Runnable {
	
	final WeatherActivity activity;
	
	WeatherHideProgressTask(WeatherActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.loadingText.setVisibility(View.GONE);
	}
}
