/*
 * Press feedback for every card view. Touch down dims the view to 70% opacity and holds it there
 * with fillAfter, while up or cancel runs a reverse animation back to full opacity. Both
 * animations have zero duration, so each change is immediate.
 */
package com.baidu.hao123.global.view.card;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 触摸反馈监听，渐隐渐显
 * 
 */
final class TouchFeedbackListener implements View.OnTouchListener {

	final BaseCard baseCard;

	TouchFeedbackListener(BaseCard baseCard) {
		this.baseCard = baseCard;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			final AlphaAnimation fadeanimation = new AlphaAnimation(1f, 0.7f);
			fadeanimation.setDuration(0);
			fadeanimation.setFillAfter(true);
			v.startAnimation(fadeanimation);
		}

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			final AlphaAnimation fadeBackAnimation = new AlphaAnimation(0.7f,
					1f);
			fadeBackAnimation.setDuration(0);
			v.startAnimation(fadeBackAnimation);
		}

			break;
		default:
			break;
		}

		// Returning false leaves the event unconsumed, so the view's click listener still fires.
		return false;
	}

}
