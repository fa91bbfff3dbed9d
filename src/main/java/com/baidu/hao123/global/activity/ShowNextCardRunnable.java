/*
 * When run, only calls the activity's reloadCardList; all of the card logic lives there.
 */
package com.baidu.hao123.global.activity;

final class ShowNextCardRunnable implements Runnable {
	final CardMainActivity activity;

	ShowNextCardRunnable(CardMainActivity aEnv) {
		activity = aEnv;
	}

	@Override
	public final void run() {
		activity.reloadCardList();
	}

}
