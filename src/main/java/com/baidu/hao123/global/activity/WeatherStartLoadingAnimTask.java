/*
 * Starts the loading_rotate animation on WeatherActivity's refreshButton, loaded with the
 * application context; WeatherStopLoadingAnimTask clears it.
 */
package com.baidu.hao123.global.activity;

import android.view.animation.AnimationUtils;

import com.baidu.hao123.global.R;

final class WeatherStartLoadingAnimTask implements Runnable {
	
	final WeatherActivity activity;
	
	WeatherStartLoadingAnimTask(WeatherActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.refreshButton.startAnimation(AnimationUtils.loadAnimation(
		        activity.getApplicationContext(),
		        R.anim.loading_rotate));
	}
}
