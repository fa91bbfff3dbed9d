/*
 * Starts the loading_rotate animation on PrayActivity's refreshButton, loaded with the application
 * context; PrayStopAnimationTask clears it again.
 */
package com.baidu.hao123.global.activity;

import android.view.animation.AnimationUtils;

import com.baidu.hao123.global.R;

final class PrayStartAnimationTask implements Runnable {
	
	final PrayActivity activity;
	
	PrayStartAnimationTask(PrayActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.refreshButton.startAnimation(AnimationUtils.loadAnimation(
		        activity.getApplicationContext(),
		        R.anim.loading_rotate));
	}
}
