/*
 * Static checks that decide whether an unattended backup may start now. canSdAutoBackup and
 * canSharedFolderAutoBackup each open the config_info store and return false at the first failing
 * condition: another backup or restore in progress, screen on, wrong saved storage type, too
 * little time since last_backup_time, charging state rejected by BatteryHelper, or battery below
 * 75%. The SD check also needs a storage path of type 3 and a week between runs. The shared-folder
 * check needs type 8 and a day between runs, and it first clears temporary files on the mount
 * path.
 */
package app.autobackup;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import app.backup2.ShareFolderOperation;
import config.ConfigStore;
import app.util.PreferencesUtil;
import app.util3.LogUtil;
import app.util3.StorageVolumeUtil;

public class AutoBackupUtils {
    /**
     * Deletes leftover temporary files for storage type 8 in the background; an empty or null
     * mount path skips the deletion.
     */
    public static void initMountPath() {
        String mountPath = StorageVolumeUtil.getExtraStoragePath();
        LogUtil.logInfoArgs("AutoBackupUtils", "mountPath = ", mountPath);
        if (TextUtils.isEmpty(mountPath)) {
            LogUtil.logInfo("AutoBackupUtils", "mountPath is empty, return");
            return;
        }
        ShareFolderOperation.deleteTempFilesAsync(8, mountPath);
    }

    public static boolean isBackingOrRestoring(Context context) {
        // Reads the flag from the config_info_service preferences, building a new PreferencesUtil
        // on every call.
        PreferencesUtil preferencesUtil = new PreferencesUtil(context, "config_info_service");
        return preferencesUtil.getBoolean("is_backing_or_restoring");
    }

    public static boolean isScreenOn3(Context context) {
        // "power" is the power service name; any result that is not a PowerManager counts as
        // screen off.
        Object systemService = context.getSystemService("power");
        if (systemService instanceof PowerManager) {
            return ((PowerManager) systemService).isScreenOn();
        }
        return false;
    }

    public static boolean canSdAutoBackup(Context context) {
        if (context == null) {
            LogUtil.logInfo("AutoBackupUtils", "isSdAutoCanBackup context null");
            return false;
        }
        ConfigStore configPreferenceStore;
        try {
            // A store that cannot be opened throws IllegalStateException, which is treated as not
            // allowed.
            configPreferenceStore = new ConfigStore(context, "config_info");
        } catch (IllegalStateException e) {
            LogUtil.logError("AutoBackupUtils", "get sp error");
            return false;
        }
        boolean isSdInserted = app.util.StorageVolumeUtil.hasStoragePath(context, 3);
        boolean isLocalBackupService = isBackingOrRestoring(context);
        if (isLocalBackupService) {
            LogUtil.logInfo("AutoBackupUtils", "OTHERS_USING_BACKUP");
            return false;
        }

        if (!isSdInserted) {
            LogUtil.logInfo("AutoBackupUtils", "!isSdInserted");
            return false;
        }

        int storageType = configPreferenceStore.getInt("cur_backupstoragetype");
        if (storageType != 3) {
            LogUtil.logInfo("AutoBackupUtils", "!IS_AUTO_BACKUP");
            return false;
        }

        if (isScreenOn3(context)) {
            LogUtil.logInfo("AutoBackupUtils", "ScreenOn");
            return false;
        }

        if (!isBackupIntervalElapsed(configPreferenceStore)) {
            return false;
        }

        if (!BatteryHelper.isChargingAndPowerOk(context)) {
            LogUtil.logInfo("AutoBackupUtils", "!isCharging...");
            return false;
        }
        // isChargingAndPowerOk can pass below 75% while charging, so this separate check makes 75%
        // a hard floor: level 60 of scale 100 gives 0.6 and the method returns false.
        float batteryLevel = BatteryHelper.getBatteryLevel(context);
        if (batteryLevel < 0.75F) {
            LogUtil.logInfoArgs("AutoBackupUtils", "power not enough..", batteryLevel);
            return false;
        }
        return true;
    }

    public static boolean canSharedFolderAutoBackup(Context context) {
        if (context == null) {
            LogUtil.logInfo("AutoBackupUtils", "isSharedFolderAutoCanBackup context null");
            return false;
        }
        ConfigStore configPreferenceStore;
        try {
            configPreferenceStore = new ConfigStore(context, "config_info");
        } catch (IllegalStateException e) {
            LogUtil.logError("AutoBackupUtils", "get sp error");
            return false;
        }
        // Runs before the other checks, so temporary files are cleared even when the result is
        // false.
        initMountPath();

        boolean isLocalBackupService = isBackingOrRestoring(context);
        if (isLocalBackupService) {
            LogUtil.logInfo("AutoBackupUtils", "OTHERS_USING_BACKUP");
            return false;
        }

        if (isScreenOn3(context)) {
            LogUtil.logInfo("AutoBackupUtils", "ScreenOn...");
            return false;
        }

        int storageType = configPreferenceStore.getInt("cur_backupstoragetype");
        if (storageType != 8) {
            LogUtil.logInfo("AutoBackupUtils", "!SHARED_FILE...");
            return false;
        }

        // With no saved time, the default of minus one week pushes the interval past both the
        // daily and the weekly limit, so time never holds back a first backup.
        long lastBackupTime = -604800000L;
        if (configPreferenceStore.hasKey("last_backup_time")) {
            lastBackupTime = configPreferenceStore.getLong("last_backup_time");
        }
        // A last run three days ago gives 259200000 ms, which passes the daily limit here but
        // falls short of the weekly limit in isBackupIntervalElapsed.
        long timeInterval = System.currentTimeMillis() - lastBackupTime;
        // at least one day between shared folder backups
        if (timeInterval < 86400000L) {
            LogUtil.logInfoArgs("AutoBackupUtils", "time not enough...", timeInterval);
            return false;
        }

        if (!BatteryHelper.isChargingAndPowerOk(context)) {
            LogUtil.logInfo("AutoBackupUtils", "!isCharging...");
            return false;
        }
        float batteryLevel = BatteryHelper.getBatteryLevel(context);
        if (batteryLevel < 0.75F) {
            LogUtil.logInfoArgs("AutoBackupUtils", "power not enough...", batteryLevel);
            return false;
        }
        return true;
    }

    /**
     * canSdAutoBackup uses this weekly gate; the shared-folder check repeats the same steps inline
     * with a one-day limit.
     */
    public static boolean isBackupIntervalElapsed(ConfigStore configPreferenceStore) {
        long lastBackupTime = -604800000L;
        if (configPreferenceStore.hasKey("last_backup_time")) {
            lastBackupTime = configPreferenceStore.getLong("last_backup_time");
        }
        long timeInterval = System.currentTimeMillis() - lastBackupTime;
        // at least one week between backups
        if (timeInterval < 604800000L) {
            LogUtil.logInfoArgs("AutoBackupUtils", "time not enough...", timeInterval);
            return false;
        }
        return true;
    }
}
