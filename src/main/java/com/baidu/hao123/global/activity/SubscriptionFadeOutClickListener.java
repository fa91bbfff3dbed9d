/*
 * Fades out SubscriptionActivity's guideLayout on click, loading fade_out with the application
 * context and attaching a FadeOutAnimationListener that hides the guide once the animation ends.
 */
package com.baidu.hao123.global.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;

final class SubscriptionFadeOutClickListener implements View.OnClickListener {
	
	final SubscriptionActivity activity;
	
	SubscriptionFadeOutClickListener(SubscriptionActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		Animation animation = AnimationUtils.loadAnimation(
		        Hao123App.appContext,
		        R.anim.fade_out);
		animation.setAnimationListener(new FadeOutAnimationListener(this));
		activity.guideLayout.startAnimation(animation);
	}
}
