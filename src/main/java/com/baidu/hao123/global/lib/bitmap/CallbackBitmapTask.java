package com.baidu.hao123.global.lib.bitmap;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.baidu.hao123.global.model.PictureItem;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.view.ScrollImageview;

/**
 * Loads one picture off the UI thread and reports it through the owner's callback picked by mode:
 * 0 UI listener, 1 image displayer, 2 scroll displayer.
 */
final class CallbackBitmapTask
        extends AsyncTask<Object, Void, Bitmap>
{
    private final DisplayConfig request;

    final FinalBitmap owner;

    private PictureItem item;

    private int mode = -1;

    private ScrollImageview scrollView = null;

    private View view = null;
    private Object key;

    public CallbackBitmapTask(FinalBitmap owner, DisplayConfig request, PictureItem item, int mode)
    {
        this.owner = owner;
        this.request = request;
        this.item = item;
        this.mode = mode;
    }

    private Bitmap decodeBitmap(Object... objects)
    {
        // objects[0] is the image key; a null key becomes the string "null".
        this.key = objects[0];
        String str1 = String.valueOf(this.key);
        Bitmap localBitmap1 = null;
        // Block while loading is suspended, unless this task gets cancelled
        synchronized (this.owner.lock)
        {
            while ((this.owner.cacheDisabled) && (!isCancelled())) {
                try
                {
                    this.owner.lock.wait();
                }
                catch (InterruptedException localInterruptedException) {}
            }
        }
        // While paused the cache is not read and nothing is fetched, so the task yields null.
        if ((FinalBitmap.memoryCache != null) && (!isCancelled()) && (!this.owner.paused)) {
            // Scroll images are cached under their own key suffix
            if (this.mode == 2) {
                localBitmap1 = FinalBitmap.memoryCache.getBitmap(String.valueOf(str1) + ".scroll");
            }
            else {
                localBitmap1 = FinalBitmap.memoryCache.getBitmap(str1);
            }
            // A recycled bitmap can't be drawn; removing its entry makes the next step fetch a
            // fresh copy.
            if ((localBitmap1 != null) && (localBitmap1.isRecycled()) && mode == 2) {
                FinalBitmap.memoryCache.removeBitmap(String.valueOf(str1) + ".scroll");
            } else if ((localBitmap1 != null) && (localBitmap1.isRecycled())) {
                FinalBitmap.memoryCache.removeBitmap(str1);
            }
        }
        if (((localBitmap1 == null) || (localBitmap1.isRecycled())) && (!isCancelled())
                && (!this.owner.paused)) {
            Logger.info("FinalBitmap", "process bitmap by network");
            // Mode 0 downloads directly at the requested width and height; other modes go through
            // FinalBitmap.fetchBitmap.
            if (mode == 0) {
                localBitmap1 = BitmapDownloader.downloadBitmap(str1, this.request.getWidth(), this.request.getHeight());
            } else {
                localBitmap1 = FinalBitmap.loadBitmap(this.owner, str1, this.request);
            }
        }
        Bitmap localBitmap2 = localBitmap1;
        // Every non-null result is stored, cache hits included, so the entry always holds the
        // latest copy.
        if ((localBitmap2 != null) && (FinalBitmap.memoryCache != null)) {
            // Scroll bitmaps are scaled to ScrollImageview.pageWidth before caching, so later hits
            // already fit the page.
            if ((localBitmap2.getWidth() != ScrollImageview.pageWidth) && (this.mode == 2)) {
                Logger.warn("FinalBitmap", "resize bitmap");
                localBitmap2 = this.owner.scaleBitmap(localBitmap2);
            }
            else{
                Logger.warn("FinalBitmap", "bitmap is in right size, no need to resize");
            }
            if (this.mode == 2) {
                FinalBitmap.memoryCache.putBitmap(String.valueOf(str1) + ".scroll", localBitmap2);
            }
            else {
                FinalBitmap.memoryCache.putBitmap(str1, localBitmap2);
            }
        }
        return localBitmap2;
    }

    public final void setView(View paramView) {
        this.view = paramView;
    }

    public final void setScrollView(ScrollImageview paramImageview) {
        this.scrollView = paramImageview;
    }

    protected final Bitmap doInBackground(Object... objects)
    {
        return decodeBitmap(objects);
    }

    /**
     * AsyncTask's default onCancelled(Result) calls this; it wakes tasks waiting on the lock so
     * they re-check isCancelled.
     */
    protected final void onCancelled()
    {
        super.onCancelled();
        synchronized (this.owner.lock) {
            this.owner.lock.notifyAll();
        }
    }

    protected final void onPostExecute(Bitmap paramBitmap)
    {
        // A cancelled or paused task still calls back, but with a null bitmap.
        if ((isCancelled()) || (this.owner.paused)) paramBitmap = null;
        switch (this.mode) {
            case 0:
                if (this.owner.getUiListener() != null) {
                    this.owner.getUiListener().onBitmapLoaded(paramBitmap, this.item);
                }
                break;
            case 1:
                // Mode 1 reports only the item; the bitmap is not passed on.
                if (this.owner.getImageDisplayer() != null) {
                    this.owner.getImageDisplayer().onItemLoaded(this.item);
                }
                break;
            case 2:
                if (this.owner.getScrollDisplayer() != null) {
                    this.owner.getScrollDisplayer().onBitmapLoaded(paramBitmap, this.item, this.scrollView, this.view);
                    break;
                }
        }
    }
}
