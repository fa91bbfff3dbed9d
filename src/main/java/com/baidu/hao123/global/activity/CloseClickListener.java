/*
 * Click listener that finishes the ImageDetailActivity it holds, whichever view was clicked.
 */
package com.baidu.hao123.global.activity;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener {

	final ImageDetailActivity activity;
	
	CloseClickListener(ImageDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();				// 关闭该Activity
	}

}
