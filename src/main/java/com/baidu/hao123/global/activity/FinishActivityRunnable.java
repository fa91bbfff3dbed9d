/*
 * Runnable that calls finish on the activity field of the FeedbackActivity held by the given
 * listener.
 */
package com.baidu.hao123.global.activity;

final class FinishActivityRunnable implements java.lang.Runnable {

	final FinishAfterDelayClickListener outer;
	
	FinishActivityRunnable(FinishAfterDelayClickListener listener) {
		super();
		this.outer = listener;
	}
	@Override
	public final void run() {
		this.outer.activity.activity.finish();
	}

}
