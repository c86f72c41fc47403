/*
 * A content provider whose only real work is in call; insert, update, delete, getType, onCreate
 * and query are inert stubs. For the method "data_prehandle", it runs two BackupKeyEncryptUtils
 * passes with the flag false and logs them as decrypting key files and single key files. It
 * returns a Bundle whose boolean "result" is true only if both passes report success. Every other
 * method name goes to ContentProvider's default call.
 */
package com.huawei.android.backup.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.backup.BackupKeyEncryptUtils;

import app.util3.LogUtil;

public class UpgradeBackupDecryptProvider extends ContentProvider {
    private static final String TAG = "UpgradeBackupDecryptProvider";

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    public boolean onCreate() {
        return false;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public Bundle call(String method, String arg, Bundle extras) {
        boolean result = false;
        LogUtil.logInfoArgs(TAG, "call method is ", method);
        Bundle bundle = new Bundle();
        if ("data_prehandle".equals(method)) {
            LogUtil.logInfo(TAG, "decryptKeyFiles start");
            boolean bMainKey = BackupKeyEncryptUtils.getInstance().encryptFiles(getContext(), false);
            LogUtil.logInfoArgs(TAG, "decryptKeyFiles end, result is ", Boolean.valueOf(bMainKey));

            // This second pass runs even when the first one failed, so both results are always
            // logged.
            boolean bSubKey = BackupKeyEncryptUtils.getInstance().encryptSingleFiles(getContext(), false);
            LogUtil.logInfoArgs(TAG, "decryptKeySingleFiles end, result is ", Boolean.valueOf(bSubKey));
            if (bMainKey && bSubKey) {
                result = true;
            }
            bundle.putBoolean("result", result);
        } else {
            // The base ContentProvider.call returns null, so callers get null rather than a Bundle
            // for unknown methods.
            bundle = super.call(method, arg, extras);
        }
        return bundle;
    }
}
