/*
 * Dialog button handler that dismisses the dialog and enables the feedback activity's send button
 * again.
 */
package com.baidu.hao123.global.activity;

import android.view.View;

import com.baidu.hao123.global.util.CustomDialog;

final class EnableButtonClickListener implements android.view.View.OnClickListener {

	final FeedbackActivity activity;
	
	private final CustomDialog helper;
	
	EnableButtonClickListener(FeedbackActivity activity,
			CustomDialog helper) {
		super();
		this.activity = activity;
		this.helper = helper;
	}

	@Override
	public final void onClick(View view) {
		helper.dismiss();
		// 恢复意见反馈按钮
		activity.sendButton.setEnabled(true);
	}

}
