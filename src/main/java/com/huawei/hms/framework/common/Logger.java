/*
 * Writes warnings to android.util.Log and calls String.format with Locale.ROOT only when arguments
 * are given. A null format, no arguments or a bad pattern logs the format text unchanged, so a
 * format error never escapes.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Formats a message and writes it to android.util.Log.
 */
public final class Logger {
    private Logger() {
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(java.util.Locale.ROOT, format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
