/*
 * Manages the external image cache directory, copies bundled asset images into it, builds favicon
 * URLs and clears the main activity's web cache. getImageCacheDir returns the directory, or null
 * when external storage is not mounted, and records which case held in AppConfig; copyAssetImages
 * takes its target from it and copies nothing when it is null.
 */
package com.baidu.hao123.global.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileCacheUtils {

	/* 默认缓存目录 */
	public static String getImageCacheDir() {
		String cachePath = null;
		boolean sdcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdcardExist) {
			// The path is returned whether or not mkdirs succeeds.
			cachePath = new StringBuilder(Environment.getExternalStorageDirectory()
					.getAbsolutePath()).append(System.getProperty("file.separator"))
					.append("hao123-global/image").toString();
			File file = new File(cachePath);
			if (!file.exists())
				file.mkdirs();

			AppConfig.getInstance().setSdcardExist(true);
		} else {
			AppConfig.getInstance().setSdcardExist(false);
		}

		return cachePath;
	}

	/**
	 * 获取站点首页Favicon地址
	 */
	public static String getFaviconUrl(String url) {
		String iconUrl = StringUtils.toIconUrl(url);
		Logger.error("CacheUtils", "getIconUrl..url = " + url + " , iconUrl = "
				+ iconUrl);
		if (StringUtils.isEmpty(iconUrl)) {
			return null;
		} else {
			// Keeps the text before the first "/" and appends "/favicon.ico": an icon URL of
			// host/a/b gives host/favicon.ico, which normalizeUrl then processes.
			String domain = iconUrl.split("/")[0];
			return StringUtils.normalizeUrl(domain + "/favicon.ico");
		}
	}

	private static void deleteRecursively(File file) {
		// Deletes a directory's contents but not the directory itself; subdirectories are emptied
		// first so their own delete calls can succeed.
		if ((file == null) || (!file.isDirectory()))
			return;
		try {
			File[] files = file.listFiles();
			for (File f : files) {
				if (f.isDirectory())
					deleteRecursively(f);
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void writeStreamToFile(String dirPath, String fileName,
			InputStream inputStream) {
		OutputStream outputStream = null;
		try {
			File file = new File(dirPath + File.separator + fileName);
			file.createNewFile();
			outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[4096];

			int len = -1;
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			outputStream.flush();
		} catch (IOException e) {
			Logger.error("CacheUtils", e.getMessage());
		} finally {
			try {
				inputStream.close();
				outputStream.close();
			} catch (Exception e) {
				Logger.error("CacheUtils", e.getMessage());
			}
		}
	}

	/**
	 * 将图片从assets拷贝到缓存目录
	 */
	public static boolean copyAssetImages(Context context) {
		String cacheDirPath = FileCacheUtils.getImageCacheDir();
		if (cacheDirPath != null) {
			AssetManager assets = context.getAssets();
			try {
				InputStream inputStream = null;
				for (String fileName : assets.list("image")) {
					inputStream = assets.open("image"
							+ System.getProperty("file.separator") + fileName);
					// Asset names pass through StringUtils.toFileName before they become cache
					// file names.
					FileCacheUtils.writeStreamToFile(cacheDirPath, StringUtils.toFileName(fileName),
							inputStream);
				}
				// writeStreamToFile logs its own write errors, so true means only that listing and
				// opening every asset succeeded.
				return true;
			} catch (IOException e) {
				Logger.error("CacheUtils", e.getMessage());
			}
		}
		return false;
	}

	/**
	 * 清除系统内部存储的WEB缓存
	 */
	public static void clearWebCache() {
		// Empties the main activity's cache directory and deletes the two web view databases; any
		// exception is logged.
		try {
			/* 删除INTERNAL_DIR缓存 */
			deleteRecursively(Hao123App.getMainActivity().getCacheDir());
			/* 删除webview.db/webviewCache.db */
			Hao123App.getMainActivity().deleteDatabase("webview.db");
			Hao123App.getMainActivity().deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			Logger.error("CacheUtils", e.getMessage());
		}
	}
}
