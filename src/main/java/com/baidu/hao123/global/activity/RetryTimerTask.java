/*
 * On each timer run, sends empty message 10006 to the carousel handler, which hands the work to
 * that handler's thread.
 */
package com.baidu.hao123.global.activity;

import java.util.TimerTask;

final class RetryTimerTask extends TimerTask {
	final CardMainActivity activity;

	RetryTimerTask(CardMainActivity aEnv) {
		this.activity = aEnv;
	}

	@Override
	public final void run() {
		activity.carouselHandler
				.sendEmptyMessage(10006);
	}
}
