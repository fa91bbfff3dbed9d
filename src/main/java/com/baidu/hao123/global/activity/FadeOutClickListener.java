/*
 * On click, loads the fade_out animation, attaches a FadeOutAnimListener and plays it on the
 * activity's guide layout. The guide is closed only when that animation ends, not at click time,
 * so the fade stays visible to its end.
 */
package com.baidu.hao123.global.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;

final class FadeOutClickListener implements View.OnClickListener {
	final CardMainActivity activity;

	FadeOutClickListener(CardMainActivity aEnv) {
		activity = aEnv;
	}

	@Override
	public final void onClick(View v) {
		Animation animation = AnimationUtils.loadAnimation(
				Hao123App.appContext, R.anim.fade_out);
		animation
				.setAnimationListener(new FadeOutAnimListener(this));
		activity.guideLayout.startAnimation(animation);
	}
}
