/*
 * Loads one picture's bitmap in the background and reports it to the owner listener that matches
 * the mode. Work blocks while the owner's cacheDisabled flag is set, then tries the static memory
 * cache, then a download or FinalBitmap.loadBitmap, and caches what it got. Mode 2 uses keys with
 * a ".scroll" suffix and rescales bitmaps to ScrollImageview.pageWidth. On the UI thread the
 * result is nulled if the task was cancelled or the owner paused, and the setters' view and scroll
 * view reach the listener only in mode 2.
 */
package com.baidu.hao123.global.lib.bitmap;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.baidu.hao123.global.model.PictureItem;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.view.ScrollImageview;

final class ScrollBitmapTask
        extends AsyncTask<Object, Void, Bitmap> {
    private final DisplayConfig request;

    private PictureItem  item;
    /**
     * 0 downloads and notifies the UI listener, 1 uses FinalBitmap.loadBitmap and notifies the
     * image displayer, and 2 loads, rescales and notifies the scroll displayer; other values load
     * but notify no one.
     */
    private              int mode       = -1;
    private              ScrollImageview scrollView = null;
    private              View            view       = null;
    final FinalBitmap owner;
    private Object key;

    public ScrollBitmapTask(FinalBitmap owner, DisplayConfig request, PictureItem item, int mode)
    {
        this.owner = owner;
        this.request = request;
        this.item = item;
        this.mode = mode;
    }

    private Bitmap decodeBitmap(Object... objects)
    {
        // The raw first argument is kept, and its string form is the cache and download key; a
        // null argument becomes "null".
        this.key = objects[0];
        String key = String.valueOf(this.key);
        Bitmap bitmap = null;
        // Block while loading is suspended, unless this task gets cancelled
        synchronized (this.owner.lock)
        {
            // Waits in a loop since notifyAll may wake it while loading is still suspended;
            // cancellation ends the wait, and interrupts only lead to a recheck.
            while ((this.owner.cacheDisabled) && (!isCancelled())) {
                try
                {
                    this.owner.lock.wait();
                }
                catch (InterruptedException e) {}
            }
        }
		if ((FinalBitmap.memoryCache != null) && (!isCancelled()) && (!this.owner.paused)) {
            // Scroll images are cached under their own key suffix
            if (this.mode == 2) {
                bitmap = FinalBitmap.memoryCache
                        .getBitmap(key + ".scroll");
			}
			else {
				bitmap = FinalBitmap.memoryCache.getBitmap(key);
			}
			// A recycled hit is removed under the key it came from, and the check below then loads
			// a fresh bitmap.
			if ((bitmap != null) && (bitmap.isRecycled()) && mode == 2) {
				FinalBitmap.memoryCache.removeBitmap(key + ".scroll");
			} else if ((bitmap != null) && (bitmap.isRecycled())) {
				FinalBitmap.memoryCache.removeBitmap(key);
			}
		}
		// Loading happens only on a miss or recycled hit, and not once the task is cancelled or
		// the owner paused, in which case null is returned.
		if (((bitmap == null) || (bitmap.isRecycled()))
				&& (!isCancelled()) && (!this.owner.paused)) {
			Logger.info("FinalBitmap", "process bitmap by network");
			// Mode 0 downloads straight at the request's width and height; every other mode goes
			// through FinalBitmap.loadBitmap.
			if (mode == 0) {
				bitmap = BitmapDownloader.downloadBitmap(key, this.request.getWidth(),
						this.request.getHeight());
			} else {
				bitmap = FinalBitmap.loadBitmap(this.owner, key,
						this.request);
			}
		}
		if ((bitmap != null) && (FinalBitmap.memoryCache != null)) {
			Logger.info("FinalBitmap", "got common bitmap, add to cache");
			// Only in mode 2 is a width other than pageWidth rescaled; with a pageWidth of 720, an
			// 800-wide bitmap goes to scaleBitmap and a 720-wide one does not.
			if ((bitmap.getWidth() != ScrollImageview.pageWidth)
					&& (this.mode == 2)) {
				Logger.warn("FinalBitmap", "resize bitmap");
				bitmap = this.owner.scaleBitmap(bitmap);
            }
            else
            {
            	Logger.warn("FinalBitmap", "bitmap is in right size, no need to resize");
            }
            // The scaled bitmap is what gets cached, so mode 2 hits come back already at page
            // width.
            if (this.mode == 2)
            	FinalBitmap.memoryCache.putBitmap(key + ".scroll", bitmap);
			else
				FinalBitmap.memoryCache.putBitmap(key, bitmap);
		}
		return bitmap;
    }

    public final void setView(View view) {
        this.view = view;
    }

    public final void setScrollView(ScrollImageview scrollView) {
        this.scrollView = scrollView;
    }

    protected final Bitmap doInBackground(Object... objects)
    {
        return decodeBitmap(objects);
    }

    /**
     * Calls super, whose default also calls the no-argument onCancelled, and then wakes all tasks
     * blocked on the owner's lock so each rechecks its flags.
     */
    protected final void onCancelled(Bitmap bitmap) {
        super.onCancelled(bitmap);
        synchronized (this.owner.lock) {
            this.owner.lock.notifyAll();
        }
    }

    protected final void onPostExecute(Bitmap bitmap) {
        // Listeners are still notified after cancellation or pausing, only with a null bitmap.
        if ((isCancelled()) || (this.owner.paused)) {
            bitmap = null;
        }
        switch (this.mode) {
            case 0:
                if (this.owner.getUiListener() != null) {
                    this.owner.getUiListener().onBitmapLoaded(bitmap, this.item);
                }
                break;
            case 1:
                if (this.owner.getImageDisplayer() != null) {
                    this.owner.getImageDisplayer().onItemLoaded(this.item);
                }
                break;
            case 2:
                if (this.owner.getScrollDisplayer() != null) {
                    this.owner.getScrollDisplayer().onBitmapLoaded(bitmap, this.item,
                        this.scrollView,
                        this.view);
                    break;
                }
        }
    }
}
