/*
 * After a layout of the news list, once the list has a bottom edge, items, and endReached is
 * false, this measures how tall all items would be. The measured height decides whether more news
 * may load. The sum of every item's unconstrained height, the top margin and the status bar height
 * is compared with the screen height.
 */
package com.baidu.hao123.global.activity;

import android.view.View;
import android.view.ViewTreeObserver;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.ScreenUtil;

/**
 * this listener triggers after the layout of the news list view and checks
 * whether the listed items fill the screen
 */
final class NewsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "NewsActivity";

    final NewsActivity activity;

    NewsLayoutListener(final NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        if (activity.newsListView.getBottom() == 0 || activity.endReached
                || activity.newsAdapter.getCount() == 0) {
            return;
        }

        NewsActivity.markEndReached(activity);

        int total_bound = 0;
        for (int i = 0; i < activity.newsAdapter.getCount(); i++) {
            // A new row view is built for every item on each pass, so the cost grows with the list
            // length.
            View item = activity.newsAdapter.getView(i, null,
                    activity.newsListView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total_bound += item.getMeasuredHeight();
        }
        int list_bound = total_bound;
        list_bound += activity.getResources().getDimensionPixelSize(
            R.dimen.common_margin_top);
        int statusBarHeight = ScreenUtil.getStatusBarHeight();
        list_bound += statusBarHeight;
        Logger.debug(TAG, "total height=" + list_bound);
        Logger.debug(TAG, "item=" + activity.newsAdapter.getCount());
        int screen_bound = ScreenUtil.getScreenHeight(activity);
        final int PAGE_SIZE = 40;
        // Example: rows totalling 1500 px plus a 30 px margin and a 50 px status bar give 1580
        // against a 1920 px screen, so noMoreNews is set and the footer state becomes -1.
        if (list_bound >= screen_bound) {
            // A full screen with fewer than 40 items sets forceReplace; 40 or more clears both
            // flags.
            if (activity.newsAdapter.getCount() < PAGE_SIZE) {
                activity.forceReplace = true;
            }
            else {
                activity.noMoreNews = false;
                activity.forceReplace = false;
            }
        }
        else {
            activity.noMoreNews = true;
            activity.newsListView.setFooterState(-1);
        }

    }

}
