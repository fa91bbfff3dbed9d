/*
 * Shows a guide step when clicked: it replaces the guide layout's content with the given view
 * group, fades in img_home_guide_2, then sizes img_add from the card grid's metrics and fades it
 * in too.
 */
package com.baidu.hao123.global.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.lib.pagedraggrid.CardUtil;
import com.baidu.hao123.global.util.ScreenUtil;

final class GuideHomeClickListener implements View.OnClickListener {
	final CardMainActivity activity;
	private final ViewGroup guideGroup;

	GuideHomeClickListener(CardMainActivity aEnv, ViewGroup group) {
		activity = aEnv;
		guideGroup = group;
	}

	@Override
	public final void onClick(View v) {
		activity.guideLayout.removeAllViews();
		activity.guideLayout.addView(guideGroup);

		(guideGroup.findViewById(R.id.img_home_guide_2))
				.startAnimation(AnimationUtils.loadAnimation(
						Hao123App.appContext, R.anim.fade_in));

		ImageView addImageView = (ImageView)guideGroup
				.findViewById(R.id.img_add);
		ViewGroup.LayoutParams layoutParams = addImageView
				.getLayoutParams();
		// The width is the grid's edge margin plus 25dp and the height is one grid cell width plus
		// 21dp, so the image follows the card grid's size. For example, if the margin is 10px and
		// dpToPx(25) returns 50, the width is 60px.
		layoutParams.width = CardUtil.getEdgeMargin()
				+ (int) ScreenUtil.dpToPx(25);
		layoutParams.height = CardUtil.getGridCellWidth()
				+ (int) ScreenUtil.dpToPx(21);
		// Setting the params back makes the view lay itself out again at the new size; changing
		// the params object alone does not request a layout.
		addImageView.setLayoutParams(layoutParams);

		addImageView
				.startAnimation(AnimationUtils.loadAnimation(
						Hao123App.appContext, R.anim.fade_in));

	}
}
