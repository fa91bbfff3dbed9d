/*
 * Makes each thread for FinalBitmap's fixed loading pool at priority 4, one step below
 * Thread.NORM_PRIORITY, so bitmap loading ranks below normal threads.
 */
package com.baidu.hao123.global.lib.bitmap;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory with lowered priority.
 */
final class PriorityThreadFactory implements ThreadFactory {
    /**
     * Parent.
     */
    final FinalBitmap finalBitmap;

    /**
     * Constructor.
     * @param finalBitmap parent.
     */
    PriorityThreadFactory(final FinalBitmap finalBitmap) {
        this.finalBitmap = finalBitmap;
    }

    @Override
    public final Thread newThread(final Runnable r) {
        Thread t = new Thread(r);
        t.setPriority(4);
        return t;
    }
}
