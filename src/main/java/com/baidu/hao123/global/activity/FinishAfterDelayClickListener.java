/*
 * Dialog button handler that dismisses the dialog and hides the keyboard. It then posts a
 * FinishActivityRunnable to the feedback handler, which finishes the activity 50 ms later.
 */
package com.baidu.hao123.global.activity;

import android.view.View;

import com.baidu.hao123.global.util.CustomDialog;
import com.baidu.hao123.global.util.SystemUtil;

final class FinishAfterDelayClickListener implements android.view.View.OnClickListener {

	final FeedbackActivity activity;
	
	private final CustomDialog helper;
	
	FinishAfterDelayClickListener(FeedbackActivity activity,
			CustomDialog helper) {
		super();
		this.activity = activity;
		this.helper = helper;
	}

	@Override
	public final void onClick(View view) {
		helper.dismiss();
		SystemUtil.hideKeyboard(activity.activity);
		// 延迟该页面销毁
		activity.handler.postDelayed(new FinishActivityRunnable(this), 50);
	}

}
