package com.baidu.hao123.global.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期格式化
 */
public final class DateUtil {

	/**
	 * The pattern dates are shown in, e.g. "8/21 2013".
	 */
	public static String getDatePattern() {
		return "M/d yyyy";
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static TimeZone defaultTimeZone() {
		return TimeZone.getDefault();
	}

	public static String formatDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static String formatNow(String pattern) {
		return formatDate(getCurrentTime(), pattern);
	}

	/**
	 * Today's date in the display pattern.
	 */
	public static String getCurrentDate() {
		return formatNow(getDatePattern());
	}

	/**
	 * The day of the time in the zone as yyyy-MM-dd, so two times of one day give one string.
	 */
	public static String formatTime(long millis, TimeZone zone) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(zone);
		return format.format(new Date(millis));
	}

	/**
	 * The time the text gives in the pattern, in milliseconds.
	 */
	public static long parseDate(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text).getTime();
	}
}
