/*
 * Checks the network before refreshing. When online, it posts a ReloadAndResetRunnable to the card
 * page, which reloads the cards and then resets the button. When offline, it shows the network
 * dialog and resets the refresh button at once.
 */
package com.baidu.hao123.global.activity;

import com.baidu.hao123.global.util.MessageUtils;
import com.baidu.hao123.global.network.NetworkClient;
import com.baidu.hao123.global.Hao123App;

final class GuideCheckRunnable implements Runnable {
	final CardMainActivity activity;

	GuideCheckRunnable(CardMainActivity aEnv) {
		activity = aEnv;
	}

	@Override
	public final void run() {
		if (NetworkClient.isNetworkAvailable(Hao123App.appContext)) {
			activity.cardPage.post(new ReloadAndResetRunnable(activity));
		} else {
			MessageUtils.showNetworkDialog(CardMainActivity.instance);
			activity.refreshButton.clearAnimation();
			activity.refreshButton.setEnabled(true);
		}
	}

}
