/*
 * Reads and writes backup and restore state in Android Settings, mostly taking the content
 * resolver from the HwBackupBaseApplication singleton. Backup-record and storage-type values go to
 * Settings.Secure, and so do restore flags for the main space. Privacy-space restore flags and the
 * privacy restore marker go to Settings.Global. Restore flags come in four keys, chosen by whether
 * the backup is single and whether the device is in the privacy space. setRestoreDataFlag writes
 * the same four keys that getRestoredDataFlag and hasRestoredData read. applyAutoBackupType also
 * copies two values from the "config_info" ConfigStore into Secure settings.
 */
package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.FileHelper;
import com.google.gson.Gson;

import java.io.File;

import config.ConfigStore;
import app.util.PrivacySpaceUtils;
import app.util3.LogUtil;

/**
 * auto backup settings utilities
 *
 */
public class AutoBackupNoticeDialogUtils {
    private static final String TAG = "AutoBackupNoticeDialogUtils";

    /**
     * Returns the default -1 when "cur_backupstoragetype" has never been written;
     * applyAutoBackupType is the writer shown here.
     */
    public static int getAutoBackupType() {
        Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
        int hwBackupType = Settings.Secure.getInt(context.getContentResolver(),
                "cur_backupstoragetype", -1);
        LogUtil.logInfoArgs(TAG, "localBackup getAutoBackupType = ", hwBackupType);
        return hwBackupType;
    }

    /**
     * Returns null when the ConfigStore constructor throws IllegalStateException, so callers such
     * as applyAutoBackupType must check for null before use.
     */
    public static ConfigStore getConfigPreferences(Context context) {
        try {
            return new ConfigStore(context.getApplicationContext(), "config_info");
        } catch (IllegalStateException e) {
            LogUtil.logError(TAG, "get sp error");
            return null;
        }
    }

    /**
     * The stored string is the millisecond time that setHasBackupRecord writes when the record
     * flag is 1. A missing value makes Long.parseLong(null) throw NumberFormatException, so the
     * result falls back to 0; text that is not a number does the same.
     */
    public static long getOobeHasHwBackupTime() {
        Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
        long ret = 0L;
        String oobeHasHwBackupTime = Settings.Secure.getString(context.getContentResolver(),
                "oobe_has_hwbackup_time");
        LogUtil.logInfoArgs(TAG, "localBackup getOobeHasHwBackupTime = ", oobeHasHwBackupTime);
        try {
            ret = Long.parseLong(oobeHasHwBackupTime);
        } catch (NumberFormatException e) {
            LogUtil.logError(TAG, "oobeHasHwBackupTime is null or length is 0");
        }
        return ret;
    }

    /**
     * Inside the privacy space it reads the two Global privacy keys, otherwise the two Secure
     * keys. Any nonzero value in either key counts as restored, so single=0 and main=2 gives true.
     * Unset keys default to 0.
     */
    public static boolean hasRestoredData(Context context) {
        if (context == null) {
            LogUtil.logError(TAG, "hasRestoredData context is null.");
            return false;
        }
        boolean hasRestored;
        ContentResolver contentResolver = context.getContentResolver();
        if (PrivacySpaceUtils.isInPrivacySpace(context)) {
            boolean hasRestoredSingleFlag = Settings.Global.getInt(
                    contentResolver, "hwbackup_restored_single_privacy_data", 0) != 0;
            boolean hasRestoredGeneralFlag = Settings.Global
                    .getInt(contentResolver, "hwbackup_restored_privacy_data", 0) != 0;
            hasRestored = hasRestoredSingleFlag || hasRestoredGeneralFlag;
        } else {
            boolean hasRestoredSingleFlag = Settings.Secure
                    .getInt(contentResolver, "hwbackup_restored_single_data", 0) != 0;
            boolean hasRestoredGeneralFlag = Settings.Secure
                    .getInt(contentResolver, "hwbackup_restored_main_data", 0) != 0;
            hasRestored = hasRestoredSingleFlag || hasRestoredGeneralFlag;
        }
        return hasRestored;
    }

    /**
     * Returns the raw stored int, or 0 if the key is unset, so callers can see values other than 0
     * and 1. Example: isSingleBackup=false and isInPrivacySpace=true reads Global
     * "hwbackup_restored_privacy_data". The caller passes the privacy state in rather than this
     * method querying PrivacySpaceUtils.
     */
    public static int getRestoredDataFlag(boolean isSingleBackup, boolean isInPrivacySpace) {
        int restoredDataFlag = 0;
        ContentResolver contentResolver = HwBackupBaseApplication.getInstance()
                .getApplicationContext().getContentResolver();
        if (isSingleBackup && isInPrivacySpace) {
            restoredDataFlag = Settings.Global
                    .getInt(contentResolver, "hwbackup_restored_single_privacy_data", 0);
        } else if (isSingleBackup) {
            restoredDataFlag = Settings.Secure
                    .getInt(contentResolver, "hwbackup_restored_single_data", 0);
        } else if (isInPrivacySpace) {
            restoredDataFlag = Settings.Global
                    .getInt(contentResolver, "hwbackup_restored_privacy_data", 0);
        } else {
            restoredDataFlag = Settings.Secure
                    .getInt(contentResolver, "hwbackup_restored_main_data", 0);
        }
        return restoredDataFlag;
    }

    /**
     * Measures /data/hwbackup with FileHelper's directory size counter and last-modified
     * formatter. It stores the Gson JSON of a FileInfo carrying those two values in Secure
     * "local_backup_information". Only the success of the put is logged; nothing is returned.
     */
    public static void upgradeLocalBackupInformation() {
        FileInfo fileInfo = new FileInfo();
        File file = new File("/data/hwbackup");
        fileInfo.size = new FileHelper.DirectorySizeCounter().getSize(file);
        fileInfo.createTime = FileHelper.formatLastModified(file);
        Gson gson = new Gson();
        String localBackupInformation = gson.toJson(fileInfo);
        boolean isSaveSuccess = Settings.Secure.putString(
                HwBackupBaseApplication.getInstance().getApplicationContext().getContentResolver(),
                "local_backup_information", localBackupInformation);
        LogUtil.logInfoArgs(TAG, "upgradeLocalBackupInformation :", isSaveSuccess);
    }

    /**
     * The timestamp is written only when hasRecord is exactly 1, and it is written even if the
     * flag put failed. Other values, such as 0, leave the previous "oobe_has_hwbackup_time"
     * untouched.
     */
    public static void setHasBackupRecord(int hasRecord) {
        LogUtil.logInfoArgs(TAG, "hasBackupRecord = ", hasRecord);
        Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
        boolean isPutSuccess = Settings.Secure
                .putInt(context.getContentResolver(), "has_hwbackup_record", hasRecord);
        if (1 == hasRecord) {
            Settings.Secure.putString(context.getContentResolver(),
                    "oobe_has_hwbackup_time",
                    String.valueOf(System.currentTimeMillis()));
        }

        LogUtil.logInfoArgs(TAG, "localBackup hasBackupRecord: ", isPutSuccess);
    }

    /**
     * Uses the application singleton when it exists and the passed context only when the singleton
     * is null. When both are unavailable it returns without writing anything.
     */
    public static void setHasBackupRecordWithContext(int hasRecord, Context context) {
        LogUtil.logInfoArgs(TAG, "hasBackupRecord = ", hasRecord);
        ContentResolver contentResolver = null;
        if (HwBackupBaseApplication.getInstance() == null) {
            LogUtil.logInfo(TAG, "setHasBackupRecordMessage, instance is null");
            if (context != null) {
                contentResolver = context.getApplicationContext().getContentResolver();
            }
        } else {
            contentResolver = HwBackupBaseApplication.getInstance().getApplicationContext()
                    .getContentResolver();
        }

        if (contentResolver == null) {
            LogUtil.logInfo(TAG, "setHasBackupRecordMessage error, contentResolver is null");
            return;
        }
        boolean isPutSuccess = Settings.Secure
                .putInt(contentResolver, "has_hwbackup_record", hasRecord);
        if (1 == hasRecord) {
            Settings.Secure.putString(contentResolver, "oobe_has_hwbackup_time",
                    String.valueOf(System.currentTimeMillis()));
        }

        LogUtil.logInfoArgs(TAG, "localBackup hasBackupRecord: ", isPutSuccess);
    }

    /**
     * Compare-then-write on Global "privacy_need_restore", which counts as 0 when unset. Example:
     * hasRecord 0 with the key unset matches the default, so nothing is written.
     */
    public static void setPrivateSpaceBackupRecord(int hasRecord) {
        LogUtil.logInfoArgs(TAG, "private space hasBackupRecord = ", hasRecord);
        Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
        ContentResolver contentResolver = context.getContentResolver();
        int hasPrisvacyNeedRestore = Settings.Global
                .getInt(contentResolver, "privacy_need_restore", 0);
        if (hasPrisvacyNeedRestore == hasRecord) {
            LogUtil.logInfoArgs(TAG, "private space same as the current value, no need to refresh:",
                    hasRecord);
            return;
        }

        boolean isPutSuccess = Settings.Global
                .putInt(contentResolver, "privacy_need_restore", hasRecord);
        LogUtil.logInfoArgs(TAG, "private space localBackup hasBackupRecord: ", isPutSuccess);
    }

    /**
     * Resolver selection works as in setHasBackupRecordWithContext, then the same
     * compare-then-write as setPrivateSpaceBackupRecord is applied.
     */
    public static void setPrivateSpaceBackupRecordWithContext(int hasRecord, Context context) {
        LogUtil.logInfoArgs(TAG, "private space hasBackupRecord = ", hasRecord);
        ContentResolver contentResolver = null;
        if (HwBackupBaseApplication.getInstance() == null) {
            LogUtil.logInfo(TAG, "setHasBackupRecordPrivateSpace, instance is null");
            if (context != null) {
                contentResolver = context.getApplicationContext().getContentResolver();
            }
        } else {
            contentResolver = HwBackupBaseApplication.getInstance().getApplicationContext()
                    .getContentResolver();
        }

        if (contentResolver == null) {
            LogUtil.logInfo(TAG, "setHasBackupRecordMessage error, contentResolver is null");
            return;
        }

        int hasPrisvacyNeedRestore = Settings.Global
                .getInt(contentResolver, "privacy_need_restore", 0);
        if (hasPrisvacyNeedRestore == hasRecord) {
            LogUtil.logInfoArgs(TAG, "private space same as the current value, no need to refresh:",
                    hasRecord);
            return;
        }

        boolean isPutSuccess = Settings.Global
                .putInt(contentResolver, "privacy_need_restore", hasRecord);
        LogUtil.logInfoArgs(TAG, "private space localBackup hasBackupRecord: ", isPutSuccess);
    }

    public static void setHasNextBackupRecord(int hasNextBackupRecord) {
        LogUtil.logInfoArgs(TAG, "hasNextBackupRecord = ", hasNextBackupRecord);
        Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
        boolean isPutSuccess = Settings.Secure.putInt(context.getContentResolver(),
                "has_next_hwbackup_record", hasNextBackupRecord);
        LogUtil.logInfoArgs(TAG, "localBackup hasNextBackupRecord: ", isPutSuccess);
    }

    /**
     * The context argument is used only to open the ConfigStore; all Settings writes go through
     * the application singleton's resolver. The storage type is written first, so it persists even
     * when the config store cannot be opened. After that, autobackup_time_type (default 0) and
     * last_backup_time are copied. last_backup_time defaults to -604800000 and is stored as its
     * decimal string.
     */
    public static void applyAutoBackupType(Context context, int type) {
        LogUtil.logInfoArgs(TAG, "autoBackupType = ", type);
        Context newContext = HwBackupBaseApplication.getInstance().getApplicationContext();

        boolean isPutSuccess = Settings.Secure
                .putInt(newContext.getContentResolver(), "cur_backupstoragetype", type);
        LogUtil.logInfoArgs(TAG, "localBackup isPutSuccess: ", isPutSuccess);

        ConfigStore configStore = getConfigPreferences(context);
        if (configStore == null) {
            return;
        }
        int autobackupTimeType = configStore
                .getInt("autobackup_time_type", 0);
        Settings.Secure.putInt(newContext.getContentResolver(), "autobackup_time_type",
                autobackupTimeType);

        String lastBackupTime = String
                .valueOf(configStore.getLong("last_backup_time", -604800000L));
        Settings.Secure.putString(newContext.getContentResolver(), "last_backup_time",
                lastBackupTime);
    }

    /**
     * The privacy state comes from PrivacySpaceUtils rather than from a parameter, and it selects
     * the same four keys that getRestoredDataFlag reads. Example: isSingleBackup=true outside the
     * privacy space writes Secure "hwbackup_restored_single_data" and also
     * "hwbackup_restored_data".
     */
    public static void setRestoreDataFlag(int restoredFlag, boolean isSingleBackup) {
        LogUtil.logInfoArgs(TAG, "setRestoreDataFlag restoreFlag: ", restoredFlag,
                " isSingle: ", isSingleBackup);
        Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
        if (context == null) {
            LogUtil.logError(TAG, "setRestoreDataFlag getApplicationContext return null.");
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        boolean isPutSuccess = false;
        boolean isInPrivacySpace = PrivacySpaceUtils.isInPrivacySpace(context);
        if (isSingleBackup && isInPrivacySpace) {
            isPutSuccess = Settings.Global.putInt(contentResolver,
                    "hwbackup_restored_single_privacy_data", restoredFlag);
        } else if (isSingleBackup) {
            isPutSuccess = Settings.Secure.putInt(contentResolver,
                    "hwbackup_restored_single_data", restoredFlag);
        } else if (isInPrivacySpace) {
            isPutSuccess = Settings.Global.putInt(contentResolver,
                    "hwbackup_restored_privacy_data", restoredFlag);
        } else {
            isPutSuccess = Settings.Secure
                    .putInt(contentResolver, "hwbackup_restored_main_data", restoredFlag);
        }

        // Stays false inside the privacy space, where the extra Secure key is not written, so a
        // false value logged there does not mean a write failed.
        boolean isRestorePutSuccess = false;
        if (!isInPrivacySpace) {
            isRestorePutSuccess = Settings.Secure.putInt(contentResolver,
                    "hwbackup_restored_data", restoredFlag);
        }
        LogUtil.logInfoArgs(TAG, "setRestoreDataFlag isPutSuccess = ", isPutSuccess,
                " isRestorePutSuccess = ", isRestorePutSuccess);
    }
}
