/*
 * Touch listener that returns true for every event, so each touch on the view it is attached to is
 * reported as handled and goes no further.
 */
package com.baidu.hao123.global.activity;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {

	ConsumeTouchListener(CardMainActivity aEnv) {
		activity = aEnv;
	}

	@Override
	public final boolean onTouch(View aView, MotionEvent aEvent) {
		return true;
	}

	final CardMainActivity activity;
}
