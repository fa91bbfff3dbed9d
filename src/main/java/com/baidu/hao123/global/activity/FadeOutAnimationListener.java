/*
 * Ties the end of the guide's fade-out, started by SubscriptionFadeOutClickListener, to
 * SubscriptionActivity.hideGuide; start and repeat events are ignored.
 */
package com.baidu.hao123.global.activity;

import android.view.animation.Animation;

final class FadeOutAnimationListener implements Animation.AnimationListener {
	
	final SubscriptionFadeOutClickListener clickListener;
	
	FadeOutAnimationListener(SubscriptionFadeOutClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/**
	 * Hiding only at the end keeps the guide on screen while it fades.
	 */
	public final void onAnimationEnd(Animation animation) {
		clickListener.activity.hideGuide();
	}
	
	public final void onAnimationRepeat(Animation animation) {
	}
	
	public final void onAnimationStart(Animation animation) {
	}
}
