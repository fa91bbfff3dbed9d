/*
 * Clears any animation on PrayActivity's refreshButton, stopping the rotation
 * PrayStartAnimationTask started.
 */
package com.baidu.hao123.global.activity;

final class PrayStopAnimationTask implements Runnable {
	
	final PrayActivity activity;
	
	PrayStopAnimationTask(PrayActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.refreshButton.clearAnimation();
	}
}
