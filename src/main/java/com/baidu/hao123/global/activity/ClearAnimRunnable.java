/*
 * Stops the refresh button's animation and re-enables it, so the button can be pressed again.
 */
package com.baidu.hao123.global.activity;

final class ClearAnimRunnable implements Runnable {
	final CardMainActivity activity;

	ClearAnimRunnable(CardMainActivity aEnv) {
		activity = aEnv;
	}

	@Override
	public final void run() {
		activity.refreshButton.clearAnimation();
		activity.refreshButton.setEnabled(true);
	}

}
