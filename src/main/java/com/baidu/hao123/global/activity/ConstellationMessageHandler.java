/*
 * Applies constellation query outcomes: what 0 binds the received Constellation, 1 reports a
 * refresh failure with a toast, and 2 handles the no-network case.
 */
package com.baidu.hao123.global.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.model.Constellation;
import com.baidu.hao123.global.util.Logger;

final class ConstellationMessageHandler extends Handler {

    final ConstellationActivity activity;

    ConstellationMessageHandler(ConstellationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            Logger.debug("ConstellationActivity", "receive constellation information");
            ConstellationActivity.bindData(activity, (Constellation) msg.obj);
            // setHasWeekData runs after both success and failure; ConstellationAnimationListener
            // reads hasWeekData at each animation end to choose between clearing and restarting
            // the refresh spin.
            ConstellationActivity.setHasWeekData(activity);
            break;
        case 1:
            Logger.error("ConstellationActivity", "refresh error");
            // Only when today's data exists is bindData called, with null instead of new
            // data.
            if (activity.hasTodayData) {
                ConstellationActivity.bindData(activity, null);
            }
            Toast.makeText(activity, activity.getResources().getString(R.string.common_fail_refresh),
                    Toast.LENGTH_LONG).show();
            ConstellationActivity.setHasWeekData(activity);
            break;
        case 2:
            Logger.error("ConstellationActivity", "no network");
            // Unlike case 1, no toast is shown here and setHasWeekData is not called.
            if (activity.hasTodayData) {
                ConstellationActivity.bindData(activity, null);
            }
            break;
        default:
            break;
        }
        // The base Handler.handleMessage does nothing, so this call does not change the outcome.
        super.handleMessage(msg);
    }
}
