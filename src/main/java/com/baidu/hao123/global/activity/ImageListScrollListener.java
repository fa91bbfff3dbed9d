/*
 * Loads and recycles waterfall images as the scroll top moves, so each column keeps bitmaps only
 * for children near the viewport. On every offset change it reads the viewport height into
 * activity.scrollY and stores t in pictureList.limit unless the first load is still running. It
 * then branches on direction and, per column, compares height-map positions of the boundary
 * children with bands measured in viewport heights. All the state it moves lives in the activity's
 * per-column arrays and height maps, so these must be filled for columnCount columns before
 * scrolling starts.
 */
package com.baidu.hao123.global.activity;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.lib.bitmap.FinalBitmap;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.view.waterfall.FlowView;
import com.baidu.hao123.global.view.waterfall.OnOffsetChangeListener;

/**
 * Keeps a window of loaded images in each waterfall column around the scroll top t.
 * columnOffsets[k] is the first loaded child (head) and lastColumnIndex[k] the last loaded child
 * (tail).
 */
final class ImageListScrollListener implements OnOffsetChangeListener {

    /**
     * Uses the activity's tag, so these entries appear together with the activity's own log lines.
     */
    private static final String TAG = "ImageListActivity";

    final ImageListActivity activity;

    ImageListScrollListener(final ImageListActivity activity) {
        this.activity = activity;
    }

    /**
     * True once any column's head index is above 0, that is, some top child has been recycled;
     * scrolling up uses this to keep reloading heads even when t is back within two viewport
     * heights of the top.
     */
    private boolean hasRecycledHead() {
        for (int k = 0; k < activity.columnCount; k++) {
            if (activity.columnOffsets[k] > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onOffsetChanged(int t, int oldt) {
        // Every exception in the window update is caught below, so one failing column never
        // reaches the scroll view's callback caller.
        try {
            // Without column height maps there is nothing to track. scrollY (the height) is re-read on
            // every call, so the window bounds follow the current viewport height.
            if (activity.columnHeightMaps.length > 0) {
                /* 更新屏幕高度 */
                activity.scrollY = activity.waterfallScroll.getMeasuredHeight();
                Logger.debug(TAG, "scroll_height:" + activity.scrollY);
                Logger.debug(TAG, "old top: " + oldt + " new top: " + t);

                /* 设置滚动位置 */
                if (activity.pictureList != null) {
                    // While the first load is running the stored limit is left unchanged, so
                    // scroll offsets from that phase do not overwrite it.
                    if (!activity.initialLoading) {
                        activity.pictureList.limit = t;
                    }
                }

                /* 判断当前是上滚动还是下滚动 */
                if (t > oldt) {
                    /* 当前是在下滚动中 */
                    Logger.debug(TAG, "scroll down");
                    /* 如果t值已经移出屏幕两倍的高度 */
                    if (t > activity.scrollY * 2) {
                        /* 循环所有的列 */
                        for (int k = 0; k < activity.columnCount; k++) {
                            // Worked bands for scrollY 800 and t 2000 (past 1600): the child after
                            // the tail loads when its height-map position is at most 2000 + 2400 =
                            // 4400, and the head is recycled when its position is below 2000 -
                            // 1600 = 400.
                            LinearLayout columnLayout = activity.columnLayouts.get(k);
                            /* 尾部的下一个孩子进入t+3倍屏幕高度以内时加载它 */
                            if (activity.columnHeightMaps[k]
                                    .get(Math.min(activity.lastColumnIndex[k] + 1, activity.columnCounts[k]))
                                    <= t + activity.scrollY * 3) {
                                /* 当前最低端的图片位置小于等于当前t+3倍屏幕高度 */
                                Logger.debug(TAG, "最底部的图片位置小于等于当前t+3*屏幕高度");

                                /* 加载图片 */
                                FlowView flowView = (FlowView) columnLayout.getChildAt(
                                        Math.min(activity.lastColumnIndex[k] + 1, activity.columnCounts[k]))
                                        .findViewById(R.id.news_pic);
                                // A child with no bitmap gets the placeholder first; its label is
                                // then passed as the image source to displayFlowImage, and with an
                                // empty label only the placeholder remains.
                                if (flowView.bitmap == null) {
                                    ImageListActivity.setPlaceholderFor(activity, flowView);
                                    if (!TextUtils.isEmpty(flowView.getLabel())) {
                                        Logger.warn(TAG,
                                                "null flow view, reload with index="
                                                + flowView.getIndex());
                                        FinalBitmap.getInstance(
                                                Hao123App.appContext).displayFlowImage(
                                                flowView.getLabel(), flowView);
                                    }
                                    else {
                                        Logger.warn(TAG,
                                                "empty url, won't reload");
                                    }
                                }
                                else {
                                    // A bitmap still present is kept and only its scale type is
                                    // set again.
                                    flowView.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                                /* 标记当前指到此指针 */
                                activity.lastColumnIndex[k] = Math.min(activity.lastColumnIndex[k] + 1,
                                        activity.columnCounts[k]);
                            }

                            /* 头部的孩子移出t-2倍屏幕高度时回收它 */
                            if (activity.columnHeightMaps[k]
                                    .get(activity.columnOffsets[k]) < t - activity.scrollY * 2) {
                                /* 未回收图片的最高位置小于当前t-两倍屏幕高度 */
                                Logger.debug(TAG,
                                        "未回收图片的最高位置<t-两倍屏幕高度");

                                /* 回收图片 */
                                if (!ImageListActivity.dataReady) {
                                    // The recycle runs only while no page is loading. The head
                                    // index below advances either way.
                                    FlowView flowView = (FlowView) columnLayout.getChildAt(activity.columnOffsets[k])
                                            .findViewById(R.id.news_pic);
                                    // The bitmap is released and replaced by the placeholder, so
                                    // scrolling back up must reload it through the label.
                                    flowView.recycleBitmap();
                                    ImageListActivity.setPlaceholderFor(activity, flowView);
                                    Logger.debug(TAG, "recycle, k:" + k
                                            + " headindex:"
                                            + activity.columnOffsets[k]);
                                    Logger.warn(TAG, "recycle index="
                                            + flowView.getIndex());
                                }
                                /* 标记当前指到此指针 */
                                activity.columnOffsets[k]++;
                            }
                        }
                    }
                    /* 如果t值没有移出屏幕两倍的高度 */
                    else {
                        Logger.debug(TAG, "scroll down within twice screen height");
                    }
                }
                /* 当前是在上滚动中 */
                else {
                    Logger.debug(TAG, "scroll up");

                    // The first clause lets tail recycling run only past two viewport heights; the
                    // second keeps head reloading going near the top while any column still has
                    // recycled heads.
                    if (t > activity.scrollY * 2 || hasRecycledHead()) {
                        for (int k = 0; k < activity.columnCount; k++) {
                            LinearLayout columnLayout = activity.columnLayouts.get(k);
                            /* 尾部的孩子移出t+3倍屏幕高度时回收它 */
                            if (t > activity.scrollY * 2 && activity.columnHeightMaps[k]
                                    .get(activity.lastColumnIndex[k]) > t + activity.scrollY * 3) {
                                // Tail recycling mirrors the head case: a tail placed more than t
                                // + 3 viewport heights down loses its bitmap, and the tail index
                                // moves up by one per call.
                                Logger.debug(TAG,
                                        "最底部的图片位置大于当前t+3*屏幕高度");

                                if (!ImageListActivity.dataReady) {
                                    // The recycle runs only while no page is loading. The tail
                                    // index below moves up either way.
                                    FlowView flowView = (FlowView) columnLayout.getChildAt(activity.lastColumnIndex[k])
                                            .findViewById(R.id.news_pic);
                                    flowView.recycleBitmap();
                                    ImageListActivity.setPlaceholderFor(activity, flowView);
                                    Logger.debug(TAG, "recycle,k:" + k
                                            + " headindex:"
                                            + activity.columnOffsets[k]);
                                    Logger.warn(TAG, "recycle index="
                                            + flowView.getIndex());
                                }
                                activity.lastColumnIndex[k]--;
                            }

                            /* 头部的上一个孩子进入t-2倍屏幕高度以内时加载它 */
                            if (activity.columnHeightMaps[k]
                                    .get(Math.max(activity.columnOffsets[k] - 1, 0))
                                    >= t - activity.scrollY * 2) {
                                /* 未回收图片的最高位置大于等于当前t-两倍屏幕高度 */
                                Logger.debug(TAG,
                                        "未回收图片的最高位置>=t-两倍屏幕高度");

                                /* 加载图片 */
                                FlowView flowView = (FlowView) columnLayout.getChildAt(
                                        Math.max(activity.columnOffsets[k] - 1, 0))
                                        .findViewById(R.id.news_pic);
                                // Math.max pins the head at child 0, so once at the top each call
                                // checks child 0 again and the head index stays 0.
                                if (flowView.bitmap == null) {
                                    ImageListActivity.setPlaceholderFor(activity, flowView);
                                    if (!TextUtils.isEmpty(flowView.getLabel())) {
                                        Logger.warn(TAG,
                                                "null flow view, reload with index="
                                                + flowView.getIndex());
                                        FinalBitmap.getInstance(
                                                Hao123App.appContext).displayFlowImage(
                                                flowView.getLabel(), flowView);
                                    }
                                    else {
                                        Logger.warn(TAG,
                                                "empty url, won't reload");
                                    }
                                }
                                else {
                                    flowView.setScaleType(ImageView.ScaleType.FIT_XY);
                                }

                                /* 标记当前指到此指针 */
                                activity.columnOffsets[k] = Math.max(activity.columnOffsets[k] - 1, 0);
                            }
                        }
                    }
                    /* 如果t值没有移出屏幕两倍的高度 */
                    else {
                        Logger.debug(TAG, "scroll up within twice screen height");
                    }
                }
            }
        }
        catch (Exception ex) {
            // Only the message is logged; the indices already changed in this call stay changed,
            // and later columns are handled on the next offset change.
            Logger.error(TAG, ex.getMessage());
        }
    }

}
