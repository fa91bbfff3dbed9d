/*
 * Runs on request to log the call and close jsInterface.activity, whichever activity that field
 * holds when it runs.
 */
package com.baidu.hao123.global.activity;

import com.baidu.hao123.global.util.Logger;

final class NewsOriginBackTask implements Runnable {

    private static final String TAG = "NewsOriginActivity";

    final JSInterface jsInterface;

    NewsOriginBackTask(final JSInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public final void run() {
        Logger.error(TAG, "errBack");
        jsInterface.activity.closeActivity();
    }

}
