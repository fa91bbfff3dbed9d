package com.baidu.hao123.global.activity;

final class RefreshDataRunnable implements java.lang.Runnable {

	final ImageListActivity activity;
	
	RefreshDataRunnable(ImageListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Wraps finishDirectly so it can be posted as a Runnable.
		ImageListActivity.finishDirectly(activity);
	}

}
