/*
 * Asks the media content provider for file entries with a null mime type whose _data path looks
 * like "<first storage location>/<anything>/backup/Data". Each path found is appended to results
 * except one equal to excludePath. Nothing happens when context or results is null. Query errors
 * are logged and keep whatever was already added, and the cursor is closed in every case.
 */
package com.huawei.android.backup.service.logic;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.android.backup.service.utils.FileHelper;

import app.util3.LogUtil;

import java.util.ArrayList;

public class MediaProviderDataDirs {
    public static final Uri MEDIA_FILES_URI = Uri.parse("content://media/external/file");
    public static final String[] DATA_COLUMN_PROJECTION = new String[]{"_data"};

    public static void queryBackupDataDirs(Context context, String excludePath, ArrayList<String> results) {
        if (context != null && results != null) {
            String selection = "mime_type is null and _data like ?";
            // In LIKE, % matches any run of characters, slashes included, so deeper paths such as
            // ".../a/b/backup/Data" also match.
            String[] selectionArgs = new String[]{FileHelper.getStorageLocations()[0] + "/%/backup/Data"};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(MEDIA_FILES_URI, DATA_COLUMN_PROJECTION, selection, selectionArgs, null);
                // An empty result returns early; the finally block still closes the cursor.
                if (cursor == null || !cursor.moveToFirst()) {
                    return;
                }
                // Throws IllegalArgumentException if the column is absent, which the first catch
                // logs.
                int dataColumnIndex = cursor.getColumnIndexOrThrow("_data");
                do {
                    String rowData = cursor.getString(dataColumnIndex);
                    // A null excludePath keeps every row.
                    if (excludePath == null || !excludePath.equals(rowData)) {
                        results.add(rowData);
                    }
                } while (cursor.moveToNext());
            } catch (IllegalArgumentException e) {
                LogUtil.logError("CmccMediaProviderQuireUtil", "getInternalCmccBackupDataDirs error, illegal argument");
            } catch (Exception e) {
                LogUtil.logError("CmccMediaProviderQuireUtil", "getInternalCmccBackupDataDirs error.");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
