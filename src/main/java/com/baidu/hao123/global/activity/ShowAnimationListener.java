package com.baidu.hao123.global.activity;

import android.view.animation.Animation;

final class ShowAnimationListener implements Animation.AnimationListener {

	final ImageDetailActivity activity;
	
	ShowAnimationListener(ImageDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// After the show animation ends, calls resetSaving and records in the shared static flag
		// that the bar is visible.
		ImageDetailActivity.resetSaving();
		ImageDetailActivity.visible = true;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		// nothing
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// nothing
	}

}
