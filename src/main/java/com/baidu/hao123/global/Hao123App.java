/*
 * Application subclass that sets up process-wide services at startup and gives static access to
 * shared state and to the main activity. onCreate stores the context and the singleton, applies
 * the saved locale, and configures the image loader. It then sets up the bitmap helper, the
 * database executor, the first-boot flag and the download directory. The activity shortcuts read
 * CardMainActivity.instance, so they work only while that field is set; switchView needs
 * overlayWindow to be non-null.
 */
package com.baidu.hao123.global;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.database.DatabaseManager;
import com.baidu.hao123.global.lib.bitmap.FinalBitmap;
import com.baidu.hao123.global.util.FileCacheUtils;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.view.browser.BrowserFrame;
import com.baidu.hao123.global.view.window.WindowTabManager;

import java.io.File;

public class Hao123App extends Application {

	public static Context appContext;

    public static Hao123App instance = null;

    public static WindowTabManager overlayWindow;
    
    public static boolean firstBoot = false;

    public static boolean startLogSent = false;

    public static boolean pvLogSent = false;

	public static String channelId = "";

	public static String startupUrl = "";
	
	public static boolean incognitoMode = false;
    
    public static boolean crashed = false;
    
    /**
     * Set when the class is first initialized, not in onCreate.
     */
    public static long startTime = System.currentTimeMillis();
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized Hao123App getInstance() {
        return instance;
    }

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();

        // Both statics are set before the setup below, so later code that goes through getInstance
        // or appContext already finds them.
        appContext = getApplicationContext();

		instance = this;

		LocaleUtil.applySavedLocale();

		ImageLoaderConfiguration config = null;
		try {
	        String cacheDir = FileCacheUtils.getImageCacheDir();
			// Without a cache directory, images are cached in memory only. Otherwise an LRU disk
			// cache of 8 × 1024 × 1024 = 8,388,608 bytes, with MD5-derived file names, is added.
			if (cacheDir == null) {
		        DisplayImageOptions loaderConfig = new DisplayImageOptions.Builder().cacheInMemory().build();
		        config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		                .defaultDisplayImageOptions(loaderConfig)
		                .denyCacheImageMultipleSizesInMemory()
		                .writeDebugLogs()
		                .memoryCache(new WeakMemoryCache()).build();
			} else {
		        DisplayImageOptions loaderConfig = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisk(true).build();
		        File cacheDirFile = new File(cacheDir);
		        config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		                .defaultDisplayImageOptions(loaderConfig)
		                .denyCacheImageMultipleSizesInMemory()
		                .writeDebugLogs()
		                .memoryCache(new WeakMemoryCache())
		                .diskCache(new LruDiskCache(cacheDirFile, new Md5FileNameGenerator(), 8 * 1024 * 1024)).build();
			}

	        ImageLoader.getInstance().init(config);
		} catch (Exception e) {
			e.printStackTrace();
		}

		FinalBitmap.getInstance(appContext).init();
		
		DatabaseManager.initExecutor();
		
		// Read once at startup into the static flag.
		firstBoot = AppConfig.getInstance().isFirstBoot();
		
		// Turns the saved absolute path into one relative to storage; a null path keeps the
		// default.
		AppConstants.setDownloadDir(AppConfig.getInstance().getDownloadPath());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	
    public static CardMainActivity getMainActivity() {
        return CardMainActivity.instance;
    }

    /**
     * The methods below pass straight through to the main activity and fail if it is not set.
     */
    public final BrowserFrame getBrowserFrame() {
        return getMainActivity().getBrowserController();
    }

    public final void openUrl(String url, boolean fromControl) {
        getMainActivity().openUrl(url, fromControl);
    }

    public final Handler getMainHandler() {
        return getMainActivity().getMessageHandler();
    }

    public final CardMainActivity getPageController() {
        return getMainActivity();
    }

    /**
     * Shows the window list over the given view (the browser's multi-window button).
     */
    public final void switchView(View view) {
        overlayWindow.show(view);
    }
    
}
