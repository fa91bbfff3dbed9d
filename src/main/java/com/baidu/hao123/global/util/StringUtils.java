package com.baidu.hao123.global.util;

import android.util.Patterns;

/**
 * 字符串和网址处理
 */
public final class StringUtils {

	/**
	 * Null or no characters.
	 */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Null, empty or only whitespace.
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Text with a scheme ("http://...") or a web address without one ("www.example.com/a").
	 * Text containing whitespace is not a URL.
	 */
	public static boolean isUrl(String s) {
		if (isBlank(s)) {
			return false;
		}
		String text = s.trim();
		for (int i = 0; i < text.length(); i++) {
			if (Character.isWhitespace(text.charAt(i))) {
				return false;
			}
		}
		if (text.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://\\S+")) {
			return true;
		}
		return Patterns.WEB_URL.matcher(text).matches();
	}

	/**
	 * Trims the text and puts "http://" in front of it when it has no scheme.
	 */
	public static String normalizeUrl(String url) {
		if (url == null) {
			return null;
		}
		String text = url.trim();
		if (text.length() == 0 || text.indexOf("://") != -1 || text.startsWith("about:")
				|| text.startsWith("javascript:")) {
			return text;
		}
		return "http://" + text;
	}

	/**
	 * The host of a URL: "http://www.example.com:8080/a?b" gives "www.example.com". Null gives
	 * null.
	 */
	public static String getDomain(String url) {
		if (url == null) {
			return null;
		}
		String host = toIconUrl(url);
		int end = host.length();
		String stops = "/?#:";
		for (int i = 0; i < stops.length(); i++) {
			int index = host.indexOf(stops.charAt(i));
			if (index != -1 && index < end) {
				end = index;
			}
		}
		return host.substring(0, end);
	}

	/**
	 * The URL without its scheme: "http://www.example.com/a" gives "www.example.com/a". Null
	 * gives null.
	 */
	public static String toIconUrl(String url) {
		if (url == null) {
			return null;
		}
		String text = url.trim();
		int index = text.indexOf("://");
		if (index != -1) {
			text = text.substring(index + 3);
		}
		return text;
	}

	/**
	 * Replaces every character other than letters, digits, '.', '_' and '-' with '_'.
	 */
	public static String toFileName(String name) {
		if (name == null) {
			return null;
		}
		return name.replaceAll("[^a-zA-Z0-9._-]", "_");
	}

	/**
	 * The bundled icon of a site, under assets/image, named after its domain. The domain is taken
	 * from the URL when none is given.
	 */
	public static String buildAssetName(String url, String domain) {
		String name = isEmpty(domain) ? getDomain(url) : domain;
		if (isEmpty(name)) {
			return null;
		}
		return "image/" + toFileName(name) + ".png";
	}

	/**
	 * The favicon address on the site's own server. The domain is taken from the URL when none
	 * is given; without either the result is null.
	 */
	public static String resolveServerUrl(String url, String domain) {
		String name = isEmpty(domain) ? getDomain(url) : domain;
		if (isEmpty(name)) {
			return null;
		}
		return normalizeUrl(name + "/favicon.ico");
	}

	/**
	 * Rounded degrees: 24.6 gives "25°".
	 */
	public static String formatTemperature(double temp) {
		return Math.round(temp) + "\u00b0";
	}

	/**
	 * The decimal value of the text, or defaultValue when it is null or not a number.
	 */
	public static int toInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
