/*
 * Returns the app's channel string and caches it in a file named channel under the app's data
 * directory. getChannel reads that file when it exists. Otherwise, or when the file yields no
 * line, the bundled asset named channel is read and its raw bytes are copied into the file, so
 * later calls take the file path. Both paths pass the text through UrlUtils.normalizeChannel, and
 * the single instance takes its data path from the first Context it is given.
 */
package com.baidu.hao123.global.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.util.EncodingUtils;

/*
 * 读取渠道号
 * 渠道号的读取策略如下：
 * 1、首先判断/data/data/<包名>/channel是否存在
 * 2、如果存在，从该文件读取渠道号，否则转向3
 * 3、从assets中读取渠道号（channel文件），读取成功后，保存至/data/data/<包名>/channel，
 *	   系统下一次就可以从路径1中读取渠道号
 */

public final class ChannelReader {
	private Context context;
	private static ChannelReader instance = null;
	/**
	 * Static, but set only in the private constructor, which getInstance runs once, so it keeps
	 * the first Context's package name.
	 */
	private static String dataPath;
	
	private ChannelReader(Context context) {
		dataPath = "/data/data/" + context.getPackageName() + "/";
		this.context = context;
	}

	public static synchronized ChannelReader getInstance(Context context) {
		if (instance == null)
			instance = new ChannelReader(context);
		return instance;
	}
	
	private String readAssetChannel() {
		String channel = "";
		InputStream in = null;
		FileOutputStream fos = null;
		try {
			in = context.getAssets().open("channel");
			// The buffer is sized from available() and filled by one read. The same bytes are
			// decoded and then written to the cache file.
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			channel = EncodingUtils.getString(buffer, "UTF-8");
			File channelFile = new File(dataPath + "channel");
			fos = new FileOutputStream(channelFile);
			fos.write(buffer);
			fos.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so a stream opened before an exception is still
			// closed; streams that are still null are skipped by closeQuietly.
			closeQuietly(fos);
			closeQuietly(in);
		}
		if (channel != null) {
			channel = UrlUtils.normalizeChannel(channel);
		}
		return channel;
	}

	private String readFileChannel() {
		String channel = null;
		File channelFile = new File(dataPath + "channel");
		InputStream in = null;
		try {
			in = new FileInputStream(channelFile);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));
			// An empty file makes readLine return null, so toString throws; the catch leaves
			// channel null and the asset fallback below runs.
			channel = reader.readLine().toString();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		if (channel == null) {
			channel = readAssetChannel();
		} else {
			channel = UrlUtils.normalizeChannel(channel);
		}
		return channel;
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final String getChannel() {
		String channel;
		File channelFile = new File(dataPath + "channel");
		if (channelFile.exists()) {
			channel = readFileChannel();
		} else {
			channel = readAssetChannel();
		}
		return channel;
	}
}
