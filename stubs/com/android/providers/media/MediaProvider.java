/*
 * Stand-in for the device's MediaStore provider (authority "media"), which the host has and
 * Robolectric lacks. Plain: one SQLite table of the files the host knows, with the columns the app
 * reads (_data, _size, mime_type, media_type, bucket_id, bucket_display_name, _display_name,
 * date_modified); external/images|audio|video/media are its rows of one media type,
 * external/file all of them. An insert fills the columns of the file that its _data names.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

public class MediaProvider extends ContentProvider {
    private static final String TABLE = "files";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "external.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _size INTEGER,"
                    + " mime_type TEXT, media_type INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
                    + " _display_name TEXT, title TEXT, date_modified INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** media_type of the rows a URI names: 1 images, 2 audio, 3 video, -1 all files. */
    private static int mediaType(Uri uri) {
        List<String> parts = uri.getPathSegments();
        // The first path segment, the volume name, is never read, so internal and external URIs
        // reach the same table here, while the device's provider keeps each volume's rows apart.
        String kind = parts.size() > 1 ? parts.get(1) : "";
        switch (kind) {
            case "images":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            case "audio":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            case "video":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            default:
                return -1;
        }
    }

    /** The caller's selection limited to the URI's media type and row id. */
    private static String where(Uri uri, String selection) {
        StringBuilder where = new StringBuilder(selection == null ? "1" : "(" + selection + ")");
        int type = mediaType(uri);
        if (type >= 0) {
            where.append(" AND media_type = ").append(type);
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            where.append(" AND _id = ").append(last);
        }
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaStore.MediaColumns.DATA);
        if (path != null) {
            File file = new File(path);
            putIfAbsent(row, MediaStore.MediaColumns.SIZE, file.length());
            putIfAbsent(row, MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            putIfAbsent(row, MediaStore.MediaColumns.TITLE, file.getName());
            putIfAbsent(row, MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
            putIfAbsent(row, MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
            putIfAbsent(row, "bucket_id", String.valueOf(file.getParent().toLowerCase(Locale.ROOT).hashCode()));
            putIfAbsent(row, "bucket_display_name", file.getParentFile().getName());
        }
        putIfAbsent(row, MediaStore.Files.FileColumns.MEDIA_TYPE, Math.max(mediaType(uri), 0));
        long id = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    private static void putIfAbsent(ContentValues row, String column, Object value) {
        if (!row.containsKey(column) && value != null) {
            row.put(column, value.toString());
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // The type is always null in this stub, while the device's media provider gives a MIME
        // type, such as a directory type for a media collection or the row's mime_type for a
        // single item.
        return null;
    }
}
