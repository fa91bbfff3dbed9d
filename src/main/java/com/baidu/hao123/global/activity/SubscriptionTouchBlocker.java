/*
 * Consumes every touch on the view it is attached to by returning true, so the view's own touch
 * handling never runs.
 */
package com.baidu.hao123.global.activity;

import android.view.MotionEvent;
import android.view.View;

final class SubscriptionTouchBlocker implements View.OnTouchListener {
	
	final SubscriptionActivity activity;
	
	SubscriptionTouchBlocker(SubscriptionActivity activity) {
		this.activity = activity;
	}
	
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
