/*
 * Reports the HTTP proxy, platform and device strings, the package version name and code, and the
 * install channel. Version values are read from the package manager and kept in static fields;
 * that needs init to have stored the application context, and before it is stored they return ""
 * and 0.
 */
package com.baidu.hao123.global.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.hao123.global.Hao123App;

import org.apache.http.HttpHost;

/**
 * 系统信息查询
 */
public final class DeviceInfo {

	/**
	 * Fixed at class load: API level 14 and up read the proxy from JVM system properties, lower
	 * levels from android.net.Proxy.
	 */
	private static final boolean useSystemProxy = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

	/**
	 * 获取代理信息
	 */
	public static HttpHost getProxy() {
		HttpHost proxy = null;
		try {
			String exchangeDomain = null;
			int exchangePort = -1;
			if (useSystemProxy) {
				exchangeDomain = System.getProperty("http.proxyHost");
				String exchangePortStr = System.getProperty("http.proxyPort");
				// A missing port becomes -1 and gives no proxy; a non-numeric one throws
				// NumberFormatException, which is caught below with the same null result.
				exchangePort = Integer.parseInt(exchangePortStr == null ? "-1"
						: exchangePortStr);
			} else {
				exchangeDomain = Proxy.getHost(Hao123App.appContext);
				exchangePort = Proxy.getPort(Hao123App.appContext);
			}

			// A proxy is returned only when both host and port are set; the one host literal here
			// is skipped with port 80 but kept on any other port.
			if ((exchangeDomain != null) && (exchangePort != -1)
					&& (!exchangeDomain.equals("10.0.0.172")
					|| (exchangePort != 80))) {
				proxy = new HttpHost(exchangeDomain, exchangePort);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return proxy;
	}

	private static Context appContext;

	public static void init(Context context) {
		// Only the first call stores a context, and it keeps the application context rather than
		// the caller's.
		if (appContext == null)
			appContext = context.getApplicationContext();
	}

	/**
	 * 获取SDK版本
	 */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获取OS版本
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取设备型号
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 获取APK版本名称
	 */
	private static String versionName;

	public static String getVersionName() {
		if (appContext == null)
			return "";
		// A null or empty stored name is read again on each call; a lookup failure stores "1.1.0".
		if (TextUtils.isEmpty(versionName)) {
			String version = "1.1.0";
			try {
				PackageInfo packageInfo = appContext.getPackageManager()
						.getPackageInfo(appContext.getPackageName(), 0);
				version = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			versionName = version;
		}
		return versionName;
	}

	/**
	 * 获取APK版本号
	 */
	private static int versionCode;

	public static int getVersionCode() {
		if (appContext == null)
			return 0;
		// Stored values of 2 or less count as unset, so a package whose real code is 2 or less is
		// queried on every call; a lookup failure stores 2.
		if (versionCode <= 2) {
			int version = 2;
			try {
				PackageInfo packageInfo = appContext.getPackageManager()
						.getPackageInfo(appContext.getPackageName(), 0);
				version = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			versionCode = version;
		}
		return versionCode;
	}

	/**
	 * 下载渠道号
	 */
	private static String channel;

	public static String getChannel() {
		if (TextUtils.isEmpty(channel)) {
			channel = ChannelReader.getInstance(appContext).getChannel();
			Logger.error("DeviceInfo", "CHANNEL : " + channel);
		}
		return channel;
	}
}
