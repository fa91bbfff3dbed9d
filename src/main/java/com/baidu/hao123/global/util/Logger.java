/*
 * Static wrappers over android.util.Log, one pair per level: the one-argument form logs under the
 * tag hao123g and the two-argument form under the caller's tag. Each call writes only when the
 * flag is on and the message is neither null nor empty.
 */
package com.baidu.hao123.global.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log to logcat. Output is switched on or off for the entire application by AppFlags.CRASH_REPORT.
 */
public final class Logger {

    /**
     * Read once when the class is initialized, so later changes to the flag do not switch logging
     * on or off.
     */
    private static final boolean enabled = AppFlags.CRASH_REPORT;

    private static final String GLOBAL_TAG = "hao123g";

    public static void debug(String message) {
        // TextUtils.isEmpty is also true for null, so callers can pass e.getMessage() directly; a
        // null message is dropped instead of reaching Log.
        if (enabled && !TextUtils.isEmpty(message)) {
            Log.d(GLOBAL_TAG, message);
        }
    }

    public static void debug(String tag, String message) {
        if (enabled && !TextUtils.isEmpty(message)) {
            Log.d(tag, message);
        }
    }

    public static void warn(String message) {
        if (enabled && !TextUtils.isEmpty(message)) {
            Log.w(GLOBAL_TAG, message);
        }
    }

    public static void warn(String tag, String message) {
        if (enabled && !TextUtils.isEmpty(message)) {
            Log.w(tag, message);
        }
    }

    public static void error(String message) {
        if (enabled && !TextUtils.isEmpty(message)) {
            Log.e(GLOBAL_TAG, message);
        }
    }

    public static void error(String tag, String message) {
        if (enabled && !TextUtils.isEmpty(message)) {
            Log.e(tag, message);
        }
    }

    public static void info(String message) {
        if (enabled && !TextUtils.isEmpty(message)) {
            Log.i(GLOBAL_TAG, message);
        }
    }

    public static void info(String tag, String message) {
        if (enabled && !TextUtils.isEmpty(message)) {
            Log.i(tag, message);
        }
    }

    public static void verbose(String message) {
        if (enabled && !TextUtils.isEmpty(message)) {
            Log.v(GLOBAL_TAG, message);
        }
    }

    public static void verbose(String tag, String message) {
        if (enabled && !TextUtils.isEmpty(message)) {
            Log.v(tag, message);
        }
    }
}
