package com.baidu.hao123.global.activity;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener {

	final ImageListActivity activity;
	
	BackClickListener(ImageListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		ImageListActivity.access$2500();
		// access$2500 runs on every click; access$1900 and finish run only when not already
		// exiting.
		if (!activity.exiting) {
		    ImageListActivity.access$1900(activity);
		    activity.finish();
		}
	}

}
