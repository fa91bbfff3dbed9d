/*
 * Holds a mutable crash-report switch that starts false; init does nothing.
 */
package com.baidu.hao123.global.util;

public final class AppFlags {

	public static boolean CRASH_REPORT = false;

	/* Do nothing */
	public static void init() {
	}
}
