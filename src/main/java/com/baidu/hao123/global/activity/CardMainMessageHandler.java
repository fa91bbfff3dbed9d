/*
 * Dispatches queued work for the main card screen: syncing and loading cards, preparing data,
 * update checks and dialogs, URL loading, hiding the search bar and refreshing the menu's history
 * and collection lists. Each message number maps to one CardMainActivity static helper or a call
 * on its cardService or menuFragment, and unknown numbers do nothing.
 */
package com.baidu.hao123.global.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.model.AppVersion;
import com.baidu.hao123.global.log.LogUploader;
import com.baidu.hao123.global.util.AppFlags;

import java.lang.ref.WeakReference;

/**
 * 处理消息队列
 */
final class CardMainMessageHandler extends Handler {

    WeakReference activityRef;

    public CardMainMessageHandler(CardMainActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        // The target is looked up through Hao123App.getMainActivity() when the message is handled;
        // if that returns null the message is dropped.
        CardMainActivity activity = Hao123App.getMainActivity();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
        case 1:
            CardMainActivity.syncCardData(activity);
            break;
        case 2:
            CardMainActivity.showUpdate(activity, (AppVersion) msg.obj, false);
            break;
        case 3: {
            // msg.obj must be an AppVersion; its listener is dismissed before the update is shown
            // again with the true flag, and any other object type throws ClassCastException.
            AppVersion view = (AppVersion) msg.obj;
            view.listener.dismiss();
            CardMainActivity.showUpdate(activity, view, true);
            break;
        }
        // Messages 7 and 13 take the same path, as do 10 and 14; for 7 and 13 obj must be a
        // String.
        case 7:
            CardMainActivity.loadUrl(activity, (String) msg.obj);
            break;
        case 9:
            CardMainActivity.closeGuide(activity);
            break;
        case 10:
            activity.cardService.loadCards();
            break;
        case 11: {
            // The start log is sent only while AppFlags.CRASH_REPORT is false.
            if (!AppFlags.CRASH_REPORT) {
                LogUploader.sendStartLog();
            }
            break;
        }
        case 12:
            activity.cardService.prepareData();
            break;
        case 13:
            CardMainActivity.loadUrl(activity, (String) msg.obj);
            break;
        case 14:
            activity.cardService.loadCards();
            break;
        case 17:
            activity.cardService.checkUpdate();
            break;
        case 18:
            activity.hideSearchBar();
            break;
        case 1023:
        	activity.menuFragment.notifyHistoryChanged();
            break;
        case 1024:
        	activity.menuFragment.notifyCollectionChanged();
            break;
        default:
            break;
        }
    }
}
