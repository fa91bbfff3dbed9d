/*
 * Global-layout listener for ImageListActivity. On a layout pass while loadFinished is false, it
 * calls markLoadFinished, and during initial loading it scrolls the waterfall by
 * pictureList.limit.
 */
package com.baidu.hao123.global.activity;

import android.view.ViewTreeObserver;

import com.baidu.hao123.global.util.Logger;

/**
 * 保持滚动位置，恢复到上一次列表显示状态
 * 
 * @see android.view.ViewTreeObserver.OnGlobalLayoutListener
 * 
 */
final class ScrollRestoreLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ImageListActivity activity;
    
	ScrollRestoreLayoutListener(ImageListActivity outer) {
        this.activity = outer;
    }

    @Override
	public final void onGlobalLayout() {
		if (!activity.loadFinished) {	// 如果waterfall已经处于恢复状态,不在处理该state
			ImageListActivity.markLoadFinished(activity);
			if (activity.initialLoading) {
				Logger.error("ImageListActivity", "scroll by last time top: " + activity.pictureList.limit);
				// scrollBy is relative to the current position: a limit of 300 moves the view 300
				// px further down, wherever it sits.
				activity.waterfallScroll.scrollBy(0, activity.pictureList.limit);
			}
		}
	}

}
