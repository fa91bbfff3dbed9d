/*
 * Touch listener that hides the soft keyboard for AddShortcutActivity on any touch.
 */
package com.baidu.hao123.global.activity;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.hao123.global.util.SystemUtil;

final class HideKeyboardOnTouchListener implements android.view.View.OnTouchListener {

	final AddShortcutActivity activity;
	
	HideKeyboardOnTouchListener(AddShortcutActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		SystemUtil.hideKeyboard(activity);
		// Returning false leaves the event unconsumed, so the view still handles the touch
		// normally.
		return false;
	}

}
