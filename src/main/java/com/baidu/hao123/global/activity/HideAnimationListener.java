/*
 * When the hide animation ends, sets the title bar, close button and save button to GONE, then
 * calls resetSaving.
 */
package com.baidu.hao123.global.activity;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {

	final ImageDetailActivity activity;
	
	HideAnimationListener(ImageDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// hide titleBar
		activity.titleBar.setVisibility(View.GONE);
		// hide closeButton
		activity.closeButton.setVisibility(View.GONE);
		// hide saveButton
		activity.saveButton.setVisibility(View.GONE);
		ImageDetailActivity.resetSaving();
		// visible is static, so it is shared by every ImageDetailActivity; ShowAnimationListener
		// sets it back to true.
		ImageDetailActivity.visible = false;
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
