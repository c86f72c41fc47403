/*
 * Answers one content query, on the path "check" under this class's authority, with a one-column
 * "exists" cursor that holds a single true row when a manual backup should be reported. onCreate
 * stores the provider context in a static field, and query passes that field to the night-record
 * check, so query relies on onCreate having run. A true row comes back while the backup app's
 * cancel flag is set, or when main or privacy records exist and no night backup record does.
 * Otherwise query returns null, and the other overrides do nothing.
 */
package com.huawei.android.backup.base.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.android.common.activity.ExecuteActivity;

import app.backup.BackupRecordUtils;

import app.util3.LogUtil;

/**
 * Reports whether a manual backup file exists.
 */
public class CheckManualBackupContentProvider extends ContentProvider {
    private static final String TAG = "CheckManualBackupContentProvider";

    private static final String AUTHORITY = "com.huawei.android.backup.base.provider.CheckManualBackupContentProvider";

    private static final String CHECK_MANUAL_BACKUP_PATH = "check";

    private static final int CHECK_MANUAL_BACKUP_CODE = 1;

    private static final String EXISTS = "exists";

    /**
     * Registered once in the static block with the single path "check"; any other URI matches as
     * UriMatcher.NO_MATCH and goes to the warning branch.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    static {
        uriMatcher.addURI(AUTHORITY, CHECK_MANUAL_BACKUP_PATH, CHECK_MANUAL_BACKUP_CODE);
    }

    @Override
    public boolean onCreate() {
        // query reads this static field for the night-record check, and only this method sets it;
        // a null context makes onCreate report failure.
        appContext = getContext();
        if (appContext == null) {
            return false;
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LogUtil.logInfo(TAG, "begin manualBackupFile check");
        int code = uriMatcher.match(uri);
        boolean hasBackupRecord;
        MatrixCursor manualBackupFileCursor = new MatrixCursor(new String[]{EXISTS});
        if (code == CHECK_MANUAL_BACKUP_CODE) {
            // has normal apk/media data: the record table, or the records on disk before a screen wrote it
            boolean mainHasBackupRecord = BackupRecordUtils.checkBackupRecordMain();
            // has backup data; privacy data is only checked when there is no normal data
            hasBackupRecord = mainHasBackupRecord || BackupRecordUtils.checkBackupRecordPrivacy();
        } else {
            LogUtil.logWarnArgs(TAG, "Unknown URI: ", uri);
            hasBackupRecord = false;
        }
        // report true while the backup app is running
        if (ExecuteActivity.isCancelFlag()) {
            LogUtil.logInfo(TAG, "backupApp is running");
            manualBackupFileCursor.addRow(new Object[]{true});
            return manualBackupFileCursor;
        }
        // A night backup record hides the manual one, so records present together with a night
        // record fall through to null.
        if (hasBackupRecord && !BackupRecordUtils.hasNightBackupRecord(appContext)) {
            LogUtil.logInfo(TAG, "hasManualBackupFile");
            manualBackupFileCursor.addRow(new Object[]{true});
            return manualBackupFileCursor;
        }
        // When there is no manual backup, callers get null rather than an empty cursor.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
