/*
 * Runs the activity's reloadCardList when executed; it touches no other state.
 */
package com.baidu.hao123.global.activity;

final class ReloadLayoutRunnable implements Runnable {
	final CardMainActivity activity;

	ReloadLayoutRunnable(CardMainActivity aEnv) {
		activity = aEnv;
	}

	@Override
	public final void run() {
		activity.reloadCardList();
	}

}
