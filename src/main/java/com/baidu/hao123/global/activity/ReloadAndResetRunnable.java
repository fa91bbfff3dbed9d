/*
 * Reloads the card list, then stops the refresh button's animation and re-enables it, so the
 * button stays disabled until the reload returns.
 */
package com.baidu.hao123.global.activity;

final class ReloadAndResetRunnable implements Runnable {
	final CardMainActivity activity;

	ReloadAndResetRunnable(CardMainActivity aEnv) {
		activity = aEnv;
	}

	@Override
	public final void run() {
		activity.reloadCardList();
		activity.refreshButton.clearAnimation();
		activity.refreshButton.setEnabled(true);
	}

}
