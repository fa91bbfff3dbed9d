/*
 * Clears the animation on WeatherActivity's refreshButton, ending the spin
 * WeatherStartLoadingAnimTask began.
 */
package com.baidu.hao123.global.activity;

final class WeatherStopLoadingAnimTask implements Runnable {
	
	final WeatherActivity activity;
	
	WeatherStopLoadingAnimTask(WeatherActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.refreshButton.clearAnimation();
	}
}
