/*
 * Hides the soft keyboard, then finishes the feedback screen 50 ms later through a
 * FeedbackFinishRunnable posted on the activity's handler.
 */
package com.baidu.hao123.global.activity;

import android.view.View;

import com.baidu.hao123.global.util.SystemUtil;

final class FeedbackCloseClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    FeedbackCloseClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SystemUtil.hideKeyboard(activity.activity);
        activity.handler.postDelayed(new FeedbackFinishRunnable(this), 50);
    }
}
