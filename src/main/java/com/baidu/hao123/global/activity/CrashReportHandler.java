/*
 * Closes the crash report screen once submission finishes: what 0 and what 1 both dismiss
 * alertDialog and finish the activity, and any other value is ignored.
 */
package com.baidu.hao123.global.activity;

import android.os.Handler;
import android.os.Message;

final class CrashReportHandler extends Handler {

    final CrashReportActivity activity;

    CrashReportHandler(CrashReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            activity.alertDialog.dismiss();
            activity.finish();
            break;
        case 1:
            activity.alertDialog.dismiss();
            activity.finish();
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
