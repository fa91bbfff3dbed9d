/*
 * Polls through the activity's handler every 100 ms until the current page's web view has a
 * nonzero height, then shows that page and clears needReload.
 */
package com.baidu.hao123.global.activity;

import com.baidu.hao123.global.util.Logger;

/**
 * Retries showing the current page until its web view has a height.
 */
final class NewsDetailScrollTask implements Runnable {

    private static final String TAG = "NewsDetailActivity";

    final NewsDetailActivity activity;

    NewsDetailScrollTask(final NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A negative index means the screen is leaving, so polling stops without touching
        // fragments.
        if (activity.currentIndex < 0) {
            activity.handler.removeCallbacks(activity.relayoutRetry);
            return;
        }
        
        int webViewHeight = activity.fragments.get(activity.currentIndex)
                .getWebViewHeight();
        if (webViewHeight == 0) {
            activity.handler.postDelayed(activity.relayoutRetry, 100);
        }
        else {
            Logger.info(TAG, "layout turn to normal");
            activity.showFragment(activity.currentIndex);
            // Drops any other copy of this task still queued, so polling ends after one success.
            activity.handler.removeCallbacks(activity.relayoutRetry);
            activity.needReload = false;
        }
    }

}
