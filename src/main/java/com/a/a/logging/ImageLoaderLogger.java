/*
 * Static logging facade that writes to android.util.Log under one tag. Its level methods pass Log
 * priorities 3 (DEBUG), 4 (INFO), 5 (WARN) and 6 (ERROR).
 */
package com.a.a.logging;

import android.util.Log;

public final class ImageLoaderLogger {

    private static void logWithLevel(int priority, Throwable throwable, String message,
            Object... args) {
        String str = message;
        // Formats only when arguments are passed, so a message that contains % but has no
        // arguments is logged as is.
        if (args.length > 0) {
            str = String.format(message, args);
        }
        if (throwable != null) {
            // With no message, the throwable's own message is used instead.
            if (str == null) {
                str = throwable.getMessage();
            }
            str = String.format("", str, Log.getStackTraceString(throwable));
        }
        Log.println(priority, "ImageLoader", str);
    }

    public static void debug(String message, Object... args) {
        logWithLevel(3, null, message, args);
    }

    public static void logException(Throwable throwable) {
        // Passes an empty argument array, so the null message is never formatted.
        logWithLevel(6, throwable, null, new Object[0]);
    }

    public static void logException(Throwable throwable, String message, Object... args) {
        logWithLevel(6, throwable, message, args);
    }

    public static void info(String message, Object... args) {
        logWithLevel(4, null, message, args);
    }

    public static void warn(String message, Object... args) {
        logWithLevel(5, null, message, args);
    }

    public static void error(String message, Object... args) {
        logWithLevel(6, null, message, args);
    }

}
