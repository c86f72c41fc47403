/*
 * Stand-in for the sound recorder app's backup provider (content://com.huawei.soundrecorder.backupProvider),
 * another app on the device. Plain: it keeps its recordings' rows (name, path, duration, time) in
 * its own SQLite table and its files under <external storage>/Sounds; "backup_query" names the
 * table's URI and that folder, the table is read and inserted into through the ContentResolver,
 * and the start / complete calls of a backup or restore are acknowledged.
 */
package com.huawei.soundrecorder;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class BackupProvider extends ContentProvider {
    public static final String AUTHORITY = "com.huawei.soundrecorder.backupProvider";

    public static final Uri RECORDINGS = Uri.parse("content://" + AUTHORITY + "/recordings");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "soundrecorder.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE recordings (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT UNIQUE,"
                    + " duration INTEGER, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Folder of the recordings' files. */
    public static File recordingsDir() {
        return new File(Environment.getExternalStorageDirectory(), "Sounds");
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle answer = new Bundle();
        if ("backup_query".equals(method)) {
            answer.putBoolean("permit", true);
            answer.putInt("version", 1);
            answer.putStringArrayList("uri_list", new ArrayList<>(Arrays.asList(RECORDINGS.toString())));
            answer.putStringArrayList("copyfile_path_list", new ArrayList<>(Arrays.asList(recordingsDir().getPath())));
        }
        return answer;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query("recordings", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.remove("_id");
        long id = helper.getWritableDatabase().insertWithOnConflict("recordings", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : ContentUris.withAppendedId(RECORDINGS, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update("recordings", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("recordings", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
