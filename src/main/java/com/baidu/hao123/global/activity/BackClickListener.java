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
		ImageListActivity.setBackPressed();
		// setBackPressed runs on every click; markKeyHandled and finish run only when no key
		// was handled yet.
		if (!activity.keyHandled) {
		    ImageListActivity.markKeyHandled(activity);
		    activity.finish();
		}
	}

}
