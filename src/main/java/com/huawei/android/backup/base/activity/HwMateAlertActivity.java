/*
 * Shows a prompt when a backup device is mounted and walks the user's choice (one-key backup,
 * define backup or cancel) through the agreement, storage, permission, reset-tip, encryption and
 * app-lock steps before it opens the backup screen. nowStatus (0 none, 1 one-key, 2 define)
 * carries that choice across dialogs and activity results, and configInfoPreferences holds the
 * persistent flags every step reads and writes. onCreate must set appContext, and onInitViews must
 * build the store and the reset dialog, before onLayoutReady picks the first step. The activity
 * finishes itself when a mouse or keyboard is present or plugged in, or when the home key closes
 * system dialogs.
 */
package com.huawei.android.backup.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.input.InputManager;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import app.util.BackupMateUtils;
import app.util.CollectionUtils;
import app.util.ReceiverRegisterHelper;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.VersionConfig;

import app.util2.BackupUtil;

import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import java.util.List;
import java.util.Locale;

import app.intent.IntentExtrasUtil;

import app.notify.BackupMateNotifier;

import config.ConfigStore;

import app.navigation.BackupReportUtils;

import app.ui.BackupFlags;
import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util3.LogUtil;

import app.backup3.DialogParams;
import app.backup3.DialogUtil;

public class HwMateAlertActivity extends BaseActivity implements InputManager.InputDeviceListener {
    /**
     * Dialog id given to the mate choice dialog; onDialogResult routes this id to
     * processMateDialogClick.
     */
    private static final int DIALOG_CANCEL_INT = 447;

    /**
     * Handled in onDialogResult by dismissing the dialog and finishing only on the positive
     * button; no dialog in this class is created with this id.
     */
    private static final int DIALOG_COMPLETE_INT = 512;

    /**
     * Handled in onDialogResult by finishing the activity.
     */
    private static final int DIALOG_DISMISS_INT = 515;

    /**
     * nowStatus value for no choice; startBackupByStatus treats it like define backup.
     */
    private static final int NOW_STATUS_DEFUALT = 0;

    /**
     * Sent as the backup_mate_has_encrypt extra when one-key backup stops to ask for media
     * encryption.
     */
    private static final String ONEKEY_BACKUP_FROM_MATEALERT = "type_one_key_backup";

    /**
     * One notification id, used both to send the backup notification and to clear it.
     */
    private static final int REQUEST_CODE_MATE_ALERT_ACTIVITY = 1000;

    // broadcast to close dialog
    public BroadcastReceiver closeDialogReceiver;

    /**
     * Set in onCreate before super.onCreate, and used by onInitViews to build the config store.
     */
    public Context appContext;

    /**
     * Reset-auto-backup tip dialog: built in onInitViews, shown by showResetTipsOrBackup,
     * dismissed in onDestroy.
     */
    public HwDialogInterface dialog;

    /**
     * Locked app packages captured before app-lock authentication; saved as a semicolon-joined
     * list when the result for request 110 is not RESULT_OK.
     */
    public List<String> lockedApps;

    /**
     * From the key_show_mate_or_agreement extra: true runs the mate dialog flow, false goes
     * straight to the agreement check.
     */
    public boolean isMateDialog = true;

    /**
     * The "config_info" store, created in onInitViews; most steps read their flags from it.
     */
    public ConfigStore configInfoPreferences = null;

    /**
     * Assigned only when showMateDialog inflates its view; on cancel, checked means the mate
     * dialog is not shown again.
     */
    public CheckBox neverCheckBox = null;

    /**
     * 0 none, 1 one-key backup, 2 define backup; passed to InitializeActivity as now_status.
     */
    public int nowStatus = 0;

    /**
     * Refreshed from the store before use; true until an agreement result is recorded.
     */
    public boolean showAgreementDialog = true;

    /**
     * Only read here; when true, a successful welcome result also records that storage can be
     * reported and may reopen the mate dialog.
     */
    public boolean storageCanBeReported = false;

    /**
     * Loaded from show_mate_window_dialog; becomes false once a choice button is pressed or cancel
     * is pressed with the checkbox ticked.
     */
    public boolean showMateSettingDialog = true;

    /**
     * Only builds the dialog; showResetTipsOrBackup shows it when the tip flag is still set. It
     * cannot be cancelled, so the single button is the only way on.
     */
    private void showResetAutoBackupDialog() {
        dialog = WidgetBuilder.createDialog(this);
        dialog.setMessage(StringIds2.tips_reset_auto_backup);
        dialog.setShowingOnClick(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton(StringIds2.know_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Clearing the flag means the tip appears once; later runs go straight to
                // startBackupByStatus.
                configInfoPreferences.putBoolean("tips_reset_auto_backup", false);
                startBackupByStatus();
            }
        });
    }

    /**
     * If no agreement is required, marks it accepted and moves on to permissions; otherwise
     * initializes the app and launches InitializeActivity, whose answer returns through
     * onActivityResult.
     */
    private void checkStorageAndProceed() {
        if (!FileHelper.isAgreementRequired(appContext)) {
            configInfoPreferences.putBoolean("show_agreement_dialog", false);
            checkRequiredPermissions(appContext);
        } else {
            HwBackupBaseApplication.getInstance().initAfterAgreement();
            startInitializeActivity();
        }
    }

    /**
     * Reached from onActivityResult when the result code is 41; reads
     * result_code_welcome_activity_event, defaulting to -1.
     */
    private void doOnWelcomeActivityComplete(Intent intent) {
        LogUtil.info("HwMateAlertActivity", "doOnWelcomeActivityComplete.");
        if (intent == null) {
            LogUtil.warn("HwMateAlertActivity", "doOnWelcomeActivityComplete: data is null.");
            return;
        }

        int result = IntentExtrasUtil.getIntExtra(intent, "result_code_welcome_activity_event", -1);
        // 0 ends the flow; 1 or 2 record acceptance with the current agreement version, so later
        // launches skip the agreement; any other value does nothing.
        if (result == 0) {
            finish();
        } else if (result == 1 || result == 2) {
            configInfoPreferences.putBoolean("show_agreement_dialog", false);
            configInfoPreferences.putInt("agreement_version", UiUtil.getAgreementVersion(this));
            // Example: storage reportable and mate setting on reopens the mate dialog; storage not
            // reportable and setting on gives closeOtherActivities(false), so no notification is
            // sent.
            if (storageCanBeReported) {
                configInfoPreferences.putBoolean("huwei_or_honor_storage_can_be_reported", true);
                if (showMateSettingDialog) {
                    showMateDialog();
                } else {
                    closeOtherActivities(true);
                }
            } else {
                closeOtherActivities(!showMateSettingDialog);
            }
        } else {
            LogUtil.info("HwMateAlertActivity", "doOnWelcomeActivityComplete: do nothing.");
        }
    }

    /**
     * Resets mate status, reports event 355 and records the start time, then opens
     * GridSelectDataActivity with action 113 and storage 4 and finishes this activity.
     */
    private void startOneKeyBackup() {
        BackupMateUtils.resetStatus();
        BackupReportUtils.reportEvent(this, 355, false, false);
        BackupReportUtils.setBackupStartTime(System.currentTimeMillis());
        HwBackupBaseApplication.getInstance().initAfterAgreement();
        Intent intent = new Intent(this, GridSelectDataActivity.class);
        intent.putExtra("key_action", 113);
        intent.putExtra("key_storage", 4);
        intent.putExtra("key_autobackup", false);
        intent.putExtra("key_backup_friend", true);
        SafeActivityUtils.startActivitySafely(this, intent, "HwMateAlertActivity");
        finish();
    }

    /**
     * Registers this activity as an input device listener, so devices plugged in later reach
     * onInputDeviceAdded, then scans present devices. Virtual devices and the hw_fingerprint_mouse
     * device are skipped. A name containing MOUSE or KEYBOARD in any case counts. Example: "USB
     * Optical Mouse" becomes "USB OPTICAL MOUSE" and returns true.
     */
    public final boolean hasMouseDevice() {
        InputManager inputManager = (InputManager) getSystemService("input");
        if (inputManager != null) {
            inputManager.registerInputDeviceListener(this, null);
        }
        int[] inputDeviceIds = InputDevice.getDeviceIds();
        for (int inputDeviceId : inputDeviceIds) {
            InputDevice inputDevice = InputDevice.getDevice(inputDeviceId);
            if (inputDevice != null && !inputDevice.isVirtual() && !"hw_fingerprint_mouse"
                    .equalsIgnoreCase(inputDevice.getName())) {
                if (inputDevice.getName().toUpperCase(Locale.ENGLISH).contains("MOUSE") || inputDevice.getName()
                        .toUpperCase(Locale.ENGLISH).contains("KEYBOARD")) {
                    LogUtil.warn("HwMateAlertActivity", "is mouse or keyboard.");
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onMediaAction(String action) {
    }

    /**
     * Uses request code 26; onActivityResult answers result code 21, from any request, with
     * doWithOneKeyBackup.
     */
    public final void startBackupEncryptActivity() {
        Intent intent = new Intent(this, BackupEncryptActivity.class);
        SafeActivityUtils.startActivityForResultSafely(this, intent, 26, "HwMateAlertActivity");
    }

    /**
     * Positive (one-key) and negative (define) both set nowStatus, stop the dialog from showing
     * again, then go to the agreement check or straight to permissions. Any other button cancels.
     */
    public final void processMateDialogClick(int arg) {
        showAgreementDialog = configInfoPreferences.getBoolean("show_agreement_dialog", true);
        boolean isAgreementUpdated;
        // Stored version defaults to 1. Example: current version 2 with nothing stored gives 2 >
        // 1, so the agreement path runs again.
        if (UiUtil.getAgreementVersion(this) > configInfoPreferences.getInt("agreement_version", 1)) {
            isAgreementUpdated = true;
        } else {
            isAgreementUpdated = false;
        }
        // Cleared before branching, to pair with the flag showMateDialog set when it showed the
        // dialog.
        BackupFlags.setMateDialogShowing(false);
        if (arg == DialogInterface.BUTTON_POSITIVE) {
            LogUtil.info("HwMateAlertActivity", "Click onekeyBackup");
            nowStatus = 1;
            configInfoPreferences.putBoolean("show_mate_window_dialog", false);
            if (showAgreementDialog || isAgreementUpdated) {
                checkStorageAndProceed();
            } else {
                checkRequiredPermissions(appContext);
            }
        } else if (arg == DialogInterface.BUTTON_NEGATIVE) {
            LogUtil.info("HwMateAlertActivity", "Click defineBackup");
            nowStatus = 2;
            configInfoPreferences.putBoolean("show_mate_window_dialog", false);
            if (showAgreementDialog || isAgreementUpdated) {
                checkStorageAndProceed();
            } else {
                checkRequiredPermissions(appContext);
            }
        } else {
            LogUtil.info("HwMateAlertActivity", "Click cancel");
            BackupFlags.setMateDialogCanceled(true);
            nowStatus = 0;
            // neverCheckBox is only assigned by showMateDialog, so this branch relies on that
            // dialog having been shown.
            boolean isCheckboxChecked = neverCheckBox.isChecked();
            LogUtil.infoArgs("HwMateAlertActivity", "When cacel the dialog the no tips state is:", isCheckboxChecked);
            configInfoPreferences.putBoolean("show_mate_window_dialog", !isCheckboxChecked);
            String currentPath = BackupFlags.getEncryptTipType();
            boolean encryptEnable = configInfoPreferences.getBoolean("encrypt_enable", false);
            boolean settedMediaEncrypt = configInfoPreferences.getBoolean("is_setted_mate_encrypt_media", false);
            // Tips open only when a tip type is pending and encryption or media encryption is not
            // set. Example: encryption on, media encryption unset, type pending, so tips are
            // shown.
            if (!currentPath.isEmpty() && (!encryptEnable || !settedMediaEncrypt)) {
                // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
                // set on the next line.
                Intent intent = new Intent(HwBackupBaseApplication.getInstance().getApplicationContext(),
                        EncryptTipsDialogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("backup_mate_has_encrypt", currentPath);
                SafeActivityUtils.startActivitySafely(HwBackupBaseApplication.getInstance().getApplicationContext(), intent,
                        "HwMateAlertActivity");
            }
            finish();
        }
    }

    /**
     * Registered in onResume and removed in onPause, so it only listens while the activity is in
     * front.
     */
    public final void registerCloseDialogReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        closeDialogReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent != null ? intent.getAction() : null;
                LogUtil.infoArgs("HwMateAlertActivity", "onReceive: action: ", action);
                if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                    String reason = IntentExtrasUtil.getStringExtra(intent, "reason");
                    LogUtil.infoArgs("HwMateAlertActivity", "reason: ", reason);
                    // Only the homekey reason finishes; CLOSE_SYSTEM_DIALOGS broadcasts with other
                    // reasons leave the activity open.
                    if ("homekey".equals(reason)) {
                        finish();
                    }
                }
            }
        };
        ReceiverRegisterHelper.registerReceiver(this, closeDialogReceiver, filter);
    }

    /**
     * Names the target by package and class string, not by a class reference. Request code 41;
     * now_status keeps the user's choice across the screen.
     */
    public final void startInitializeActivity() {
        Intent intent = new Intent();
        intent.putExtra("isFromMateAlertActivity", true);
        intent.putExtra("key_is_dbank_version", true);
        intent.putExtra("now_status", nowStatus);
        intent.setClassName("com.huawei.localBackup", "com.huawei.localBackup.InitializeActivity");
        SafeActivityUtils.startActivityForResultSafely(this, intent, 41, "HwMateAlertActivity");
        LogUtil.info("HwMateAlertActivity", "start InitializeActivity");
    }

    /**
     * Encryption on with media encryption unset on a non-preset build opens the tips and finishes.
     * Encryption on otherwise goes to doWithOneKeyBackup. Encryption off opens
     * BackupEncryptActivity.
     */
    public final void checkEncryptAndBackup() {
        boolean encryptEnable = configInfoPreferences.getBoolean("encrypt_enable", false);
        boolean settedMediaEncrypt = configInfoPreferences.getBoolean("is_setted_mate_encrypt_media", false);
        boolean isPresetVersion = VersionConfig.isPresetVersion();
        LogUtil.infoArgs("HwMateAlertActivity", "isEncryptEnable =", encryptEnable, ", isSettedMateEncryptMedia = ",
                settedMediaEncrypt, ", isPresetVersion:", isPresetVersion);
        if (encryptEnable) {
            if (!settedMediaEncrypt && !isPresetVersion) {
                Intent intent = new Intent(HwBackupBaseApplication.getInstance().getApplicationContext(),
                        EncryptTipsDialogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("backup_mate_has_encrypt", ONEKEY_BACKUP_FROM_MATEALERT);
                SafeActivityUtils.startActivitySafely(HwBackupBaseApplication.getInstance().getApplicationContext(), intent,
                        "HwMateAlertActivity");
                finish();
            } else {
                doWithOneKeyBackup();
            }
        } else {
            startBackupEncryptActivity();
        }
        // Runs after every branch, even after finish(), because finish only schedules closing; the
        // notification is cleared only if it exists and no agreement is required.
        BackupMateNotifier backupMateNotifier = new BackupMateNotifier(this);
        boolean isMountedBackupMate = backupMateNotifier.isNotificationExist2(REQUEST_CODE_MATE_ALERT_ACTIVITY);
        if (isMountedBackupMate && !FileHelper.isAgreementRequired(this)) {
            backupMateNotifier.clearNotification2(REQUEST_CODE_MATE_ALERT_ACTIVITY);
        }
    }

    @Override
    public void initActionBar() {
    }

    /**
     * Inflates the view before the mouse check, so neverCheckBox is assigned even when the
     * activity finishes without a dialog.
     */
    public final void showMateDialog() {
        // used to show a dialog box to ensure whether to enter the backup box which is mounted
        LayoutInflater inflater = LayoutInflater.from(this);
        View mateView = inflater.inflate(
                UiUtil.getLayoutId(this, "backup_mate_dialog_view_new", LayoutRes.backupmate_dialog_view_new), null);
        neverCheckBox = (CheckBox) ViewUtils.findView(mateView, ViewIds.checkbox_hwmate_never);
        BackupUtil.loadMateImage((ImageView) ViewUtils.findView(mateView, ViewIds.hwmate_image));
        UiUtil.setCheckBoxStyle(this, neverCheckBox);
        // With a mouse or keyboard attached, no prompt is shown and the activity simply closes.
        if (hasMouseDevice()) {
            LogUtil.info("HwMateAlertActivity", "hasMouseDevice don't show dialog.");
            finish();
        } else {
            DialogParams params = new DialogParams();
            params.setContext(this);
            params.setTitle(null);
            params.setContentView(mateView);
            // Button clicks come back to onDialogResult with DIALOG_CANCEL_INT and the button
            // constant as arg.
            params.setCallback(this);
            params.setDialogId(DIALOG_CANCEL_INT);
            params.setPositiveText(getString(StringIds2.hwmate_onekey_backup));
            params.setNegativeText(getString(StringIds2.hwmate_define_backup_new));
            params.setNeutralText(getString(StringIds2.cancel));
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            params.setVerticalButtons(true);
            DialogUtil.showFullDialog(params);
            // Marked showing only when the dialog is really shown; processMateDialogClick clears
            // it.
            BackupFlags.setMateDialogShowing(true);
        }
    }

    /**
     * Nulls the field after unregistering, so a second call returns early.
     */
    public final void unregisterCloseDialogReceiver() {
        if (closeDialogReceiver == null) {
            return;
        }
        unregisterReceiver(closeDialogReceiver);
        closeDialogReceiver = null;
    }

    @Override
    public void onInitViews() {
        // Must come first; every later step reads this store, and the early return below leaves it
        // built anyway.
        configInfoPreferences = new ConfigStore(appContext, "config_info");
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.info("HwMateAlertActivity", "Intent is null when initData().");
            return;
        }

        // Only 1 or 2 are taken; any other value, such as 5, leaves nowStatus at 0.
        int currentAction = IntentExtrasUtil.getIntExtra(intent, "key_target_mate_page", 0);
        if (currentAction != 1 && currentAction != 2) {
            nowStatus = NOW_STATUS_DEFUALT;
        } else {
            nowStatus = currentAction;
        }
        // Built here but shown later by showResetTipsOrBackup; without an intent this is never
        // reached and dialog stays null.
        showResetAutoBackupDialog();
        // A nonzero now_status extra overrides key_target_mate_page. Example: target 1 with
        // now_status 2 gives 2.
        int nowStatusTemp = IntentExtrasUtil.getIntExtra(intent, "now_status", 0);
        if (nowStatusTemp != 0) {
            nowStatus = nowStatusTemp;
        }

        isMateDialog = IntentExtrasUtil.getBooleanExtra(intent, "key_show_mate_or_agreement", true);

        showMateSettingDialog = configInfoPreferences.getBoolean("show_mate_window_dialog", true);

        LogUtil.infoArgs("HwMateAlertActivity", "isMateDialog = ", isMateDialog, ", isShowMateSettingDialog = ",
                showMateSettingDialog);
    }

    @Override
    public void initData2() {
    }

    @Override
    public void initViews() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    @Override
    public void setDisplayHomeAsUp() {
    }

    @Override
    public void onDialogResult(int which, View view, int arg) {
        LogUtil.infoArgs("HwMateAlertActivity", "Click processDialog, id = ", which);
        switch (which) {
            case DIALOG_CANCEL_INT:
                processMateDialogClick(arg);
                break;
            case DIALOG_COMPLETE_INT:
                DialogUtil.dismissDialog(this);
                if (arg == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                }
                break;
            case DIALOG_DISMISS_INT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLayoutReady() {
        boolean isAgreementUpdated;
        if (UiUtil.getAgreementVersion(this) > configInfoPreferences.getInt("agreement_version", 1)) {
            isAgreementUpdated = true;
        } else {
            isAgreementUpdated = false;
        }

        showAgreementDialog = configInfoPreferences.getBoolean("show_agreement_dialog", true);

        BackupMateUtils.setMateAlertShowing(true);
        // Persists the mode from the intent for later reads of the same key.
        configInfoPreferences.putBoolean("key_show_mate_or_agreement", isMateDialog);
        LogUtil.infoArgs("HwMateAlertActivity", "isShowAgreement = ", showAgreementDialog, ", isAgreementUpdated = ",
                isAgreementUpdated);

        if (isMateDialog) {
            if (showMateSettingDialog) {
                showMateDialog();
            } else { // not show mate setting dialog
                // need show agreement dialog when no agreement allow or agreement version updated
                if (!showAgreementDialog && !isAgreementUpdated) { // no need to show
                    closeOtherActivities(true);
                } else {
                    checkStorageAndProceed();
                }
            }
        } else {
            // need show agreement dialog when no agreement allow or agreement version updated
            if (!showAgreementDialog && !isAgreementUpdated) { // no need to show
                BackupReportUtils.reportEvent(this, 354, false, false);
                closeOtherActivities(true);
            } else {
                checkStorageAndProceed();
            }
        }
        // Called after the flow has started, so the base class runs its own step last.
        super.onLayoutReady();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.infoArgs("HwMateAlertActivity", " onActivityResult resultCode= ", resultCode);
        if (requestCode == 104) {
            checkRequiredPermissions(getApplicationContext());
        } else if (resultCode == 21) {
            doWithOneKeyBackup();
        } else if (resultCode == 28) {
            finish();
        } else if (resultCode == 41) {
            doOnWelcomeActivityComplete(data);
        } else if (requestCode == 110) {
            // Old locked_apps are dropped first and rewritten only when authentication did not
            // return RESULT_OK. Example: lockedApps [a, b] saves "a;b;". Backup starts either way.
            configInfoPreferences.remove("locked_apps");
            if (resultCode != Activity.RESULT_OK && lockedApps != null) {
                StringBuffer sb = new StringBuffer();
                for (String packageName : lockedApps) {
                    sb.append(packageName);
                    sb.append(";");
                }
                configInfoPreferences.putString("locked_apps", sb.toString());
            }
            startOneKeyBackup();
        } else {
            LogUtil.info("HwMateAlertActivity", "onActivityResult: do nothing.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate so appContext is ready for onInitViews.
        appContext = getApplicationContext();
        super.onCreate(savedInstanceState);
        // Opening this screen removes any pending backup notification.
        new BackupMateNotifier(appContext).clearNotification2(REQUEST_CODE_MATE_ALERT_ACTIVITY);
    }

    @Override
    public void onDestroy() {
        // Removes the listener that hasMouseDevice registered.
        InputManager inputManager = (InputManager) getSystemService("input");
        if (inputManager != null) {
            inputManager.unregisterInputDeviceListener(this);
        }
        super.onDestroy();
        // The reset dialog is dismissed after super.onDestroy; dialog may be null if it was never
        // built.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        InputDevice inputDevice = InputDevice.getDevice(deviceId);
        if (inputDevice != null && !inputDevice.isVirtual()) {
            if (inputDevice.getName().toUpperCase(Locale.ENGLISH).contains("MOUSE") || inputDevice.getName()
                    .toUpperCase(Locale.ENGLISH).contains("KEYBOARD")) {
                LogUtil.warn("HwMateAlertActivity", "is mouse or keyboard.");
                finish();
            }
        }
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        LogUtil.info("HwMateAlertActivity", "onInputDeviceChanged");
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        LogUtil.info("HwMateAlertActivity", "onInputDeviceRemoved");
    }

    @Override
    public void onPause() {
        unregisterCloseDialogReceiver();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults == null || permissions == null) {
            return;
        }
        if (requestCode != 0) {
            return;
        }
        int count = grantResults.length;
        for (int i = 0; i < count; ++i) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                LogUtil.infoArgs("HwMateAlertActivity", permissions[i], " was denied!");
            }
        }

        if (!RuntimePermissionUtils.hasStoragePermissions(this)) {
            // Missing storage: the user can open settings (request 104, rechecked in
            // onActivityResult) or finish.
            showAuthorityDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (!RuntimePermissionUtils.openAppPermissionSettings(HwMateAlertActivity.this, 104)) {
                        LogUtil.warn("HwMateAlertActivity", "Jump to permission settingsPage error!");
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            });
        } else if (!RuntimePermissionUtils.hasPrivacyPermissions(this)) {
            // Missing privacy permissions: the user can open settings or go on without them.
            showWarmTipDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (!RuntimePermissionUtils.openAppPermissionSettings(HwMateAlertActivity.this, 104)) {
                        LogUtil.warn("HwMateAlertActivity", "Jump to permission settingsPage error!");
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    showResetTipsOrBackup();
                }
            });
        } else {
            showResetTipsOrBackup();
        }
    }

    @Override
    public void onResume() {
        registerCloseDialogReceiver();
        super.onResume();
    }

    /**
     * Precondition: dialog was built in onInitViews. Once its button clears the flag, this goes
     * straight to the backup.
     */
    public final void showResetTipsOrBackup() {
        boolean isNeedShowResetDialog = configInfoPreferences.getBoolean("tips_reset_auto_backup", true);
        if (isNeedShowResetDialog) {
            dialog.show();
        } else {
            startBackupByStatus();
        }
    }

    /**
     * With every required permission granted, the flow continues; otherwise it asks through the
     * inherited ensureContactPermission.
     */
    public final void checkRequiredPermissions(Context context) {
        boolean permitted = RuntimePermissionUtils.hasRequiredPermissions(context);
        if (permitted) {
            showResetTipsOrBackup();
        } else {
            ensureContactPermission();
        }
    }

    /**
     * Opens BackupToMateActivity with device type 4 and the current mount state, then finishes;
     * does nothing if the config store was never created.
     */
    public final void doWithDefineBackup() {
        if (configInfoPreferences == null) {
            LogUtil.warn("HwMateAlertActivity", "doWithDefineBackup, configInfoPreferences is null.");
            return;
        }
        BackupReportUtils.reportEvent(this, 356, false, false);
        Intent intent = new Intent();
        intent.setClass(this, BackupToMateActivity.class);
        intent.putExtra("outside_device_type", 4);
        intent.putExtra("key_is_backup_mate_type", true);
        intent.putExtra("key_is_backup_mate_mounted", BackupMateUtils.isDevMounted());
        intent.putExtra("is_backup_mate_from_dialog", true);
        SafeActivityUtils.startActivitySafely(this, intent, "HwMateAlertActivity");
        finish();
    }

    /**
     * Finishes every tracked activity except instances of this class, then continues to the
     * permission check in all cases.
     */
    public final void closeOtherActivities(boolean isFinishNotify) {
        for (Activity activity : HwBackupBaseApplication.getInstance().getActivities()) {
            if (!(activity instanceof HwMateAlertActivity)) {
                SafeActivityUtils.finishActivitySafely(activity);
            }
        }

        // The notification is sent only for isFinishNotify true and a status other than define.
        // Example: true with status 1 sends it; true with status 2 does not.
        if (!isFinishNotify || nowStatus == 2) {
            LogUtil.info("HwMateAlertActivity", "acme mate notification need not to show");
        } else {
            BackupMateNotifier backupMateNotifier2 = new BackupMateNotifier(this);
            backupMateNotifier2.sendBackupNotification(REQUEST_CODE_MATE_ALERT_ACTIVITY);
        }

        checkRequiredPermissions(getApplicationContext());
    }

    /**
     * Status 1 goes through the encryption check; 2 and any other value open define backup.
     */
    public final void startBackupByStatus() {
        if (nowStatus == 1) {
            LogUtil.info("HwMateAlertActivity", "notification NOW_STATUS_ONE_KEY_BACKUP");
            checkEncryptAndBackup();
        } else if (nowStatus == 2) {
            doWithDefineBackup();
        } else {
            LogUtil.warn("HwMateAlertActivity", "from recent key .");
            doWithDefineBackup();
        }
    }

    /**
     * App-lock authentication is asked only when the check is supported, some app is locked and
     * the auth action can be resolved. Lock type 1 uses the app-lock password, type 2 the lock
     * screen if clone verification supports it. Any other type backs up at once.
     */
    public final void doWithOneKeyBackup() {
        if (configInfoPreferences == null) {
            LogUtil.warn("HwMateAlertActivity", "doWithOneKeyBackup, configInfoPreferences is null.");
            return;
        }
        if (BackupUtil.isSupportAppLockCheck(appContext) && CollectionUtils.isNotEmpty(
                BackupUtil.getLockedAppList(appContext)) && BackupUtil.hasActivityForAction(appContext,
                "huawei.intent.action.APPLOCK_AUTH_PASSWORD")) {
            lockedApps = BackupUtil.getLockedAppList(appContext);
            int lockType = BackupUtil.getAppLockPasswordType(appContext);
            if (lockType == 1) {
                startAppLockAuth(false);
            } else if (BackupUtil.isSupportCloneVerifyLockScreen(appContext) && lockType == 2) {
                startAppLockAuth(true);
            } else {
                startOneKeyBackup();
                LogUtil.infoArgs("HwMateAlertActivity", "this app lock type not support: ", lockType);
            }
        } else {
            startOneKeyBackup();
        }
    }

    /**
     * Sends the auth action to the system manager package with request code 110; its result
     * reaches onActivityResult, which then starts the backup.
     */
    public void startAppLockAuth(boolean lockScreen) {
        Intent appLockAuthIntent = new Intent("huawei.intent.action.APPLOCK_AUTH_PASSWORD");
        appLockAuthIntent.setPackage("com.huawei.systemmanager");
        if (lockScreen) {
            int minCredentialQuality = BackupUtil.getLockScreenPasswordType(appContext);
            // Hint by credential quality: 1 or 2 password, 3 or 4 PIN, 5 pattern, anything else
            // password.
            if (minCredentialQuality == 1 || minCredentialQuality == 2) {
                appLockAuthIntent.putExtra("input_hint",
                        getString(StringIds2.backup_app_lock_tips_lockscreen_password));
            } else if (minCredentialQuality == 3 || minCredentialQuality == 4) {
                appLockAuthIntent.putExtra("input_hint", getString(StringIds2.backup_app_lock_tips_lockscreen_pin));
            } else if (minCredentialQuality == 5) {
                appLockAuthIntent.putExtra("input_hint", getString(StringIds2.backup_app_lock_tips_lockscreen_pattern));
            } else {
                appLockAuthIntent.putExtra("input_hint", getString(StringIds2.backup_app_lock_tips_lockscreen_password));
            }
        } else {
            appLockAuthIntent.putExtra("input_hint", getString(StringIds2.backup_app_lock_tips));
        }
        appLockAuthIntent.putExtra("skip_text", getString(StringIds2.backup_app_lock_skip));
        SafeActivityUtils.startActivityForResultSafely(this, appLockAuthIntent, 110, "HwMateAlertActivity");
    }
}
