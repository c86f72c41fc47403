/*
 * Answers one call method by reporting, under the key is_hwbackup_authorized, whether the app both
 * holds its required runtime permissions and no longer needs to show its agreement. Any other
 * method name gets back an empty Bundle. The query, insert, delete and update overrides do
 * nothing.
 */
package com.huawei.android.backup.base.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.util.RuntimePermissionUtils;

import app.backup.BackupRecordUtils;

import app.util3.LogUtil;

/**
 * Used to pass authorization data to night backupApp.
 */
public class LocalBackupNightUpgradeContentProvider extends ContentProvider {
    private static final String TAG = "LocalBackupNightUpgradeContentProvider";
    private static final String GET_HWBACKUP_AUTHORIZED = "QUERY_BACKUP_NIGHT_UPGRADE";

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle resultBundle = new Bundle();
        LogUtil.logInfo(TAG, "LocalBackupNightUpgradeContentProvider is called.");
        if (GET_HWBACKUP_AUTHORIZED.equals(method)) {
            putAuthorizationResult(resultBundle);
        }
        // For any other method the key is absent, so getBoolean logs false.
        LogUtil.logInfoArgs(TAG, "All authorization result\uff1a", resultBundle.getBoolean("is_hwbackup_authorized"));
        return resultBundle;
    }

    public final void putAuthorizationResult(Bundle resultBundle) {
        // The && short-circuits, so the agreement check runs only when the permissions are held;
        // both must hold for the stored value to be true.
        boolean isAllHwBackUpDataGranted = RuntimePermissionUtils.hasRequiredPermissions(getContext())
                && !BackupRecordUtils.needShowAgreement(getContext());
        // Both checks run again here just for the log, separately from the value stored below.
        LogUtil.logInfoArgs(TAG, "Permission authorization result:", RuntimePermissionUtils.hasRequiredPermissions(getContext()),
                ", Whether to agree to the agreement:", !BackupRecordUtils.needShowAgreement(getContext()));
        resultBundle.putBoolean("is_hwbackup_authorized", isAllHwBackUpDataGranted);
    }
}
