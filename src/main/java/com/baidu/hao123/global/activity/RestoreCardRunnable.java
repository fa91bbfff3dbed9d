/*
 * Calls the activity's reloadCardList each time it runs; the only state it holds is the activity.
 */
package com.baidu.hao123.global.activity;

final class RestoreCardRunnable implements Runnable {
	final CardMainActivity activity;

	RestoreCardRunnable(CardMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.reloadCardList();
	}

}
