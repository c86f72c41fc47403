/*
 * Exposes two call methods that delete privacy and regular backup files through BackupRecordUtils.
 * One deletes them unconditionally. The other deletes them only if info_detail.xml under
 * /data/hwbackup exists and was modified within the last five minutes. Both clear the privacy
 * files first and then the regular ones, using the provider's context. The query, insert, delete
 * and update overrides do nothing.
 */
package com.huawei.android.backup.base.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import app.backup.BackupRecordUtils;

import app.util3.LogUtil;

/**
 * interface to delete backup records.
 */
public class DeleteBackupRecordsContentProvider extends ContentProvider {
    private static final String TAG = "DeleteBackupRecordsContentProvider";
    private static final String WAP_BACK_METHOD = "DELETE_BACKUP_RECORDS";
    private static final String WAP_QUERY_BACK_METHOD = "DELETE_BACKUP_RECORDS_WITHIN_TIMEOUT";

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle resultBundle = new Bundle();

        LogUtil.logInfo(TAG, "DeleteBackupRecordsContentProvider is called.");

        if (WAP_BACK_METHOD.equals(method)) {
            LogUtil.logInfo(TAG, "DELETE_BACKUP_RECORDS.");
            deleteBackupRecords();
        } else if (WAP_QUERY_BACK_METHOD.equals(method)) {
            LogUtil.logInfo(TAG, "DELETE_BACKUP_RECORDS_WITHIN_TIMEOUT.");
            deleteBackupRecordsWithTimeOut();
        } else {
            LogUtil.logError(TAG, "error method.");
        }
        // The result Bundle is always empty, whichever method ran and whether or not anything was
        // deleted.
        return resultBundle;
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

    public final void deleteBackupRecordsWithTimeOut() {
        LogUtil.logInfo(TAG, "deleteBackupRecordsWithTimeOut begin");
        // This fixed info_detail.xml path is the only freshness marker, so without it the timed
        // method deletes nothing.
        File infoFile = new File("/data/hwbackup/Huawei/Backup/info_detail.xml");
        if (!infoFile.exists()) {
            LogUtil.logInfo(TAG, "info_detail is not exist, return");
            return;
        }

        long modifyTime = infoFile.lastModified();
        long nowTime = System.currentTimeMillis();
        // dismiss processing if time is more than 5 minutes
        if (nowTime - modifyTime > 5 * 60 * 1000) {
            LogUtil.logInfo(TAG, "deleteBackupRecordsWithTimeOut, over 5 minutes, don't delete");
            return;
        }
        LogUtil.logInfo(TAG, "deleteBackupRecordsWithTimeOut, go delete");
        // Privacy files are cleared before the regular ones, the same order that
        // deleteBackupRecords uses.
        BackupRecordUtils.clearPrivacyBackupFiles(getContext());
        BackupRecordUtils.clearHuaweiBackupFiles(getContext());
        LogUtil.logInfo(TAG, "deleteBackupRecordsWithTimeOut finish");
    }

    public final void deleteBackupRecords() {
        LogUtil.logInfo(TAG, "deleteBackupRecords begin");
        BackupRecordUtils.clearPrivacyBackupFiles(getContext());
        BackupRecordUtils.clearHuaweiBackupFiles(getContext());
        LogUtil.logInfo(TAG, "deleteBackupRecords finish");
    }
}
