package com.baidu.hao123.global.util;

import com.baidu.hao123.global.Hao123App;

/**
 * 资源读取
 */
public final class ResourceUtil {

	/**
	 * The card colour used when a card's own colour cannot be parsed.
	 */
	public static int getDefaultItemColor() {
		return 0xFF3F9FD8;
	}

	public static int getDimensionPixelSize(int resId) {
		return Hao123App.appContext.getResources().getDimensionPixelSize(resId);
	}

	public static String getString(int resId) {
		return Hao123App.appContext.getString(resId);
	}
}
