/*
 * Calls reloadCardList on the activity each time it is run, whether posted or executed directly.
 */
package com.baidu.hao123.global.activity;

final class ReloadCardRunnable implements Runnable {
	final CardMainActivity activity;

	ReloadCardRunnable(CardMainActivity aEnv) {
		activity = aEnv;
	}

	@Override
	public final void run() {
		activity.reloadCardList();
	}

}
