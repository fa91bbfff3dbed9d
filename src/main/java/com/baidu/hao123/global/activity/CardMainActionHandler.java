/*
 * Routes interaction messages to CardMainActivity, mostly by refreshing its card page adapter or
 * calling its auto-switch and card helpers. The activity is held only through a weak reference, so
 * once it has been collected every message is dropped. Cases that return skip the refresh at the
 * end of the method; only 10000 and 10001 break out of the switch and reach it.
 */
package com.baidu.hao123.global.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 处理交互事件
 */
public final class CardMainActionHandler extends Handler {

    WeakReference activityRef;

    public CardMainActionHandler(CardMainActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        CardMainActivity activity = (CardMainActivity) activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
        case 10000:
            // With arg1 == 1 the adapter is notified here and once more after the switch, so twice
            // in total; any other arg1 gets only the trailing refresh.
            if (msg.arg1 == 1) {
                activity.cardPage.notifyAdapterChanged();
            }
            break;
        case 10001:
            break;
        case 10002:
        case 10003:
            activity.cardPage.notifyAdapterChanged();
            return;
        case 10004:
            activity.cardPage.notifyAdapterChanged();
            return;
        case 10005:
            activity.cardPage.notifyAdapterChanged();
            return;
        case 10006:
            CardMainActivity.stepPictureCards(activity);
            return;
        case 10007:
            CardMainActivity.holdAutoSwitch(activity);
            return;
        case 10008:
            activity.startAutoSwitch();
            return;
        case 10009:
            CardMainActivity.retryAutoSwitch(activity);
            return;
        case 10010:
            CardMainActivity.refreshCards(activity);
            return;
        default:
            return;
        }
        // 10000 和 10001 在这里再刷新一次页面
        activity.cardPage.notifyAdapterChanged();
    }
}
