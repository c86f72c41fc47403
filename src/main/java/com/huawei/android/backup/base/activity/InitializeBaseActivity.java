/*
 * Serves as the shared entry activity of the backup app. It loads config_info preferences in
 * onInitViews, handles the first-run agreement, runtime permissions and app-lock verification,
 * then sends the user to internal backup, outer-medium selection or the upgrade and
 * combine-upgrade screens. Control arrives through lifecycle callbacks,
 * onRequestPermissionsResult, onActivityResult and onDialogResult, and these converge on
 * onPermissionOk, handleAutoBackupReset, enterInternalBackup and startBackupFlow. Entrance flags
 * such as isUpdateProcess, isCombineBackup, fromFirstFloor and fromUpgradeNotification are public
 * fields that these routes read but that this class never assigns. A background scan for existing
 * backups and an update check that reports through updateHandler run beside the main flow, sharing
 * state through fields such as backupInfoFound and silentUpdateCheck.
 */
package com.huawei.android.backup.base.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.peripheral.BackupToUsbActivity;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.common.activity.BindServiceBaseActivity;
import com.huawei.android.common.activity.CombineUpgradeExecuteActivity;
import com.huawei.android.common.activity.CombineUpgradeSelectDataActivity;
import com.huawei.android.common.activity.UpgradeSelectDataActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import decision.DecisionUtil;

import app.util.CollectionUtils;
import app.util.PreferencesUtil;
import app.util.PrivacySpaceUtils;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import app.update.UpdateDialog;

import app.util2.BackupUtil;

import app.ids.StringIds2;
import app.ids.ViewIds;

import app.intent.IntentExtrasUtil;
import app.intent.ThreadRunner;
import app.intent.VersionJudgment;

import app.notify.BackupMateNotifier;

import app.backup.UiBaseUtils;

import app.navigation.BackupReportUtils;

import backup.db.UpgradeDbHelper;

import app.ui.OverseaPermissionUtils;
import app.ui.SwitchState;
import app.ui.UiUtil;

import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import app.backup3.DialogParams;
import app.backup3.DialogUtil;

import config.ConfigStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * init UI when application is first in
 */
public class InitializeBaseActivity extends BindServiceBaseActivity {
    /**
     * Created in onInitViews, or lazily in markAgreementAccepted. handleAutoBackupReset and the
     * reset dialog's button dereference it, so they must run after onInitViews.
     */
    public ConfigStore configPrefs = null;

    /**
     * Parsed key/value view of backupReserve. Each parseBackupReserve call rebuilds it from
     * scratch, and getReservedInt reads it.
     */
    public Map<String, String> backupReserveMap = new HashMap<String, String>();

    /**
     * Raw reserve string in the form "key:value;key:value". See parseBackupReserve for how
     * malformed pieces are skipped.
     */
    public String backupReserve;

    /**
     * Loaded from config_info in onInitViews with a default of true and cleared by
     * markAgreementAccepted. While it is true, bindBackupService does nothing.
     */
    public boolean isShowAgreementDialog;

    public boolean fromUpgradeNotification;

    /**
     * Refreshed from the stored first-run flag in checkUpdateApp. While it is true,
     * checkUpdateIfDue forces an update check and then persists false.
     */
    public boolean isFirstIn = true;

    /**
     * Set in onInitViews from FileHelper.isDBankStorage and required by isHiCloudCompatible.
     */
    public boolean isBackupSupported = false;

    public boolean isUpdateProcess;

    public boolean combineUpgradeFlag;

    public boolean isCombineBackup;

    public boolean fromFirstFloor;

    public boolean fromDisAdvanceLink;

    public boolean isFromCheckBackupList;

    /**
     * Passed unchanged as the "memorySize" extra to both combine-upgrade screens.
     */
    public long memorySize;

    /**
     * Kept as a field so the button-sizing thread started in showNetDisconnectDialog can still
     * reach the dialog after that method returns.
     */
    public HwDialogInterface networkDialog;

    /**
     * Built by createResetAutoBackupDialog, which must run before handleAutoBackupReset reaches
     * the branch that shows it.
     */
    public HwDialogInterface resetAutoBackupDialog;

    /**
     * Created lazily by cancelServiceNotification and reused on later calls.
     */
    public BackupMateNotifier backupService = null;

    /**
     * Created lazily by checkForUpdate with updateHandler as its callback. handleDialogResult uses
     * it to start the download when the update dialog's positive button is pressed.
     */
    public UpdateDialog updateChecker;

    /**
     * Captured in checkAppLock before verification starts, so onActivityResult can persist the
     * list if verification does not return RESULT_OK.
     */
    public List<String> lockedAppList;

    public boolean hasHiCloudEntrance = false;

    /**
     * Written by the background scan in scanInnerBackupItems and checkBackupInfoInDir, and read
     * through hasBackupInfo. A reader sees false from the moment a scan resets it until that scan
     * finds an info.xml.
     */
    public boolean backupInfoFound = false;

    /**
     * Set by checkForUpdate before the checker starts, so updateHandler knows whether to suppress
     * its dismiss-and-toast for the two result codes that honour it.
     */
    public boolean silentUpdateCheck;

    /**
     * Compared against 3016 in handleAutoBackupReset and enterInternalBackup. The comparison
     * chooses between starting the backup flow directly and going to outer-medium selection.
     */
    public int entranceId = 0;

    /**
     * Forwarded as the "backup-check-wx" extra to the upgrade and combine-upgrade screens.
     */
    public int backupCheckWx;

    /**
     * Receives update-checker results on the thread this handler was created on. Codes 28681 and
     * 28679 always dismiss the DialogUtil dialog, and 28681 also toasts check_apkfile_fail. Codes
     * 28678 and 28676 dismiss and toast only when the check was not silent. Code 28680 shows the
     * update dialog only when the message data carries a "changelog" entry. Any other code is
     * ignored.
     */
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // A null message is dropped before the log call reads msg.what.
            if (msg == null) {
                return;
            }
            LogUtil.logInfoArgs("InitializeBaseActivity", "UpdateUi message = ", msg.what);
            switch (msg.what) {
                case 28681:
                    DialogUtil.dismissDialog(InitializeBaseActivity.this);
                    Toast.makeText(
                        InitializeBaseActivity.this.getApplicationContext(),
                        InitializeBaseActivity.this.getString(StringIds2.check_apkfile_fail),
                        Toast.LENGTH_SHORT).show();
                    break;
                case 28678:
                    if (!silentUpdateCheck) {
                        DialogUtil.dismissDialog(InitializeBaseActivity.this);
                        Toast.makeText(InitializeBaseActivity.this.getApplicationContext(),
                            InitializeBaseActivity.this.getString(StringIds2.is_the_newest_version),
                            Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 28680:
                    Bundle data = msg.getData();
                    // Requires the key so the update dialog is never shown without changelog text.
                    if (null != data && data.containsKey("changelog")) {
                        showUpdateDialog(data.getString("changelog"));
                    }
                    break;
                case 28676:
                    if (!silentUpdateCheck) {
                        DialogUtil.dismissDialog(InitializeBaseActivity.this);
                        Toast.makeText(InitializeBaseActivity.this.getApplicationContext(),
                            InitializeBaseActivity.this.getString(StringIds2.update_cannot_check),
                            Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 28679:
                    DialogUtil.dismissDialog(InitializeBaseActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the network dialog's positive action, which hands off to UiUtil.jumpToNetSettings.
     */
    private DialogInterface.OnClickListener createNetworkSettingsListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UiUtil.jumpToNetSettings(InitializeBaseActivity.this);
            }
        };
    }

    /**
     * Launches the system app-lock password screen with request code 110, whose result
     * onActivityResult handles. With isLockType the hint follows the lock-screen password type: 1
     * or 2 give the password hint, 3 or 4 the PIN hint, 5 the pattern hint, and any other value
     * falls back to the password hint. Without isLockType a generic app-lock hint is used.
     */
    private void startAppLockAuth(boolean isLockType) {
        Intent intent = new Intent("huawei.intent.action.APPLOCK_AUTH_PASSWORD");
        intent.setPackage("com.huawei.systemmanager");
        if (isLockType) {
            int type = BackupUtil.getLockScreenPasswordType(this);
            if (type == 1 || type == 2) {
                intent.putExtra("input_hint",
                    getString(StringIds2.backup_app_lock_tips_lockscreen_password));
            } else {
                if (type == 3 || type == 4) {
                    intent.putExtra("input_hint",
                        getString(StringIds2.backup_app_lock_tips_lockscreen_pin));
                } else if (type != 5) {
                    intent.putExtra("input_hint",
                        getString(StringIds2.backup_app_lock_tips_lockscreen_password));
                } else {
                    intent.putExtra("input_hint",
                        getString(StringIds2.backup_app_lock_tips_lockscreen_pattern));
                }
            }
        } else {
            intent.putExtra("input_hint", getString(StringIds2.backup_app_lock_tips));
        }
        // A skip label is always supplied, so the user can leave the screen without verifying.
        // onActivityResult then records the locked apps whenever the result is not RESULT_OK.
        intent.putExtra("skip_text",
            getString(StringIds2.backup_app_lock_skip));
        SafeActivityUtils.startActivityForResultSafely(this, intent,
            110, "InitializeBaseActivity");
    }

    /**
     * Marks the global switch state as upgrade rather than combine and opens the upgrade data
     * selection screen with fixed action 113 and storage 9. It then finishes this activity with no
     * transition animation. The fallback paths of checkAppLock and the request-110 result both end
     * here.
     */
    private void startUpgradeSelectData() {
        SwitchState.getInstance().setUpgradeState(true);
        SwitchState.getInstance().setCombineState(false);
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), UpgradeSelectDataActivity.class);
        intent.putExtra("key_action", 113);
        intent.putExtra("key_storage", 9);
        intent.putExtra("key_autobackup", false);
        intent.putExtra("is_update_process", isUpdateProcess);
        intent.putExtra("backup-check-wx", backupCheckWx);
        SafeActivityUtils.startActivitySafely(this, intent, "InitializeBaseActivity");
        SafeActivityUtils.finishActivitySafely(this);
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the medium selection screen without finishing this activity, so back navigation
     * returns here.
     */
    private void startOuterMediumSelection() {
        Intent intent = new Intent();
        intent.setClass(this, OuterMediumSelectionActivity.class);
        SafeActivityUtils.startActivitySafely(this, intent, "InitializeBaseActivity");
    }

    /**
     * Logs each denied permission by walking grantResults with an index into permissions, so the
     * two arrays must be the same length, as the platform supplies them. Example: permissions {A,
     * B} with results {GRANTED, DENIED} logs only B.
     */
    public static void logDeniedPermissions(String[] permissions, int[] grantResults) {
        int index = 0;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                LogUtil.logInfoArgs("InitializeBaseActivity", permissions[index], " was denied!");
            }
            index++;
        }
    }

    /**
     * Rebuilds backupReserveMap from backupReserve: pieces are split on ";", each is split once on
     * ":", and both sides are trimmed. Example: " a:1; b:x:y;;c " gives a→"1" and b→"x:y", because
     * the limit of 2 keeps later colons in the value. The empty piece and "c", which has no colon,
     * are skipped. A null or blank string leaves the map empty.
     */
    public void parseBackupReserve() {
        if (backupReserve != null) {
            LogUtil.logInfoArgs("InitializeBaseActivity", "backupReserve: ", backupReserve.toString());
        }
        // Cleared before the null check, so stale entries never survive a reparse, even of an
        // empty string.
        backupReserveMap.clear();
        if (backupReserve == null || backupReserve.trim().isEmpty()) {
            return;
        }
        String[] pairs = backupReserve.split(";");
        for (int i = 0; i < pairs.length; i++) {
            if (!pairs[i].trim().isEmpty()) {
                String[] pair = pairs[i].split(":", 2);
                if (pair.length == 2) {
                    backupReserveMap.put(pair[0].trim(), pair[1].trim());
                }
            }
        }
    }

    /**
     * Empty in this class; any behaviour comes from an override.
     */
    public void onBackupMessage(String message) {
    }

    public void setEntranceId(int id) {
        this.entranceId = id;
    }

    /**
     * Stores a long in the same "file_mgr_sharedpreferences" file that isFirstInFlag and
     * getTimeSinceUpdate read. A null context or an empty key is skipped. commit writes
     * synchronously, so a later getTimeSinceUpdate sees the new value.
     */
    public final void saveLongPreference(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("file_mgr_sharedpreferences", Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).commit();
    }

    /**
     * Looks for an existing backup on a worker thread named "getInnerItem" and records the outcome
     * in backupInfoFound. Without storage permission it returns at once and leaves the previous
     * flag value untouched. It runs on every onResume and from onChinaWelcomeAgreed.
     */
    public void scanInnerBackupItems() {
        if (!RuntimePermissionUtils.hasStoragePermissions(this)) {
            return;
        }

        ThreadRunner.runOnNamedThread(new Runnable() {
            @Override
            public void run() {
                // Reset first, so a backup deleted since the last scan is no longer reported.
                InitializeBaseActivity.this.backupInfoFound = false;
                List<String> backupDirs = StorageVolumeUtil.getRestoreDirs(InitializeBaseActivity.this);
                // Only directories that exist are kept, so checkBackupInfoInDir is never called
                // for absent paths.
                List<String> existingDirs = new ArrayList<>(backupDirs.size());
                for (String dir : backupDirs) {
                    if (SdCardFileOperateUtils.getFile(dir).exists()) {
                        existingDirs.add(dir);
                    }
                }

                if (existingDirs.size() > 0) {
                    for (String backupDir : existingDirs) {
                        // Once one directory has produced an info.xml, the loop keeps iterating
                        // but probes no further directories.
                        if (!InitializeBaseActivity.this.backupInfoFound) {
                            InitializeBaseActivity.this.checkBackupInfoInDir(backupDir);
                        }
                    }
                    existingDirs.clear();
                }
            }
        }, "getInnerItem");
    }

    /**
     * Shows a non-cancelable dialog that offers network settings or cancel. Below API level 26 it
     * also starts a thread that polls up to 50 times at 10 ms intervals, about half a second,
     * until the positive button has a laid-out width. It then shrinks that button's text on the UI
     * thread via UiUtil.autoSizeText.
     */
    public void showNetDisconnectDialog() {
        networkDialog = WidgetBuilder.createDialog(this);
        networkDialog.setMessage(getString(StringIds2.alert_net_disconnect));
        networkDialog.setNegativeButton(StringIds2.cancel, null);
        networkDialog.setCancelable(false);
        networkDialog.setCanceledOnTouchOutside(false);
        networkDialog.setPositiveButton(getString(StringIds2.check_net_setting),
            createNetworkSettingsListener());
        networkDialog.show();
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 50; i++) {
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts one sleep short; polling continues with the next
                        // try.
                        LogUtil.logError("InitializeBaseActivity", "InterruptedException ");
                    }
                    Button button = InitializeBaseActivity.this.networkDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (button != null && button.getWidth() > 0) {
                        break;
                    }
                }
                // The resize runs even if all 50 tries end without a measured width. It is posted
                // to the UI thread because it changes a view.
                InitializeBaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Button button = InitializeBaseActivity.this.networkDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (button != null) {
                            UiUtil.autoSizeText(InitializeBaseActivity.this.getApplicationContext(), button);
                        }
                    }
                });
            }
        }, "GetButtonThread").start();
    }

    /**
     * Decides what follows permission approval by reading "tips_reset_auto_backup" from
     * configPrefs, so onInitViews must already have run. If the flag is true or absent on a non-TV
     * device that supports auto backup, entrance 3016 goes straight to enterInternalBackup and
     * other entrances see resetAutoBackupDialog. If the flag is stored false, enterInternalBackup
     * runs directly. TV devices and devices without auto-backup support reach the last branch,
     * which only logs.
     */
    public void handleAutoBackupReset() {
        if (configPrefs.getBoolean("tips_reset_auto_backup", true) && !UiUtil.isTvDevice()
                && !BackupServiceUtils.isAutoBackupUnsupported()) {
            if (entranceId == 3016) {
                enterInternalBackup();
            } else {
                resetAutoBackupDialog.show();
            }
        } else if (!configPrefs.getBoolean("tips_reset_auto_backup", false)
                && !UiUtil.isTvDevice() && !BackupServiceUtils.isAutoBackupUnsupported()) {
            enterInternalBackup();
        } else {
            LogUtil.logWarn("InitializeBaseActivity", "ERROR CONDITION");
        }
    }

    /**
     * Shows a two-button dialog whose message is formatted from four string resources in order.
     * The dialog has type 502, which handleDialogResult handles. The positive button stops other
     * clients and registers the service callback again, and any other button finishes this
     * activity.
     */
    @Override
    public void onServiceOccupied() {
        DialogParams dialogParams = new DialogParams();
        dialogParams.setContext(this);
        dialogParams.setTitle(null);
        dialogParams.setMessage(String.format(Locale.ROOT, getString(StringIds2.service_occupied_new),
            getString(StringIds2.hisuite), getString(StringIds2.app_name), getString(StringIds2.install_now),
            getString(StringIds2.hisuite)));
        dialogParams.setCallback(this);
        dialogParams.setType(502);
        DialogUtil.showTwoButtonDialog(dialogParams, getString(StringIds2.install_now), getString(StringIds2.cancel));
    }

    /**
     * Shows the changelog in a non-cancelable dialog of type 222. handleDialogResult starts the
     * download on the positive button. Any other button records update_apk_time, which postpones
     * the next automatic check by 24 hours.
     */
    public final void showUpdateDialog(String text) {
        DialogParams dialogParams = new DialogParams();
        dialogParams.setContext(this);
        dialogParams.setTitle(getString(StringIds2.update_dialog_tip));
        dialogParams.setMessage(text);
        dialogParams.setCallback(this);
        dialogParams.setKeyListener(null);
        dialogParams.setType(222);
        dialogParams.setPositiveText(getString(StringIds2.update_now));
        dialogParams.setNegativeText(getString(StringIds2.update_next_time));
        dialogParams.setNeutralText(null);
        dialogParams.setCancelable(false);
        dialogParams.setCanceledOnTouchOutside(false);
        DialogUtil.showCustomKeyDialog(dialogParams, text);
    }

    /**
     * Restores the activity the user was on instead of showing this one again. If the
     * application's stored level is nonzero and differs from the current uiMode, the relaunch
     * counts as a configuration change and nothing is restarted. Example: a stored level of 0 on
     * first launch never counts as a change, while a stored 33 against a current 17 does.
     * Otherwise, with at least two tracked activities, the second-to-last is restarted by class
     * and this one finishes. That restart is skipped when that activity is an
     * InitializeBaseActivity or NoticeResetAutoBackupActivity, or when the device is a TV.
     */
    public final void resumeRunningActivity() {
        boolean isConfChange = false;
        final int NULL_LEVEL = 0;
        int level = HwBackupBaseApplication.getInstance().getLevel();
        int uiMode = getResources().getConfiguration().uiMode;
        if (level != NULL_LEVEL && level != uiMode) {
            isConfChange = true;
        }
        List<Activity> list = HwBackupBaseApplication.getInstance().getActivities();
        if (!isConfChange && list != null) {
            if (list.size() > 1) {
                Activity activity = list.get(list.size() - 2);
                boolean isNeed = false;
                if (activity instanceof InitializeBaseActivity || activity
                        instanceof NoticeResetAutoBackupActivity) {
                    isNeed = true;
                }
                if (activity != null && !UiUtil.isTvDevice() && !isNeed) {
                    LogUtil.logInfo("InitializeBaseActivity", "startRunningActivity");
                    SafeActivityUtils.startActivitySafely(this,
                        new Intent(this, activity.getClass()), "InitializeBaseActivity");
                    finish();
                }
            }
        }
        // Saving the current uiMode lets the next call tell a uiMode change apart from a fresh
        // entry.
        if (uiMode != NULL_LEVEL) {
            HwBackupBaseApplication.getInstance().setLevel(uiMode);
        }
    }

    /**
     * Runs resumeRunningActivity first, which may already finish this activity. It then loads
     * config_info, whose agreement flag gates bindBackupService.
     */
    @Override
    public void onInitViews() {
        resumeRunningActivity();
        configPrefs = new ConfigStore(this, "config_info");
        isShowAgreementDialog = configPrefs.getBoolean("show_agreement_dialog", true);
        if (BackupServiceUtils.needClearEncryptSettings()) {
            configPrefs.putBoolean("encrypt_settings", false);
        }
        hasHiCloudEntrance = isHicloudInstalled("com.huawei.android.intent.action.otherapp.HICLOUD_ENTTRANCE");
        isBackupSupported = FileHelper.isDBankStorage(this);
    }

    @Override
    public void initActionBar() {
        // Reuses an action bar the base class has already cached and fetches one only when none is
        // cached. A window without an action bar gets no title.
        if (actionBar == null) {
            actionBar = getActionBar();
        }
        String titleName = getString(StringIds2.backup_name);
        if (actionBar != null) {
            actionBar.setTitle(titleName);
        }
    }

    @Override
    public void initViews() {
        cancelServiceNotification(HwBackupBaseApplication.getInstance());
        new PreferencesUtil(this, "config_info_service").putBoolean(
            "is_backing_or_restoring", false);
    }

    /**
     * Accepts the agreement and starts a backup scan only for a plain launch, meaning not an
     * update process, upgrade notification or first-floor entrance. It ends with the
     * onWelcomeComplete hook.
     */
    public void onChinaWelcomeAgreed() {
        LogUtil.logInfo("InitializeBaseActivity", "agreeChinaWelcome");
        markAgreementAccepted();
        if (!isUpdateProcess && !fromUpgradeNotification && !fromFirstFloor) {
            scanInnerBackupItems();
        }

        onWelcomeComplete();
    }

    /**
     * The overseas path skips the backup scan that the China path may start.
     */
    public void onOverseaWelcomeAgreed() {
        LogUtil.logInfo("InitializeBaseActivity", "agreeOverSeaWelcome");
        markAgreementAccepted();
        onWelcomeComplete();
    }

    /**
     * A non-silent call toasts first and, without network, shows the network dialog; a silent call
     * without network does nothing. With network, the silent flag is stored before
     * updateChecker.onReset so updateHandler can decide whether to show results. The checker is
     * created once and reused.
     */
    public void checkForUpdate(final boolean silent) {
        LogUtil.logInfo("InitializeBaseActivity", "checkUpdate");
        if (!silent) {
            Toast.makeText(this.getApplicationContext(),
                    getResources().getString(StringIds2.update_checking_now),
                    Toast.LENGTH_SHORT).show();
        }
        if (BackupUtil.isNetworkAvailable(this.getApplicationContext())) {
            this.silentUpdateCheck = silent;
            if (updateChecker == null) {
                updateChecker = new UpdateDialog(InitializeBaseActivity.this, updateHandler);
            }
            updateChecker.onReset();
        } else if (!silent) {
            showNetDisconnectDialog();
        }
    }

    /**
     * Reads the elapsed time and the first-run flag, then runs checkUpdateIfDue only when
     * FileHelper.isDBankStorage is true for the application context.
     */
    public void checkUpdateApp() {
        LogUtil.logInfo("InitializeBaseActivity", "checkUpdateApp");
        long timeScale = getTimeSinceUpdate();
        isFirstIn = isFirstInFlag();
        if (!FileHelper.isDBankStorage(this.getApplicationContext())) {
            return;
        }
        checkUpdateIfDue(timeScale);
    }

    /**
     * Clears notification id 1000 through a notifier created on first use. A null context does
     * nothing.
     */
    public final void cancelServiceNotification(Context context) {
        if (context == null) {
            return;
        }
        if (backupService == null) {
            backupService = new BackupMateNotifier(context);
        }
        backupService.clearNotification2(1000);
    }

    /**
     * Records acceptance: it clears the in-memory flag, which unblocks bindBackupService, stores
     * show_agreement_dialog as false and saves the current agreement version. If the stored
     * version is higher than the current one, the storage-reporting flag is set first. Example:
     * stored 3 with current 2 sets it, while the default 1 with current 1 does not. configPrefs is
     * created here if onInitViews has not run yet.
     */
    public void markAgreementAccepted() {
        isShowAgreementDialog = false;
        if (configPrefs == null) {
            configPrefs =
                    new ConfigStore(this, "config_info");
        }
        configPrefs.putBoolean("show_agreement_dialog", false);
        if (configPrefs.getInt("agreement_version", 1)
                > UiUtil.getAgreementVersion(this)) {
            configPrefs.putBoolean("huwei_or_honor_storage_can_be_reported", true);
        }
        configPrefs.putInt("agreement_version",
            UiUtil.getAgreementVersion(this));
        // With the agreement accepted, the parts of the process that wait for it may start.
        HwBackupBaseApplication.getInstance().initAfterAgreement();
    }

    /**
     * Routes the welcome screen's result by its "result_code_welcome_activity_event" extra: 0
     * finishes, 1 takes the China agreement path and 2 the overseas one. A missing extra reads as
     * -1 and, like any other value, is only logged. A null intent is logged and ignored.
     */
    public final void onWelcomeActivityResult(Intent data) {
        LogUtil.logInfo("InitializeBaseActivity", "doOnWelcomeActivityComplete.");
        if (data == null) {
            LogUtil.logError("InitializeBaseActivity",
                "doOnWelcomeActivityComplete: data is null.");
            return;
        }
        int resultCode = IntentExtrasUtil.getIntExtra(data,
            "result_code_welcome_activity_event", -1);
        if (resultCode == 0) {
            finish();
        } else if (resultCode == 1) {
            onChinaWelcomeAgreed();
        } else if (resultCode == 2) {
            onOverseaWelcomeAgreed();
        } else {
            LogUtil.logInfo("InitializeBaseActivity",
                "doOnWelcomeActivityComplete: do nothing.");
        }
    }

    /**
     * Empty in this class; called after both welcome paths complete.
     */
    public void onWelcomeComplete() {
    }

    /**
     * Falls through to the upgrade selection screen unless app-lock checking is supported, at
     * least one app is locked and some activity resolves the app-lock action. Type 1 starts the
     * check with the generic hint. Type 2 uses lock-screen hints only when
     * BackupUtil.isSupportCloneVerifyLockScreen is true. Every other case skips the check and logs
     * the type.
     */
    public final void checkAppLock() {
        if (!BackupUtil.isSupportAppLockCheck(this)
                || !CollectionUtils.isNotEmpty(BackupUtil.getLockedAppList(this))
                || !BackupUtil.hasActivityForAction(this,
                    "huawei.intent.action.APPLOCK_AUTH_PASSWORD")) {
            startUpgradeSelectData();
            return;
        }
        // The list is kept so onActivityResult can save it if verification fails.
        lockedAppList = BackupUtil.getLockedAppList(this);
        int type = BackupUtil.getAppLockPasswordType(this);
        if (type == 1) {
            startAppLockCheck(false);
        } else if (!BackupUtil.isSupportCloneVerifyLockScreen(this)
                || type != 2) {
            startUpgradeSelectData();
            LogUtil.logInfoArgs("InitializeBaseActivity", "this app lock type not support: ", type);
        } else {
            startAppLockCheck(true);
        }
    }

    /**
     * Common continuation once permissions are settled. It binds the service, which does nothing
     * while the agreement is pending, and on a TV also opens the USB backup screen with device
     * type 4. It then runs handleAutoBackupReset.
     */
    public final void onPermissionOk() {
        LogUtil.logInfo("InitializeBaseActivity", "permission ok, bindBackupService");
        bindBackupService();
        if (UiUtil.isTvDevice()) {
            Intent intent = new Intent();
            intent.putExtra("outside_device_type", 4);
            intent.putExtra("outside_device_name",
                InitializeBaseActivity.this.getString(StringIds2.medium_type_usb));
            intent.putExtra("key_is_backup_mate_type", false);
            intent.setClass(InitializeBaseActivity.this, BackupToUsbActivity.class);
            SafeActivityUtils.startActivitySafely(this, intent, "InitializeBaseActivity");
        }
        handleAutoBackupReset();
    }

    /**
     * handleDialogResult gets the first chance at every id. Only ids it leaves unhandled reach the
     * checks here, where 242 dismisses and 800 switches to the privacy space and finishes.
     */
    @Override
    public void onDialogResult(int dialogId, View contentView, int whichButton) {
        if (handleDialogResult(dialogId, whichButton)) {
            return;
        }
        if (dialogId == 242) {
            DialogUtil.dismissDialog(this);
        } else if (dialogId == 800) {
            LogUtil.logInfo("InitializeBaseActivity", "switch to privacy space.");
            PrivacySpaceUtils.switchToPrivacySpace(this);
            SafeActivityUtils.finishActivitySafely(this);
        } else {
            LogUtil.logWarn("InitializeBaseActivity", "unmatched dialogId: " + dialogId);
        }
    }

    /**
     * Returns the latest scan result, which is false from the start of a scan until that scan
     * finds backup info.
     */
    public boolean hasBackupInfo() {
        return backupInfoFound;
    }

    /**
     * Defaults to true when the key is absent, so a fresh install counts as the first entry. The
     * key spelling must match the write in checkUpdateIfDue.
     */
    public final boolean isFirstInFlag() {
        SharedPreferences sp = getSharedPreferences(
                "file_mgr_sharedpreferences", Context.MODE_PRIVATE);
        return sp.getBoolean("isFristIn", true);
    }

    /**
     * Returns milliseconds since the stored update_apk_time. With no time stored it returns the
     * whole current epoch time, which is always above the 24-hour threshold.
     */
    public final long getTimeSinceUpdate() {
        SharedPreferences sp = getSharedPreferences(
                "file_mgr_sharedpreferences", Context.MODE_PRIVATE);
        long updateTime = sp.getLong("update_apk_time", 0L);
        long sinceUpdateTime = System.currentTimeMillis() - updateTime;
        return sinceUpdateTime;
    }

    /**
     * Looks up key in backupReserveMap and parses the entry as an int. It returns defaultValue for
     * a null map or key, a missing entry or a non-numeric value, logging the parse error. Example:
     * with a→"1" and b→"x:y", getReservedInt("a", 0) is 1 and getReservedInt("b", 0) is 0.
     */
    public int getReservedInt(String key, int defaultValue) {
        if (backupReserveMap == null || key == null) {
            return defaultValue;
        }
        String value = backupReserveMap.get(key);
        if (value == null) {
            return defaultValue;
        }
        int result = defaultValue;
        try {
            result = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            LogUtil.logError("InitializeBaseActivity", "getValueFromBackupReverseMap Exception. "
                    + e.getMessage());
        }
        return result;
    }

    /**
     * action combine update
     */
    public void startBackupFlow() {
        // In an update process, combine backups clear stored report info and then choose the
        // selection or execution screen by combineUpgradeFlag, while other updates go through the
        // app-lock check. Outside an update process the internal backup screen opens, with report
        // events for the first-floor and notification entrances. finishAfterFlow then decides
        // whether this activity closes.
        if (isUpdateProcess) {

            if (isCombineBackup) {
                UpgradeDbHelper.getInstance(this).deleteReportInfo();
                if (combineUpgradeFlag) {
                    startCombineUpgradeSelectData();
                } else {
                    startCombineUpgradeExecute();
                }
            } else {
                checkAppLock();
            }

        } else {
            if (fromFirstFloor) {
                BackupReportUtils.reportSimpleEvent(this, "setting_first_floor_enter_internal_backup",
                    376);
            }
            if (fromUpgradeNotification) {
                BackupReportUtils.reportSimpleEvent(this, "notification_enter_internal_backup",
                    376);
            }
            Intent intent = new Intent();
            intent.setClass(this, BackupToInternalActivity.class);
            intent.putExtra("is_from_upgrade_notification",
                fromUpgradeNotification);
            SafeActivityUtils.startActivitySafely(this, intent, "InitializeBaseActivity");
            finishAfterFlow();
        }

    }

    /**
     * Starts the combine execution screen with the link, check and memory-size extras, then
     * finishes this activity.
     */
    public final void startCombineUpgradeExecute() {
        Intent intent = CombineUpgradeExecuteActivity.createStartIntent(this);
        intent.putExtra("is_from_dis_advance_link", fromDisAdvanceLink);
        intent.putExtra("backup-check-wx", backupCheckWx);
        intent.putExtra("memorySize", memorySize);
        SafeActivityUtils.startActivitySafely(this, intent, "InitializeBaseActivity");
        SafeActivityUtils.finishActivitySafely(this);
    }

    /**
     * Passes the same extras as startCombineUpgradeExecute plus the combine switch, but opens the
     * selection screen instead.
     */
    public final void startCombineUpgradeSelectData() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), CombineUpgradeSelectDataActivity.class);
        intent.putExtra("is_from_dis_advance_link", fromDisAdvanceLink);
        intent.putExtra("combine-backup-switch", isCombineBackup);
        intent.putExtra("backup-check-wx", backupCheckWx);
        intent.putExtra("memorySize", memorySize);
        SafeActivityUtils.startActivitySafely(this, intent, "InitializeBaseActivity");
        SafeActivityUtils.finishActivitySafely(this);

    }

    /**
     * Runs a silent update check on the first entry or when intervel exceeds 86,400,000 ms, which
     * is 24 hours. Example: an update time stored two hours ago gives 7,200,000, so no check runs
     * unless this is the first entry. The first-entry flag is persisted as false before checking,
     * so later launches follow only the time rule.
     */
    public final void checkUpdateIfDue(final long intervel) {
        LogUtil.logInfo("InitializeBaseActivity", "gotoCheckUpdate");
        // check at first start or when more than 24 hours have passed
        if (isFirstIn || intervel > 86400000L) {
            if (isFirstIn) {
                SharedPreferences sp = getSharedPreferences(
                        "file_mgr_sharedpreferences", Context.MODE_PRIVATE);
                sp.edit().putBoolean("isFristIn", false).commit();
            }
            checkForUpdate(true);
        }
    }

    /**
     * Builds the auto-backup reset notice without showing it. Its single button stores
     * tips_reset_auto_backup as false, binds the service and enters internal backup. With the flag
     * stored false, later calls to handleAutoBackupReset skip the notice.
     */
    public void createResetAutoBackupDialog() {
        resetAutoBackupDialog = WidgetBuilder.createDialog(this);
        resetAutoBackupDialog.setMessage(StringIds2.tips_reset_auto_backup);
        resetAutoBackupDialog.setShowingOnClick(true);
        resetAutoBackupDialog.setCancelable(false);
        resetAutoBackupDialog.setCanceledOnTouchOutside(false);
        resetAutoBackupDialog.setPositiveButton(StringIds2.know_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                configPrefs.putBoolean("tips_reset_auto_backup", false);
                InitializeBaseActivity.this.bindBackupService();
                enterInternalBackup();
            }
        });
    }

    /**
     * True only when storage is supported, the entrance checked in onInitViews is installed and
     * WidgetBuilder.isEmui50 is true.
     */
    public boolean isHiCloudCompatible() {
        return isBackupSupported && hasHiCloudEntrance
                && (WidgetBuilder.isEmui50());
    }

    public void openHiCloudBackup() {
        startHiCloudActivity("com.huawei.hicloud.action.BACKUP_MAIN");
    }

    /**
     * Handles three sources. Request 104 returns from the permission settings page, result code 41
     * comes from the welcome screen whatever the request code, and request 110 comes from app-lock
     * verification.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logInfoArgs("InitializeBaseActivity", " onActivityResult resultCode= ", resultCode);
        LogUtil.logInfoArgs("InitializeBaseActivity", " onActivityResult requestCode= ", requestCode);
        if (requestCode == 104) {
            // Permissions are read again because they may have changed in settings. Storage is
            // requested first, then privacy, and only with both granted does the flow go on to
            // bind and reset handling.
            final boolean isGrantedOfStorage =
                RuntimePermissionUtils.hasStoragePermissions(getApplicationContext());
            final boolean isGrantedOfPrivacy =
                RuntimePermissionUtils.hasPrivacyPermissions(getApplicationContext());
            if (!isGrantedOfStorage) {
                ensureStoragePermission();
            } else if (!isGrantedOfPrivacy) {
                ensureCallLogPermission();
            } else {
                bindBackupService();
                handleAutoBackupReset();
            }
        } else if (resultCode == 41) {
            onWelcomeActivityResult(data);
        } else if (requestCode == 110) {
            ConfigStore preferences =
                    new ConfigStore(getApplicationContext(), "config_info");
            // The old locked list is always removed and is written again only when verification
            // did not return RESULT_OK. Example: the list ["a","b"] is stored as "a;b;" with a
            // trailing separator.
            preferences.remove("locked_apps");
            if (resultCode != Activity.RESULT_OK && lockedAppList != null) {
                StringBuffer packageString = new StringBuffer();
                for (String pkg : lockedAppList) {
                    packageString.append(pkg).append(";");
                }
                preferences.putString("locked_apps", packageString.toString());
            }
            // The upgrade continues whatever the verification outcome.
            startUpgradeSelectData();
        } else {
            LogUtil.logInfo("InitializeBaseActivity", "Other resultCode!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The decision service is bound for the activity's lifetime, and onDestroy unbinds it
        // before calling super.
        super.onCreate(savedInstanceState);
        LogUtil.logInfo("InitializeBaseActivity", "bindHiDecisionService start...");
        DecisionUtil.bindDecisionService(this);

    }

    @Override
    public void onDestroy() {
        LogUtil.logInfo("InitializeBaseActivity", "unbindHiDecisionService start...");
        DecisionUtil.unbindDecisionService(this);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For tips, check-update and about, a click event is reported before acting. Inner restore
        // ignores rapid repeats. super is called for every non-null item, including the ones
        // handled here.
        if (item == null) {
            LogUtil.logInfo("InitializeBaseActivity", "onOptionsItemSelected parameter is null");
            return false;
        }

        int id = item.getItemId();
        if (id == ViewIds.menu_tips) {
            Intent intent = new Intent(this, TipsActivity.class);
            BackupReportUtils.reportClickEvent(this, 342,
                    false, false);
            SafeActivityUtils.startActivitySafely(this, intent, "InitializeBaseActivity");
        } else if (id == ViewIds.menu_inner_restore) {
            if (!UiUtil.isRapidRepeat(ViewIds.menu_inner_restore)) {
                openInnerRestoreList();
            }
        } else if (id == ViewIds.menu_check_update) {
            BackupReportUtils.reportClickEvent(this, 344,
                    false, false);
            checkForUpdate(false);
        } else if (id == ViewIds.menu_about) {
            Intent intent = new Intent(this, AboutActivity.class);
            BackupReportUtils.reportClickEvent(this, 345,
                    false, false);
            SafeActivityUtils.startActivitySafely(this, intent, "InitializeBaseActivity");
        } else {
            LogUtil.logInfo("InitializeBaseActivity", "onOptionsItemSelected not process this option");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled. Outside China, when requestNext returns true, this
        // result is not treated as final and handling stops here. Once final, missing storage
        // shows a dialog that opens settings with request 104 or keeps the page. Missing privacy
        // permissions show a tip whose negative button still continues via onPermissionOk. With
        // everything granted the flow continues directly.
        if (grantResults == null || permissions == null
            || requestCode != 0) {
            return;
        }

        if (!VersionJudgment.isChinaRegion()
            && OverseaPermissionUtils.requestNext(getApplicationContext(), this)) {
            return;
        }

        logDeniedPermissions(permissions, grantResults);
        final boolean isGrantedOfStorage =
            RuntimePermissionUtils.hasStoragePermissions(this);

        if (!isGrantedOfStorage) {
            DialogInterface.OnClickListener onAuthoritySettingsClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!RuntimePermissionUtils.openAppPermissionSettings(InitializeBaseActivity.this,
                        104)) {
                        LogUtil.logError("InitializeBaseActivity",
                            "Jump to permission settingsPage error!");
                    }
                }
            };
            DialogInterface.OnClickListener onNegativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // cancel the permission request,keep this page
                    LogUtil.logError("InitializeBaseActivity",
                        "Cancel the permission request!Keep this page.");
                }
            };
            showAuthorityDialog(onAuthoritySettingsClickListener, onNegativeListener);
            return;
        } else if (!RuntimePermissionUtils.hasPrivacyPermissions(this)) {
            DialogInterface.OnClickListener onClickPositiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!RuntimePermissionUtils.openAppPermissionSettings(InitializeBaseActivity.this,
                        104)) {
                        LogUtil.logError("InitializeBaseActivity",
                            "Jump to permission settingsPage error!");
                    }
                }
            };
            DialogInterface.OnClickListener onClickNegativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    InitializeBaseActivity.this.onPermissionOk();
                }
            };
            showWarmTipDialog(onClickPositiveListener, onClickNegativeListener);
        } else {
            onPermissionOk();
        }
    }

    @Override
    public void onResume() {
        // Rescans for backups each time the activity returns to the foreground, so backups made or
        // deleted meanwhile are reflected.
        super.onResume();
        scanInnerBackupItems();
    }

    public void openHiCloudRecovery() {
        startHiCloudActivity("com.huawei.hicloud.action.BACKUP_RECOVERY");
    }

    @Override
    public void bindBackupService() {
        // Starting the service waits for the agreement. Once markAgreementAccepted clears the
        // flag, later calls reach startAndBind.
        if (isShowAgreementDialog) {
            return;
        }
        startAndBind();
    }

    public final void enterInternalBackup() {
        // Entrance 3016 reports an event and runs startBackupFlow; every other entrance goes to
        // outer-medium selection.
        if (entranceId == 3016) {
            BackupReportUtils.reportSimpleEvent(this, "setting_enter_internal_backup",
                376);
            startBackupFlow();
        } else {
            startOuterMediumSelection();
        }
    }

    public void openInnerRestoreList() {
        // Has no repeat guard of its own; onOptionsItemSelected checks for rapid repeats before
        // calling it.
        Intent intent = new Intent(this, FileListActivity.class);
        intent.putExtra("key_storage", 2);
        intent.putExtra("key_action", 114);
        intent.putExtra("entrance_type", 1);
        BackupReportUtils.reportClickEvent(this, 343,
                false, false);
        SafeActivityUtils.startActivitySafely(this, intent, "InitializeBaseActivity");
    }

    public void jumpToSmartHome() {
        try {
            // The deep link opens in that package only when BackupUtil.getAppSha256 returns
            // exactly the fixed hex string. equals is case-sensitive and false for a null result.
            // A missing target activity is logged instead of thrown.
            String sha256 =
                BackupUtil.getAppSha256("com.huawei.smarthome");
            if ("E55977EA94EFF538744F93301A1F8B5015C8C575FE36B76B9CB4902791ADCCA4".equals(sha256)) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("hilink://smarthome.huawei.com?action=device&deviceType=A03&extendParam=0x07"));
                intent.setPackage("com.huawei.smarthome");
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            LogUtil.logWarn("InitializeBaseActivity", "jumpToSmartHome fail: Activity can not be found");
        }
    }

    public final void closeActivity() {
        SafeActivityUtils.finishActivitySafely(this);
    }

    @Override
    public void requestOverseaPermissions() {
        // The China region keeps the base behaviour. Elsewhere, when any required permission is
        // missing, the waiting list is rebuilt and a permission group is requested.
        // onRequestPermissionsResult continues the sequence through requestNext.
        if (VersionJudgment.isChinaRegion()) {
            super.requestOverseaPermissions();
            return;
        }
        if (!RuntimePermissionUtils.hasRequiredPermissions(this)) {
            OverseaPermissionUtils.buildWaitRequestList();
            OverseaPermissionUtils.requestGroup(getApplicationContext(), this);
        }
    }

    public final void startAppLockCheck(boolean isLockType) {
        // During an update process for a user who is not secondary, a pending privacy-space backup
        // shows a reminder dialog in place of the lock check. Otherwise the app-lock screen
        // starts.
        if (isUpdateProcess && !UiBaseUtils.isSecondaryUser(this)
                && PrivacySpaceUtils.isBackupStatusPending(this)) {
            DialogUtil.showBackupRemainderDialog(this, this);
            LogUtil.logInfo("InitializeBaseActivity",
                "privacy backup unfinished, not allowed to go app lock check activity");
            return;
        }
        startAppLockAuth(isLockType);
    }

    public final boolean handleDialogResult(int dialogId, int whichButton) {
        // Returns whether it handled the id: 515 and 517 finish, 240 and 229 dismiss, 222 is the
        // update dialog and 502 the service-occupied dialog. Any other id returns false, so
        // onDialogResult can try its own ids.
        boolean handled = true;
        if (dialogId == 515
                || dialogId == 517) {
            finish();
        } else if (dialogId == 240
                || dialogId == 229) {
            DialogUtil.dismissDialog(this);
        } else if (dialogId == 222) {
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                if (updateChecker != null) {
                    updateChecker.showDownloadProgress();
                }
            } else {
                // A non-positive choice on the update dialog stores the current time, so
                // checkUpdateIfDue waits another 24 hours.
                saveLongPreference(this, "update_apk_time", System.currentTimeMillis());
            }
        } else if (dialogId == 502) {
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                forceStopOtherClients();
                registerServiceCallback();
            } else {
                finish();
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * After backup activity launching, finish current activity or do other actions from different entrance
     *
     */
    public final void finishAfterFlow() {
        // A notification entrance finishes immediately, and a first-floor entrance closes after a
        // one-second delay on the main looper. Both can apply, in which case finishing is
        // requested twice.
        if (fromUpgradeNotification) {
            SafeActivityUtils.finishActivitySafely(this);
        }

        if (fromFirstFloor) {
            InitializeBaseActivity activity = this;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.closeActivity();
                }
            }, 1000L);
        }
    }

    @Override
    public boolean navigateUp() {
        boolean isNavi = super.navigateUp();
        // The transition animation is suppressed during an update process, as
        // startUpgradeSelectData does.
        if (isUpdateProcess) {
            overridePendingTransition(0, 0);
        }
        return isNavi;
    }

    public final void checkBackupInfoInDir(String backupDir) {
        // Sets backupInfoFound when any immediate subdirectory of backupDir accepted by
        // FileHelper.directoryFilter contains info.xml, stopping at the first match. Missing or
        // non-directory paths and a null listing leave the flag unchanged. It is called from the
        // scan thread.
        File destDir = SdCardFileOperateUtils.getFile(backupDir);
        if (!destDir.exists() || !destDir.isDirectory()) {
            return;
        }

        File[] children = destDir.listFiles(FileHelper.directoryFilter);
        if (children == null) {
            return;
        }

        for (File subdir : children) {
            File check = SdCardFileOperateUtils.getFile(subdir, "info.xml");
            if (check.exists()) {
                LogUtil.logInfo("InitializeBaseActivity", "info.xml is exist");
                backupInfoFound = true;
                return;
            }
        }
    }
}
