package com.baidu.hao123.global.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.global.util.SystemUtil;

/**
 * Handles SubscriptionActivity messages on its thread: what 1 and what 2 both stop the refresh
 * animation, what 5 hides the soft keyboard, and other codes do nothing.
 */
final class SubscriptionHandler extends Handler {
	
	final SubscriptionActivity activity;
	
	SubscriptionHandler(SubscriptionActivity activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 1:
			activity.stopRefreshAnimation();
			
			break;
		case 2:
			activity.stopRefreshAnimation();
			
			break;
		case 5:
			SystemUtil.hideKeyboard(activity);
			
			break;
		}
	}
}
