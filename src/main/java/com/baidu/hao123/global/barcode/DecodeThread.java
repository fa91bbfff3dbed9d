/*
 * Runs a Looper thread that owns a DecodeHandler. The latch makes getHandler block until run has
 * created the handler, so frame requests posted right after start have a target.
 */
package com.baidu.hao123.global.barcode;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {

    private Handler handler;
    private final CaptureActivity activity;
    private final CountDownLatch handlerLatch;

    DecodeThread(final CaptureActivity activity) {
        this.activity = activity;
        handlerLatch = new CountDownLatch(1);
    }

    /**
     * An interrupted wait may return null.
     */
    final Handler getHandler() {
        try {
            handlerLatch.await();
        } catch (final InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity);
        handlerLatch.countDown();
        Looper.loop();
    }
}
