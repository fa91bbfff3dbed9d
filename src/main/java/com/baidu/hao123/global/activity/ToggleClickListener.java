package com.baidu.hao123.global.activity;

import android.view.View;

final class ToggleClickListener implements android.view.View.OnClickListener {

	final ImageDetailActivity activity;
	
	ToggleClickListener(ImageDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Every click delegates to showSavingNotification on the detail activity.
		ImageDetailActivity.showSavingNotification(activity);
	}

}
