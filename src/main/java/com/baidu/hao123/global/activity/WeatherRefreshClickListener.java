/*
 * Reloads weather on the refresh click, first starting location updates when no city is chosen or
 * the current city follows the device location.
 */
package com.baidu.hao123.global.activity;

import android.view.View;

import com.baidu.hao123.global.util.LocationUtils;

final class WeatherRefreshClickListener implements View.OnClickListener {
	
	final WeatherActivity activity;
	
	WeatherRefreshClickListener(WeatherActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		if (activity.currentCity == null || activity.currentCity.isCurrentLocation()) {
			LocationUtils.startLocationUpdates();
		}
		
		activity.loadWeather();
	}
}
