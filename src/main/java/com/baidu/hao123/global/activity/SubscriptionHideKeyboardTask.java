/*
 * Runnable form of hiding SubscriptionActivity's soft keyboard through SystemUtil, for posting to
 * run later.
 */
package com.baidu.hao123.global.activity;

import com.baidu.hao123.global.util.SystemUtil;

final class SubscriptionHideKeyboardTask implements Runnable {
	
	final SubscriptionActivity activity;
	
	SubscriptionHideKeyboardTask(SubscriptionActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		SystemUtil.hideKeyboard(activity);
	}
}
