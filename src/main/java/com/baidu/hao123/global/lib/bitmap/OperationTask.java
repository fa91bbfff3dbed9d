/*
 * Runs one cache maintenance operation of the owner off the UI thread, chosen by an Integer code
 * passed as the first execute argument.
 */
package com.baidu.hao123.global.lib.bitmap;

import android.os.AsyncTask;

final class OperationTask
        extends AsyncTask<Object, Void, Void>
{
    final FinalBitmap owner;

    private OperationTask(FinalBitmap owner)
    {
        this.owner = owner;
    }

    /**
     * The byte parameter is unused and only sets this constructor apart from the private one.
     */
    OperationTask(FinalBitmap owner, byte unused)
    {
        this(owner);
    }

    protected final Void doInBackground(Object... objects)
    {
        // Codes 0 to 5 map to clear, init, flush, close, clear memory cache and clear disk cache.
        // Any other code does nothing, and a non-Integer argument throws ClassCastException.
        switch (((Integer) objects[0]).intValue()) {
            case 0:
                FinalBitmap.clearCacheInternal(this.owner);
                break;
            case 1:
                FinalBitmap.initCacheInternal(this.owner);
                break;
            case 2:
                FinalBitmap.flushCacheInternal(this.owner);
                break;
            case 3:
                FinalBitmap.closeCacheInternal(this.owner);
                break;
            case 4:
                this.owner.clearMemoryCache();
                break;
            case 5:
                FinalBitmap.clearDiskCacheInternal(this.owner);
        }

    	return null;
    }
}
