package com.baidu.hao123.global.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸换算
 */
public final class ScreenUtil {

	/**
	 * The display density, 1.0 on a 160 dpi screen.
	 */
	public static float getDensity() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	/**
	 * Converts dp to pixels: 48 on a 1.5 density screen gives 72.
	 */
	public static float dpToPx(float dp) {
		return dp * getDensity();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The system status bar height, or 0 when the system declares none.
	 */
	public static int getStatusBarHeight() {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
