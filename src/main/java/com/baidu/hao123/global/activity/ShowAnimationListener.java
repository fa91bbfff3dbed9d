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
		// After the show animation ends, calls access$2100 and records in the shared static flag
		// that the bar is visible.
		ImageDetailActivity.access$2100();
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
