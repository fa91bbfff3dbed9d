/*
 * Reloads the activity's card list when run, whether it is posted or called directly.
 */
package com.baidu.hao123.global.activity;

final class RefreshCardRunnable implements Runnable {
	final CardMainActivity activity;

	RefreshCardRunnable(CardMainActivity aEnv) {
		activity = aEnv;
	}

	@Override
	public final void run() {
		activity.reloadCardList();
	}

}
