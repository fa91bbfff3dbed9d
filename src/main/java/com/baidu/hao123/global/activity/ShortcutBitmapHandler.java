/*
 * Passes a bitmap to AddShortcutActivity.setupUI for messages with what 1 and a non-null obj. The
 * activity is held weakly, so queued messages do not keep it alive. Other messages are ignored.
 */
package com.baidu.hao123.global.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ShortcutBitmapHandler extends Handler {

    /**
     * The reference is untyped, so reading it needs the cast below.
     */
    WeakReference activityRef;

    ShortcutBitmapHandler(final AddShortcutActivity activity) {
        activityRef = new WeakReference<AddShortcutActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        AddShortcutActivity activity = (AddShortcutActivity) activityRef.get();
        // the activity may already be gone
        if (activity == null) {
            return;
        }
        switch (msg.what) {
        case 1:
            if (msg.obj != null) {
                activity.setupUI((Bitmap) msg.obj);
            }
            break;
        default:
            break;
        }
    }

}
