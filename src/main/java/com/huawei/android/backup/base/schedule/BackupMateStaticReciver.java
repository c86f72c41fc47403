/*
 * Watches USB attach and detach and media mount, removal and eject broadcasts for a backup-mate
 * storage device, then decides whether to prompt the user and tears the related UI down when the
 * device goes away. onReceive builds the shared ConfigStore `sp`, sends USB attach to
 * handleUsbAttached and passes every other action to processBroadcastAction, which the dynamically
 * registered receiver also uses. On attach, handleMateDevice registers a mounted-media receiver
 * and, depending on getMateStatus, registers a second receiver and shows either an alert activity
 * or a notification. Both dynamic receivers live in fields and are registered on the application
 * instance. On detach or removal, the code finishes the related activities, clears notification
 * 1000, resets the backup flags and unregisters both receivers.
 */
package com.huawei.android.backup.base.schedule;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageVolume;

import app.intent.IntentExtrasUtil;
import app.intent.ThreadRunner;
import app.notify.BackupMateNotifier;
import app.navigation.BackupReportUtils;
import app.ui.BackupFlags;
import app.ui.UiUtil;
import app.util.BackupMateUtils;
import app.util.PreferencesUtil;
import app.util.ReceiverRegisterHelper;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;
import app.util2.BackupUtil;
import app.util3.BundleUtils;
import app.util3.LogUtil;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.BackupEncryptActivity;
import com.huawei.android.backup.base.activity.BackupEncryptHintActivity;
import com.huawei.android.backup.base.activity.BackupToOutsideDeviceActivity;
import com.huawei.android.backup.base.activity.EncryptTipsChooseActivity;
import com.huawei.android.backup.base.activity.EncryptTipsDialogActivity;
import com.huawei.android.backup.base.activity.HwMateAlertActivity;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;

import java.util.List;

import config.ConfigStore;

/**
 * 使用静态广播实现备份到营销机的自动备份
 *
 */
public class BackupMateStaticReciver extends BroadcastReceiver {
    private static final String TAG = "BackupMateStaticReciver";
    /**
     * Config store "config_info". onReceive replaces it on every broadcast, and some paths create
     * it lazily. Several methods dereference it without a null check, so they rely on it having
     * been set earlier in the same flow.
     */
    public ConfigStore sp = null;
    /**
     * Notifier created on first use by postMateNotify or showMateNotification and reused
     * afterwards.
     */
    public BackupMateNotifier mNotify = null;
    /**
     * Non-null exactly while registerHwMateReceiver's registration is active;
     * unregisterHwMateReceiver resets it so a later registration can happen.
     */
    public BroadcastReceiver mHwMateReceiver = null;
    /**
     * Non-null exactly while registerMediaMountedReceiver's registration is active;
     * unregisterMediaMountedReceiver resets it.
     */
    public BroadcastReceiver mMediaMountedReceiver = null;
    /**
     * Set only by processMountedBroadcastAction, just before the background task in
     * deleteBackupDefaultDir reads it.
     */
    public Context mContext;

    /**
     * Does nothing when not registered. Otherwise it removes "is_show_mate_dialog" so
     * handleMediaMounted falls back to its default of true, unregisters, and nulls the field so
     * registration can happen again.
     */
    public final void unregisterMediaMountedReceiver() {
        if (mMediaMountedReceiver == null) {
            return;
        }
        sp.remove("is_show_mate_dialog");
        HwBackupBaseApplication application = HwBackupBaseApplication.getInstance();
        application.unregisterReceiver(mMediaMountedReceiver);
        mMediaMountedReceiver = null;
    }

    /**
     * One unregisterReceiver call removes both registrations made in registerHwMateReceiver,
     * because Android drops every filter tied to that receiver object. The shared registered
     * marker is also cleared.
     */
    public final void unregisterHwMateReceiver() {
        if (mHwMateReceiver == null) {
            return;
        }
        LogUtil.i(TAG, "unregisterHwMateReceiver.");
        HwBackupBaseApplication application = HwBackupBaseApplication.getInstance();
        application.unregisterReceiver(mHwMateReceiver);
        BackupMateUtils.clearMateBroadcastRegistered();
        mHwMateReceiver = null;
    }

    /**
     * Only clears the notification with the given id, creating the notifier first if needed;
     * nothing is posted here.
     */
    public final void postMateNotify(Context context, int inNotifyId) {
        if (mNotify == null) {
            mNotify = new BackupMateNotifier(context);
        }

        mNotify.clearNotification2(inNotifyId);
    }

    /**
     * The last list entry is treated as the top activity. When it is the alert activity, every
     * activity of the application is finished, not just the alert.
     */
    public final void closeMateAlertOnTop(List<Activity> activityList) {
        if (activityList != null && activityList.size() > 0) {
            Activity acTop = activityList.get(activityList.size() - 1);
            if (acTop instanceof HwMateAlertActivity) {
                LogUtil.i(TAG, "top activity is HwMateAlertActivity.");

                // 结束当前
                HwBackupBaseApplication.getInstance().finishAllActivities();
            }
        }
    }

    public final void closeMateWindowOrNotify(Context context, List<Activity> activityList) {
        // The preference defaults to true, so the window branch is taken unless it was explicitly
        // stored as false. The else branch clears notification 1000, the id showMateNotification
        // posts.
        if (sp.getBoolean("key_show_mate_or_agreement", true)) {
            // 弹窗处理
            LogUtil.i(TAG, "Will close MateWindow.");
            if (activityList != null && activityList.size() > 0) {
                Activity acTop = activityList.get(activityList.size() - 1);
                if (acTop instanceof HwMateAlertActivity) {
                    // 结束当前
                    HwBackupBaseApplication.getInstance().finishAllActivities();
                }
            }
        } else {
            // 通知栏处理
            LogUtil.i(TAG, "Will close MateNotify.");
            postMateNotify(context, 1000);
        }
    }

    /**
     * The last two list entries are treated as the top and second-top activities. Example: with
     * [HwMateAlertActivity, BackupEncryptActivity] and the cancelled flag set, both are finished.
     * With the flag clear, the encrypt activity stays and only the alert below it is finished.
     */
    public final void finishEncryptActivities(List<Activity> activityList) {
        if (activityList != null && activityList.size() > 0) {
            Activity acTop = activityList.get(activityList.size() - 1);
            Activity acSecondeTop = null;
            // For a one-entry list the second-top stays null, and instanceof on null is false, so
            // every second-top check is skipped.
            if (activityList.size() > 1) {
                acSecondeTop = activityList.get(activityList.size() - 2);
            }

            if (BackupFlags.isCancelled()) {
                if (acTop instanceof BackupEncryptActivity
                    || acTop instanceof BackupEncryptHintActivity
                    || acTop instanceof EncryptTipsChooseActivity) {
                    // 结束当前加密设置窗口
                    SafeActivityUtils.finishActivitySafely(acTop);
                }

                if (acSecondeTop instanceof BackupEncryptActivity) {
                    // 结束二级加密设置窗口
                    SafeActivityUtils.finishActivitySafely(acSecondeTop);
                }

                if (acSecondeTop instanceof HwMateAlertActivity) {
                    // 结束二级营销提示窗口
                    SafeActivityUtils.finishActivitySafely(acSecondeTop);
                }

                LogUtil.i(TAG, "topActivity instanceof BackupEncryptActivity, finish");
                // Inside the cancelled branch the top activity is finished whatever its type.
                SafeActivityUtils.finishActivitySafely(acTop);
            }

            // This check and the next run whether or not the cancelled flag is set.
            if (acTop instanceof EncryptTipsDialogActivity || acTop instanceof EncryptTipsChooseActivity) {
                LogUtil.i(TAG, "topActivity instanceof encrypt tips activity, finish");
                SafeActivityUtils.finishActivitySafely(acTop);
            }

            if (acSecondeTop instanceof HwMateAlertActivity) {
                LogUtil.i(TAG, "secondTopActivity instanceof HwMateAlertActivity, finish");
                SafeActivityUtils.finishActivitySafely(acSecondeTop);
            }
        }
    }

    /**
     * Handles only the case where the outside-device screen is on top, or directly under a tips
     * dialog.
     */
    public final void finishOutsideDeviceActivities(List<Activity> activityList) {
        LogUtil.i(TAG, "Will close MateNotify, now in BackupToOutsideDeviceActivity");
        if (activityList != null && activityList.size() > 0) {
            Activity acTop = activityList.get(activityList.size() - 1);
            Activity acSecondTop = null;
            if (activityList.size() > 1) {
                acSecondTop = activityList.get(activityList.size() - 2);
            }
            if (acTop instanceof BackupToOutsideDeviceActivity) {
                LogUtil.i(TAG, "top Act is BackupToOutsideDeviceActivity");
                ((BackupToOutsideDeviceActivity) acTop).goToOuterMediumSelectionIfNeeded();
                SafeActivityUtils.finishActivitySafely(acTop);
            }
            // A tips dialog over the outside-device screen closes both. A tips dialog over
            // anything else closes only the dialog.
            if (acTop instanceof EncryptTipsDialogActivity || acTop instanceof EncryptTipsChooseActivity) {
                if (acSecondTop instanceof BackupToOutsideDeviceActivity) {
                    LogUtil.i(TAG, "secondTopActivity is BackupToOutsideDeviceActivity");
                    SafeActivityUtils.finishActivitySafely(acTop);
                    SafeActivityUtils.finishActivitySafely(acSecondTop);
                    ((BackupToOutsideDeviceActivity) acSecondTop).goToOuterMediumSelectionIfNeeded();
                } else {
                    SafeActivityUtils.finishActivitySafely(acTop);
                }
            }   
        }
    }

    /**
     * Reads the storage type from a fresh "config_info" store rather than the field `sp`, so it
     * works even if `sp` was never set. Polling is stopped only for types 3 and 4.
     */
    public final void checkBackupStorageType() {
        HwBackupBaseApplication baseApplication = HwBackupBaseApplication.getInstance();
       Context context = baseApplication.getApplicationContext();
       ConfigStore configPreferences = new ConfigStore(context, "config_info");
        int curBackupStorageType = configPreferences.getInt("cur_backupstoragetype");
        LogUtil.i(TAG, "curBackupStorageType = ", curBackupStorageType);


        if (curBackupStorageType == 3 ||
            curBackupStorageType == 4) {
            UiUtil.stopPollingBackupService(context);
        } else {
            LogUtil.i(TAG, "other storage type，don't need to deal");
        }
    }

    /**
     * The path lookup and directory cleaning run on a named background thread. It uses mContext,
     * so the caller must set that field first. A null root path ends the task without cleaning.
     */
    public final void deleteBackupDefaultDir() {
        ThreadRunner.runOnNamedThread(new Runnable() {
            @Override
            public void run() {
                String rootPath = StorageVolumeUtil.getStoragePath(mContext, 4);
                if (rootPath == null) {
                    LogUtil.i(TAG, "get hwMate rootPath fail!");
                    return;
                }
                // The fixed backup subdirectory under the volume root is what gets cleaned.
                String defaultDir = rootPath + "/Huawei/Backup";
                LogUtil.i(TAG, "defaultDir = ", app.util3.StorageVolumeUtil.maskFileName(defaultDir));
                FileHelper.cleanDefaultDir(defaultDir);
            }
        }, "deleteNoMediaThread");
    }

    /**
     * Runs only when FileHelper.isDBankStorage reports the mounted storage. It reports storage
     * info when reporting was already allowed, or when the agreement dialog is no longer pending
     * and the agreement check passes.
     */
    public final void showAgreementOrReport(Context context, int volumeType) {
        //只有当挂载的为备份到营销机的大容量存储时，才需要进行逻辑处理
        if (!FileHelper.isDBankStorage(context)) {
            return;
        }
        // show agreement/report check
        boolean wasShowAgreementDialog = sp.getBoolean("show_agreement_dialog", true);
        boolean isHwStorageReported = sp.getBoolean("huwei_or_honor_storage_can_be_reported", false);
        int nowApkAgreement = UiUtil.getAgreementVersion(context);
        int lastAgreement = sp.getInt("agreement_version", 1);
        boolean isAgreementPass = false;
        // The check passes when the stored version is not older than the app's. For example,
        // stored 2 and app 2 passes; stored 1 and app 2 fails.
        if (lastAgreement >= nowApkAgreement) {
            isAgreementPass = true;
        }

        // Example: reported false, "show_agreement_dialog" false, stored version 3 and app version
        // 2 gives a pass, so the report is sent. If "show_agreement_dialog" is still true and
        // reporting was never allowed, nothing is sent.
        if (isHwStorageReported || (!wasShowAgreementDialog && isAgreementPass)) {
            BackupReportUtils.reportStoragePsi(context, volumeType, "");
        }
    }

    public final void handleMateDevice(Context context, UsbDevice usbDevice) {
        // `sp` must already be set by the caller; handleUsbAttached sets it just before.
        if (context == null || usbDevice == null || sp == null) {
            LogUtil.e(TAG, "some params is null, will not do anything with BackupMate device.");
            return;
        }
        // Registered before the busy and foreground checks, so mount events are watched even when
        // no prompt is shown.
        registerMediaMountedReceiver();
        PreferencesUtil sharePrefs = new PreferencesUtil(context, "config_info_service");
        boolean isNowBackingOrRestoring = sharePrefs.getBoolean("is_backing_or_restoring");
        boolean isAppOnForeGround = BackupUtil.isAppOnForeground(context);
        // No prompt while a backup or restore is flagged in the service preferences, or while the
        // app is in the foreground.
        if (isNowBackingOrRestoring || isAppOnForeGround) {
            return;
        }
        //检查当前媒介和状态
        int mateStatus = getMateStatus(context);
        LogUtil.i(TAG, "mateStatus = ", mateStatus);
        // With getMateStatus as written, status 1 leads to prepareMateDevice. Status 2 (time type
        // 2 with storage type 4) matches neither branch, so nothing more happens.
        if (mateStatus == 1 || mateStatus == 3) {
            prepareMateDevice(context);
        } else if (mateStatus == 4) {
            hideMateDialog();
        }
    }

    /**
     * Registers the detach/mount receiver and resets the mounted and mate flags before choosing
     * between the window and the notification, so later broadcasts start from a clean state.
     */
    public final void prepareMateDevice(Context context) {
        // 注册营销机广播接收和监听
        registerHwMateReceiver();
        //重置标志
        BackupMateUtils.clearDevMounted();
        BackupMateUtils.resetMateFlag();

        showMateWindowIfNeeded(context);
    }

    /**
     * Stores false so a later mount through handleMediaMounted sees the flag, removes it and shows
     * the window, unless the auto-backup condition holds.
     */
    public final void hideMateDialog() {
        sp.putBoolean("is_show_mate_dialog", false);
        registerHwMateReceiver();
    }

    /**
     * Returns 0 for a null context, 2 when "autobackup_time_type" is 2 and the storage type is 4,
     * and 1 otherwise. It creates `sp` if missing, so it can run before onReceive has set it.
     */
    public final int getMateStatus(Context context) {
        if (context == null) {
            return 0;
        }
        int mateStatus = 1;
        if (sp == null) {
            sp = new ConfigStore(context, "config_info");
        }

        int timetype = sp.getInt("autobackup_time_type", -1);
        int backupStoragetype = sp.getInt("cur_backupstoragetype");
        if (timetype == 2 && backupStoragetype == 4) {
            mateStatus = 2;
        }

        return mateStatus;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            LogUtil.e(TAG, "onReceive, intent or context is null.");
            return;
        }

        if (BackupServiceUtils.isDeviceNotProvisioned() || UiUtil.isTvDevice()) {
            LogUtil.e(TAG, "onReceive, the device has not been provisioned.");
            return;
        }

        if (Build.VERSION.SDK_INT < 28) {
            LogUtil.e(TAG, "OnReceive target info, but ROM version is too low, will return");
            return;
        }

        LogUtil.i(TAG, "OnReceive target info, ROM version is ok, start check...");
        try {
            sp = new ConfigStore(context, "config_info");
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "get sp error, return");
            return;
        }

        // Only USB attach is handled here. Every other action goes through processBroadcastAction,
        // the same entry point the dynamic receiver uses.
        if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(intent.getAction())) {
            UsbDevice usbDevice = null;
            // Extra extraction errors are logged and swallowed, so a malformed extra takes the
            // null-device branch instead of crashing the receiver.
            try {
                usbDevice = (UsbDevice) intent.getParcelableExtra("device");
            } catch (BadParcelableException e) {
                LogUtil.e(TAG, "get EXTRA_DEVICE error");
            } catch (Exception e) {
                LogUtil.e(TAG, "getParcelableExtra Exception");
            }

            if (usbDevice != null) {
                handleUsbAttached(context, intent, usbDevice);
            } else {
                LogUtil.i(TAG, "Care, Storage mounted and no StorageVolume info.");
            }
        } else {
            LogUtil.i(TAG, "static receiver action = ", intent.getAction());
            processBroadcastAction(context, intent);
        }
    }


    /**
     * Same test that makes getMateStatus return 2.
     */
    public final boolean isAutoBackupToMate() {
        int timetype = sp.getInt("autobackup_time_type", -1);
        int backupStoragetype = sp.getInt("cur_backupstoragetype");
        if (timetype == 2 && backupStoragetype == 4) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the alert window when "show_mate_window_dialog" (default true) is set, or when the
     * app's agreement version is newer than the stored one on FileHelper.isDBankStorage storage.
     * Example: stored 1, app 2, matching storage gives the window even with the preference false.
     * Otherwise it posts a notification using the application instance.
     */
    public final void showMateWindowIfNeeded(Context context) {

        boolean isShowWindow = sp.getBoolean("show_mate_window_dialog", true);
        boolean isAgreementPass = false;
        int nowApkAgreement_int = UiUtil.getAgreementVersion(context);
        int lastAgreement_int = sp.getInt("agreement_version", 1);
        // The comparison runs opposite to showAgreementOrReport: here a newer app version forces
        // the window, while there a stored version at least as new counts as a pass.
        if (nowApkAgreement_int > lastAgreement_int && FileHelper.isDBankStorage(context)) {
            isAgreementPass = true;
        }
        if (isShowWindow || isAgreementPass) {
            // 弹窗
            LogUtil.i(TAG, "Will show MateWindow.");
            launchMateAlertActivity(context);
        } else {
            showMateNotification(HwBackupBaseApplication.getInstance());
        }
    }

    /**
     * Dispatches on four actions: media removed or eject, USB detach, media mounted, and the
     * custom mate action. Anything else is only logged.
     */
    public final void processBroadcastAction(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_REMOVED.equals(intent.getAction())
                || Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
            Bundle extras = IntentExtrasUtil.getExtras(intent);
            Object sv = BundleUtils.getSafeObject(extras,
                    StorageVolume.EXTRA_STORAGE_VOLUME);

            // Teardown runs only when the volume extra is a StorageVolume whose uuid
            // BackupMateUtils.isBackupMate recognizes.
            if (sv instanceof StorageVolume) {
                String uuid = ((StorageVolume) sv).getUuid();
                boolean isBackupMate = BackupMateUtils.isBackupMate(context, uuid);
                LogUtil.i(TAG, "Has SV info, will save fsUuid, removed device isBackupMate = ", isBackupMate);
                if (isBackupMate) {
                    // A fresh store is built here because this path can arrive through the dynamic
                    // receiver, where `sp` may be stale.
                    sp = new ConfigStore(context, "config_info");
                    BackupMateUtils.setMateDataEnabled(true);
                    List<Activity> activityList = HwBackupBaseApplication.getInstance().getActivities();
                    closeMateWindowOrNotify(context, activityList);
                    finishEncryptActivities(activityList);
                    unregisterHwMateReceiver();
                    unregisterMediaMountedReceiver();
                }
            } else {
                LogUtil.i(TAG, "Care, Storage removed and no StorageVolume info.");
            }

            // Runs for every removed or ejected volume, matched or not, and even when the extra is
            // missing.
            checkBackupStorageType();
        } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(intent.getAction())) {
            UsbDevice usbDevice = null;
            try {
                usbDevice = (UsbDevice) intent.getParcelableExtra("device");
            } catch (BadParcelableException e) {
                LogUtil.e(TAG, "get EXTRA_DEVICE  error");
            } catch (Exception e) {
                LogUtil.e(TAG, "getParcelableExtra Exception");
            }

            // A missing device is ignored silently here, while the attach path logs it.
            if (usbDevice == null) {
                return;
            }

            handleUsbDetached(context, usbDevice);
        } else if ("android.intent.action.MEDIA_MOUNTED".equals(intent.getAction())) {
            handleMediaMounted(context, intent);
        } else if ("com.huawei.backup.mate".equals(intent.getAction())) {
            BackupMateUtils.resetMateFlag();
            unregisterHwMateReceiver();
        } else {
            LogUtil.i(TAG, "do not care with this action.");
        }
    }

    /**
     * Mate type comes from the "subId" extra, defaulting to 0. It is cached and written to
     * preferences before the isBoPDMode check, so that mode still records the type but skips all
     * further handling.
     */
    public final void handleUsbAttached(Context context, Intent intent, UsbDevice usbDevice) {
        boolean isBackupMate = BackupMateUtils.isHuaweiMateUsb(usbDevice);
        LogUtil.i(TAG, "Has SV info, will save fsUuid, mounted device isBackupMate = ", isBackupMate);
        if (!isBackupMate) {
            return;
        }
        sp = new ConfigStore(context, "config_info");
        int mateType = IntentExtrasUtil.getIntExtra(intent, "subId", 0);
        LogUtil.i(TAG, "mateType = ", mateType);
        UiUtil.setCachedMateType(mateType);
        sp.putInt("huwei_or_honor_storage", mateType);
        if (BackupServiceUtils.isBoPDMode()) {
            LogUtil.e(TAG, "is BoPDMode,cannot process Broadcast...");
            return;
        }
        BackupMateUtils.setMateDataEnabled(false);

        handleMateDevice(context, usbDevice);
        
        // mateType is passed as the volume type reported by showAgreementOrReport.
        showAgreementOrReport(context, mateType);
    }

    /**
     * Reached from the static receiver or from the mounted filter of mHwMateReceiver. For a
     * recognized volume it may re-show the prompt, then always stores the volume uuid and marks
     * the device mounted.
     */
    public final void handleMediaMounted(Context context, Intent intent) {
        Bundle mediaExtras = IntentExtrasUtil.getExtras(intent);
        Object obj = BundleUtils.getSafeObject(mediaExtras,
                StorageVolume.EXTRA_STORAGE_VOLUME);

        if (obj instanceof StorageVolume) {
            StorageVolume sv = (StorageVolume) obj;
            String uuid = sv.getUuid();
            boolean isBackupMate = BackupMateUtils.isBackupMate(context, uuid);
            LogUtil.i(TAG, "Has SV info, will save fsUuid, removed device isBackupMate = ", isBackupMate);
            if (isBackupMate) {
                if (sp == null) {
                    sp = new ConfigStore(context, "config_info");
                }
                boolean isShowDialog = sp.getBoolean("is_show_mate_dialog", true);
                LogUtil.i(TAG, "isShowDialog after ACTION_MEDIA_MOUNTED = ", isShowDialog);
                boolean isAlreadyAutoBackup = isAutoBackupToMate();
                // Example: hideMateDialog stored false and the auto-backup condition does not
                // hold, so the flag is removed and the window logic runs again. With the flag true
                // or missing, no prompt is shown here.
                if (!isShowDialog && !isAlreadyAutoBackup) {
                    sp.remove("is_show_mate_dialog");
                    showMateWindowIfNeeded(context);
                }
                sp.putString("cur_hwmate_fsuuid", sv.getUuid());
                BackupMateUtils.setDevMounted();
            }

        } else {
            LogUtil.i(TAG, "Care, Storage removed and no StorageVolume info.");
        }
    }

    /**
     * Target of mMediaMountedReceiver. It stores the context in mContext before starting
     * deleteBackupDefaultDir, whose background task reads it.
     */
    public final void processMountedBroadcastAction(Context context, Intent intent) {
        mContext = context;
        Bundle mediaExtras = IntentExtrasUtil.getExtras(intent);
        Object obj = BundleUtils.getSafeObject(mediaExtras, StorageVolume.EXTRA_STORAGE_VOLUME);
        if (obj instanceof StorageVolume) {
            StorageVolume sv = (StorageVolume) obj;
            String uuid = sv.getUuid();
            boolean isBackupMate = BackupMateUtils.isBackupMate(context, uuid);
            LogUtil.i(TAG, "processMountedBroadcastAction isBackupMate = ", isBackupMate);
            if (isBackupMate) {
                deleteBackupDefaultDir();
            }
        }
    }

    /**
     * Order matters: finishEncryptActivities reads BackupFlags.isCancelled, so it runs before the
     * flags are reset below. The receivers are unregistered last.
     */
    public final void handleUsbDetached(Context context, UsbDevice usbDevice) {
        if (BackupMateUtils.isHuaweiMateUsb(usbDevice)) {
            LogUtil.i(TAG, "HwUsb out, Will do something with this action.");
            if (sp == null) {
                sp = new ConfigStore(context, "config_info");
            }
            BackupMateUtils.setMateDataEnabled(true);
            List<Activity> activityList = HwBackupBaseApplication.getInstance().getActivities();
            closeMateAlertOnTop(activityList);
            // 拔出USB分支中, 只针对当前处于营销机页面的相关处理独立处理
            finishOutsideDeviceActivities(activityList);
            postMateNotify(context, 1000);
            finishEncryptActivities(activityList);

            BackupFlags.setCurrentPath("");
            BackupFlags.setStopped(false);
            BackupFlags.setPaused(false);
            BackupFlags.setCancelled(false);
            BackupFlags.setRestoreRunning(false);
            BackupMateUtils.setBackupFlag(false);
            unregisterHwMateReceiver();
            unregisterMediaMountedReceiver();
        }
    }

    /**
     * Registering twice is a no-op. The "file" data scheme is needed because media broadcasts
     * carry a file URI, and a filter with no data does not match intents that carry data.
     */
    public final void registerMediaMountedReceiver() {
        if (mMediaMountedReceiver != null) {
            LogUtil.e(TAG, "Do not registerHwMateReceiver again.");
            return;
        }
        IntentFilter mountedFilter = new IntentFilter();
        mountedFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        mountedFilter.addDataScheme("file");
        // This receiver dispatches to processMountedBroadcastAction, not processBroadcastAction.
        mMediaMountedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (context != null && intent != null) {
                    processMountedBroadcastAction(context, intent);
                }
            }
        };
        ReceiverRegisterHelper.registerReceiver(HwBackupBaseApplication.getInstance(),
                mMediaMountedReceiver, mountedFilter);
    }

    public final void registerHwMateReceiver() {
        if (mHwMateReceiver != null) {
            LogUtil.i(TAG, "Do not registerHwMateReceiver again.");
            return;
        }
        // This mounted filter overlaps the one in registerMediaMountedReceiver, so with both
        // registered a single mount reaches both handleMediaMounted and
        // processMountedBroadcastAction.
        IntentFilter mountedFilter = new IntentFilter();
        mountedFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        mountedFilter.addDataScheme("file");
        IntentFilter huaweiFilter = new IntentFilter();
        huaweiFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        huaweiFilter.addAction("com.huawei.backup.mate");
        mHwMateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.i(TAG, "mHwMateReceiver process intent action.");
                if (context != null && intent != null) {
                    LogUtil.i(TAG, "now processBroadcastAction with intent.getAction() = ",
                            intent.getAction());
                    processBroadcastAction(context, intent);
                } else {
                    LogUtil.e(TAG, "registerHwMateReceiver context or intent is null");
                }
            }
        };
        ReceiverRegisterHelper.registerReceiver(HwBackupBaseApplication.getInstance(),
                mHwMateReceiver, mountedFilter);
        // The detach and custom mate actions are delivered only from senders holding this
        // permission; the mounted filter above has no permission requirement.
        ReceiverRegisterHelper.registerReceiverWithPermission(HwBackupBaseApplication.getInstance(),
                mHwMateReceiver, huaweiFilter, "com.huawei.KoBackup.permission.ACCESS", null);
        BackupMateUtils.setMateBroadcastRegistered();
    }

    /**
     * Finishes every activity of the application before posting notification 1000, the id that
     * postMateNotify later clears.
     */
    public final void showMateNotification(Context context) {
        if (context == null) {
            return;
        }
        HwBackupBaseApplication.getInstance().finishAllActivities();
        if (mNotify == null) {
            mNotify = new BackupMateNotifier(context);
        }
        mNotify.sendBackupNotification(1000);
    }

    public final void launchMateAlertActivity(Context context) {
        HwBackupBaseApplication.getInstance().finishAllActivities();
        // 弹窗提示
        Intent intentMate = new Intent(context, HwMateAlertActivity.class);
        // NEW_TASK is required because the context may be a receiver or application context, not
        // an activity.
        intentMate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafely(context, intentMate, TAG);
    }
}
