/*
 * Routes log calls to up to three outputs: the platform log under one fixed tag, an optional
 * LogWriter, and the LogSink file output. Level switches are fixed at class load from the platform
 * loggable levels or the reflective HwLog flag. The exception is debug, which setDebugEnabled,
 * enableDebugLogging and the nested settings observer can flip at runtime. Callers hand in a
 * Context through init or initContext, and init uses it to register that observer;
 * enableFileLogging turns the writer and sink outputs on. The many varargs names all lead to the
 * *Args methods, which build one line per call in a per-thread StringBuilder and then call the
 * String-form level method.
 */
package app.util3;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Locale;

import logger.LogConfig;
import logger.LogWriter;
import logger.LoggerFactory;
import logger.LogSink;

import com.huawei.android.backup.service.logic.ConfigManager;

/**
 * Every member is static; being abstract, the class cannot be instantiated directly.
 */
public abstract class LogUtil {
    /**
     * One builder per thread, so concurrent log calls on different threads never share a buffer;
     * getSharedBuilder clears it before each use.
     */
    public static final ThreadLocal<StringBuilder> builderCache = new ThreadLocal<StringBuilder>() {
        @Override
        public StringBuilder initialValue() {
            return new StringBuilder();
        }
    };
    /**
     * Every platform log line and writer line uses this fixed tag; the caller's tag only appears
     * inside the message text.
     */
    private static final String TAG = "HwBackup";
    /**
     * Mutable copy of TAG that appendVersionName extends; it is declared before hwLogEnabled
     * because static initializers run in text order, and readHwLogFlag logs with it on failure,
     * where it would otherwise still be null.
     */
    public static String logTag = TAG;
    private static final String LOG_MSG_FORMAT = "[%s]: %s";
    private static final String TAG_MSG_FORMAT = "%s: %s";
    /**
     * Regex character class: buildMessage turns each tab, carriage return and line feed into one
     * replacer, so "a\r\nb" becomes "a--b" and one call yields one log line.
     */
    private static final String deliminator = "[\t\r\n]";
    private static final String replacer = "-";
    /**
     * Read once at class load; when true it turns every level below on, whatever the platform
     * loggable setting says.
     */
    public static final boolean hwLogEnabled = readHwLogFlag();
    // Debug output only follows the HwLog flag; the debug level is queried but not applied.
    public static boolean debugEnabled = hwLogEnabled || (Log.isLoggable(TAG, Log.DEBUG) && false);
    /**
     * These level flags are final, so they stay fixed for the process once LogUtil loads; only
     * debugEnabled can change later.
     */
    public static final boolean verboseEnabled = hwLogEnabled || Log.isLoggable(TAG, Log.VERBOSE);
    public static final boolean infoEnabled = hwLogEnabled || Log.isLoggable(TAG, Log.INFO);
    public static final boolean warnEnabled = hwLogEnabled || Log.isLoggable(TAG, Log.WARN);
    public static final boolean errorEnabled = hwLogEnabled || Log.isLoggable(TAG, Log.ERROR);
    /**
     * Set by init or initContext, whichever runs first; later calls keep the first value.
     */
    public static Context appContext = null;
    /**
     * Gates the LogSink output; in this class only enableFileLogging sets it, and only from false
     * to true.
     */
    public static boolean logToSdCard = false;
    public static LogWriter logWriter;
    /**
     * logWriterEnabled is the on/off switch checked on each log call, while logWriterReady records
     * that the writer exists, so enableFileLogging creates it just once.
     */
    public static boolean logWriterEnabled = false;
    public static boolean logWriterReady = false;
    /**
     * Created in the static initializer; it posts its changes on the main Looper, so the thread that
     * first touches LogUtil needs no Looper of its own (see RemoteLogObserver).
     */
    public static RemoteLogObserver remoteLogObserver = new RemoteLogObserver();

    /**
     * Stores the application context if none is set yet, then registers the remote-log observer on
     * every call, even when a context was already stored; a null context only logs and registers
     * nothing.
     */
    public static void init(Context context) {
        if (context == null) {
            logInfo("LogUtil", "init context error");
            return;
        }
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        registerRemoteLogObserver();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Unlike init, keeps the given context as passed and appends the package version name to
     * logTag; if init already ran, neither happens and the tag stays plain.
     */
    public static void initContext(Context context) {
        if (appContext == null) {
            appContext = context;
            appendVersionName();
        }
    }

    /**
     * Each call appends versionName again, so calling this directly after initContext repeats the
     * suffix on logTag.
     */
    public static void appendVersionName() {
        if (appContext == null) {
            return;
        }
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),
                PackageManager.GET_CONFIGURATIONS);
            logTag += packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            logWarn(LogUtil.logTag, "TAG init fail !");
        }
    }

    public static boolean isErrorEnabled() {
        return errorEnabled;
    }

    /**
     * Overrides the value derived from HwLog, so false silences debug output even when that flag
     * is on; the observer calls this with false when the setting is absent or not in the on state.
     */
    public static boolean setDebugEnabled(boolean flag) {
        debugEnabled = flag;
        return debugEnabled;
    }

    /**
     * Reads the static boolean field HWLog of android.util.Log by reflection, with a null receiver
     * because the field is static; when the field is absent or unreadable it logs the cause and
     * reports false.
     */
    public static boolean readHwLogFlag() {
        try {
            Field hwLoggable = Log.class.getDeclaredField("HWLog");
            return hwLoggable.getBoolean(null);
        }
        catch (NoSuchFieldException e) {
            Log.e(logTag, "[getHWLog]:  can not find HwLog!");
        }
        catch (IllegalArgumentException | IllegalAccessException e) {
            Log.e(logTag, "[getHWLog]:  Illegal Exception!");
        } catch (Exception e) {
            Log.e(logTag, "[getHWLog]: ");
        }
        return false;
    }

    /**
     * Appends each part as StringBuilder.append(Object) does, so a null part shows as "null",
     * while a null or empty array gives "NULL". For example, buildMessage("size=", 3, "\tok")
     * yields "size=3-ok".
     */
    public static String buildMessage(Object... messages) {
        if (messages == null || messages.length == 0) {
            return "NULL";
        }
        StringBuilder builder = getSharedBuilder();
        for (Object msg : messages) {
            builder.append(msg);
        }
        return builder.toString().replaceAll(deliminator, replacer);
    }

    /**
     * Writes one event three ways; for example, logDebug("Task", "x") in pid 123, tid 456 gives
     * the platform line "[Task]: x" under HwBackup, the writer line "HwBackup: x" and the sink
     * line "[123 456] Task: x". A null tag or message drops the event.
     */
    public static void logDebug(String tag, String message) {
        if (debugEnabled && tag != null && message != null) {
            Log.d(TAG, String.format(Locale.ROOT, LOG_MSG_FORMAT, tag, message));
            String logMessage = String.format(Locale.ROOT, TAG_MSG_FORMAT, TAG, message);
            if (logWriterEnabled && logWriter != null) {
                logWriter.debug(logMessage);
            }
            if (logToSdCard) {
                LogSink.debug(getProcessTag() + " " + tag + ": " + message);
            }
        }
    }

    /**
     * Checks the level before buildMessage so a disabled level costs no string building; logDebug
     * checks it again because it is also called directly.
     */
    public static void logDebugArgs(String tag, Object...messages) {
        if (debugEnabled) {
            logDebug(tag, buildMessage(messages));
        }
    }

    public static void logError(String tag, String message) {
        if (errorEnabled && tag != null && message != null) {
            Log.e(TAG, String.format(Locale.ROOT, LOG_MSG_FORMAT, tag, message));
            String logMessage = String.format(Locale.ROOT, TAG_MSG_FORMAT, TAG, message);
            if (logWriterEnabled && logWriter != null) {
                logWriter.error(logMessage);
            }
            if (logToSdCard) {
                LogSink.error(getProcessTag() + " " + tag + ": " + message);
            }
        }
    }

    /**
     * The platform line carries only the throwable's message, the writer receives the throwable
     * itself with an empty second argument, and the sink line gets neither; a null error drops the
     * whole event.
     */
    public static void logErrorWithThrowable(String tag, String message , Throwable error) {
        if (!errorEnabled || error == null || tag == null || message == null) {
            return;
        }
        Log.e(TAG, String.format(Locale.ROOT, LOG_MSG_FORMAT, tag, message) + " error.getMessage = " + error.getMessage());
        String logMessage = String.format(Locale.ROOT, TAG_MSG_FORMAT, TAG, message);
        if (logWriterEnabled && logWriter != null) {
            logWriter.errorWithCause(logMessage, "", error);
        }
        if (logToSdCard) {
            LogSink.error(getProcessTag() + " " + tag + ": " + message);
        }
    }

    public static void logErrorArgs(String tag, Object... messages) {
        if (errorEnabled) {
            logError(tag,buildMessage(messages));
        }
    }

    /**
     * The returned builder is valid only until the next call on the same thread, because that call
     * clears it; buildMessage copies the text out with toString before returning.
     */
    public static StringBuilder getSharedBuilder() {
        StringBuilder builder = builderCache.get();
        builder.setLength(0);
        return builder;
    }

    /**
     * Bracketed process and thread ids, e.g. "[123 456]", put in front of each sink line so lines
     * from different threads or processes can be told apart.
     */
    public static String getProcessTag() {
        return "[" + Process.myPid() + " " + Process.myTid() + "]";
    }

    public static boolean isInfoEnabled() {
        return infoEnabled;
    }

    /**
     * Here infoEnabled gates only the platform line, and tag and message are not null-checked. The
     * writer and sink lines depend only on their own flags, so with file logging on they are
     * written even when info is off.
     */
    public static void logInfo(String tag, String message) {
        if (infoEnabled) {
            Log.i(TAG, String.format(Locale.ROOT, LOG_MSG_FORMAT, tag, message));
        }
        String logMessage = String.format(Locale.ROOT, TAG_MSG_FORMAT, TAG, message);
        if (logWriterEnabled && logWriter != null) {
            logWriter.info(logMessage);
        }
        if (logToSdCard) {
            LogSink.info(getProcessTag() + " " + tag + ": " + message);
        }
    }

    public static void logInfoArgs(String tag, Object... messages) {
        if (infoEnabled) {
            logInfo(tag, buildMessage(messages));
        }
    }

    /**
     * Watches the remote-log global setting and, because notifyForDescendants is true, any URI
     * under it; an IllegalStateException from the resolver is logged rather than thrown.
     */
    public static void registerRemoteLogObserver() {
        Context context = getAppContext();
        if (context == null || context.getContentResolver() == null) {
            return;
        }
        ContentResolver localContentResolver = context.getContentResolver();
        try {
            localContentResolver.registerContentObserver(Settings.Global.getUriFor("hiview_remote_log_state"), true,
                remoteLogObserver);
            LogUtil.logInfo("LogUtil", "register remote log observer success");
        }
        catch (IllegalStateException e) {
            LogUtil.logError("LogUtil", "register remote log observer error");
        }
    }

    /**
     * Maps the remote-log global setting onto debugEnabled on each change, reading the current
     * value from Settings rather than relying on the callback argument.
     */
    public static class RemoteLogObserver extends ContentObserver {
        private static final String REMOTE_LOG_STATE_ON = "9";
        private static final String REMOTE_LOG_STATE = "hiview_remote_log_state";
        private static final String STR_LOG_TAG = "LogUtil";

        public RemoteLogObserver() {
            // Bound to the main Looper: the creating thread (whoever first touches LogUtil) may be a
            // worker thread without a Looper, where Handler() would throw.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (LogUtil.getAppContext() == null) {
                return;
            }
            // Stays null when the read throws, so a failed read is handled like an unset setting
            // and turns debug off.
            String remoteLogState = null;
            try {
                remoteLogState = Settings.Global.getString(LogUtil.getAppContext().getContentResolver(),
                    REMOTE_LOG_STATE);
            }
            catch (IllegalStateException e) {
                LogUtil.logError(STR_LOG_TAG, "get remote log state error");
            }
            LogUtil.logInfoArgs(STR_LOG_TAG, "remoteLogState: ", remoteLogState);
            if (remoteLogState == null) {
                LogUtil.setDebugEnabled(false);
                return;
            }
            // Prefix match: "9" or "91" turns debug on, and anything else, such as "1", turns it
            // off. This also overrides a debugEnabled that started true from HwLog.
            if (remoteLogState.startsWith(REMOTE_LOG_STATE_ON)) {
                LogUtil.enableDebugLogging();
                LogUtil.logInfo(STR_LOG_TAG, "remoteLogState is open");
            } else {
                LogUtil.setDebugEnabled(false);
            }
        }
    }

    /**
     * Passing false only clears logWriterEnabled; the created writer and logToSdCard are kept, so
     * sink output continues once it was allowed. Enabling creates the writer and records the
     * process id in LogConfig once per process, and asks ConfigManager for sink permission until
     * the answer is yes.
     */
    public static void enableFileLogging(boolean enable, Context context) {
        String LOG_TAG = "LogUtil";
        LogUtil.logInfo(LOG_TAG, "Set allow print log to SD Card");
        logWriterEnabled = enable;
        if (enable) {
            if (!logWriterReady) {
                logWriter = LoggerFactory.getLogger(LogUtil.class);
                LogConfig.put("process_id", String.valueOf(android.os.Process.myPid()));
                logWriterReady = true;
            }
        }
        if (enable) {
            if (!logToSdCard) {
                logToSdCard = ConfigManager.isLogToSdCardAllowed(context);
            }
        }
    }

    public static void enableDebugLogging() {
        debugEnabled = true;
    }

    public static void logWarn(String tag, String message) {
        if (warnEnabled && tag != null && message != null) {
            Log.w(TAG, String.format(Locale.ROOT, LOG_MSG_FORMAT, tag, message));
            String logMessage = String.format(Locale.ROOT, TAG_MSG_FORMAT, TAG, message);
            if (logWriterEnabled && logWriter != null) {
                logWriter.warn(logMessage);
            }
            if (logToSdCard) {
                LogSink.warn(getProcessTag() + " " + tag + ": " + message);
            }
        }
    }

    public static void logWarnArgs(String tag, Object... messages) {
        if (warnEnabled) {
            logWarn(tag, buildMessage(messages));
        }
    }

    /**
     * Logs the concatenated parts at info level, e.g. logInfo(tag, "size = ", 3). Same as
     * logInfoArgs.
     */
    public static void logInfo(String tag, Object... messages) {
        // Java picks logInfo(String, String) over this form when exactly one String part is
        // passed, so logInfo(tag, "a\nb") keeps its line break, while logInfo(tag, "a\n", 1)
        // becomes "a-1".
        logInfoArgs(tag, messages);
    }

    /**
     * Logs the concatenated parts at error level. Same as logErrorArgs.
     */
    public static void logError(String tag, Object... messages) {
        logErrorArgs(tag, messages);
    }

    /**
     * Logs the concatenated parts at warn level. Same as logWarnArgs.
     */
    public static void logWarn(String tag, Object... messages) {
        logWarnArgs(tag, messages);
    }

    /**
     * Logs the concatenated parts at debug level. Same as logDebugArgs.
     */
    public static void logDebug(String tag, Object... messages) {
        logDebugArgs(tag, messages);
    }

    /**
     * Short names of the levels, one varargs form each: a call with one message part, i(tag, msg),
     * and one with several parts, i(tag, "size = ", 3), both concatenate the parts as the *Args
     * methods do (level checked first, tabs and line breaks turned into "-").
     */
    public static void i(String tag, Object... messages) {
        logInfoArgs(tag, messages);
    }

    public static void info(String tag, Object... messages) {
        logInfoArgs(tag, messages);
    }

    public static void iArgs(String tag, Object... messages) {
        logInfoArgs(tag, messages);
    }

    public static void infoArgs(String tag, Object... messages) {
        logInfoArgs(tag, messages);
    }

    public static void infoParts(String tag, Object... messages) {
        logInfoArgs(tag, messages);
    }

    public static void infoValues(String tag, Object... messages) {
        logInfoArgs(tag, messages);
    }

    public static void iJoin(String tag, Object... messages) {
        logInfoArgs(tag, messages);
    }

    public static void logI(String tag, Object... messages) {
        logInfoArgs(tag, messages);
    }

    public static void logInfoWithValue(String tag, Object... messages) {
        logInfoArgs(tag, messages);
    }

    /**
     * Error-level aliases; like the info ones they concatenate their parts, so e(tag, "a", 1) logs
     * "a1".
     */
    public static void e(String tag, Object... messages) {
        logErrorArgs(tag, messages);
    }

    public static void error(String tag, Object... messages) {
        logErrorArgs(tag, messages);
    }

    public static void logE(String tag, Object... messages) {
        logErrorArgs(tag, messages);
    }

    public static void errorArgs(String tag, Object... messages) {
        logErrorArgs(tag, messages);
    }

    public static void errorWithArgs(String tag, Object... messages) {
        logErrorArgs(tag, messages);
    }

    public static void w(String tag, Object... messages) {
        logWarnArgs(tag, messages);
    }

    public static void warn(String tag, Object... messages) {
        logWarnArgs(tag, messages);
    }

    public static void logW(String tag, Object... messages) {
        logWarnArgs(tag, messages);
    }

    /**
     * Debug aliases write nothing unless debugEnabled is on, and that is decided by HwLog, the
     * remote setting or setDebugEnabled.
     */
    public static void d(String tag, Object... messages) {
        logDebugArgs(tag, messages);
    }

    public static void debug(String tag, Object... messages) {
        logDebugArgs(tag, messages);
    }

    public static void debugArgs(String tag, Object... messages) {
        logDebugArgs(tag, messages);
    }

    public static void dArgs(String tag, Object... messages) {
        logDebugArgs(tag, messages);
    }

    /**
     * Verbose lines go out at debug level (there is no separate verbose output).
     */
    public static void logVerbose(String tag, String message) {
        // Output needs both verboseEnabled here and debugEnabled inside logDebug, so with HwLog
        // off and debug unset nothing is written, even if the platform verbose level is on.
        if (verboseEnabled) {
            logDebug(tag, message);
        }
    }

    /**
     * Whether detailed (debug) output is on: the HwLog flag, the remote log switch or
     * setDebugEnabled.
     */
    public static boolean isLoggable() {
        return debugEnabled;
    }
}
