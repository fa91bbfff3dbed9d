/*
 * On retry, hides the reload layout shown after a failed load and then calls loadWeather again.
 */
package com.baidu.hao123.global.activity;

import android.view.View;

final class WeatherRetryClickListener implements View.OnClickListener {
	
	final WeatherActivity activity;
	
	WeatherRetryClickListener(WeatherActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		WeatherActivity.hideReloadLayout(activity);
		activity.loadWeather();
	}
}
