/*
 * On each broadcast it receives, reloads the current category if a network is available and the
 * news list is still empty.
 */
package com.baidu.hao123.global.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.hao123.global.network.NetworkClient;

final class NewsNetworkReceiver extends BroadcastReceiver {

    final NewsActivity activity;

    NewsNetworkReceiver(final NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        /* only reload at the initial time */
        if (NetworkClient.isNetworkAvailable(context)
                && activity.newsList.size() == 0) {
            activity.reloadCategory();
        }
    }

}
