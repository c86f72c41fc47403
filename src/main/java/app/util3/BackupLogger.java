/*
 * Sets up a file log sink under a fixed backup directory and prunes old log files there.
 * initLogDir fills the static logDir that cleanAllBackupLogs and the FileAppender read, so it has
 * to run before both, as init does. getBackupDir caches its result in the static backupDir, and
 * the other directory helpers build on it. Pruning keeps the ten most recently modified files in
 * each directory, and rolled files get timestamped names from generateLogFileName.
 */
package app.util3;

import android.content.Context;
import android.text.TextUtils;

import appender.FileAppender;
import formatter.PatternFormatter;
import logger.LogConfig;
import logger.LogSink;
import policy.FileNamePolicy;
import rolling.SizeRollingPolicy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Backup Logger
 *
 */
public class BackupLogger {
    /**
     * Set by initLogDir and empty until then, so cleaning or appending before that call works on
     * an empty path.
     */
    public static String logDir = "";
    /**
     * Cache for getBackupDir; once non-empty it is returned without touching the file system.
     */
    public static String backupDir = "";

    public static String getLogFileName() {
        return generateLogFileName();
    }

    /**
     * Clean backup logs
     *
     * @param context context
     */
    public static void cleanAllBackupLogs(Context context) {
        LogUtil.logInfo("XLogUtil", "cleanBackupLogs");
        cleanLogsInDir(logDir);
        cleanLogsInDir(getOldLogsDir(context));
    }

    public static void cleanLogsInDir(String logsDir) {
        LogUtil.logInfo("XLogUtil", "cleanBackupLogs");
        File[] files = new File(logsDir).listFiles();
        // A directory that cannot be listed (listFiles returns null) or holds fewer than ten
        // entries is left alone.
        if (files == null || files.length < 10) {
            return;
        }

        Arrays.sort(files,
                (File f1, File f2) -> compareByLastModified(f1, f2));
        // The files are sorted oldest first and the first length - 10 are deleted, so the ten
        // newest remain; with 13 files the 3 oldest go. A failed delete is logged and the loop
        // goes on.
        int len = files.length - 10;
        for (int i = 0; i < len; i++) {
            if (!files[i].delete()) {
                LogUtil.logError("XLogUtil", "delete log error");
            }
        }
    }

    /**
     * Builds names of the form log-yyyyMMdd-HHmmssSSS.txt from the current time, with a fixed
     * locale so the name does not depend on the device locale; two names match only if made in the
     * same millisecond.
     */
    public static String generateLogFileName() {
        final String timeFormatString = "yyyyMMdd-HHmmssSSS";
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormatString, Locale.US);
        return "log-" + sdf.format(
                new Date(System.currentTimeMillis())) + ".txt";
    }

    /**
     * Returns the cached directory if set, otherwise the fixed external-storage path, creating it
     * if missing; the path is cached even when mkdirs fails.
     */
    public static String getBackupDir(Context context) {
        if (!TextUtils.isEmpty(backupDir)) {
            return backupDir;
        }
        File backupFile = new File("/storage/emulated/0/Acme/Backup");
        if (!backupFile.exists()) {
            LogUtil.logInfoArgs("XLogUtil", "mkdirs backupFile : ", backupFile.mkdirs());
            backupDir = backupFile.getPath();
        }
        backupDir = backupFile.getPath();
        return backupDir;
    }

    /**
     * The PeerLogs subdirectory of the backup directory; when it is missing and cannot be created
     * the result is an empty string, which cleanAllBackupLogs then passes on as the directory to
     * clean.
     */
    public static String getOldLogsDir(Context context) {
        File oldLogsFile = new File(getBackupDir(context), "PeerLogs");
        if (!oldLogsFile.exists() && !oldLogsFile.mkdirs()) {
            LogUtil.logError("XLogUtil", "getOldLogsDir mkdir error");
            return "";
        }
        return oldLogsFile.getPath();
    }

    /**
     * Prepare log dir
     *
     * @param context context
     * @return if init is successful
     */
    public static boolean initLogDir(Context context) {
        File logsFile = new File(getBackupDir(context), "Logs");
        // logDir is stored before the directory is created, so it is set even when mkdirs fails
        // and false is returned.
        logDir = logsFile.getPath();
        if (!logsFile.exists()) {
            return logsFile.mkdirs();
        }
        return true;
    }

    /**
     * Set up log policy
     *
     * @param context context
     */
    public static boolean init(Context context) {
        // Stops before any logging setup if the Logs directory cannot be prepared; the cleaning
        // step depends on logDir, which this call sets.
        if (!initLogDir(context)) {
            LogUtil.logError("XLogUtil", "init dir error");
            return false;
        }
        cleanAllBackupLogs(context);

        LogConfig backLogAttr = new LogConfig.Builder()
                .setLevel(Integer.MIN_VALUE)
                .setTag("AcmeBackup")
                .build();
        PatternFormatter backFormatter = new PatternFormatter(
                "{d MMdd HH:mm:ss:SSS} {l}|{t}: {m}");
        // The appender writes into logDir under the fixed name from BackupLogPolicy and rolls at 5
        // * 1024 * 1024 = 5,242,880 bytes, with rolled names from SizeBasedLogRolling.
        FileAppender backupFileAppender = new FileAppender.Builder(logDir)
                .setFileNamePolicy(new BackupLogPolicy())
                .setRollingPolicy(new SizeBasedLogRolling(5 * 1024 * 1024, 0))
                .setFormatter(backFormatter)
                .build();
        LogSink.init(backLogAttr, backupFileAppender);
        return true;
    }

    /**
     * Orders by ascending lastModified so the oldest files sort first; Long.compare avoids the
     * overflow that subtracting two longs into an int could hit.
     */
    public static int compareByLastModified(File f1, File f2) {
        return Long.compare(f1.lastModified(), f2.lastModified());
    }

    /**
     * Name policy that never asks to roll and always names the file backup.log, whatever mode and
     * time it gets.
     */
    public static class BackupLogPolicy implements FileNamePolicy {

        @Override
        public boolean shouldRoll() {
            return false;
        }

        @Override
        public String getFileName(int rollingMode, long time) {
            return "backup.log";
        }
    }

    /**
     * Size-based rolling whose generateName ignores the given name and index and returns a fresh
     * timestamped name from generateLogFileName.
     */
    public static class SizeBasedLogRolling extends SizeRollingPolicy {
        /**
         * SizeBasedLogRolling
         *
         * @param rollingSize limit size
         * @param rollingMode mode
         */
        public SizeBasedLogRolling(long rollingSize, int rollingMode) {
            super(rollingSize, rollingMode);
        }

        @Override
        public String generateName(String fileName, int index) {
            return BackupLogger.getLogFileName();
        }
    }
}
