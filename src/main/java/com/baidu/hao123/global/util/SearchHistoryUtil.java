package com.baidu.hao123.global.util;

import android.webkit.WebViewDatabase;

import com.baidu.hao123.global.Hao123App;

/**
 * 搜索记录
 */
public final class SearchHistoryUtil {

	/**
	 * Clears the text the browser saved from the search and other forms.
	 */
	public static void clear() {
		WebViewDatabase.getInstance(Hao123App.appContext).clearFormData();
	}
}
