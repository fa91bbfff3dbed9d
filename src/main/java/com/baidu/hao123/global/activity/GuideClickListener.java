/*
 * Moves the guide overlay on by one step when clicked: it swaps the guide layout's content for the
 * supplied view group and fades in that group's img_home_guide_3 image.
 */
package com.baidu.hao123.global.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;

final class GuideClickListener implements View.OnClickListener {
	final CardMainActivity activity;
	private final ViewGroup guideGroup;

	GuideClickListener(CardMainActivity aEnv, ViewGroup group) {
		activity = aEnv;
		guideGroup = group;
	}

	@Override
	public final void onClick(View v) {
		// Clearing first leaves only this step in the layout, and it detaches guideGroup if it is
		// already a child here, since addView rejects a view that still has a parent.
		activity.guideLayout.removeAllViews();
		activity.guideLayout.addView(guideGroup);

		(guideGroup.findViewById(R.id.img_home_guide_3))
				.startAnimation(AnimationUtils.loadAnimation(
						Hao123App.appContext, R.anim.fade_in));
	}
}
