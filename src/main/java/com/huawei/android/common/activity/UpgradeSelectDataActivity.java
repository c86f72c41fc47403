/*
 * Runs the selection screen for backing up data before an upgrade, building on
 * GridSelectDataActivity. createGridFragment builds a BackupUpgradeSelectFragment preselected with
 * a fixed module list, which is reduced inside the privacy space. onInitViews reads intent extras
 * and the stored backup record's size and time. onCreate configures the fragment for a night
 * backup, starts an hourly timeout check and holds a wake lock. During an update process,
 * permission results and a dialog offering to continue from an existing record or restore it guide
 * the user, while static flags shared by all instances track the timeout, pending recreation and
 * whether the cancel dialog is open.
 */
package com.huawei.android.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.BackupToInternalActivity;
import com.huawei.android.backup.base.fragment.BackupUpgradeSelectFragment;

import app.util.PrivacySpaceUtils;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import app.ids.ColorRes;
import app.ids.StringIds2;

import app.backup.BackupRecordUtils;
import app.backup.UiBaseUtils;

import app.util2.BaseUtil;

import app.util3.LogUtil;

import app.ui.PermissionUtils;
import app.ui.UiUtil;

import app.intent.IntentExtrasUtil;

import app.navigation.BackupReportUtils;

import app.backup2.BackupExecuteOperation;

import app.backup3.DialogUtil;

import app.privacy.ClickSpan;

import config.ConfigStore;

import state.AppStateManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UpgradeSelectDataActivity extends GridSelectDataActivity {
    // 默认备份项
    public static String[] allBackupModules =
            {"com.tencent.mm",
                    "com.tencent.mobileqq",
                    "hiCreate",
                    "hiNote",
                    "contact",
                    "sms",
                    "calllog",
                    "Memo",
                    "recorder",
                    "calendar",
                    "photo",
                    "audio",
                    "video",
                    "doc",
                    "app",
                    "HiNote",
                    "com.huawei.hmos.hicreate",
                    "photo_video",
                    "other"};

    // 隐私空间备份项：联系人 短信 通话记录 华为备忘录 录音 照片 视频 文档 其他
    public static String[] privacyBackupModules =
            {"contact",
                    "sms",
                    "calllog",
                    "Memo",
                    "recorder",
                    "photo",
                    "video",
                    "doc",
                    "photo_video",
                    "other"};

    /**
     * Set from the is_update_process extra; when false, permission results are ignored and
     * onInitViews shows no continue dialog.
     */
    public boolean isUpdateProcess = false;

    /**
     * Size of the existing backup record; a value above 0 together with
     * BackupRecordUtils.isRecordEnabled is what makes the continue dialog appear.
     */
    public long backUpDataSize = 0;

    /**
     * Record time as a decimal millisecond string; showNightBackupDialog parses it with
     * Long.parseLong, so it must be numeric whenever that dialog can open.
     */
    public String backUpTime = "";

    /**
     * Static, so the timeout state outlives a single instance until onDestroy clears it.
     */
    public static boolean nightBackupTimeout = false;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity.
     */
    public Handler timeoutHandler = new Handler();

    /**
     * Passed to setNightCount only when no night backup is running.
     */
    public int backupCheckWx;

    /**
     * Set by goToRestoreInternal so that the next onResume recreates the screen once.
     */
    public boolean internalRestoreRequested = false;

    /**
     * Night backup values that readIntentExtras reads and onCreate hands to the fragment: the
     * range as night count, memorySize as checked size, backupBundles as save path name and
     * deadLine as total size.
     */
    public int backupRange;

    public long memorySize;

    public String backupBundles;

    public long deadLine;

    /**
     * Storage type passed to the fragment and to the agreement screen; defaults to 9 when the
     * extra is missing.
     */
    public int storageType3;

    /**
     * The record to continue lives on external storage (its size and time come from
     * StorageVolumeUtil) instead of the internal record.
     */
    public boolean fromExternalStorage = false;

    /**
     * Reset Upgrade File Selection static.
     */
    public static void resetSelectionStatic(UpgradeSelectDataActivity activity) {
        activity.resetUpgradeFragment();
    }

    public long intentMemorySize;

    public static boolean needRecreate = false;

    /**
     * True only between showing the cancel dialog and pressing either of its buttons.
     */
    public static boolean cancelDialogShowing = false;

    /**
     * Checks hourly whether the night backup selection has timed out.
     */
    public final Runnable nightBackupTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // The timeout takes two passes: the first run only sets the flag and reposts itself
            // one hour later, and the second run sees the flag, clears it and starts the night
            // upgrade service with code 90. Posting the task therefore starts the service about an
            // hour later unless onDestroy removes it first.
            if (isNightBackupSelectTimeout()) {
                setNightBackupSelectTimeout(false);
                LogUtil.logInfo("UpgradeSelectDataActivity", "NightBackup selectTimeout!");
                BackupExecuteOperation.startNightUpgradeService(getApplicationContext(),
                        UpgradeSelectDataActivity.this, 90);
            } else {
                LogUtil.logInfo("UpgradeSelectDataActivity", "NightBackup checkSelectTimeout start!");
                setNightBackupSelectTimeout(true);
                getTimeoutHandler(UpgradeSelectDataActivity.this)
                        .postDelayed(this, DateUtils.HOUR_IN_MILLIS);
            }
        }
    };

    /**
     * Night backup is select timeout.
     *
     * @return whether the selection has timed out
     */
    public static boolean isNightBackupSelectTimeout() {
        return nightBackupTimeout;
    }

    /**
     * Set night backup is select timeout.
     *
     * @return the value set
     */
    public static boolean setNightBackupSelectTimeout(boolean nightBackupTimeout) {
        UpgradeSelectDataActivity.nightBackupTimeout = nightBackupTimeout;
        return nightBackupTimeout;
    }

    /**
     * Get handler of timeout.
     *
     * @return the timeout handler
     */
    public static Handler getTimeoutHandler(UpgradeSelectDataActivity activity) {
        return activity.timeoutHandler;
    }

    /**
     * The positive button dismisses the dialog, clears the flag, clears the selection, releases
     * the wake lock and starts the night upgrade service with code 88; the negative button only
     * dismisses and clears the flag. The back key can cancel the dialog, but touches outside it
     * cannot.
     */
    private void showCancelUpgradeDialog() {
        String content = getStringRes(StringIds2.backup_cancel_upgrade_text);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(content)
                .setPositiveButton(StringIds2.backup_cancel_upgrade_btn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                cancelDialogShowing = false;
                                resetSelectionStatic(UpgradeSelectDataActivity.this);
                                releaseWakeLock();
                                BackupExecuteOperation.startNightUpgradeService(
                                        getApplicationContext(), UpgradeSelectDataActivity.this,
                                        88);
                            }
                        })
                .setNegativeButton(StringIds2.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelDialogShowing = false;
                    }
                })
                .setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The button is recoloured after show because getButton only returns it once show has
        // built the dialog's views.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                getResources().getColor(ColorRes.emui_color_8));
        cancelDialogShowing = true;
    }

    /**
     * Get Is Need Recreate.
     *
     * @return return
     */
    public static boolean isNeedRecreate() {
        return needRecreate;
    }

    /**
     * Get Is Cancel Dialog Showing.
     *
     * @return return
     */
    public static boolean isCancelDialogShowing() {
        return cancelDialogShowing;
    }

    /**
     * Set Need Recreate.
     */
    public static void setNeedRecreate(boolean needRecreate) {
        UpgradeSelectDataActivity.needRecreate = needRecreate;
    }

    /**
     * Clears the selection before finishing; overridePendingTransition(0, 0) removes the exit
     * animation.
     */
    public final void exitActivity() {
        resetUpgradeFragment();
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Every UpgradeSelectDataActivity in the application's tracked list, this one included, is
     * taken off that list before finishAllActivities runs. Looping over a copy keeps
     * removeActivity from changing the list being iterated.
     */
    public final void finishOtherUpgradeActivities() {
        HwBackupBaseApplication application = HwBackupBaseApplication.getInstance();
        List<Activity> list = application.getActivities();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (Activity activity : new ArrayList<>(list)) {
            if (activity instanceof UpgradeSelectDataActivity) {
                application.removeActivity(activity);
            }
        }
        application.finishAllActivities();
    }

    /**
     * True on first launch (a missing flag reads as true) or when the current agreement version
     * exceeds the stored one, for example when UiUtil reports 2 and the store holds the default 1.
     */
    public final boolean shouldShowAgreement() {
        ConfigStore configStore = new ConfigStore(this, "config_info");
        boolean firstLaunch = configStore.getBoolean("show_agreement_dialog", true);
        boolean upgradedVersion = UiUtil.getAgreementVersion(this)
                > configStore.getInt("agreement_version", 1);
        return firstLaunch || upgradedVersion;
    }

    /**
     * 构造当前界面对应的Fragment。
     *
     * @return Fragment
     */
    @Override
    public Fragment createGridFragment() {
        // Inside the privacy space the fragment is preselected with the 10-entry list instead of
        // the 19-entry default; fromExternalStorage marks the fragment as already loaded.
        gridFragment = BackupUpgradeSelectFragment.newInstance(action, storageType3);
        String[] backupModules = PrivacySpaceUtils.isInPrivacySpace(this) ? privacyBackupModules
                : allBackupModules;
        if (gridFragment instanceof BackupUpgradeSelectFragment) {
            ((BackupUpgradeSelectFragment) gridFragment).setSelectedArray(backupModules);
        }
        gridFragment.setActionBar(actionBar);
        gridFragment.setLoaded(fromExternalStorage);
        return gridFragment;
    }

    /**
     * Show Night Backup Dialog.
     */
    public void showNightBackupDialog() {
        String str;
        String backupSizeString = formatSize(backUpDataSize);
        // Calendar months start at 0, hence the +1. The date shows as year/month/day without zero
        // padding, with Locale.ROOT keeping the digits independent of the user's locale.
        Date date = new Date(Long.parseLong(backUpTime));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        int d = cal.get(Calendar.DAY_OF_MONTH);

        str = getString(StringIds2.dialog_title);
        String dateString = String.format(Locale.ROOT, "%d/%d/%d", y, m, d);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(str)
                .setMessage(getString(StringIds2.is_continue_backup_text_new,
                        dateString, backupSizeString))
                .setPositiveButton(StringIds2.continue_backup_button_text,
                        new DialogInterface.OnClickListener() {
                            // Continuing reports event 372 and empties the hasNightBackupFile
                            // secure setting; the dialog is not cancelable, so the user must pick
                            // one of the two buttons.
                            public void onClick(DialogInterface dialog, int id) {
                                BackupReportUtils.reportUpgradeBackupEvent(
                                        getApplicationContext(), 372);
                                Settings.Secure.putString(
                                        HwBackupBaseApplication.getInstance()
                                                .getApplicationContext().getContentResolver(),
                                        "hasNightBackupFile", "");
                            }
                        }).setNegativeButton(StringIds2.upgrade_notify_restore_button_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goToRestoreInternal();
                            }
                        })
                .setCancelable(false)
                .create();
        dialog.show();
        TextView positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(getResources().getColor(ColorRes.emui_color_8));
        }
    }

    /**
     * Shared by exitActivity and the cancel dialog's positive button, so every exit path leaves no
     * module checked.
     */
    public final void resetUpgradeFragment() {
        selectManager.clearAllChecked();
        if (gridFragment instanceof BackupUpgradeSelectFragment) {
            ((BackupUpgradeSelectFragment) gridFragment).setRefreshFlag(
                    false);
        }
    }

    @Override
    public void onDialogResult(int messageCode, View rootView, int keyCode) {
        super.onDialogResult(messageCode, rootView, keyCode);
        // Message 800 moves to the privacy space and closes this screen; other codes get only the
        // base handling.
        if (messageCode == 800) {
            LogUtil.logInfo("UpgradeSelectDataActivity", "switch to privacy space.");
            PrivacySpaceUtils.switchToPrivacySpace(this);
            SafeActivityUtils.finishActivitySafely(this);
        }
    }

    @Override
    public void applySelectedPaths(String[] selectedPaths, String[] filePaths) {
        // After the computed paths are checked, module loading state and default-flag queries run
        // only for the upgrade fragment. The continue dialog is shown here so that it appears once
        // permissions have arrived.
        String[] selectPaths = computeSelectedPaths(selectedPaths, filePaths);
        selectManager.setChecked(selectPaths, true);
        if (gridFragment instanceof BackupUpgradeSelectFragment) {
            selectManager.setModuleLoadingAndChecked(selectPaths);
            selectManager.queryItemsWithDefaultFlag(selectPaths);
            if (backUpDataSize > 0 && BackupRecordUtils.isRecordEnabled()) {
                showNightBackupDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logInfoArgs("UpgradeSelectDataActivity", "onActivityResult  ", requestCode, "**", resultCode);
        // 104 is the request code given to openAppPermissionSettings. On return with all required
        // permissions and a pending needRecreate flag in the config store, the flag is cleared and
        // the activity recreated, skipping the base handling.
        if (requestCode == 104
            && RuntimePermissionUtils.hasRequiredPermissions(this)
            && configStore.getBoolean("needRecreate")) {
            configStore.putBoolean("needRecreate", false);
            recreate();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Media loading starts at most once: only when storage access is now granted and no loader
        // exists yet.
        if (requestCode == 104
            && RuntimePermissionUtils.hasStoragePermissions(this) && gridFragment.mediaLoader == null) {
            gridFragment.startMediaLoad();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UiUtil.setScreenOrientation(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppStateManager.getInstance().init(getApplicationContext());

        // 关闭除了当前升级选择界面以外的所有升级界面
        finishOtherUpgradeActivities();

        if (GridSelectDataActivity.nightBackup) {
            timeoutHandler.post(nightBackupTimeoutTask);
            gridFragment.setMainDataLoaded(true);
            gridFragment.setNightCount(backupRange);
            gridFragment.setCheckedSize(memorySize);
            gridFragment.setSavePathName(backupBundles);
            gridFragment.setTotalSize(deadLine);
            LogUtil.logInfoArgs("UpgradeSelectDataActivity", "NightBackup mBackupRange ", backupRange,
                ", NightBackup mMemorySize ", memorySize,
                ", NightBackup mBackupBundles ", backupBundles,
                ", NightBackup mDeadline ", deadLine);
            LogUtil.logInfo("UpgradeSelectDataActivity", "NightBackup Begin");
            // A night backup whose record size is above 0 but for which hasNightBackupRecord is
            // false starts the night upgrade service with code 89 right away.
            if (backUpDataSize > 0 && !BackupRecordUtils.hasNightBackupRecord(
                    getApplicationContext())) {
                LogUtil.logInfo("UpgradeSelectDataActivity", "NightBackup Record exist");
                BackupExecuteOperation.startNightUpgradeService(getApplicationContext(), this,
                        89);
            }
            // Released by the cancel dialog's positive button or in onDestroy.
            acquireWakeLock();
        }

        if (isUpdateProcess) {
            // An update process drops the stored locked_apps entry, and a primary user with a
            // pending privacy backup status sees the reminder dialog.
            configStore.remove("locked_apps");
            if (!UiBaseUtils.isSecondaryUser(this) && PrivacySpaceUtils.isBackupStatusPending(this)) {
                DialogUtil.showBackupRemainderDialog(this, this);
            }
        }
        // A night backup keeps the range set above; the WeChat check flag applies otherwise.
        if (!GridSelectDataActivity.nightBackup) {
            gridFragment.setNightCount(backupCheckWx);
        }
        LogUtil.logInfoArgs("UpgradeSelectDataActivity", "backup check WeChat parameter mBackupCheckWX: ",
            backupCheckWx);
        BackupReportUtils.reportUpgradeBackupEvent(this, 370);
    }

    @Override
    public void onDestroy() {
        LogUtil.logInfo("UpgradeSelectDataActivity", "onDestroy");
        // Removing the task and resetting the static flag keeps a pending check from firing after
        // the screen is gone, and lets the next instance start its count from zero.
        timeoutHandler.removeCallbacks(nightBackupTimeoutTask);
        nightBackupTimeout = false;
        if (wakeLock != null) {
            releaseWakeLock();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        UiUtil.disableStatusBarFlags(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        // Only the update process with request code 0 is handled. Granted permission names are
        // collected, and storage access then decides between starting the media load and showing
        // the denied dialog.
        if (!isUpdateProcess) {
            return;
        }
        if (grantResults == null || permissions == null
            || requestCode != 0) {
            return;
        }
        int grantLength = grantResults.length;
        final List<String> authorizedPermissions = new ArrayList<>(grantResults.length);
        for (int i = 0; i < grantLength; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                LogUtil.logInfoArgs("UpgradeSelectDataActivity", permissions[i], " was denied!");
                continue;
            }
            authorizedPermissions.add(permissions[i]);
        }

        if (RuntimePermissionUtils.hasStoragePermissions(this) && gridFragment.mediaLoader == null) {
            gridFragment.startMediaLoad();
        } else if (!RuntimePermissionUtils.hasStoragePermissions(this)) {
            LogUtil.logInfo("UpgradeSelectDataActivity", "Necessary permissions are not authorized.");
            showPermissionDeniedDialog();
            return;
        }

        int appliedSize = authorizedPermissions.size();
        // With no permission granted, there is nothing to apply.
        if (appliedSize <= 0) {
            return;
        }

        // 通过权限校验，开始进入数据加载阶段
        String[] authorizedPermission =
            PermissionUtils.getPermissionKeyArray(this,
                authorizedPermissions.toArray(new String[0]));
        // With all required permissions granted, only the granted keys are applied; otherwise the
        // keys of still-missing permissions go in as the second array, so two granted out of three
        // give two keys plus one missing key.
        if (RuntimePermissionUtils.hasRequiredPermissions(this)) {
            applySelectedPaths(authorizedPermission, null);
        } else {
            applySelectedPaths(authorizedPermission,
                PermissionUtils.getPermissionKeyArray(this,
                    RuntimePermissionUtils.getUngrantedPermissions()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UiUtil.disableStatusBarFlags(this);
        // The unclickable module list is loaded only once, while it is still empty.
        if (BackupRecordUtils.getUnclickableModules().isEmpty()) {
            BackupRecordUtils.loadUnclickableModules();
        }
        ClickSpan clickSpan = gridFragment.createDataPreview();
        // recreate does not stop this method: the statements after it still run on this instance
        // and reset the click flag and the fragment modes.
        if (clickSpan != null && clickSpan.isClicked()) {
            recreate();
            clickSpan.setClicked(false);
        }
        if (gridFragment.isWaitingData() || internalRestoreRequested
            || gridFragment.isSelectAllMode()) {
            internalRestoreRequested = false;
            recreate();
            gridFragment.setWaitingData(false);
            gridFragment.setMainMode(false);
        }
    }

    /**
     * 权限授权界面
     */
    @Override
    public void showPermissionDeniedDialog() {
        showAuthorityDialog((dialog, which) -> onPermissionSettingsClick(dialog, which),
            ((dialog, which) -> onPermissionCancelClick(dialog, which)));
    }

    @Override
    public boolean checkUserPermission() {
        return super.checkPrivateSpacePermission();
    }

    @Override
    public boolean navigateUp() {
        // A shown list fragment that has not handled back itself is popped off the back stack, and
        // the grid view is restored with fragmentType 1. With an empty back stack, or no list
        // fragment, the screen's own back action runs. Returns true in every case.
        if (backListFragment != null) {
            if (!backListFragment.isBackHandled()) {
                int count = getFragmentManager().getBackStackEntryCount();
                if (count == 0) {
                    handleBackAction();
                } else {
                    getFragmentManager().popBackStack();
                    refreshFragment();
                    backListFragment = null;
                    fragmentType = 1;
                }
            }
        } else {
            handleBackAction();
        }
        return true;
    }

    public final void handleBackAction() {
        // Branch order matters: the privacy stop dialog wins over the night cancel dialog, which
        // in turn wins over a plain exit.
        if (isUpdateProcess && PrivacySpaceUtils.isInPrivacySpace(this)) {
            DialogUtil.showStopBackupDialog(this, this::onPrivacyResetResult);
        } else if (nightBackup) {
            LogUtil.logInfo("UpgradeSelectDataActivity", "NightBackup cancel");
            showCancelUpgradeDialog();
        } else {
            exitActivity();
        }
    }

    /**
     * The result argument is not read; the outcome of disabling the privacy backup status is
     * logged and the screen exits.
     */
    public final void onPrivacyResetResult(Integer result) {
        LogUtil.logInfo("UpgradeSelectDataActivity", "reset privacy backup status result: "
                + PrivacySpaceUtils.disablePrivacyBackupStatus(this));
        exitActivity();
    }

    public final void onPermissionSettingsClick(DialogInterface dialog, int which) {
        // Request code 104 ties the settings screen's return to onActivityResult.
        if (!RuntimePermissionUtils.openAppPermissionSettings(this, 104)) {
            LogUtil.logError("UpgradeSelectDataActivity", "Jump to permission settingsPage error!");
        }
    }

    public final void onPermissionCancelClick(DialogInterface dialog, int which) {
        LogUtil.logInfo("UpgradeSelectDataActivity", "Cancel the permission request! start applyPermission");
        finish();
    }

    public String formatSize(long size) {
        return size != 0 ? Formatter.formatFileSize(this, size) : "";
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        UiUtil.setScreenOrientation(this);
        Intent intent = getIntent();
        if (intent != null) {
            // readIntentExtras returns at once unless a night backup is running.
            readIntentExtras(intent);
            isUpdateProcess = IntentExtrasUtil.getBooleanExtra(intent, "is_update_process", false);
            backupCheckWx = IntentExtrasUtil.getIntExtra(intent, "backup-check-wx", 0);
            storageType3 = IntentExtrasUtil.getIntExtra(intent, "key_storage", 9);
            intentMemorySize = IntentExtrasUtil.getLongExtra(intent, "memorySize", 0L);
        }
        // The record's size and time come from external storage or the internal record, so
        // backUpTime always holds the source the dialog will describe.
        if (fromExternalStorage) {
            backUpDataSize = StorageVolumeUtil.getBackupDataSize();
            backUpTime = StorageVolumeUtil.getBackupTime();
        } else {
            backUpDataSize = BackupRecordUtils.getInternalRecordDataSize(this);
            backUpTime = BackupRecordUtils.getInternalRecordRawTime(this);
        }
        if (!isUpdateProcess) {
            return;
        }
        // Missing permissions defer the continue dialog: ensureContactPermission starts the
        // request, and applySelectedPaths shows the dialog after the grant.
        if (!RuntimePermissionUtils.hasRequiredPermissions(getApplicationContext())) {
            ensureContactPermission();
            return;
        }
        if (backUpDataSize > 0 && BackupRecordUtils.isRecordEnabled()) {
            showNightBackupDialog();
        }
    }

    public final void readIntentExtras(Intent intent) {
        if (!nightBackup) {
            return;
        }
        BaseUtil.saveTargetVersion(IntentExtrasUtil.getStringExtra(intent, "targetBlVersionNumber"));
        // A missing backupRange extra gives 7; a missing memorySize or deadLine gives 0.
        backupRange = IntentExtrasUtil.getIntExtra(intent, "backupRange", 7);
        memorySize = IntentExtrasUtil.getLongExtra(intent, "memorySize", 0L);
        backupBundles = IntentExtrasUtil.getStringExtra(intent, "backupFailConditions");
        deadLine = IntentExtrasUtil.getLongExtra(intent, "deadLine", 0L);
    }

    public void goToRestoreInternal() {
        LogUtil.logInfo("UpgradeSelectDataActivity", "goToRestoreForInternal");
        // Disabling the record keeps the continue dialog from reappearing, and the flag makes
        // onResume recreate the screen when the user comes back.
        internalRestoreRequested = true;
        BackupRecordUtils.setRecordEnabled(false);
        Intent intent = new Intent();
        // Users who still owe the agreement go to the initialize screen, which is told the storage
        // type and that it came from the upgrade notification; everyone else goes straight to the
        // internal backup screen.
        if (shouldShowAgreement()) {
            intent.setClassName(this, "com.huawei.localBackup.InitializeActivity");
            intent.putExtra("key_storage", storageType3);
            intent.putExtra("is_from_upgrade_notification", true);
        } else {
            intent.setClass(this, BackupToInternalActivity.class);
        }
        SafeActivityUtils.startActivitySafely(this, intent, "UpgradeSelectDataActivity");
        // Only the combined subclass finishes itself here; a plain instance stays in the back
        // stack.
        if (this instanceof CombineUpgradeSelectDataActivity) {
            SafeActivityUtils.finishActivitySafely(this);
        }
    }
}
