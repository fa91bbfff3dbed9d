/*
 * Passes the confirm click to SelectNewsCategoryActivity's actionListener; when none is set, the
 * click does nothing.
 */
package com.baidu.hao123.global.activity;

import android.view.View;

final class NewsCategoryConfirmListener implements View.OnClickListener {
	
	final SelectNewsCategoryActivity activity;
	
	NewsCategoryConfirmListener(SelectNewsCategoryActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		if (activity.actionListener != null) {
			activity.actionListener.invoke();
		}
	}
}
