/*
 * Delayed step of NewsCategoryCloseListener: finishes activity.activity, reached through the
 * listener's SelectNewsCategoryActivity.
 */
package com.baidu.hao123.global.activity;

final class NewsCategoryFinishTask implements Runnable {
	
	final NewsCategoryCloseListener clickListener;
	
	NewsCategoryFinishTask(NewsCategoryCloseListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public final void run() {
		clickListener.activity.activity.finish();
	}
}
