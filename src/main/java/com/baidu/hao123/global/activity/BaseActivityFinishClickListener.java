/*
 * On click, hides the soft keyboard of activity.activity, then posts a FinishRunnable to run 50 ms
 * later.
 */
package com.baidu.hao123.global.activity;

import android.os.Handler;
import android.view.View;

import com.baidu.hao123.global.util.SystemUtil;

final class BaseActivityFinishClickListener implements View.OnClickListener {
	
	final BaseActivity activity;
	
	BaseActivityFinishClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		SystemUtil.hideKeyboard(activity.activity);
		// new Handler() binds to the calling thread's looper, which for a click is the main
		// thread.
		new Handler().postDelayed(new FinishRunnable(this), 50L);
	}
}
