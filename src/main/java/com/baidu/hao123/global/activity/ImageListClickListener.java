package com.baidu.hao123.global.activity;

import android.view.View;

import com.baidu.hao123.global.util.MessageUtils;
import com.baidu.hao123.global.util.NetworkUtils;

final class ImageListClickListener implements View.OnClickListener {

    final ImageListActivity activity;

    ImageListClickListener(final ImageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // With no network, this shows the network dialog and posts message 4. Otherwise it resets
        // state via prepareRetry and reloads the current page with the current page size.
        if (!NetworkUtils.isNetworkAvailable()) {
            MessageUtils.showNetworkDialog(activity);
            activity.handler.sendMessage(
                    activity.handler.obtainMessage(4));
        }
        else {
            activity.prepareRetry();
            activity.loader.load(activity.pageIndex, activity.pageSize);
        }
    }

}
