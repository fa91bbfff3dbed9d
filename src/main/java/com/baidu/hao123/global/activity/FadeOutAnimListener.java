/*
 * Animation listener that FadeOutClickListener creates. When the fade-out ends, it closes the
 * guide through its owner's activity, and it ignores the start and repeat events.
 */
package com.baidu.hao123.global.activity;

import android.view.animation.Animation;

final class FadeOutAnimListener implements Animation.AnimationListener {
	final FadeOutClickListener fadeOutOwner;

	FadeOutAnimListener(FadeOutClickListener env) {
		fadeOutOwner = env;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		fadeOutOwner.activity.closeGuide();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
