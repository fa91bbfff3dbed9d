/*
 * On the close click, hides the soft keyboard and posts a NewsCategoryFinishTask that finishes
 * activity.activity 50 ms later.
 */
package com.baidu.hao123.global.activity;

import android.os.Handler;
import android.view.View;

import com.baidu.hao123.global.util.SystemUtil;

final class NewsCategoryCloseListener implements View.OnClickListener {
	
	final SelectNewsCategoryActivity activity;
	
	NewsCategoryCloseListener(SelectNewsCategoryActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		SystemUtil.hideKeyboard(activity.activity);
		new Handler().postDelayed(new NewsCategoryFinishTask(this), 50L);
	}
}
