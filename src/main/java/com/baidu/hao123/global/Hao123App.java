package com.baidu.hao123.global;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.image.loader.cache.disk.impl.LimitedDiskCache;
import com.image.loader.cache.disk.naming.DiskFileNameGenerator;
import com.image.loader.cache.memory.impl.MemoryCache;
import com.image.loader.core.ImageLoader;
import com.image.loader.core.ImageLoaderConfig;
import com.image.loader.core.ImageLoaderConfigBuilder;
import com.image.loader.core.ImageLoaderConfiguration;
import com.image.loader.core.ImageLoaderBuilder;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.database.DatabaseManager;
import com.baidu.hao123.global.lib.bitmap.BitmapManager;
import com.baidu.hao123.global.util.FileCacheUtils;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.view.window.WindowTabManager;

import java.io.File;

public class Hao123App extends Application {

	public static Context appContext;

    private static Hao123App instance = null;

    public static WindowTabManager overlayWindow;
    
    public static boolean cloudConfigLoaded = false;

    public static boolean firstRun = false;

    public static boolean inForeground = false;

	public static String channelId = "";
	
	public static boolean inBackground = false;
    
    public static boolean crashed = false;
    
    public static long startTime = System.currentTimeMillis();
	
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

        appContext = getApplicationContext();

		instance = this;

		LocaleUtil.applySavedLocale();

		ImageLoaderConfiguration config = null;
		try {
	        String cacheDir = FileCacheUtils.getImageCacheDir();
			if (cacheDir == null) {
		        ImageLoaderConfig loaderConfig = new ImageLoaderConfigBuilder().cacheInMemory().build();
		        config = new ImageLoaderBuilder(getApplicationContext())
		                .defaultConfig(loaderConfig)
		                .denyMultipleSizes()
		                .enableLogging()
		                .memoryCache(new MemoryCache()).build();
			} else {
		        ImageLoaderConfig loaderConfig = new ImageLoaderConfigBuilder().cacheInMemory().cacheOnDisk().build();
		        File cacheDirFile = new File(cacheDir);
		        config = new ImageLoaderBuilder(getApplicationContext())
		                .defaultConfig(loaderConfig)
		                .denyMultipleSizes()
		                .enableLogging()
		                .memoryCache(new MemoryCache())
		                .diskCache(new LimitedDiskCache(cacheDirFile, new DiskFileNameGenerator(), 8 * 1024 * 1024)).build();
			}

	        ImageLoader.getInstance().init(config);
		} catch (Exception e) {
			e.printStackTrace();
		}

		BitmapManager.getInstance(appContext).init();
		
		DatabaseManager.initExecutor();
		
		cloudConfigLoaded = AppConfig.getInstance().isFirstBoot();
		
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
    
}
