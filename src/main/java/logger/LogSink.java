package logger;

import android.util.Log;

import appender.FileAppender;

/**
 * The one file sink of the process. Nothing is written until init has given it a config and an
 * appender; lines logged before that are dropped.
 */
public final class LogSink {
    private static volatile LogConfig config;
    private static volatile FileAppender appender;

    private LogSink() {
    }

    /**
     * Sets (or replaces) the config and the appender.
     *
     * @param logConfig level and tag; null keeps every level under tag "Log"
     * @param fileAppender where the lines go
     */
    public static synchronized void init(LogConfig logConfig, FileAppender fileAppender) {
        config = logConfig == null ? new LogConfig.Builder().build() : logConfig;
        appender = fileAppender;
    }

    public static boolean isInitialized() {
        return appender != null;
    }

    /**
     * Writes one line at the given priority if the sink is set up and the level passes.
     *
     * @param priority android.util.Log priority
     * @param message message
     */
    public static void log(int priority, String message) {
        FileAppender target = appender;
        LogConfig logConfig = config;
        if (target == null || logConfig == null || message == null || !logConfig.isLoggable(priority)) {
            return;
        }
        target.append(priority, logConfig.getTag(), message);
    }

    public static void debug(String message) {
        log(Log.DEBUG, message);
    }

    public static void info(String message) {
        log(Log.INFO, message);
    }

    public static void warn(String message) {
        log(Log.WARN, message);
    }

    public static void error(String message) {
        log(Log.ERROR, message);
    }
}
