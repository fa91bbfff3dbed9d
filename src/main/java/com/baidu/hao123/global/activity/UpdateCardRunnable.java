/*
 * Recycles the card page first and then asks the activity to refresh its cards, so the refresh
 * starts from a recycled page.
 */
package com.baidu.hao123.global.activity;

final class UpdateCardRunnable implements Runnable {
	final CardMainActivity activity;

	UpdateCardRunnable(CardMainActivity aEnv) {
		activity = aEnv;
	}

	@Override
	public final void run() {
		activity.cardPage.recycle();
		activity.refreshCards();
	}

}
