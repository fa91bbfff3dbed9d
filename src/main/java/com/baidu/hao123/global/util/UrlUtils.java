package com.baidu.hao123.global.util;

/**
 * 渠道号处理
 */
public final class UrlUtils {

	/**
	 * The channel text without surrounding whitespace and line breaks.
	 */
	public static String normalizeChannel(String channel) {
		return channel.trim();
	}
}
