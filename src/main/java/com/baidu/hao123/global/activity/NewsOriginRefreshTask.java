/*
 * Runs on request to log the call and start loadOrigin again on jsInterface.activity, the activity
 * that field holds.
 */
package com.baidu.hao123.global.activity;

import com.baidu.hao123.global.util.Logger;

final class NewsOriginRefreshTask implements Runnable {

    private static final String TAG = "NewsOriginActivity";

    final JSInterface jsInterface;

    NewsOriginRefreshTask(final JSInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public final void run() {
        Logger.error(TAG, "errRefresh");
        jsInterface.activity.loadOrigin();
    }

}
