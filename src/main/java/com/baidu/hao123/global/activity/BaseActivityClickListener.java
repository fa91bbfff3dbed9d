/*
 * Forwards a view click to the activity's actionListener, if one is set, and prints any exception
 * it throws instead of letting it escape.
 */
package com.baidu.hao123.global.activity;

import android.view.View;

final class BaseActivityClickListener implements View.OnClickListener {
	
	final BaseActivity activity;
	
	BaseActivityClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		try {
			if (activity.actionListener != null) {
				activity.actionListener.invoke();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
