/*
 * When run, finishes the activity reached through host.activity.activity, which ends that screen.
 */
package com.baidu.hao123.global.activity;

final class FinishRunnable implements Runnable {
	final BaseActivityFinishClickListener host;

	FinishRunnable(BaseActivityFinishClickListener aEnv) {
		host = aEnv;
	}

	@Override
	public final void run() {
		host.activity.activity.finish();
	}

}
