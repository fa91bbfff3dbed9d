package com.baidu.hao123.global.lib.bitmap;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Sizes and folder of a {@link BitmapCache}.
 */
final class CacheParams {
    /**
     * Memory cache size in bytes (5 MB by default).
     */
    public int memCacheSize = 5 * 1024 * 1024;

    /**
     * Disk cache size in bytes (10 MB by default).
     */
    public int diskCacheSize = 10 * 1024 * 1024;

    public final String diskCacheDir;

    CacheParams(final String diskCacheDir) {
        this.diskCacheDir = diskCacheDir;
    }

    /**
     * Sets the memory cache size to the given share (0.05 to 0.8) of the app's memory class.
     */
    public void setMemCachePercent(final Context context, final float percent) {
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass();
        memCacheSize = Math.round(percent * memoryClass * 1024 * 1024);
    }
}
