/*
 * When the running page-number animation ends, writes the one-based page index and the adapter's
 * page count into the two page views, then plays scale_out on the index view.
 */
package com.baidu.hao123.global.activity;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.hao123.global.R;

final class PageNumberAnimListener implements Animation.AnimationListener {
	final CardMainActivity activity;
	private final int pageIndex;

	PageNumberAnimListener(CardMainActivity aEnv, int aPageIndex) {
		activity = aEnv;
		pageIndex = aPageIndex;
	}

	@Override
	public final void onAnimationEnd(Animation aAnimation) {
		// pageIndex is zero-based. Index 2 of 5 pages shows as "3" and "/5".
		activity.pageIndexView.setText(new StringBuilder(String
				.valueOf(pageIndex + 1)).toString());
		// The count is read from the adapter when the animation ends, so pages added or removed
		// during the animation are reflected.
		activity.pageCountView.setText("/" + activity.cardAdapter.getPageCount());
		activity.pageIndexView
				.startAnimation(AnimationUtils.loadAnimation(CardMainActivity.instance,
						R.anim.scale_out));
	}

	@Override
	public final void onAnimationRepeat(Animation aAnimation) {
	}

	@Override
	public final void onAnimationStart(Animation aAnimation) {
	}

}
