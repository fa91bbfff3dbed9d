package com.baidu.hao123.global.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.global.util.Logger;

final class NewsOriginHandler extends Handler {

    private static final String TAG = "NewsOriginActivity";

    final NewsOriginActivity activity;

    NewsOriginHandler(final NewsOriginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // A what of 0 means no network and shows the network dialog. A what of 1 must carry an
        // Integer in obj. The error page shows only when that value equals errorState, so reports
        // for another state are ignored.
        case 0:
            Logger.warn(TAG, "no network found");
            NewsOriginActivity.showNetworkDialog(activity, NewsOriginActivity.instance);
            break;
        case 1:
            Logger.warn(TAG, "page 404");
            if ((Integer) msg.obj == activity.errorState) {
                Logger.error(TAG, "webview loading failed");
                NewsOriginActivity.showErrorPage(activity);
            }
            break;
        default:
            break;
        }

        super.handleMessage(msg);
    }

}
