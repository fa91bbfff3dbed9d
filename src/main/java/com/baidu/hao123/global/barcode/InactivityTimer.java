package com.baidu.hao123.global.barcode;

import android.app.Activity;
import android.os.Handler;

/**
 * Finishes the scanner after five minutes without a decoded result, so the camera is not left
 * running. The count stops while the activity is paused.
 */
final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler();
    private final Runnable finishRunnable = new FinishRunnable();

    InactivityTimer(final Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /**
     * Starts the count again from zero.
     */
    void onActivity() {
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS);
    }

    void onPause() {
        handler.removeCallbacks(finishRunnable);
    }

    void onResume() {
        onActivity();
    }

    void shutdown() {
        handler.removeCallbacks(finishRunnable);
    }

    private final class FinishRunnable implements Runnable {
        @Override
        public void run() {
            activity.finish();
        }
    }
}
