/*
 * Exposes one SQLite table through a content provider: only a URI with path "copy_path" under the
 * provider's authority maps to the CopyFiles table, and any other URI maps to no table. onCreate
 * opens a writable database and stores it in a field, and query, insert, delete and bulkInsert
 * check that field before use. bulkInsert replaces the whole table inside one transaction by
 * clearing it and then calling insert once per row. query, insert and delete pass straight to the
 * database, while update and getType do nothing.
 */
package com.huawei.android.backup.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.util3.BuildVersionUtils;
import app.util3.LogUtil;
import app.util3.StorageVolumeUtil;

import database.DatabaseHelper;

public class CopyFilesHisuiteContentProvider extends ContentProvider {
    private static final String COPYTABLE_NAME = "CopyFiles";

    private static final String TAG = "CopyFilesHisuiteContentProvider";

    /**
     * Built with -1, so any URI that matches no route returns -1; code 1 is the only route added.
     */
    public static UriMatcher uriMatcher = new UriMatcher(-1);

    static {
        uriMatcher.addURI("com.huawei.localBackup.provider.CopyFilesHisuiteContentProvider", "copy_path", 1);
    }

    /**
     * Stays null when onCreate cannot open the database, and then each data method logs and
     * returns 0 or null.
     */
    public SQLiteDatabase database;

    /**
     * Returns null for a null or unmatched URI, so callers treat null as "reject". An unmatched
     * URI is logged in masked form with its match code, usually -1.
     */
    public final String getTableName(Uri uri) {
        if (uri == null) {
            LogUtil.logError(TAG, "uri is null");
            return null;
        }
        int result = uriMatcher.match(uri);
        String tableName = null;
        if (result == 1) {
            tableName = COPYTABLE_NAME;
        } else {
            LogUtil.logInfoArgs(TAG, StorageVolumeUtil.maskFileName(uri.toString()), ", result: ", result);
        }
        return tableName;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String tabName = getTableName(uri);
        if (tabName == null || this.database == null) {
            LogUtil.logError(TAG, "[bulkInsert] tableName or dateBase is null");
            return 0;
        }
        this.database.beginTransaction();
        // Stays 0 if clearing the table fails, else the number of values given
        int length = 0;
        try {
            // Clearing runs inside the transaction, so if anything below throws,
            // setTransactionSuccessful is skipped, endTransaction rolls back, and the old rows
            // remain.
            this.database.execSQL("delete from CopyFiles;");
            // A null values array throws here, before length is set; the generic catch handles it
            // and 0 is returned.
            length = values.length;
            for (int j = 0; j < length; j++) {
                // A row that SQLite rejects without throwing makes insert return null, but the
                // loop keeps going and the row still counts in the returned length.
                insert(uri, values[j]);
            }
            this.database.setTransactionSuccessful();
        } catch (SQLException e) {
            LogUtil.logError(TAG, "[bulkInsert] SQL error, exec fail");
        } catch (Exception ex) {
            LogUtil.logError(TAG, "[bulkInsert] data error");
        } finally {
            this.database.endTransaction();
        }
        return length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        if (tableName == null || this.database == null) {
            LogUtil.logError(TAG, "[delete] tableName or dateBase is null");
            return 0;
        }
        int result = this.database.delete(tableName, selection, selectionArgs);
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = getTableName(uri);
        if (tableName == null || this.database == null) {
            LogUtil.logError(TAG, "[insert] tableName or dateBase is null");
            return null;
        } else if (this.database.insert(tableName, null, values) <= 0) {
            return null;
        } else {
            return uri;
        }
    }

    @Override
    public boolean onCreate() {
        DatabaseHelper helper = new DatabaseHelper(getContext());
        try {
            this.database = helper.getWritableDatabase();
            // The extra configuration runs only when BuildVersionUtils.isEmui25OrLater reports
            // true; the database is opened either way.
            if (BuildVersionUtils.isEmui25OrLater()) {
                helper.configureDatabase();
            }
            return false;
        } catch (SQLiteCantOpenDatabaseException e) {
            LogUtil.logError(TAG, "SQLite Cant Open Database");
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = getTableName(uri);
        if (tableName == null || this.database == null) {
            LogUtil.logError(TAG, "tableName or dateBase is null");
            return null;
        }
        // No grouping or having clause is passed, and the returned cursor belongs to the caller,
        // who must close it.
        Cursor cursor = this.database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
