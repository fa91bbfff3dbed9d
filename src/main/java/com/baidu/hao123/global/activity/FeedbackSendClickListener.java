/*
 * Runs the activity's action listener and then disables the send button; with no listener set, the
 * tap does nothing and the button stays enabled.
 */
package com.baidu.hao123.global.activity;

import android.view.View;

final class FeedbackSendClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    FeedbackSendClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.actionListener != null) {
            activity.actionListener.invoke();
            activity.sendButton.setEnabled(false);
        }
    }
}
