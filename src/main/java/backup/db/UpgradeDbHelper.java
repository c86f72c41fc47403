/*
 * Manages backup_upgrade.db, schema version 1, through SQLiteOpenHelper. It holds one table,
 * report_info, with an integer _id plus the eight text columns named in ReportColumns.columns.
 * insertReport writes one row from a map keyed by those names, and deleteReportInfo empties the
 * table. copyFromBackupDir calls Utils.copyFile between /data/hwbackup and the local file, then
 * refreshes permissions on the /data/hwbackup file. Both write methods get the database from
 * getWritableDatabase and close it through try-with-resources. Every failure is logged and
 * swallowed, so callers get no error signal.
 */
package backup.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.backup.BackupRecordUtils;
import app.util3.LogUtil;

import com.huawei.android.backup.service.logic.installedapps.Utils;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * Small db helper
 *
 */
public class UpgradeDbHelper extends SQLiteOpenHelper {
    /**
     * Volatile backs the double-checked locking in getInstance.
     */
    public static volatile UpgradeDbHelper instance = null;

    /**
     * Version 1 is passed to SQLiteOpenHelper. A database file with a different stored version
     * triggers onUpgrade or onDowngrade, and both of those just run onCreate again.
     */
    public UpgradeDbHelper(Context context) {
        super(context, "backup_upgrade.db", null, 1);
    }

    /**
     * Only the first caller's context is used to build the helper. Later calls return the same
     * instance and ignore their argument.
     */
    public static UpgradeDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (UpgradeDbHelper.class) {
                if (instance == null) {
                    instance = new UpgradeDbHelper(context);
                }
            }
        }
        return instance;
    }

    public void copyFromBackupDir(Context context) {
        if (context == null) {
            LogUtil.logInfo("CombinedBackUpDbHelper", "copyBackupUpgradeDB context is null.");
            return;
        }
        File dbFile = context.getDatabasePath("backup_upgrade.db");
        // Returns early when the local file doesn't exist yet, for example before the helper has
        // ever created the database.
        if (dbFile == null || !dbFile.exists()) {
            LogUtil.logInfo("CombinedBackUpDbHelper", "db is not exists.");
            return;
        }
        File backupDbFile = new File("/data/hwbackup", "backup_upgrade.db");
        int copyResult = Utils.copyFile(backupDbFile, dbFile);
        // The value 11 is the only result treated as failure.
        if (copyResult == 11) {
            LogUtil.logError("CombinedBackUpDbHelper", "copyFile fail.");
            return;
        }
        // A failed permission refresh is only logged; the method still reaches its end log.
        if (!BackupRecordUtils.refreshFilePermissions(backupDbFile)) {
            LogUtil.logError("CombinedBackUpDbHelper", "refresh permissions is fail.");
        }
        LogUtil.logInfo("CombinedBackUpDbHelper", "copyBackupUpgradeDB end.");
    }

    /**
     * Delete table
     */
    public void deleteReportInfo() {
        // Closing the database at the end of each call means the next getWritableDatabase opens it
        // again.
        try (SQLiteDatabase db = getWritableDatabase()) {
            if (db == null) {
                LogUtil.logInfo("CombinedBackUpDbHelper", "getDB result is null");
                return;
            }
            // A DELETE with no WHERE clause removes every row but keeps the table.
            db.execSQL("DELETE FROM report_info");
        } catch (IllegalStateException e) {
            LogUtil.logError("CombinedBackUpDbHelper", "deleteTable IllegalStateException: " + e.getMessage());
        } catch (SQLException e) {
            LogUtil.logError("CombinedBackUpDbHelper", "deleteTable SQLException: " + e.getMessage());
        } catch (Exception e) {
            LogUtil.logError("CombinedBackUpDbHelper", "deleteTable Exception: " + e.getMessage());
        }
    }

    /**
     * insertReport
     *
     * @param eventInfo eventInfo
     */
    public void insertReport(LinkedHashMap<String, String> eventInfo) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            ContentValues contentVals = new ContentValues();
            // A missing key gives null from get, which is stored as SQL NULL. Map keys other than
            // these eight are ignored.
            contentVals.put("pnameid", eventInfo.get("pnameid"));
            contentVals.put("pversionid", eventInfo.get("pversionid"));
            contentVals.put("event_id", eventInfo.get("event_id"));
            contentVals.put("event_type", eventInfo.get("event_type"));
            contentVals.put("time", eventInfo.get("time"));
            contentVals.put("detailsInfo", eventInfo.get("detailsInfo"));
            contentVals.put("operation_path", eventInfo.get("operation_path"));
            contentVals.put("extra_info", eventInfo.get("extra_info"));
            long id = db.insert("report_info", null, contentVals); // If < 0, insertion fails, otherwise insertion succeeds
            LogUtil.logInfo("CombinedBackUpDbHelper", "insert id: " + id);
        } catch (IllegalStateException e) {
            LogUtil.logError("CombinedBackUpDbHelper", "insertToBackupUpgrade IllegalStateException: " + e.getMessage());
        } catch (SQLException e) {
            LogUtil.logError("CombinedBackUpDbHelper", "insertToBackupUpgrade SQLException: " + e.getMessage());
        } catch (Exception e) {
            LogUtil.logError("CombinedBackUpDbHelper", "insertToBackupUpgrade Exception: " + e.getMessage());
        }
    }

    /**
     * SQLiteOpenHelper calls this when the database file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            if (db == null) {
                LogUtil.logInfo("CombinedBackUpDbHelper", "db is null");
                return;
            }
            // _id INTEGER PRIMARY KEY aliases SQLite's rowid. Inserts that leave it out get an id
            // assigned, and that id is what db.insert returns and insertReport logs.
            db.execSQL("CREATE TABLE report_info (_id"
                + " INTEGER PRIMARY KEY,pnameid TEXT,"
                + "pversionid TEXT,event_id TEXT,"
                + "event_type TEXT,time TEXT,"
                + "detailsInfo TEXT,operation_path TEXT,"
                + "extra_info TEXT)");
        } catch (IllegalStateException e) {
            LogUtil.logError("CombinedBackUpDbHelper", "onCreate IllegalStateException: " + e.getMessage());
        } catch (SQLException e) {
            LogUtil.logError("CombinedBackUpDbHelper", "onCreate SQLException: " + e.getMessage());
        } catch (Exception e) {
            LogUtil.logError("CombinedBackUpDbHelper", "onCreate Exception: " + e.getMessage());
        }
    }

    /**
     * Handled the same way as an upgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Runs CREATE TABLE again without dropping anything. If report_info already exists, the
     * SQLException is caught inside onCreate and the existing rows stay as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
