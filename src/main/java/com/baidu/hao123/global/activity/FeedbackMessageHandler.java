/*
 * Shows the outcome of sending feedback: what 1 opens the success dialog, 3 opens the failure
 * dialog, and 2 shows a weak-signal toast.
 */
package com.baidu.hao123.global.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.hao123.global.R;

final class FeedbackMessageHandler extends Handler {

    final FeedbackActivity activity;

    FeedbackMessageHandler(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            FeedbackActivity.showSendSuccessDialog(activity, activity);
        } else if (msg.what == 2) {
            Toast.makeText(activity, R.string.weak_signal, Toast.LENGTH_SHORT).show();
            // Only the weak-signal case re-enables the send button that FeedbackSendClickListener
            // disabled.
            activity.sendButton.setEnabled(true);
        } else if (msg.what == 3) {
            FeedbackActivity.showSendFailDialog(activity, activity);
        }
    }
}
