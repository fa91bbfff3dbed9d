/*
 * Holds one mutable static cap on concurrent downloads, 3 by default.
 */
package com.baidu.hao123.global.download;

public final class DownloadConfig
{
	public static int maxConcurrentDownloads = 3;
}
