/*
 * Runnable, posted by DownRefreshListener with a 500 ms delay, that triggers the waterfall's
 * refresh.
 */
package com.baidu.hao123.global.activity;

final class RefreshRunnable implements java.lang.Runnable {

	final DownRefreshListener outer;
	
	RefreshRunnable(DownRefreshListener outer) {
		super();
		this.outer = outer;
	}

	@Override
	public final void run() {
		outer.activity.refreshableView.triggerRefresh();
	}

}
