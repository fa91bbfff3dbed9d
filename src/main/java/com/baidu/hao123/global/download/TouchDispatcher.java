/*
 * One shared dispatcher turns each button's touch stream into a delayed long-press callback on the
 * main thread. ACTION_DOWN posts a runnable, and ACTION_UP or ACTION_CANCEL withdraws it. The
 * single pending field means at most one press waits at a time, across all buttons.
 */
package com.baidu.hao123.global.download;

import android.os.Handler;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch feedback for buttons: a finger held down for the long-press timeout calls the button's
 * onPress, with haptic feedback. Lifting or cancelling before that calls nothing.
 */
public final class TouchDispatcher {

	private static TouchDispatcher instance;

	/**
	 * Built on the main looper, so onPress and the haptic feedback run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private Runnable pending;

	private TouchDispatcher() {
	}

	public static synchronized TouchDispatcher getInstance() {
		if (instance == null) {
			instance = new TouchDispatcher();
		}
		return instance;
	}

	public final void dispatch(MotionEvent event, final Stateful target) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// A new down drops any press still waiting, even one from another button, because
				// the pending slot is shared.
				cancelPending();
				pending = new Runnable() {
					@Override
					public void run() {
						// Cleared before onPress, so a later up or cancel finds nothing to remove.
						pending = null;
						if (target instanceof View) {
							((View) target).performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
						}
						target.onPress();
					}
				};
				handler.postDelayed(pending, ViewConfiguration.getLongPressTimeout());
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				cancelPending();
				break;
			}
			default: {
				break;
			}
		}
	}

	private void cancelPending() {
		if (pending != null) {
			handler.removeCallbacks(pending);
			pending = null;
		}
	}
}
