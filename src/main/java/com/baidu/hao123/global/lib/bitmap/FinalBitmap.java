/*
 * Loads bitmaps for picture items, scrolling views and waterfall flow views through one
 * process-wide instance. Each load first looks in a static memory cache keyed by URL, and on a
 * miss starts an asynchronous task that reports back through the registered callbacks. The
 * constructor picks a disk cache folder and default sizes, and init() must then run to build the
 * memory cache, the cache store and the static thread pool that the load methods use. Cache upkeep
 * (clear disk, flush, close, pause) is handed to OperationTask as a numeric code. scaleBitmap fits
 * a bitmap to the page width, escalating through garbage collection, cache clearing and finally a
 * jump to the card main screen when memory runs out.
 */
package com.baidu.hao123.global.lib.bitmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.model.PictureItem;
import com.baidu.hao123.global.util.ActivityStack;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.view.ScrollImageview;
import com.baidu.hao123.global.view.waterfall.FlowView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 图片加载
 */
public class FinalBitmap {
    /**
     * Memory cache of the decoded images.
     */
    static BitmapCache memoryCache = null;

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object; the context
     * of the first caller is the one kept for the life of the process.
     */
    private static volatile FinalBitmap instance = null;

    /**
     * Set by pause() and cleared by resume(); this class only writes it.
     */
    boolean paused = false;

    boolean cacheDisabled = false;

    final Object lock = new Object(); // 控制锁
    /**
     * Lets scaleBitmap's second out-of-memory retry clear the memory cache once; it stays set
     * until setMemoryCleared(false) resets it.
     */
    private boolean memoryCleared = false;
    /**
     * Lets scaleBitmap's third out-of-memory failure call openCardMain() once, not a disk clear;
     * setDiskCleared(false) re-arms it.
     */
    private boolean diskCleared = false;

    private boolean reload = false;

    /**
     * Kept for init(), which needs it to turn a memory percentage into bytes.
     */
    private Context context;

    /**
     * Built in the constructor with paths and sizes; init() adds the cache store, and every load
     * method reads imageSize from it.
     */
    CacheConfig config;

    /**
     * The load methods call these callbacks without a null check, so the matching setter must run
     * before the first load of that kind.
     */
    private BitmapCallback uiListener;
    private ItemCallback imageDisplayer;
    private ScrollBitmapCallback scrollDisplayer;

    /**
     * Private so that instances only come from getInstance.
     */
    private FinalBitmap(final Context ctx) {
        context = ctx;
        config = new CacheConfig(this, ctx);
        String diskCachePath;
        // 创建图片缓存文件夹
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String sdPath = Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/"
                + ctx.getPackageName()
                + "/cache/";
            // Going through File drops the trailing slash, so ".../cache/" becomes ".../cache" and
            // the later append yields ".../cache/afinalCache" with no doubled separator.
            File file = new File(sdPath);
            sdPath = file.getPath();
            diskCachePath = sdPath;
        } else {
            File cacheDir = ctx.getCacheDir();
            diskCachePath = cacheDir.getPath();
        }
        diskCachePath = diskCachePath + File.separator + "afinalCache";
        diskCachePath = new File(diskCachePath).getAbsolutePath();
        // Only a non-empty path replaces the default already held by CacheConfig.
        if (!TextUtils.isEmpty(diskCachePath)) {
            config.cachePath = diskCachePath;
        }
        config.memoryCache = new LruMemoryCache();
        config.diskCache = new DiskLruCache();
        // These defaults pass init()'s thresholds: 3 MB (3145728) is above the 2 MB (2097152)
        // memory floor and 10 MB is above the 5 MB disk floor, so both are used as given.
        config.memCacheSize = 3 * 1024 * 1024;
        config.diskCacheSize = 10 * 1024 * 1024;
    }

    /**
     * @param ctx context
     * @return the shared FinalBitmap
     */
    public static FinalBitmap getInstance(final Context ctx) {
        // Double-checked locking: the unsynchronized check skips the lock once built, and the
        // second check stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (FinalBitmap.class) {
                if (instance == null) {
                    instance = new FinalBitmap(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * @return BitmapCache
     */
    public static BitmapCache getMemoryCache() {
        // Null until init() runs, and null again after closeCacheInternal.
        return memoryCache;
    }

    /**
     * Loads the bitmap of the url through the cache store.
     */
    static Bitmap loadBitmap(final FinalBitmap finalBitmap, final String url, final DisplayConfig displayConfig) {
        // Returns null until init() has set config.cacheStore.
        return finalBitmap.config != null && finalBitmap.config.cacheStore != null
                ? finalBitmap.config.cacheStore.loadBitmap(url, displayConfig) : null;
    }

    /**
     * Static helpers take the instance because the memory cache is a static field while the cache
     * store lives on that instance's config; each step is skipped when its target is missing.
     */
    static void clearCacheInternal(final FinalBitmap finalBitmap) {
        if (memoryCache != null) {
            memoryCache.clearCache();
        }
        if (finalBitmap.config != null && finalBitmap.config.cacheStore != null) {
            finalBitmap.config.cacheStore.clearMemory();
        }
    }

    static void initCacheInternal(final FinalBitmap finalBitmap) {
        if (memoryCache != null) {
            memoryCache.initCache();
        }
        if (finalBitmap.config != null && finalBitmap.config.cacheStore != null) {
            finalBitmap.config.cacheStore.initCache();
        }
    }

    static void flushCacheInternal(final FinalBitmap finalBitmap) {
        if (memoryCache != null) {
            memoryCache.flush();
        }
        if (finalBitmap.config != null && finalBitmap.config.cacheStore != null) {
            finalBitmap.config.cacheStore.flush();
        }
    }

    /**
     * Nulling the static cache afterwards makes every later load miss the memory cache and start a
     * task until init() builds a new one.
     */
    static void closeCacheInternal(final FinalBitmap finalBitmap) {
        if (memoryCache != null) {
            memoryCache.close();
            memoryCache = null;
        }
        if (finalBitmap.config != null && finalBitmap.config.cacheStore != null) {
            finalBitmap.config.cacheStore.clearMemory();
        }
    }

    /**
     * Both steps are skipped when init() has not run yet.
     */
    static void clearDiskCacheInternal(final FinalBitmap finalBitmap) {
        Logger.debug("FinalBitmap", "clear disk cache...");
        if (memoryCache != null) {
            memoryCache.clearDisk();
        }
        // Clearing the disk cache also drops the cache store's in-memory state.
        if (finalBitmap.config != null && finalBitmap.config.cacheStore != null) {
            finalBitmap.config.cacheStore.clearMemory();
        }
    }

    /**
     * 清除内存缓存<br/>
     */
    final void clearMemoryCache() {
        Logger.debug("FinalBitmap", "clear memory cache...");
        if (memoryCache != null) {
            memoryCache.clear();
        }
        if (config != null && config.cacheStore != null) {
            config.cacheStore.clearMemory();
        }
    }


    public static void openCardMain() {
        // All tracked activities are finished first, so the new card main screen starts from an
        // empty stack, launched from the main activity object.
        ActivityStack.finishAll();
        Intent intent = new Intent();
        intent.setClass(Hao123App.getMainActivity(), CardMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Hao123App.getMainActivity().startActivity(intent);// 卡片版主界面，清空顶端任务栈到根，进入清空的那个
    }

    /**
     * scale image to match the page width, retrying on out of memory
     * @param bitmap source bitmap
     * @return bitmap
     */
    public final Bitmap scaleBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        Bitmap scaled = null;
        // Locking on the source bitmap makes concurrent scalings of the same bitmap run one at a
        // time.
        synchronized (bitmap) {
            // Width is forced to the page width and height keeps the aspect ratio: a 360x500
            // bitmap with pageWidth 720 gives scalex 2.0 and a 720x1000 target.
            float scalex = (float) ScrollImageview.pageWidth / bitmap.getWidth();

            int swidth = ScrollImageview.pageWidth;
            int sheight = (int) (scalex * bitmap.getHeight());
            // At most three attempts; a success breaks out at once.
            for (int i = 1; i <= 3; i++) {
                try {
                    scaled = Bitmap.createScaledBitmap(bitmap, swidth, sheight, true);
                    break;
                } catch (OutOfMemoryError e) {
                    // Escalating recovery. The first failure runs a GC and sleeps 1300 ms. The
                    // second clears the memory cache and sleeps 2600 ms. The third gives up.
                    // Sleeps are i * 1300, longer than the log texts say, and are skipped on
                    // the UI thread.
                    switch (i) {
                        case 1:
                            Logger.error("FinalBitmap", "try first time...wait GC for 1 second...");
                            System.gc();
                            break;
                        case 2:
                            Logger.error("FinalBitmap", "try second time...wait GC and clear cache for 2 seconds...");
                            if (!memoryCleared) {
                                clearMemoryCache();
                                memoryCleared = true;
                            }
                            System.gc();
                            break;
                        case 3:
                            Logger.error("FinalBitmap", "Oops, Out of memory when scaleBitmap");
                            if (!diskCleared) {
                                FinalBitmap.openCardMain();
                                diskCleared = true;
                            }
                            // The failed call never assigned scaled, so this returns null and
                            // callers such as loadScroll pass that null on.
                            return scaled;
                        default:
                            break;
                    }
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        SystemClock.sleep(i * 1300);
                    }
                }
            }

        }

        // Non-null only when one of the attempts succeeded.
        return scaled;
    }


    /**
     * 开始初始化<br/>
     * @return this
     */
    public final FinalBitmap init() {
        // Fills in caches left null, so init() still works after config fields were cleared.
        if (config.diskCache == null) {
            config.diskCache = new DiskLruCache();
        }
        if (config.memoryCache == null) {
            config.memoryCache = new LruMemoryCache();
        }
        // The cache store takes config.cacheSize, not diskCacheSize; loadBitmap returns null until
        // this line has run.
        config.cacheStore = new CacheStore(config.diskCache, config.cachePath, config.cacheSize);
        CacheParams cacheParams = new CacheParams(config.cachePath);

        // A memCachePercent strictly between 0.05 and 0.8 is used as the memory fraction. Otherwise
        // a memCacheSize above 2 MB (3 MB by default) is used as bytes, else 30% of memory.
        if (config.memCachePercent > 0.05 && config.memCachePercent < 0.8) {
            cacheParams.setMemCachePercent(context, config.memCachePercent);
        } else {
            // Example: with the default 3 MB the bytes are used directly; a value of 2 MB or less
            // falls back to 30% of memory.
            if (config.memCacheSize > 2 * 1024 * 1024) {
                cacheParams.memCacheSize = config.memCacheSize;
            } else {
                cacheParams.setMemCachePercent(context, 0.3f); // 默认占比最多0.3
            }

        }
        // At 5 MB or below CacheParams keeps its own disk size.
        if (config.diskCacheSize > 5 * 1024 * 1024) {
            cacheParams.diskCacheSize = config.diskCacheSize;
        }
        Logger.debug("FinalBitmap", "params - mem cache=" + cacheParams.memCacheSize
                + " disk cache=" + cacheParams.diskCacheSize);
        // Each init() call replaces the static cache, so cached bitmaps from an earlier call are
        // no longer found.
        memoryCache = new BitmapCache(cacheParams);
        // Pool size comes from config.threadCount; the factory lowers each worker's priority.
        threadPool = Executors.newFixedThreadPool(config.threadCount, new PriorityThreadFactory(this));
        // init() sends code 1; the public methods send 0 for clearDiskCache, 2 for pause, 4 for
        // flushCache and 5 for closeCache.
        new OperationTask(this, (byte) 0).execute(1);
        return this;
    }

    /**
     * load thumbnail async
     * @param picture {@link PictureItem}
     */
    public final void loadThumbnail(final PictureItem picture) {
        String currentUrl = picture.getThumbnailUrl();
        Logger.debug("FinalBitmap", "currentUrl:" + currentUrl + ",is reload:" + reload);
        if (!TextUtils.isEmpty(currentUrl)) {
            Bitmap bitmap = null;
            if (this.config != null) {
                DisplayConfig displayConfig = this.config.imageSize;
                if (memoryCache != null) {
                    Logger.warn("FinalBitmap", "load thumbnail from memory cache");
                    bitmap = memoryCache.get(currentUrl);
                }

                if (bitmap != null && !bitmap.isRecycled()) {
                    Logger.warn("FinalBitmap", "the thumbnail EXISTS in memory cache");
                    uiListener.onBitmapLoaded(bitmap, picture);
                } else {
                    Logger.warn("FinalBitmap", "thumbnail NOT EXIST in memory cache, start load it");
                    // From HONEYCOMB on, a plain AsyncTask execute runs tasks one after another,
                    // so the shared pool is named here to load several at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new ScrollBitmapTask(this, displayConfig, picture, 0).executeOnExecutor(
                                threadPool, currentUrl);
                    } else {
                        CallbackBitmapTask task = new CallbackBitmapTask(this, displayConfig, picture, 0);
                        try {
                            task.execute(currentUrl);
                        } catch (RejectedExecutionException e) {
                            e.printStackTrace();
                            task.cancel(true);
                        }
                    }
                }
            } else {
                uiListener.onBitmapLoaded(null, picture);
            }
        }
    }

    /**load scroll bitmap async
     * @param picture {@link PictureItem}
     * @param scrollView scroll image view
     * @param scrollImg view passed to the scroll displayer
     */
    public final void loadScroll(final PictureItem picture, final ScrollImageview scrollView, final View scrollImg) {
        String currentUrl = picture.getThumbnailUrl();
        Logger.debug("FinalBitmap", "currentUrl:" + currentUrl + ",is reload:" + reload);
        if (!TextUtils.isEmpty(currentUrl)) {
            Bitmap bitmap = null;
            if (this.config != null) {
                DisplayConfig displayConfig = this.config.imageSize;
                // 优先取内存中的
                if (memoryCache != null) {
                    Logger.warn("FinalBitmap", "load scroll from memory cache");
                    bitmap = memoryCache.get(currentUrl + ".scroll");
                }
                // 检验内存中存在的图片
                if (bitmap != null && !bitmap.isRecycled()) { // 内存中图片存在，开启该任务
                    Logger.warn("FinalBitmap", "the scroll EXISTS in memory cache");
                    // A cached bitmap narrower or wider than the page is rescaled first;
                    // scaleBitmap may hand back null under memory pressure, and that null reaches
                    // the displayer.
                    if (bitmap.getWidth() != ScrollImageview.pageWidth) { // block1:存在的图片大小不对，进行缩放
                        Logger.warn("FinalBitmap", "resize bitmap");
                        bitmap = scaleBitmap(bitmap);
                    } else {
                        Logger.warn("FinalBitmap", "bitmap is in right size, no need to resize");
                    }
                    scrollDisplayer.onBitmapLoaded(bitmap, picture, scrollView, scrollImg);
                } else { // block2:内存中图片不存在
                    Logger.warn("FinalBitmap", "scroll NOT EXIST in memory cache, start load it");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ScrollBitmapTask task = new ScrollBitmapTask(this, displayConfig, picture, 2);
                        task.setScrollView(scrollView);
                        task.setView(scrollImg);
                        task.executeOnExecutor(threadPool, currentUrl);
                    } else {
                        CallbackBitmapTask task = new CallbackBitmapTask(this, displayConfig, picture, 2);
                        task.setScrollView(scrollView);
                        task.setView(scrollImg);
                        try {
                            task.execute(currentUrl);
                        } catch (RejectedExecutionException e) {
                            e.printStackTrace();
                            task.cancel(true);
                        }

                    }
                }
            } else {
                // With no config the displayer still runs, with a null bitmap.
                scrollDisplayer.onBitmapLoaded(null, picture, scrollView, scrollImg);
            }
        }
    }

    /**
     * @param listener listener
     */
    public final void setImageDisplayer(final ItemCallback listener) {
        imageDisplayer = listener;
    }

    /**
     * @param listener listener
     */
    public final void setScrollDisplayer(final ScrollBitmapCallback listener) {
        scrollDisplayer = listener;
    }

    /**
     * @param listener listener
     */
    public final void setUiListener(final BitmapCallback listener) {
        uiListener = listener;
    }


    /**
     * @param imageUrl image url
     * @param img target view
     */
    public final void displayFlowImage(final String imageUrl, final FlowView img) {
        // An empty URL leaves the view untouched.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        if (this.config != null) {
            DisplayConfig displayConfig = this.config.imageSize;

            Bitmap bitmap = null;

            if (memoryCache != null) {
                bitmap = memoryCache.get(imageUrl);
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setImageBitmap(bitmap);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    FlowViewTask task = new FlowViewTask(this, displayConfig, img);
                    task.executeOnExecutor(threadPool, imageUrl);
                } else {
                    final FlowViewNoArgTask task = new FlowViewNoArgTask(this, displayConfig, img);
                    try {
                        task.execute(imageUrl);
                    } catch (RejectedExecutionException e) {
                        e.printStackTrace();
                        task.cancel(true);
                    }
                }
            }

        } else {
            img.setBackgroundColor(Hao123App.appContext.getResources().getColor(
                R.color.pictures_list_item_bg_color));
            img.setScaleType(ImageView.ScaleType.CENTER);
            img.setImageResource(R.drawable.img_default);
        }
    }

    /**
     * @param cleared is memory cleared?
     */
    public final void setMemoryCleared(final boolean cleared) {
        memoryCleared = cleared;
    }

    /**
     * resume bitmap loading
     */
    public final void resume() {
        paused = false;
    }

    /**
     * load picture become lazy
     * @param picture : PictureItem
     */
    public final void loadImage(final PictureItem picture) {
        String currentUrl = picture.getImageUrl();
        Logger.debug("FinalBitmap", "currentUrl:" + currentUrl + ",is reload:" + reload);
        if (!TextUtils.isEmpty(currentUrl)) {
            if (this.config != null) {
                DisplayConfig displayConfig = this.config.imageSize;
                Bitmap bitmap = null;
                if (memoryCache != null) {
                    Logger.warn("FinalBitmap", "load image from memory cache");
                    bitmap = memoryCache.get(currentUrl);
                }

                if (bitmap != null && !bitmap.isRecycled()) {
                    Logger.warn("FinalBitmap", "the image EXISTS in memory cache");
                    imageDisplayer.onItemLoaded(picture);
                } else {
                    Logger.warn("FinalBitmap", "image NOT EXIST in memory cache, start load it");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new ScrollBitmapTask(this, displayConfig, picture, 1).executeOnExecutor(
                                threadPool, currentUrl);
                    } else {
                        CallbackBitmapTask task = new CallbackBitmapTask(this, displayConfig, picture, 1);
                        try {
                            task.execute(currentUrl);
                        } catch (RejectedExecutionException e) {
                            e.printStackTrace();
                            task.cancel(true);
                        }
                    }
                }
            } else {
                imageDisplayer.onItemLoaded(picture);
            }
        }
    }

    /**
     * set disk cleared
     * @param cleared is disk cleared?
     */
    public final void setDiskCleared(final boolean cleared) {
        this.diskCleared = cleared;
    }

    /**
     * pause bitmap loading
     */
    public final void pause() {
        paused = true;
        new OperationTask(this, (byte) 0).execute(2);
    }

    /**
     * preload big image
     * @param picture : PictureItem
     */
    public final void preloadImage(final PictureItem picture) {
        String currentUrl = picture.getImageUrl();
        Logger.debug("FinalBitmap", "currentUrl:" + currentUrl + ",is reload:" + reload);
        if (!TextUtils.isEmpty(currentUrl)) {
            if (this.config != null) {
                DisplayConfig displayConfig = this.config.imageSize;
                Bitmap bitmap = null;
                if (memoryCache != null) {
                    Logger.warn("FinalBitmap", "preload image from memory cache");
                    bitmap = memoryCache.get(currentUrl);
                }

                // Only null counts as absent here; the other loads also test isRecycled.
                if (bitmap != null) {
                    Logger.warn("FinalBitmap", "the image EXISTS in memory cache");
                } else {
                    Logger.warn("FinalBitmap", "image NOT EXIST in memory cache, start load it");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new ScrollBitmapTask(this, displayConfig, picture, 4)
                                .executeOnExecutor(threadPool, currentUrl);
                    } else {
                        CallbackBitmapTask task = new CallbackBitmapTask(this, displayConfig, picture, 4);
                        try {
                            task.execute(currentUrl);
                        } catch (RejectedExecutionException e) {
                            e.printStackTrace();
                            task.cancel(true);
                        }
                    }
                }
            }
        }
    }

    public final void clearDiskCache() {
        new OperationTask(this, (byte) 0).execute(0);
    }

    public final void flushCache() {
        new OperationTask(this, (byte) 0).execute(4);
    }

    public final void closeCache() {
        new OperationTask(this, (byte) 0).execute(5);
    }

    /**
     * Static and shared by all load paths; created in init(), which must run before the
     * HONEYCOMB-and-later branches submit to it.
     */
    private static ExecutorService threadPool;

    /**
     * @return uiListener
     */
    public final BitmapCallback getUiListener() {
        return uiListener;
    }

    /**
     * @return imageDisplayer
     */
    public final ItemCallback getImageDisplayer() {
        return imageDisplayer;
    }

    /**
     * @return scrollDisplayer
     */
    public final ScrollBitmapCallback getScrollDisplayer() {
        return scrollDisplayer;
    }

    /**
     * @return memoryCleared
     */
    public final boolean isMemoryCleared() {
        return memoryCleared;
    }

    /**
     * @return diskCleared
     */
    public final boolean isDiskCleared() {
        return diskCleared;
    }
}
