package com.baidu.hao123.global.activity;

import android.view.View;

import com.baidu.hao123.global.util.MessageUtils;
import com.baidu.hao123.global.network.NetworkClient;
import com.baidu.hao123.global.Hao123App;

final class ImageListClickListener implements View.OnClickListener {

    final ImageListActivity activity;

    ImageListClickListener(final ImageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // With no network, this shows the network dialog and posts message 4. Otherwise it resets
        // state via showLoading and repeats the query that failed (its offset was kept in emptyText).
        if (!NetworkClient.isNetworkAvailable(Hao123App.appContext)) {
            MessageUtils.showNetworkDialog(activity);
            activity.handler.sendMessage(
                    activity.handler.obtainMessage(4));
        }
        else {
            ImageListActivity.showLoading(activity);
            activity.imageLoader.queryPictures(activity.query, activity.emptyText);
        }
    }

}
