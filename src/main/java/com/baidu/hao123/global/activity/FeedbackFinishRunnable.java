/*
 * Finishes the activity reached through the close click listener's activity.activity chain;
 * FeedbackCloseClickListener posts it.
 */
package com.baidu.hao123.global.activity;

final class FeedbackFinishRunnable implements Runnable {

    final FeedbackCloseClickListener clickListener;

    FeedbackFinishRunnable(FeedbackCloseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        clickListener.activity.activity.finish();
    }
}
