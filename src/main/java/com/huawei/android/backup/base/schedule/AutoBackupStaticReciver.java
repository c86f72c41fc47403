/*
 * Reacts to USB-attach and media-mounted broadcasts by deciding whether to launch an automatic or
 * one-key backup. onReceive drops broadcasts while a backup or restore service is active or the
 * device is in a special mode; otherwise it reads the current storage type from config_info. USB
 * attach is handled only below SDK 28 and media mounted only from 28, both only for storage type
 * 4. Both routes end in startPollingService or startOneKeyBackup, which first ask
 * hasDialogBeforeBackup and, when a dialog is due, hand over to handleEncryptTips instead of
 * backing up. The isBackupMate field is shared state: handleMediaMounted sets it, and the dialog
 * and flag methods read it.
 */
package com.huawei.android.backup.base.schedule;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.EncryptTipsDialogActivity;
import com.huawei.android.backup.base.activity.NoticeResetAutoBackupActivity;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.common.activity.GridSelectDataActivity;

import app.util.BackupMateUtils;
import app.util.PreferencesUtil;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;
import app.util.VersionConfig;

import app.util2.AutoBackupNoticeDialogUtils;
import app.util2.BackupUtil;

import app.autobackup.BatteryHelper;

import app.ui.BackupFlags;
import app.ui.UiUtil;

import app.util3.BundleUtils;
import app.util3.LogUtil;

import app.intent.IntentExtrasUtil;

import app.keepalive.PowerKitKeeper;

import app.backup.ShareFolderUtil;

import config.ConfigStore;

public class AutoBackupStaticReciver extends BroadcastReceiver {
    /**
     * Milliseconds startPollingService waits before checking storage conditions and starting the
     * polling service.
     */
    private static final int DELAY_TIME = 1500;

    /**
     * 5000 ms between initialising the keeper and requesting keep-alive.
     */
    private static final int KEEP_ALIVE_DELAY_TIME = 1000 * 5;

    /**
     * Recomputed by handleMediaMounted for each mounted volume; nothing on the USB path sets it,
     * so there it keeps its initial false or a value set earlier on the same instance.
     */
    public boolean isBackupMate = false;

    /**
     * Enables or disables this receiver component in the package manager without killing the app;
     * a null context does nothing.
     */
    public static void enableOtgReceiver(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        packageManager.setComponentEnabledSetting(new ComponentName(context, AutoBackupStaticReciver.class),
            enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP);
    }

    /**
     * Does nothing unless the backup service is active. Otherwise it initialises the keeper now
     * and requests keep-alive after KEEP_ALIVE_DELAY_TIME through a Handler on the calling thread.
     */
    public static void scheduleKeepAlive(Context context) {
        if (!BackupServiceUtils.isBackupServiceActive()) {
            return;
        }
        PowerKitKeeper.getInstance().init(context);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PowerKitKeeper.getInstance().keepAliveLocalBackup();
            }
        }, KEEP_ALIVE_DELAY_TIME);
    }

    /**
     * Handles a mounted backup mate only when the stored current storage is also a mate. For time
     * type 2 it starts a one-key backup unless config_info_service flags a running backup or
     * restore; any other time type goes through the polling path.
     */
    public final void handleMountedBackup(Context context, ConfigStore preferences, boolean isCurBackupMate)
    {

        if(!isCurBackupMate) {
            return;
        }

        int autoBackupType = preferences.getInt("autobackup_time_type");
        LogUtil.logInfoArgs("AutoBackupStaticReciver", "device mounted: autoBackupType = ", autoBackupType);
        if(autoBackupType == 2) {
            PreferencesUtil preferencesUtil = new PreferencesUtil(HwBackupBaseApplication.getInstance(),
                "config_info_service");

            boolean isBackingOrRestoring = preferencesUtil.getBoolean("is_backing_or_restoring");

            if (isBackingOrRestoring) {
                return;
            }
            // Waits for the type 4 storage path to appear, with up to 20 retries of 500 ms each,
            // so it blocks the calling thread for at most about 10 s. The backup starts even if
            // the path is still empty after that.
            String storagePath = StorageVolumeUtil.getStoragePath(context, 4);
            int remainTimes = 20;
            while (remainTimes > 0 && (TextUtils.isEmpty(storagePath))) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    LogUtil.logError("AutoBackupStaticReciver", "Interrupted Exception");
                }
                storagePath = StorageVolumeUtil.getStoragePath(context, 4);
                remainTimes--;
                LogUtil.logInfoArgs("AutoBackupStaticReciver", "remainTimes is ", remainTimes);
            }
            // The free size is only logged, not compared with any limit.
            long availableSpaceSize = StorageVolumeUtil.getFreeStorageSize(context, 4);
            LogUtil.logInfoArgs("AutoBackupStaticReciver", "flag is true; onResume availableSpaceSize is = ",
                    availableSpaceSize, "; storageType = ", 4);
            startOneKeyBackup(context);
        } else {
            startPollingService(context);
        }
    }

    /**
     * When a dialog is due, hands over to handleEncryptTips with the one-key type instead of
     * launching. Otherwise it closes all app activities and opens GridSelectDataActivity for
     * storage 4 with action 113 and the auto-backup and backup-friend extras set.
     */
    public final void startOneKeyBackup(Context context) {
        LogUtil.logInfo("AutoBackupStaticReciver", "doAsOneKeyBackup");
        if (hasDialogBeforeBackup()) {
            handleEncryptTips("type_one_key_backup", context);
            return;
        }
        HwBackupBaseApplication.getInstance().finishAllActivities();
        Intent intent = new Intent(context, GridSelectDataActivity.class);
        intent.putExtra("key_action", 113);
        intent.putExtra("key_storage", 4);
        intent.putExtra("key_autobackup", true); // 标识触发自动备份
        intent.putExtra("key_backup_friend", true);
        // NEW_TASK is required because the activity is started from a receiver context, not from
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafely(context, intent, "AutoBackupStaticReciver");
    }

    /**
     * True when a dialog must come before backing up: either encryption is off, or, for a backup
     * mate on a non-preset version, mate media encryption has not been set. Example:
     * encrypt_enable true, is_setted_mate_encrypt_media false, isBackupMate true and not preset
     * gives true; the same with isBackupMate false gives false. It also copies isBackupMate into
     * the BackupMateUtils backup flag.
     */
    public final boolean hasDialogBeforeBackup() {
        try {
            // A failure while verifying the password state is only logged and does not affect the
            // result.
            UiUtil.verifyPasswordState();
        } catch (IllegalStateException e) {
            LogUtil.logError("AutoBackupStaticReciver", "hasDialogBeforeDoBackup, get sp error");
        }

        if (isBackupMate) {
            BackupMateUtils.setBackupFlag(true);
        } else {
            BackupMateUtils.setBackupFlag(false);
        }
        boolean isNoEncrypt = isEncryptNotEnabled();
        boolean isTipsChooseMateMediaEncrypt = isMateMediaEncryptNotSet();
        boolean isPresetVersion = VersionConfig.isPresetVersion();
        boolean hasEncrypt = isNoEncrypt || (isTipsChooseMateMediaEncrypt && isBackupMate
            && !isPresetVersion);
        LogUtil.logInfoArgs("AutoBackupStaticReciver", "isTipsChooseMateMediaEncrypt = ",
                isTipsChooseMateMediaEncrypt);
        return hasEncrypt;
    }

    /**
     * Requires, in order, a type 3 storage path, a stored last_backup_time, at least 604800000 ms
     * (7 days) since that time, and charging with enough power. Example: a backup 3 days ago gives
     * 259200000 ms, below the limit, so the result is false. With no stored time it never allows a
     * backup, and a clock set before the last backup gives a negative gap and false.
     */
    public final boolean isSdCardBackupAllowed(ConfigStore aPreferences) {
        boolean isStorageVolumeExist = StorageVolumeUtil.hasStoragePath(HwBackupBaseApplication.getInstance(),
            3);
        if (!isStorageVolumeExist) {
            LogUtil.logInfo("AutoBackupStaticReciver", "SdCard isStorageVolumeExist = false");
            return false;
        }
        boolean isExistlastBackupTime = aPreferences.isExist("last_backup_time");
        if (!isExistlastBackupTime) {
            LogUtil.logInfo("AutoBackupStaticReciver", "LAST_BACKUP_TIME is not exist");
            return false;
        }
        long lastBackupTime = aPreferences.getLong("last_backup_time");
        LogUtil.logInfoArgs("AutoBackupStaticReciver", "SdCard lastBackupTime....", lastBackupTime);
        long currentTime = System.currentTimeMillis();
        long timeGone = currentTime - lastBackupTime;
        if (timeGone < 604800000L) {
            LogUtil.logInfoArgs("AutoBackupStaticReciver", "SdCard time not enough...", timeGone);
            return false;
        }
        if (!BatteryHelper.isChargingAndPowerOk(HwBackupBaseApplication.getInstance())) {
            LogUtil.logInfo("AutoBackupStaticReciver", "SdCard !isCharging...");
            return false;
        }

        return true;
    }

    /**
     * Applies the same time check with 86400000 ms (24 h), then charging and power, then a
     * WifiManager whose state is not disabled, then a Wi-Fi connection as reported by
     * ShareFolderUtil. The first failing check returns false.
     */
    public final boolean isSharedFolderBackupAllowed(ConfigStore aPreferences) {
        boolean isExistlastBackupTimeSharedFolder = aPreferences.isExist("last_backup_time");
        if (!isExistlastBackupTimeSharedFolder) {
            LogUtil.logInfo("AutoBackupStaticReciver", "!preferences.isExist.");
            return false;
        }

        long lastBackupTimeSharedFolder = aPreferences.getLong("last_backup_time");
        LogUtil.logInfoArgs("AutoBackupStaticReciver", "SharedFolder lastBackupTime....", lastBackupTimeSharedFolder);
        long currentTimeSharedFolder = System.currentTimeMillis();
        long timeGoneSharedFolder = currentTimeSharedFolder - lastBackupTimeSharedFolder;
        if (timeGoneSharedFolder < 86400000L) {
            LogUtil.logInfoArgs("AutoBackupStaticReciver", "SharedFolder time not enough...", timeGoneSharedFolder);
            return false;
        }
        if (!BatteryHelper.isChargingAndPowerOk(HwBackupBaseApplication.getInstance())) {
            LogUtil.logInfo("AutoBackupStaticReciver", "SharedFolder !isCharging...");
            return false;
        }
        // wifi
        Context applicationContext = HwBackupBaseApplication.getInstance().getApplicationContext();
        Object object = applicationContext.getSystemService("wifi");
        WifiManager wifiManager = null;
        // The instanceof check also covers a null service, which leaves wifiManager null and makes
        // the method return false.
        if (object instanceof WifiManager) {
            wifiManager = (WifiManager) object;
        }
        if (wifiManager == null || wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            LogUtil.logInfo("AutoBackupStaticReciver", "WIFI_STATE_DISABLED");
            return false;
        }
        if (!ShareFolderUtil.isWifiConnected(HwBackupBaseApplication.getInstance())) {
            LogUtil.logInfo("AutoBackupStaticReciver", "!ShareFolderUtil.isWifiConnected");
            return false;
        }
        return true;
    }

    /**
     * Reads the store afresh on each call, so the delayed runnable in startPollingService sees the
     * settings as they are when it runs. Type 4 is allowed without further checks, and types other
     * than 3, 4 and 8 are refused.
     */
    public final boolean isStorageConditionMet() {
        Context applicationContext = HwBackupBaseApplication.getInstance().getApplicationContext();
        ConfigStore preferences = new ConfigStore(applicationContext, "config_info");
        int curBackupStorageType = preferences.getInt("cur_backupstoragetype");
        LogUtil.logInfoArgs("AutoBackupStaticReciver", "curBackupStorageType = ", curBackupStorageType);
        if (curBackupStorageType == 3) {
            return isSdCardBackupAllowed(preferences);
        } else if (curBackupStorageType == 4) {
            return true;
        } else if (curBackupStorageType == 8) {
            return isSharedFolderBackupAllowed(preferences);
        } else {
            // It may be the other type
            LogUtil.logInfo("AutoBackupStaticReciver", "It may be the other type");
            return false;
        }
    }

    /**
     * A missing key counts as disabled, so the method then returns true.
     */
    public final boolean isEncryptNotEnabled() {
        ConfigStore preferences = new ConfigStore(HwBackupBaseApplication.getInstance(), "config_info");
        return !preferences.getBooleanWithDefault("encrypt_enable", false);
    }

    /**
     * A missing key counts as not set, so the method then returns true.
     */
    public final boolean isMateMediaEncryptNotSet() {
        ConfigStore preferences = new ConfigStore(HwBackupBaseApplication.getInstance(), "config_info");
        return !preferences.getBooleanWithDefault("is_setted_mate_encrypt_media", false);
    }

    /**
     * The agreement check comes first. If show_agreement_dialog is unset or true, or the agreement
     * version from UiUtil exceeds the cached one (default 1), the method goes to
     * startInitializeActivity and stops. Example: version 2 with nothing cached gives 2 > 1, so
     * the agreement flow runs even with the flag false. Otherwise one-key requests always show the
     * encrypt tips dialog. For a backup mate, BackupFlags values choose between showing the dialog
     * and only recording the current path, and every other case shows the dialog.
     */
    public final void handleEncryptTips(String autoBackupType, Context context) {
        ConfigStore preferences = new ConfigStore(HwBackupBaseApplication.getInstance(), "config_info");
        boolean isShowAgreementDialog = preferences.getBooleanWithDefault("show_agreement_dialog", true);
        int newVersion = UiUtil.getAgreementVersion(context);
        int cachedVersion = preferences.getIntWithDefault("agreement_version", 1);
        boolean isNeedShowAgreement = (newVersion > cachedVersion);
        boolean isShowMateSettingDialog = preferences.getBooleanWithDefault("show_mate_window_dialog", true);
        LogUtil.logInfoArgs("AutoBackupStaticReciver", "hasEncrypt, isShowAgreement =  ", isShowAgreementDialog,
            ", isAgreementUpdated = ", isNeedShowAgreement, ", isBackupMate = ", isBackupMate, ", autoBackupType = ",
                autoBackupType, ", versionCode = ", newVersion, ", cachedVersionCode = ", cachedVersion);

        if (isShowAgreementDialog || isNeedShowAgreement) {
            startInitializeActivity(autoBackupType, preferences);
            return;
        }
        // The cloud-backup flag is set from isBackupMate before the running flags that feed the
        // mate branches below are read.
        BackupFlags.setCloudBackup(isBackupMate);
        boolean hasEncrypt = BackupFlags.isBackupRunning();
        boolean isMateDialogShow = BackupFlags.isRestoreRunning();
        LogUtil.logInfoArgs("AutoBackupStaticReciver", "hasEncrypt", hasEncrypt, "isShowMateSettingDialog = ",
                isShowMateSettingDialog);
        if ("type_one_key_backup".equals(autoBackupType)) {
            showEncryptTipsDialog(autoBackupType);
            LogUtil.logInfo("AutoBackupStaticReciver", "one key backup, return");
        } else if (isBackupMate && isMateDialogShow && !hasEncrypt) {
            LogUtil.logInfo("AutoBackupStaticReciver", "mateDialog already show, but not show now");
            showEncryptTipsDialog(autoBackupType);
        } else if (isBackupMate && (isShowMateSettingDialog || hasEncrypt)) {
            LogUtil.logInfo("AutoBackupStaticReciver", "mateDialog need show now");
            BackupFlags.setCurrentPath(autoBackupType);
        } else {
            // Encrypt is not enabled
            LogUtil.logInfo("AutoBackupStaticReciver", "not Encrypt, skip EncryptTipsDialogActivity");
            showEncryptTipsDialog(autoBackupType);
        }
    }

    /**
     * Opens the reset notice only when all of these hold: the tips flag is on (default true), the
     * stored show_reset_auto_backup_dialog_times value is below 3, the device is not a TV, no
     * restore service runs, and the settings value is positive. This method does not change the
     * stored count.
     */
    public final void showResetAutoBackupDialog(ConfigStore preferences) {
        int autoBackupTypeInSettingsDb = AutoBackupNoticeDialogUtils.getAutoBackupType();
        LogUtil.logInfoArgs("AutoBackupStaticReciver","autoBackupTypeInSettingsDb = ",autoBackupTypeInSettingsDb);
        int autoBackupTypeInSharedPref = preferences.getInt("show_reset_auto_backup_dialog_times");
        boolean tipsResetAutoBackup = preferences.getBooleanWithDefault("tips_reset_auto_backup", true);
        boolean isBusyState = UiUtil.isTvDevice() || BackupServiceUtils.isRestoreServiceActive();
        if (!tipsResetAutoBackup || autoBackupTypeInSharedPref >= 3
                || isBusyState || autoBackupTypeInSettingsDb <= 0) {
            return;
        }
        Intent intent = new Intent(HwBackupBaseApplication.getInstance().getApplicationContext(), NoticeResetAutoBackupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafely(HwBackupBaseApplication.getInstance().getApplicationContext(),
                intent, "AutoBackupStaticReciver");
    }

    /**
     * Always stores the requested type under show_encrypt_tips_dialog and records it as the
     * current path. For a backup mate with a non-one-key type it stops there; otherwise it clears
     * the cloud-backup flag and launches the initialize activity by explicit class name.
     */
    public final void startInitializeActivity(String autoBackupType, ConfigStore preferences) {
        preferences.putString("show_encrypt_tips_dialog", autoBackupType);
        BackupFlags.setCurrentPath(autoBackupType);
        BackupFlags.setCloudBackup(isBackupMate);
        if (isBackupMate && !"type_one_key_backup".equals(autoBackupType)) {
            return;
        }
        BackupFlags.setCloudBackup(false);
        final Intent intent = new Intent();
        intent.setClassName("com.huawei.localBackup", "com.huawei.localBackup.InitializeActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafely(HwBackupBaseApplication.getInstance()
            .getApplicationContext(), intent, "AutoBackupStaticReciver");
    }

    public final void showEncryptTipsDialog(String autoBackupType) {
        Intent intent = new Intent(HwBackupBaseApplication.getInstance().getApplicationContext(),
            EncryptTipsDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The backup type string travels in this extra for the dialog to read.
        intent.putExtra("backup_mate_has_encrypt", autoBackupType);
        SafeActivityUtils.startActivitySafely(HwBackupBaseApplication.getInstance().getApplicationContext(),
            intent, "AutoBackupStaticReciver");
    }

    @Override
    public void onReceive(Context aContext, Intent aIntent) {
        LogUtil.logInfo("AutoBackupStaticReciver", "onReceive autoBackup");
        if (null == aIntent || aContext == null) {
            return;
        }
        // Broadcasts arriving during a backup, a restore or a special mode are dropped;
        // scheduleKeepAlive itself acts only in the backup case.
        if (BackupServiceUtils.isRestoreServiceActive() || BackupServiceUtils.isBackupServiceActive()
                || UiUtil.isSpecialMode(aContext)) {
            scheduleKeepAlive(aContext);
            LogUtil.logError("AutoBackupStaticReciver", "is special mode, cannot process Broadcast...");
            return;
        }
        ConfigStore preferences = null;

        // If the store cannot be opened, the error is logged and handling ends.
        try {
            preferences = new ConfigStore(aContext, "config_info");
        } catch (IllegalStateException e) {
            LogUtil.logError("AutoBackupStaticReciver", "get sp error");
        }

        if (null == preferences) {
            return;
        }

        int curBackupStorageType = preferences.getInt("cur_backupstoragetype");
        // The reset notice is considered before the action is checked, so it can appear for any
        // received action while the app is in the background.
        if (!BackupUtil.isAppOnForeground(aContext)) {
            showResetAutoBackupDialog(preferences);
        }
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(aIntent.getAction())) {
            LogUtil.logInfo("AutoBackupStaticReciver", "connect OTG device...");
            handleUsbAttached(aContext, curBackupStorageType);
        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(aIntent.getAction())) {
            LogUtil.logInfo("AutoBackupStaticReciver", "device mounted...");
            // the mounted volume is only read from the intent starting with Android 9
            if (Build.VERSION.SDK_INT < 28) {
                LogUtil.logInfoArgs("AutoBackupStaticReciver", "device mounted: sdk version is ",
                        Build.VERSION.SDK_INT);
                return;
            }
            // Only storage type 4 reacts to a mount; other types ignore it.
            if (curBackupStorageType != 4) {
                return;
            }
            handleMediaMounted(aContext, aIntent, preferences);
        } else {
            LogUtil.logInfo("AutoBackupStaticReciver", "action do not care");
        }
    }

    /**
     * If a dialog is due, runs handleEncryptTips with the auto type and posts nothing. Otherwise
     * it creates a Handler on the calling thread's Looper, so it must run on a thread that has
     * one, as the main-thread receiver callback does. After DELAY_TIME it rechecks
     * isStorageConditionMet and only then starts PollingAutoBackupService as a foreground service.
     */
    public final void startPollingService(final Context context) {
        LogUtil.logInfo("AutoBackupStaticReciver", "startPollingAutoBackupService");
        if (hasDialogBeforeBackup()) {
            handleEncryptTips("type_auto_backup", context);
            return;
        }

        // it can't start PollingAutoBackupService until it satisfies its conditions
        boolean isPostDelaySuccess = (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {

                boolean isConditionMet = isStorageConditionMet();
                if (!isConditionMet) {
                    LogUtil.logInfo("AutoBackupStaticReciver", "It can't start PollingAutoBackupService"
                            + " until it satisfies its conditions");
                } else {
                    Intent pollingAutoIntent = new Intent();
                    pollingAutoIntent.setClassName(context, PollingAutoBackupService.class.getName());
                    // Under the platform rule for startForegroundService, the started service must
                    // call startForeground shortly after it starts.
                    context.startForegroundService(pollingAutoIntent);
                }
            }
        }, DELAY_TIME);
        // postDelayed returns false when the Looper is quitting; that failure is only logged.
        if (!isPostDelaySuccess) {
            LogUtil.logInfo("AutoBackupStaticReciver", "!isPostDelaySuccess");
        }
    }

    /**
     * Acts only below SDK 28, only for storage type 4, and only when BatteryHelper reports a level
     * of at least 0.75; for example, 0.6 does nothing. From SDK 28 the mount broadcast path is
     * used instead.
     */
    public final void handleUsbAttached(Context context, int curBackupStorageType) {
        if (Build.VERSION.SDK_INT >= 28) {
            LogUtil.logInfoArgs("AutoBackupStaticReciver", "connect OTG device: sdk version is ",
                    Build.VERSION.SDK_INT);
            return;
        }
        if (curBackupStorageType == 4) {
            if (BatteryHelper.getBatteryLevel(context) >= 0.75F) {
                startPollingService(context);
            }
        }
    }

    /**
     * Decides by the UUID of the mounted volume taken from the intent's StorageVolume extra;
     * without that extra, both the mate and SD flags stay false. A mate goes to
     * handleMountedBackup. An SD disk, or any non-mate volume while the stored current storage is
     * a mate, is ignored. Any other volume starts the polling path.
     */
    public final void handleMediaMounted(Context context, Intent aIntent, ConfigStore preferences) {

        StorageVolume storageVolume = null;
        boolean isSdCard = false;
        // Reset first so that a missing extra cannot leave a value from an earlier broadcast.
        isBackupMate = false;
        Object data = BundleUtils.getSafeObject(IntentExtrasUtil.getExtras(aIntent),
            StorageVolume.EXTRA_STORAGE_VOLUME);
        if (data instanceof StorageVolume) {
            storageVolume = (StorageVolume) data;
            isBackupMate = BackupMateUtils.isBackupMate(context, storageVolume.getUuid());
            isSdCard = BackupMateUtils.isSdDisk(context, storageVolume.getUuid());
        }
        boolean isCurBackupMate = preferences.getBooleanWithDefault("cur_storytype_isbackupmate", false);
        LogUtil.logInfoArgs("AutoBackupStaticReciver", "device mounted: isBackupMate = ",
                isBackupMate, "  isCurBackupMate = ", isCurBackupMate, " isSdCard = ", isSdCard);
        if (isBackupMate) {
            // the mounted volume is a backup mate
            handleMountedBackup(context, preferences, isCurBackupMate);
            return;
        }
        if(isSdCard || isCurBackupMate) {
            return;
        }
        startPollingService(context);
    }
}
