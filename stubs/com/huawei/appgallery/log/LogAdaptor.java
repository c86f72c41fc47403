// Stand-in for the app-store log adaptor (com.huawei.appgallery.log.LogAdaptor):
// a named logger that writes to android.util.Log at or above its level.
package com.huawei.appgallery.log;

import android.util.Log;

public class LogAdaptor {
    private final String name;
    private final int level;

    /** level: an android.util.Log priority (Log.VERBOSE .. Log.ERROR). */
    public LogAdaptor(String name, int level) {
        this.name = name;
        this.level = level;
    }

    public void i(String tag, String message) {
        if (level <= Log.INFO) {
            Log.i(name, tag + " " + message);
        }
    }

    public void w(String tag, String message) {
        if (level <= Log.WARN) {
            Log.w(name, tag + " " + message);
        }
    }

    public void e(String tag, String message) {
        Log.e(name, tag + " " + message);
    }

    public void e(String tag, String message, Throwable throwable) {
        Log.e(name, tag + " " + message, throwable);
    }
}
