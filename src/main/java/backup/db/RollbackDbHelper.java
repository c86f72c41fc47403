/*
 * Reads the rows of the report_info table from a copy of backup_rollback.db, reports each row as
 * an event and then deletes the database files. getDbPath resolves the app's database directory,
 * calls Utils.copyFile between that local file and the one under /data/hwbackup, and returns the
 * local canonical path only if the file exists afterwards. readDbToReport opens that path
 * read-only and builds one map per row, keyed in ReportColumns.columns order. It deletes the files
 * only when every row was read without an exception. The singleton instance holds no state of its
 * own.
 */
package backup.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import app.navigation.BackupReportUtils;
import app.util3.LogUtil;

import com.huawei.android.backup.service.logic.installedapps.Utils;
import com.huawei.android.backup.service.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Small db helper
 *
 */
public class RollbackDbHelper {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread reading the
     * field outside the lock sees a fully built instance.
     */
    public static volatile RollbackDbHelper instance = null;

    /**
     * Returns null for a null context, an empty directory, a copy result of 11, a local file that
     * is missing after the copy, or an IOException from getCanonicalPath.
     */
    public static String getDbPath(Context context) {
        try {
            if (context == null) {
                LogUtil.logInfo("BackupRollbackDbHelper", "getDbPath context is null.");
                return null;
            }
            String path = getDbDirectory(context);
            if (TextUtils.isEmpty(path)) {
                LogUtil.logInfo("BackupRollbackDbHelper", "path is null.");
                return null;
            }
            File target = new File(path, "backup_rollback.db");
            File source = new File("/data/hwbackup", "backup_rollback.db");
            // Only the value 11 is treated as failure. Any other result falls through to the
            // existence check, so a local file left over from earlier still yields a path.
            int copyResult = Utils.copyFile(target, source);
            if (copyResult == 11) {
                LogUtil.logInfo("BackupRollbackDbHelper", "copyFile fail.");
                return null;
            }
            if (target.exists()) {
                return target.getCanonicalPath();
            } else {
                LogUtil.logError("BackupRollbackDbHelper", "db not exists.");
                return null;
            }
        } catch (IOException e) {
            LogUtil.logError("BackupRollbackDbHelper", "Incorrect db path.");
            return null;
        }
    }

    /**
     * Takes the parent of the path that getDatabasePath gives for the file name. For a result like
     * dir/backup_rollback.db this returns dir, which callers join with the file name again.
     */
    public static String getDbDirectory(Context context) {
        if (context == null) {
            LogUtil.logInfo("BackupRollbackDbHelper", "getDefaultDatabasePath context is null.");
            return null;
        }
        File dbFile = context.getDatabasePath("backup_rollback.db");
        if (dbFile == null) {
            LogUtil.logError("BackupRollbackDbHelper", "getDatabasePath result is null.");
            return null;
        }
        return dbFile.getParent();
    }

    public static RollbackDbHelper getInstance() {
        if (instance == null) {
            synchronized (RollbackDbHelper.class) {
                if (instance == null) {
                    instance = new RollbackDbHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the /data/hwbackup copy and the local file together with the -wal and -shm files
     * SQLite may keep beside it. If the directory can't be resolved, nothing is deleted, not even
     * the /data/hwbackup copy.
     */
    public final void deleteDbFiles(Context context) {
        String path = getDbDirectory(context);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dbFile = new File(path, "backup_rollback.db");
        File dbFileWal = new File(path, "backup_rollback.db-wal");
        File dbFileShm = new File(path, "backup_rollback.db-shm");
        File sourceFile = new File("/data/hwbackup", "backup_rollback.db");
        FileHelper.deleteRecursively(sourceFile);
        FileHelper.deleteRecursively(dbFile);
        FileHelper.deleteRecursively(dbFileWal);
        FileHelper.deleteRecursively(dbFileShm);
    }

    /**
     * read db to report
     *
     * @param context context
     */
    public synchronized void readDbToReport(Context context) {
        if (context == null) {
            LogUtil.logInfo("BackupRollbackDbHelper", "readDbToReport context is null.");
            return;
        }
        // getDbPath also runs the copy, so each call refreshes the local file before it is opened.
        String dbPath = getDbPath(context);
        if (TextUtils.isEmpty(dbPath)) {
            return;
        }
        SQLiteDatabase database = null;
        Cursor cursor = null;
        // Stays false on every early return or caught exception, so the finally block keeps the
        // files for a later attempt.
        boolean needDeleteDB = false;
        try {
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
            if (database == null) { // Do not delete the database
                return;
            }
            cursor = database.query("report_info", null, null, null, null, null, null);
            // An empty table returns here without setting the flag, so an empty database file is
            // not deleted.
            if (cursor == null || cursor.getCount() == 0) {
                return;
            }
            while (cursor.moveToNext()) {
                // LinkedHashMap keeps insertion order, so the event fields come out in
                // ReportColumns.columns order. The capacity is set to the eight column names.
                LinkedHashMap<String, String> eventInfo = new LinkedHashMap<String, String>(ReportColumns.columns.length);
                for (int i = 0; i < ReportColumns.columns.length; i++) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                    // missing. That exception is caught below, and rows already reported stay
                    // reported while the files are kept, so a later run reports those rows again.
                    String contentVals = cursor.getString(cursor.getColumnIndexOrThrow(ReportColumns.columns[i]));
                    eventInfo.put(ReportColumns.columns[i], contentVals);
                }
                BackupReportUtils.reportEvent(context, 399, eventInfo);
            }
            // Set only after the loop has gone through every row.
            needDeleteDB = true;
            LogUtil.logInfo("BackupRollbackDbHelper", "readDbToReport completed.");
        } catch (SQLiteException | IllegalArgumentException | IllegalStateException e) {
            LogUtil.logError("BackupRollbackDbHelper", "Error while querying database." + e.getMessage());
        } catch (Exception e) {
            LogUtil.logError("BackupRollbackDbHelper", "Error while querying database exception. " + e.getMessage());
        } finally {
            // The cursor and the database are closed before deleteDbFiles runs, so the files are
            // deleted only after their handles are released.
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            if (needDeleteDB) {
                deleteDbFiles(context);
            }
        }
    }
}
