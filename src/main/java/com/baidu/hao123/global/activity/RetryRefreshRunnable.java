/*
 * Runnable that DownRefreshListener posts when no cached picture set exists; it logs a warning,
 * then triggers the waterfall refresh.
 */
package com.baidu.hao123.global.activity;

import com.baidu.hao123.global.util.Logger;

final class RetryRefreshRunnable implements java.lang.Runnable {

	final DownRefreshListener outer;
	
	RetryRefreshRunnable(DownRefreshListener outer) {
		super();
		this.outer = outer;
	}

	@Override
	public final void run() {
		Logger.warn("ImageListActivity",
				"Data is not ready, wait a minute");
		outer.activity.refreshableView.triggerRefresh();
	}

}
