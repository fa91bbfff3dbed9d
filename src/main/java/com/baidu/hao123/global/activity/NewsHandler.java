package com.baidu.hao123.global.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.global.model.NewsSet;
import com.baidu.hao123.global.util.Logger;

/**
 * Delivers news results on the main thread. A what of 0 carries a NewsSet and 1 signals an error;
 * arg1 0 means load and 1 means refresh. An error passes null to the same callback. resetLoadState
 * runs for both what values, whatever arg1 is.
 */
final class NewsHandler extends Handler {

    private static final String TAG = "NewsActivity";

    final NewsActivity activity;

    NewsHandler(final NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            if (msg.arg1 == 0) {
                Logger.info(TAG, "load news");
                NewsActivity.onNewsLoaded(activity, (NewsSet) msg.obj);
            }
            else if (msg.arg1 == 1) {
                Logger.info(TAG, "refresh news");
                NewsActivity.onNewsRefreshed(activity, (NewsSet) msg.obj);
            }
            NewsActivity.resetLoadState(activity);
            break;
        case 1:
            if (msg.arg1 == 0) {
                Logger.error(TAG, "load news error");
                NewsActivity.onNewsLoaded(activity, null);
            }
            else if (msg.arg1 == 1) {
                Logger.error(TAG, "refresh news error");
                NewsActivity.onNewsRefreshed(activity, null);
            }
            NewsActivity.resetLoadState(activity);
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }

}
