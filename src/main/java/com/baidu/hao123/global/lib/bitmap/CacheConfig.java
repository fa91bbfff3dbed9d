/*
 * Holds the settings of one FinalBitmap's caches and loaders. The constructor fills in defaults:
 * three threads, a cacheSize of 20 × 1024 × 1024, and a square default image size of one third of
 * the screen width.
 */
package com.baidu.hao123.global.lib.bitmap;

import android.content.Context;

import com.baidu.hao123.global.util.Logger;

final class CacheConfig {
	final FinalBitmap owner;

	public String cachePath;

	public CacheMarker memoryCache;

	public StreamWriter diskCache;

	public CacheStore cacheStore;

	public int memCacheSize;

	public int diskCacheSize;

	public float memCachePercent;

	public int threadCount;

	public int cacheSize;

	public DisplayConfig imageSize;

	public CacheConfig(FinalBitmap owner, Context context) {
		this.owner = owner;
		this.threadCount = 3;
		this.cacheSize = 20971520;
		this.imageSize = new DisplayConfig();
		this.imageSize.prepareDefaults();
		this.imageSize.prepareDisplay();

		// Default image size is a third of the screen width
		int width = context.getResources().getDisplayMetrics().widthPixels / 3;

		Logger.debug("FinalBitmap", "default width=" + width);
		// Height and width take the same value, so on a 1080-pixel-wide screen the default becomes
		// 360 by 360.
		this.imageSize.setHeight(width);
		this.imageSize.setWidth(width);

	}
}
