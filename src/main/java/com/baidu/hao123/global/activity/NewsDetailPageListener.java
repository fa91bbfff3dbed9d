/*
 * Drives the news detail pager. Selecting a new page stores it in currentIndex and reloads it.
 * When scrolling turns idle the page is shown, or the retry task is queued while its web view has
 * no height. On the first page, repeated scroll callbacks with an unchanged offset count toward
 * leaving the screen. currentIndex, lastIndex, pageOffset, needReload and relayoutRetry are shared
 * with the activity and NewsDetailScrollTask.
 */
package com.baidu.hao123.global.activity;

import android.support.v4.view.ViewPager;

import com.baidu.hao123.global.util.Logger;

final class NewsDetailPageListener implements ViewPager.OnPageChangeListener {

    private static final String TAG = "NewsDetailActivity";

    final NewsDetailActivity activity;

    NewsDetailPageListener(final NewsDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * When idle, the page is shown if its web view has a height. Otherwise the retry task starts
     * and needReload is set.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
        Logger.warn(TAG, "onPageScrollStateChanged, position=" + state);
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            Logger.error(TAG, "scroll over");
            if (activity.currentIndex >= 0) {
                int webViewHeight = activity.fragments.get(activity.currentIndex)
                        .getWebViewHeight();
                Logger.error(TAG, "webview height=" + webViewHeight);
                if (webViewHeight != 0) {
                    activity.showFragment(activity.currentIndex);
                }
                else {
                    Logger.error(TAG, "layout exception");
                    // The retry task polls every 100 ms; needReload lets onPageSelected cancel
                    // that pending retry when another page is chosen.
                    activity.handler.postDelayed(activity.relayoutRetry, 100);
                    activity.needReload = true;
                }
            }
            if (activity.currentIndex == 0) {
                // A pager offset is never -1, so the next onPageScrolled on page 0 only records
                // its offset and does not count as a match.
                activity.pageOffset = -1;
            }
        }
        else if (state == ViewPager.SCROLL_STATE_SETTLING) {
            // Settling clears the match counter, so only matches since the last settle are
            // counted.
            activity.lastIndex = 0;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

        Logger.error(TAG, "onPageScrolled position=" + position + " x_p="
                + positionOffset + " positionOffsetPixels="
                + positionOffsetPixels);

        if (activity.currentIndex == 0) {
            // an unchanged offset without pixel movement on the first page
            // counts as a swipe back towards News Home
            if (positionOffset == activity.pageOffset && positionOffsetPixels == 0) {
                // Example: pageOffset is 0.0 and a callback brings offset 0.0 with 0 px, raising
                // lastIndex from 0 to 1; the next such callback finds lastIndex 1 and exits.
                if (activity.lastIndex == 1) {
                    Logger.debug(TAG, "no more news ahead, back to NEWS HOME");
                    activity.exitWithAnimation();
                    // An index of -1 makes the idle handler skip the page and makes
                    // NewsDetailScrollTask stop polling.
                    activity.currentIndex = -1;
                    activity.pageOffset = -1;
                    return;
                }
                ++activity.lastIndex;
            }
            activity.pageOffset = positionOffset;
        }
    }

    @Override
    public final void onPageSelected(int position) {
        Logger.error(TAG, "onPageSelected, position=" + position);
        if (position == activity.currentIndex) {
            // just return if no changes needed
            return;
        }

        // Any queued retry belongs to the page being left, so it is removed before the new page
        // loads.
        if (activity.needReload) {
            activity.handler.removeCallbacks(activity.relayoutRetry);
            activity.needReload = false;
        }

        activity.currentIndex = position;
        activity.onPageSelected(activity.currentIndex);
        activity.reloadCurrent();
    }

}
