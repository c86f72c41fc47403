/*
 * Handles the upgrade restore check broadcast. It works out a backup type from an intent extra, a
 * secure setting and backup record lookups, then takes at most one follow-up action. The action is
 * a restore notification with a restore dialog, a clear notification, or background deletion of
 * temporary backup files. onReceive sends the privacy-space user to handlePrivacyRestoreCheck and
 * other non-secondary users to handleUpgradeRestoreCheck. The restore dialog appears at once only
 * when the launcher is the top activity. Otherwise a worker thread checks for the launcher three
 * times, one second apart, and if it never appears it stores a reminder value and starts the
 * internal job scheduler.
 */
package com.huawei.android.backup.base.schedule;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.storage.StorageManager;
import android.provider.Settings;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.FileHelper;

import app.util.PrivacySpaceUtils;
import app.util.StorageVolumeUtil;

import app.util2.AutoBackupNoticeDialogUtils;

import app.ids.StringIds2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.intent.ThreadRunner;

import app.notify.BackupNotifier;

import app.backup.BackupKeyEncryptUtils;
import app.backup.BackupRecordUtils;
import app.backup.UiBaseUtils;

import backup.db.RollbackDbHelper;

import app.autobackup.JobSchedulerHelper;

import app.ui.UiUtil;

import app.util3.LogUtil;

/**
 * 升级后检查备份记录并提示恢复或清理的接收器
 *
 */
public class UpgradeBackupReceiver extends BroadcastReceiver {
    /**
     * True only when a top activity component is known and its package equals the launcher package
     * written here; a null component counts as not on top.
     */
    private static boolean isLauncherOnTop() {
        ComponentName topComponent = UiUtil.getTopActivityComponent();
        return topComponent != null && "com.huawei.android.launcher".equals(topComponent.getPackageName());
    }

    /**
     * Blocks its thread for up to about three seconds, which is why waitForLauncherInBackground
     * calls it on a new thread. Each pass sleeps one second before checking, so even a launcher
     * already on top is seen after one second. An interrupt is only logged and the loop goes on.
     */
    public static void waitForLauncherAndRemind(Context context) {
        boolean isShow = false;
        for (int i = 0; i < 3; i++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogUtil.logInfo("UpgradeBackupReceiver", "InterruptedException");
            }
            if (isLauncherOnTop()) {
                isShow = true;
                UiUtil.showRestoreDialog(false, context);
                break;
            }
        }

        // When no check found the launcher, the dialog is deferred: the reminder value goes into
        // device-protected storage and the internal job scheduler is started.
        if (!isShow) {
            context.createDeviceProtectedStorageContext().getSharedPreferences(
                "backup_alert_times", 4).edit().putInt("show_reminder", 2).apply();
            JobSchedulerHelper.startInternalJobScheduler(context);
        }
    }

    /**
     * Shows the clear-local-data notification and then overwrites the hasNightBackupFile secure
     * setting with an empty string.
     */
    public final void showClearLocalDataNotification(Context context, BackupNotifier notification,
        boolean isShowAgreementButton) {

        notification.showRestoreNotification(
            context.getResources().getString(StringIds2.clear_data_from_local_storage_title),
            context.getResources().getString(StringIds2.clear_data_from_local_storage_desc),
            context.getResources().getString(StringIds2.go_to_clear), isShowAgreementButton);
        Settings.Secure.putString(
            HwBackupBaseApplication.getInstance().getApplicationContext().getContentResolver(),
            "hasNightBackupFile", "");
    }

    /**
     * Decides from the time elapsed since the stored OOBE time. A stored value of 0 gives false.
     * Under 7 days is always false and over 60 days is always true. In between, nearly full
     * storage gives true, and past 30 days every third whole day also gives true. Example: 33 days
     * gives 33 % 3 == 0, so true; 34 days gives false unless storage is nearly full; 20 days gives
     * true only when storage is nearly full.
     */
    public final boolean shouldSendClearNotification(Context context) {
        long lastTime = AutoBackupNoticeDialogUtils.getOobeHasHwBackupTime();
        if (lastTime == 0) {
            return false;
        }
        long subTime = System.currentTimeMillis() - lastTime;
        LogUtil.logInfoArgs("UpgradeBackupReceiver",
            "checkSendClearNotification: ", subTime);
        if (subTime < 7 * 24 * 60 * 60 * 1000L) {
            return false;
        }
        if (subTime > 60 * 24 * 60 * 60 * 1000L) {
            return true;
        }
        if (isStorageNearlyFull(context)) {
            return true;
        }
        // Whole days come from integer division, so 33.9 elapsed days counts as day 33.
        if (subTime > 30 * 24 * 60 * 60 * 1000L
            && (subTime / (24 * 60 * 60 * 1000L)) % 3 == 0) {
            return true;
        }
        return false;
    }

    /**
     * Treats less than 10 percent free internal storage as nearly full. The int cast truncates the
     * percentage: 9.9 percent becomes 9 and counts as full, while 10.5 percent becomes 10 and does
     * not.
     */
    public final boolean isStorageNearlyFull(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // 获取不到磁盘总容量时，不视为空间不足
        long totalSpace = StorageVolumeUtil.getInternalStorageSize(storageManager);
        if (totalSpace == 0L) {
            return false;
        }
        long freeSpace = StorageVolumeUtil.getInternalAvailableSize(storageManager);
        int freeSpacePercent = (int) (((double) freeSpace / (double) totalSpace) * 100);
        return freeSpacePercent < 10 ? true : false;
    }

    /**
     * Does nothing unless shouldSendClearNotification returns true.
     */
    public final void showClearUpgradeNotification(Context context, BackupNotifier notification,
        boolean isShowAgreementButton) {
        if (!shouldSendClearNotification(context)) {
            return;
        }
        notification.showUpgradeNotification(
            context.getResources().getString(StringIds2.upgrade_notify_clear_title),
            context.getResources().getString(StringIds2.upgrade_notify_clear_content),
            context.getResources().getString(StringIds2.upgrade_notify_clear_button_text),
            isShowAgreementButton);
    }

    /**
     * Returns at once; the wait, the dialog or the deferred reminder all happen on a new thread.
     */
    public final void waitForLauncherInBackground(Context context) {
        LogUtil.logInfo("UpgradeBackupReceiver", "top activity is not launcher");
        // 启动子线程，等待launcher显示后弹窗
        new Thread(() -> waitForLauncherAndRemind(context)).start();
    }

    /**
     * collectTempFiles fills two lists from the backup root, given the current time: every file
     * found and the ones to delete. The second list is then deleted on a named worker thread.
     */
    public final void deleteInternalTempBackupFiles(Context context) {
        LogUtil.logInfo("UpgradeBackupReceiver", "deleteInternalTempBackupFile");
        List<String> needDeletePathList = new ArrayList<String>();
        List<String> allFilePathList = new ArrayList<String>();
        String filePath = BackupRecordUtils.getBackupRootDir(context);
        BackupRecordUtils.collectTempFiles(new File(filePath), allFilePathList,
            needDeletePathList, System.currentTimeMillis());

        Runnable deleteTask = new Runnable() {
            @Override
            public void run() {
                for (String deletePath : needDeletePathList) {
                    LogUtil.logInfo("UpgradeBackupReceiver", "deleteTempFile");
                    FileHelper.deleteFilePath(deletePath);
                }
            }
        };
        // Deletion runs asynchronously, so the flag check below depends only on the list sizes and
        // does not wait for the deletions or their success.
        ThreadRunner.runOnNamedThread(deleteTask, "deleteBackupTempFile");

        // 所有文件都需要删除时，清除备份记录标志
        if (allFilePathList.size() > 0 && allFilePathList.size() == needDeletePathList.size()) {
            // Reached only when at least one file was found and every one was selected for
            // deletion. For example, 3 found and 3 selected clears the flag, while 3 found and 2
            // selected leaves it.
            AutoBackupNoticeDialogUtils.setHasBackupRecord(0);
        }
    }

    /**
     * Runs two encryption passes, the second file by file. Each result is only logged, so a failed
     * first pass does not stop the second and neither failure reaches the caller.
     */
    public final void encryptKeyFiles(Context context) {
        // 加密密钥文件
        LogUtil.logInfo("UpgradeBackupReceiver", "encryptKeyFiles start");
        boolean encryptResult = BackupKeyEncryptUtils.getInstance().encryptFiles(
            context, true);
        LogUtil.logInfoArgs("UpgradeBackupReceiver", "encryptKeyFiles end, result is ",
            encryptResult);
        // 再逐个文件加密一次
        encryptResult = BackupKeyEncryptUtils.getInstance().encryptSingleFiles(context,
            true);
        LogUtil.logInfoArgs("UpgradeBackupReceiver", "encryptKeySingleFiles end, result is ",
            encryptResult);
    }

    /**
     * Reads the has_hwbackup_record secure setting, or 0 when it is unset; both check handlers use
     * the value as a backup type.
     */
    public final int getHwBackupRecordFlag() {
        return Settings.Secure.getInt(
            HwBackupBaseApplication.getInstance().getApplicationContext().getContentResolver(),
            "has_hwbackup_record", 0);
    }

    /**
     * With the first flag set, returns 4 when night backup settings exist, otherwise the
     * secure-setting value. With only the second flag set, returns -1. With neither, returns 0 and
     * marks a privacy-space record if one exists. Example: (false, true) gives -1, the restore
     * case in handleUpgradeRestoreCheck.
     */
    public final int resolveBackupType(boolean hasSdRecord, boolean hasInternalRecord) {
        if (hasSdRecord) {
            if (BackupRecordUtils.hasNightBackupSettings()) {
                return 4;
            } else {
                // 从标志位获取备份类型
                return getHwBackupRecordFlag();
            }
        } else {
            if (hasInternalRecord) {
                return -1;
            } else {
                if (BackupRecordUtils.checkBackupRecordPrivacy()) {
                    LogUtil.logInfo("UpgradeBackupReceiver", "set has backup record privatespace");
                    AutoBackupNoticeDialogUtils.setPrivateSpaceBackupRecord(1);
                }
                return 0;
            }
        }
    }

    /**
     * The type is computed before the action check, so resolveBackupType and its privacy-space
     * marking run for every action. The second flag is true when either an internal record or a
     * storage-volume record exists. Only the check-upgrade-restore action reaches the switch. Any
     * value outside -1, 4, 1 and 2, including 0 or another setting value, does nothing.
     */
    public final void handleUpgradeRestoreCheck(Context context, Intent intent) {
        boolean hasRecordFlag = intent.getBooleanExtra("has_hwbackup_record", false);
        boolean hasRecord = BackupRecordUtils.hasInternalRecord(context)
            || StorageVolumeUtil.hasBackupRecord();
        LogUtil.logInfo("UpgradeBackupReceiver", "get backup record from internal result is "
            + hasRecord + ", param:" + hasRecordFlag);
        int backupType = resolveBackupType(hasRecordFlag, hasRecord);

        boolean isShowAgreementButton = BackupRecordUtils.needShowAgreement(context);
        LogUtil.logInfo("UpgradeBackupReceiver", "should show agreement "
            + isShowAgreementButton);
        BackupNotifier notification = new BackupNotifier(context, 9, backupType);
        String action = intent.getAction();
        LogUtil.logInfo("UpgradeBackupReceiver", "action is " + action
            + "; backupType is " + backupType);
        if (!"com.huawei.localBackup.intent.action.CHECK_UPGRADE_RESTORE".equals(action)) {
            return;
        }
        switch(backupType) {
            case -1: {
                // Key files are encrypted on every restore-case broadcast, before the
                // restored-data check, whether or not a notification follows.
                encryptKeyFiles(context);
                if (AutoBackupNoticeDialogUtils.hasRestoredData(context)) {
                    LogUtil.logInfo("UpgradeBackupReceiver",
                        "hasTheDataBeenRestored, no need to notification");
                    // Both branches end with readDbToReport, so the report is read whether or not
                    // data was already restored.
                    RollbackDbHelper.getInstance().readDbToReport(context);
                } else {
                    showRestoreNotification(context, notification, isShowAgreementButton);
                    // The dialog shows at once only when the launcher is on top. Otherwise it
                    // falls back to waiting for the launcher.
                    if (isLauncherOnTop()) {
                        UiUtil.showRestoreDialog(false, context);
                    } else {
                        waitForLauncherInBackground(context);
                    }
                    RollbackDbHelper.getInstance().readDbToReport(context);
                }
                break;
            }
            case 4: {
                showClearLocalDataNotification(context, notification, isShowAgreementButton);
                break;
            }
            case 1: {
                showClearUpgradeNotification(context, notification, isShowAgreementButton);
                break;
            }
            case 2: {
                deleteInternalTempBackupFiles(context);
                break;
            }
        }
    }

    /**
     * Privacy-space variant that checks the action first and logs an error for any other action.
     * The type is the secure-setting value when the privacy_need_restore extra is true, otherwise
     * 1 if a privacy-space record exists, else 0. Only type 1 goes on. Example: extra false with a
     * record gives 1 and notifies; extra true with the setting at 2 returns even though a record
     * exists.
     */
    public final void handlePrivacyRestoreCheck(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.huawei.localBackup.intent.action.CHECK_UPGRADE_RESTORE".equals(action)) {
            LogUtil.logError("UpgradeBackupReceiver", "action is error " + action);
            return;
        }
        boolean hasRecordFlag = intent.getBooleanExtra("privacy_need_restore", false);
        boolean hasRecordInPrivateSpace = BackupRecordUtils.checkBackupRecordPrivacy();
        int backupType = 0;
        if (hasRecordFlag) {
            backupType = getHwBackupRecordFlag();
        } else if (hasRecordInPrivateSpace) {
            backupType = 1;
        }
        if (backupType != 1) {
            LogUtil.logInfo("UpgradeBackupReceiver",
                    "param:" + hasRecordFlag + ", hasRecordInPrivateSpace:"
                    + hasRecordInPrivateSpace + ", backupType:" + backupType);
            return;
        }

        boolean isShowAgreementButton = BackupRecordUtils.needShowAgreement(context);
        BackupNotifier notification = new BackupNotifier(context, 9, backupType);
        LogUtil.logInfo("UpgradeBackupReceiver", "should show agreement "
            + isShowAgreementButton);
        showPrivacyRestoreNotification(context, notification, isShowAgreementButton,
            hasRecordInPrivateSpace);
        // 弹出恢复弹窗
        if (isLauncherOnTop()) {
            UiUtil.showRestoreDialog(false, context);
        } else {
            waitForLauncherInBackground(context);
        }
    }

    /**
     * Besides the ongoing notification, it records restore state. The backup-record flag is set to
     * 1. The privacy-space and next-backup flags are set only when their records exist.
     * upgradeLocalBackupInformation runs last, after these flags are written.
     */
    public final void showRestoreNotification(Context context, BackupNotifier notification,
        boolean isShowAgreementButton) {
        notification.showOngoingNotification(
            context.getResources().getString(StringIds2.upgrade_notify_restore_title),
            context.getResources().getString(StringIds2.upgrade_notify_restore_content),
            context.getResources().getString(StringIds2.upgrade_notify_restore_button_text),
            isShowAgreementButton, false);
        AutoBackupNoticeDialogUtils.setHasBackupRecord(1);
        // 标记隐私空间存在备份记录
        if (BackupRecordUtils.checkBackupRecordPrivacy()) {
            AutoBackupNoticeDialogUtils.setPrivateSpaceBackupRecord(1);
        }
        if (StorageVolumeUtil.hasBackupRecord()) {
            AutoBackupNoticeDialogUtils.setHasNextBackupRecord(1);
        }
        AutoBackupNoticeDialogUtils.upgradeLocalBackupInformation();
    }

    /**
     * Uses the privacy-space content text; the private-space record flag is set only when
     * hasRecord is true.
     */
    public final void showPrivacyRestoreNotification(Context context, BackupNotifier notification,
        boolean isShowAgreementButton, boolean hasRecord) {
        notification.showOngoingNotification(
            context.getResources().getString(StringIds2.upgrade_notify_restore_title),
            context.getResources().getString(StringIds2.upgrade_notify_restore_content_privacy),
            context.getResources().getString(StringIds2.upgrade_notify_restore_button_text),
            isShowAgreementButton, false);
        // 标记隐私空间存在备份记录
        if (hasRecord) {
            AutoBackupNoticeDialogUtils.setPrivateSpaceBackupRecord(1);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            LogUtil.logError("UpgradeBackupReceiver", "onReceive, intent or context is null.");
            return;
        }
        // The privacy-space check comes first, so that path runs without the secondary-user check;
        // a secondary user outside privacy space gets neither handler.
        if (PrivacySpaceUtils.isInPrivacySpace(context)) {
            handlePrivacyRestoreCheck(context, intent);
        } else if (!UiBaseUtils.isSecondaryUser(context)) {
            handleUpgradeRestoreCheck(context, intent);
        }
    }
}
