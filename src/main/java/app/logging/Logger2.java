package app.logging;

import android.util.Log;

import app.analytics.LogPrinter;

/**
 * Static log facade of the analytics SDK. Every line goes to one LogAdapter, the logcat printer,
 * which writes nothing until it has been initialised (LogPrinter.init) and then only the levels at
 * or above the level given there.
 */
public abstract class Logger2 {
    private static final LogAdapter ADAPTER = new LogPrinter();

    /**
     * Logs at info level.
     *
     * @param tag tag
     * @param msg message
     */
    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    /**
     * Logs at warn level.
     *
     * @param tag tag
     * @param msg message
     */
    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    /**
     * Logs at error level.
     *
     * @param tag tag
     * @param msg message
     */
    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static void write(int level, String tag, String msg) {
        if (ADAPTER.isLoggable(level)) {
            ADAPTER.log(level, tag, msg);
        }
    }
}
