/*
 * Answers two call methods about local backups. QUERY_BACKUP_RECORD finds a backup folder under
 * /data/hwbackup, and for privacy data under /data/hwbackup/10, reads its header through
 * BackupControlBranch and writes a flag, the creation time and the size. OOBE_QUERY_BACKUP_RECORD
 * writes one int code, 900, 901 or 902, based on runtime permissions, main and external-volume
 * records and a secure setting. Both methods set the SdCardFileOperateUtils context first. Keys
 * are written only when their data is found, so callers must treat a missing key as no record.
 */
package com.huawei.android.backup.base.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.logic.BackupControlBranch;

import app.util.RuntimePermissionUtils;
import app.util.StorageVolumeUtil;

import app.backup.BackupRecordUtils;

import java.io.File;

import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

/**
 * Provides the interface for querying backup information.
 */
public class LocalBackupRecordContentProvider extends ContentProvider {
    private static final String TAG = "LocalBackupRecordContentProvider";

    // OOBE code: no backup record
    private final static int NO_BACKUP_RECODE = 900;

    // OOBE code: a backup record exists and data has been restored
    private final static int HAS_BACKUP_RECODE_AND_RESTORE = 902;

    // OOBE code: a backup record exists
    private final static int HAS_BACKUP_RECODE = 901;

    private static final String GET_LOCAL_BACKUP_RECORD = "QUERY_BACKUP_RECORD";

    private static final String OOBE_GET_LOCAL_BACKUP_RECORD = "OOBE_QUERY_BACKUP_RECORD";

    private static final String HAS_LOCAL_BACKUP_RECORD = "has_hwbackup_record";

    // Result code of backup data in OOBE
    private static final String OOBE_LOCAL_BACKUP_RECORD = "has_hwbackup_record";

    private static final String PRIVACY_HAS_LOCAL_BACKUP_RECORD = "privacy_has_hwbackup_record";

    // create time of backup data
    private static final String LOCAL_BACKUP_RECORD_CREATE_TIME = "create_time";

    private static final String PRIVACY_LOCAL_BACKUP_RECORD_CREATE_TIME = "privacy_create_time";

    // size of backup data
    private static final String LOCAL_BACKUP_RECORD_SIZE = "size";

    private static final String PRIVACY_LOCAL_BACKUP_RECORD_SIZE = "privacy_size";

    // Backup record directories have "__" in their names
    public static boolean hasDoubleUnderline(File file) {
        return file.getName().contains("__");
    }

    // The record folders are the user's backup folders beside Huawei/Backup (Huawei/Backup__<suffix>,
    // as StorageVolumeUtil.buildBackupPath names them).
    public final String findBackupFilePath(String srcPath) {
        // For srcPath "/data/hwbackup" this looks in /data/hwbackup/Huawei; with a child named
        // Backup__a it builds /data/hwbackup/Huawei/Backup__a//backupFiles1 and then appends the
        // first entry listed there. A missing base folder, no "__" child, or an empty or
        // unlistable backupFiles1 each give null.
        String backupPath = srcPath + "/Huawei";
        File file = SdCardFileOperateUtils.getFile(backupPath);
        if (!file.exists()) {
            LogUtil.logWarn(TAG, "path not exist.");
            return null;
        }
        // Directory: Match file name containing "__"
        File[] dirs = file.listFiles((dir) -> hasDoubleUnderline(dir));
        if (dirs == null || dirs.length == 0) {
            LogUtil.logWarn(TAG, "find no file which name contains underline.");
            return null;
        }
        // Query any file from dirs and obtain backupPath.
        String resultBackupPath =
            backupPath + File.separator + dirs[0].getName() + File.separator + "/backupFiles" + "1";
        File[] firstDir = new File(resultBackupPath).listFiles();
        if (firstDir != null && firstDir.length > 0) {
            resultBackupPath += File.separator + firstDir[0].getName();
        } else {
            LogUtil.logWarn(TAG, "dirs is null.");
            return null;
        }
        return resultBackupPath;
    }

    /**
     * The code expects putBackupBundles to place a summary bundle under the path key, with the
     * header nested inside it as "BackupFileHeaderInfo"; if either level is missing, the result is
     * null.
     */
    public final Bundle getBackupHeaderInfo(String backupPath) {
        Bundle b = new Bundle();
        String[] path = new String[]{backupPath};
        BackupControlBranch.putBackupBundles(path, b);
        Bundle summery = b.getBundle(backupPath);
        if (summery == null) {
            LogUtil.logWarn(TAG, "summery is null.");
            return null;
        }
        return summery.getBundle("BackupFileHeaderInfo");
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Unrecognized methods get this empty bundle back.
        Bundle bundle = new Bundle();

        Context context = getContext();
        if (GET_LOCAL_BACKUP_RECORD.equals(method)) {
            // This is set before either branch touches files through SdCardFileOperateUtils.
            SdCardFileOperateUtils.setAppContext(context);
            putMainRecordInfo(bundle);
            putPrivacyRecordInfo(bundle);
        } else if (OOBE_GET_LOCAL_BACKUP_RECORD.equals(method)) {
            SdCardFileOperateUtils.setAppContext(context);
            putOobeRecordCode(bundle, context);
        }
        return bundle;
    }

    public final void putOobeRecordCode(Bundle bundle, Context context) {
        // Permissions are checked first, so without them the answer is 900 even when backups
        // exist.
        if (!RuntimePermissionUtils.hasRequiredPermissions(context)) {
            LogUtil.logInfo(TAG, "no Permissions. oobeCode: OOBE_NO_BACKUP_RECODE");
            bundle.putInt(OOBE_LOCAL_BACKUP_RECORD, NO_BACKUP_RECODE);
            return;
        }
        boolean hasBackup = BackupRecordUtils.checkBackupRecordMain();
        boolean hasExternalBackup = StorageVolumeUtil.hasBackupRecord();
        if (!hasBackup && !hasExternalBackup) {
            LogUtil.logInfo(TAG, "oobeCode: OOBE_NO_BACKUP_RECODE");
            bundle.putInt(OOBE_LOCAL_BACKUP_RECORD, NO_BACKUP_RECODE);
            return;
        }
        // Past this point a record exists; a null context returns with no code in the bundle at
        // all.
        if (context == null) {
            return;
        }
        // An absent setting reads as 0; only exactly 1 gives 902, and any other value gives 901.
        int isRestored = Settings.Secure.getInt(context.getContentResolver(), "oobe_restored_data", 0);
        if (isRestored == 1) {
            LogUtil.logInfo(TAG, "oobeCode: OOBE_HAS_BACKUP_RECODE_AND_RESTORE");
            bundle.putInt(OOBE_LOCAL_BACKUP_RECORD, HAS_BACKUP_RECODE_AND_RESTORE);
        } else {
            LogUtil.logInfo(TAG, "oobeCode: OOBE_HAS_BACKUP_RECODE");
            bundle.putInt(OOBE_LOCAL_BACKUP_RECORD, HAS_BACKUP_RECODE);
        }
    }

    public final void putMainRecordInfo(Bundle bundle) {
        String backupPath = findBackupFilePath("/data/hwbackup");
        if (backupPath == null) {
            LogUtil.logWarn(TAG, "main backupPath is null");
            return;
        }
        Bundle headerInfo = getBackupHeaderInfo(backupPath);
        // The record check gates the whole write, so a header without a main record leaves every
        // main key absent.
        if (headerInfo != null && BackupRecordUtils.checkBackupRecordMain()) {
            Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
            String supportOperator = Settings.Secure.getString(context.getContentResolver(), "backup_deliver_ouc_upload_status");
            // The flag reflects only whether the backup_deliver_ouc_upload_status secure setting
            // is set at all, not its value or the header; getLong yields 0 for a header that lacks
            // either field.
            bundle.putBoolean(HAS_LOCAL_BACKUP_RECORD, supportOperator != null);
            bundle.putLong(LOCAL_BACKUP_RECORD_CREATE_TIME, headerInfo.getLong("backupFileCreateTime"));
            bundle.putLong(LOCAL_BACKUP_RECORD_SIZE, headerInfo.getLong("backupFileDataSize"));
        } else {
            LogUtil.logWarn(TAG, "main headerInfo is null or no record");
        }
    }

    public final void putPrivacyRecordInfo(Bundle bundle) {
        // This follows the same flow as putMainRecordInfo but under the /10 subtree, gated by the
        // privacy record check and written under the privacy_ keys.
        String backupPath = findBackupFilePath("/data/hwbackup/10");
        if (backupPath == null) {
            LogUtil.logWarn(TAG, "privacy backupPath is null");
            return;
        }
        Bundle privacyHeaderInfo = getBackupHeaderInfo(backupPath);
        if (privacyHeaderInfo != null && BackupRecordUtils.checkBackupRecordPrivacy()) {
            Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
            String supportOperator = Settings.Secure.getString(context.getContentResolver(), "backup_deliver_ouc_upload_status");
            bundle.putBoolean(PRIVACY_HAS_LOCAL_BACKUP_RECORD, supportOperator != null);
            bundle.putLong(PRIVACY_LOCAL_BACKUP_RECORD_CREATE_TIME, privacyHeaderInfo.getLong("backupFileCreateTime"));
            bundle.putLong(PRIVACY_LOCAL_BACKUP_RECORD_SIZE, privacyHeaderInfo.getLong("backupFileDataSize"));
        } else {
            LogUtil.logWarn(TAG, "privacy headerInfo is null or no privacy record");
        }
    }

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
}
