/*
 * Drives the main backup entry screen, choosing between the welcome (agreement) fragment and the
 * main backup tab and routing onward once the welcome step ends. initViews runs once per creation:
 * it reads launch flags from the intent, works out whether a newer agreement version exists, and
 * calls showWelcomeOrMain. onWelcomeComplete then picks the destination using the same precedence
 * as showMainPage, falling back to the mate-alert, emergency or encrypt-tip paths. The root-tip
 * and continue states reported by MainBackupFragment are kept in fields and passed into every new
 * MainBackupFragment, so a rebuilt fragment keeps them.
 */
package com.huawei.localBackup;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.EncryptTipsDialogActivity;
import com.huawei.android.backup.base.activity.HwMateAlertActivity;
import com.huawei.android.backup.base.activity.InitializeBaseActivity;
import com.huawei.android.backup.base.fragment.MainBackupFragment;
import com.huawei.android.backup.base.fragment.WelcomeBaseFragment;

import app.util.PrivacySpaceUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import app.util2.AutoBackupNoticeDialogUtils;
import app.util2.BackupUtil;

import app.intent.IntentExtrasUtil;
import app.intent.VersionJudgment;

import app.backup.BackupRecordUtils;
import app.backup.UiBaseUtils;

import app.ui.BackupFlags;
import app.ui.UiUtil;

import app.util3.LogUtil;

import app.backup3.DialogUtil;

import app.navigation.BackupReportUtils;

import update.UpdateManager;

public class InitializeActivity extends InitializeBaseActivity implements MainBackupFragment.RootTipListener,
        MainBackupFragment.ContinueListener {
    private static final String TAB_FRAGMENT_TAG = "Tab";
    private static final String TAG = "InitializeActivity";
    private static final String WELCOME_FRAGMENT_TAG = "Welcome";
    /**
     * Created lazily by checkForUpdate on first use and released in onDestroy.
     */
    public UpdateManager backupAgreementHelper;
    /**
     * Set through onContinue and copied into the arguments of each new MainBackupFragment.
     */
    public boolean continueButtonClicked = false;
    public boolean fromEmergency;
    public boolean fromMateAlert;
    /**
     * Guards initViews so its body runs only once; onDestroy resets it.
     */
    public boolean isActivityCreating = false;
    /**
     * True when the app's agreement version is greater than the stored one. A pending update keeps
     * the welcome flow and blocks media-intent refreshes.
     */
    public boolean isHasAgreementUpdate;
    /**
     * Read from the now_status extra and forwarded unchanged to HwMateAlertActivity.
     */
    public int nowStatus = 0;
    public boolean rootBoxChecked = false;
    /**
     * Makes onWelcomeComplete route only on its first call.
     */
    public boolean welcomeDone = false;

    @Override
    public void onMediaIntent(Intent intent) {
        // Only TV devices react, and only while no agreement dialog or agreement update is
        // pending. A USB attach or detach, or a media mount or eject, rebuilds the main tab.
        if (intent != null && !this.isShowAgreementDialog && !this.isHasAgreementUpdate && UiUtil.isTvDevice()) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action) || UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action) || "android.intent.action.MEDIA_EJECT".equals(action) || "android.intent.action.MEDIA_MOUNTED".equals(action)) {
                    showBackupTabAfterWelcome();
                }
            }
        }
    }

    public final void showBackupTab() {
        Fragment mainFragment = new MainBackupFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("checked_root_box", this.rootBoxChecked);
        bundle.putBoolean("click_continue_button", this.continueButtonClicked);
        bundle.putInt("key_version_attr", 11);
        mainFragment.setArguments(bundle);
        // Any existing tab fragment is removed in the same transaction, before the new one
        // replaces the container content.
        Fragment tempFragment = getFragmentManager().findFragmentByTag(TAB_FRAGMENT_TAG);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (tempFragment != null) {
            fragmentTransaction.remove(tempFragment);
        }
        // commitAllowingStateLoss lets the switch happen even after the activity state has been
        // saved, at the cost of losing the change if the activity is restored.
        fragmentTransaction.replace(R.id.backup_content, mainFragment, TAB_FRAGMENT_TAG).commitAllowingStateLoss();
        BackupReportUtils.reportToServer(getApplicationContext());
        scanInnerBackupItems();
        createResetAutoBackupDialog();
    }

    public final void handleSettingsEntry() {
        // If a backup record exists on internal storage or on a storage volume, the backup flow
        // starts. Otherwise the no-record state 0 is saved and the activity finishes.
        if (BackupRecordUtils.hasInternalRecord(this) || StorageVolumeUtil.hasBackupRecord()) {
            startBackupFlow();
            return;
        }
        LogUtil.logInfo(TAG, "handlerFromSettings: no record.");
        AutoBackupNoticeDialogUtils.setHasBackupRecord(0);
        SafeActivityUtils.finishActivitySafely(this);
    }

    public void showWelcomeOrMain() {
        // While an agreement is pending, China-region builds show the welcome fragment. Other
        // builds accept the agreement at once and run onWelcomeComplete directly.
        if (this.isShowAgreementDialog || this.isHasAgreementUpdate) {
            if (VersionJudgment.isChinaRegion()) {
                WelcomeBaseFragment welcomeFragment = new WelcomeBaseFragment();
                welcomeFragment.setNeedTransitionAnim(this.isUpdateProcess);
                getFragmentManager().beginTransaction().replace(R.id.backup_content, welcomeFragment, WELCOME_FRAGMENT_TAG).commitAllowingStateLoss();
            } else {
                markAgreementAccepted();
                onWelcomeComplete();
            }
            // During an update process, when the user is not secondary and a privacy backup is
            // pending, a reminder dialog is shown alongside the welcome step.
            if (this.isUpdateProcess && !UiBaseUtils.isSecondaryUser(this) && PrivacySpaceUtils.isBackupStatusPending(this)) {
                DialogUtil.showBackupRemainderDialog(this, this);
            }
            return;
        }
        showMainPage();
    }

    public final void showMainPage() {
        LogUtil.logInfo(TAG, "showMainPage");
        // Uses the same order as onWelcomeComplete: settings entry first, then update process or
        // upgrade notification, otherwise the backup tab.
        if (this.fromFirstFloor) {
            handleSettingsEntry();
        } else if (this.isUpdateProcess || this.fromUpgradeNotification) {
            startBackupFlow();
        } else {
            showBackupTab();
        }
    }

    public final void showEncryptTips(String backupPath) {
        Intent tipIntent = new Intent(HwBackupBaseApplication.getInstance().getApplicationContext(), EncryptTipsDialogActivity.class);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed because the activity is
        // started from the application context rather than from an activity.
        tipIntent.setFlags(268435456);
        tipIntent.putExtra("backup_mate_has_encrypt", backupPath);
        SafeActivityUtils.startActivitySafely(HwBackupBaseApplication.getInstance().getApplicationContext(), tipIntent, TAG);
    }

    @Override
    public void initViews() {
        // The layout is set on every call, while the block below runs only once until onDestroy
        // clears the guard.
        setContentView(R.layout.act_main_no_tab);
        LogUtil.logInfoArgs(TAG, "isActivityCreating = ", Boolean.valueOf(this.isActivityCreating));
        if (!this.isActivityCreating) {
            this.isActivityCreating = true;
            Intent intent = getIntent();
            if (intent != null) {
                this.fromMateAlert = IntentExtrasUtil.getBooleanExtra(intent, "isFromMateAlertActivity", false);
                this.fromEmergency = IntentExtrasUtil.getBooleanExtra(intent, "is_from_emergency", false);
                this.nowStatus = IntentExtrasUtil.getIntExtra(intent, "now_status", 0);
            }
            // The stored version defaults to 1. So with an app agreement version of 2 and nothing
            // stored yet, an update counts as pending.
            this.isHasAgreementUpdate = UiUtil.getAgreementVersion(this) > this.configPrefs.getInt("agreement_version", 1);
            LogUtil.logInfoArgs(TAG, "initView, isFromMateAlertActivity = ", Boolean.valueOf(this.fromMateAlert), ", isAgreementUpdated = ", Boolean.valueOf(this.isHasAgreementUpdate), ", isShowAgreement = ", Boolean.valueOf(this.isShowAgreementDialog), ", isFromEmergencyActivity = ", Boolean.valueOf(this.fromEmergency), ", isUpdateProcess = ", Boolean.valueOf(this.isUpdateProcess), " isCombineBackup = ", Boolean.valueOf(this.isCombineBackup), " isFromCheckBackupList = ", Boolean.valueOf(this.isFromCheckBackupList), " memorySize = ", Long.valueOf(this.memorySize));
            showWelcomeOrMain();
            // During an update the unclickable module list is loaded. Otherwise both the global
            // setting (set to an empty string) and the BackupRecordUtils list are cleared.
            if (this.isUpdateProcess) {
                BackupRecordUtils.loadUnclickableModules();
            } else {
                Settings.Global.putString(HwBackupBaseApplication.getInstance().getApplicationContext().getContentResolver(), "internal_backup_unclickable_list", "");
                BackupRecordUtils.clearUnclickableModules();
            }
            // The parent's initViews runs only after the routing above has been started.
            super.initViews();
        }
    }

    /**
     * Works like showBackupTab, but also removes a leftover welcome fragment and creates the reset
     * dialog before reporting and scanning.
     */
    public final void showBackupTabAfterWelcome() {
        LogUtil.logInfo(TAG, "doOnWelcomeDone, autoBackupType isEmpty");
        Fragment mainFragment = new MainBackupFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("checked_root_box", this.rootBoxChecked);
        bundle.putBoolean("click_continue_button", this.continueButtonClicked);
        bundle.putInt("key_version_attr", 11);
        mainFragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        Fragment tempFragTab = fm.findFragmentByTag(TAB_FRAGMENT_TAG);
        Fragment tempFragWel = fm.findFragmentByTag(WELCOME_FRAGMENT_TAG);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (tempFragTab != null) {
            fragmentTransaction.remove(tempFragTab);
        }
        if (tempFragWel != null) {
            fragmentTransaction.remove(tempFragWel);
        }
        fragmentTransaction.replace(R.id.backup_content, mainFragment, TAB_FRAGMENT_TAG).commitAllowingStateLoss();
        createResetAutoBackupDialog();
        BackupReportUtils.reportToServer(getApplicationContext());
        scanInnerBackupItems();
    }

    @Override
    public void checkForUpdate(boolean isBgCheck) {
        // Update checks happen only in China-region builds. Without a network, a dialog appears
        // only for a foreground check; a background check stays silent.
        if (VersionJudgment.isChinaRegion()) {
            if (BackupUtil.isNetworkAvailable(getApplicationContext())) {
                if (this.backupAgreementHelper == null) {
                    this.backupAgreementHelper = new UpdateManager(this);
                }
                this.backupAgreementHelper.checkUpdate(isBgCheck, false);
            } else if (!isBgCheck) {
                showNetDisconnectDialog();
            }
        }
    }

    @Override
    public void onWelcomeComplete() {
        // The parent's handling always runs; the welcomeDone guard only stops this class's routing
        // from repeating.
        super.onWelcomeComplete();
        LogUtil.logInfoArgs(TAG, "doOnWelcomeDone: ", Boolean.valueOf(this.welcomeDone));
        if (!this.welcomeDone) {
            this.welcomeDone = true;
            if (this.fromFirstFloor) {
                handleSettingsEntry();
            } else if (this.isUpdateProcess || this.fromUpgradeNotification) {
                startBackupFlow();
            } else if (this.fromMateAlert) {
                Intent alertActIntent = new Intent(this, HwMateAlertActivity.class);
                alertActIntent.setFlags(268435456);
                alertActIntent.putExtra("now_status", this.nowStatus);
                SafeActivityUtils.startActivitySafely(this, alertActIntent, TAG);
                finish();
            } else if (this.fromEmergency) {
                Intent emeIntent = new Intent(this, EmergencyBackupActivity.class);
                emeIntent.putExtra("is_emergency_welcome_done", true);
                SafeActivityUtils.startActivitySafely(this, emeIntent, TAG);
                finish();
            } else {
                String strPath = BackupFlags.getCurrentPath();
                // With no current backup path, the main tab is shown and the activity stays open.
                if (strPath == null || strPath.isEmpty()) {
                    showBackupTabAfterWelcome();
                    return;
                }
                // A cloud backup shows the encrypt tips only when show_mate_window_dialog is
                // stored as false; the default of true means no tips. A local backup always shows
                // them, and the activity finishes either way.
                if (BackupFlags.isCloudBackup()) {
                    if (!this.configPrefs.getBoolean("show_mate_window_dialog", true)) {
                        showEncryptTips(strPath);
                    }
                } else {
                    showEncryptTips(strPath);
                }
                finish();
            }
        }
    }

    @Override
    public void onRootTipChanged(boolean visibility) {
        // Stored so that a rebuilt MainBackupFragment receives it as checked_root_box.
        this.rootBoxChecked = visibility;
    }

    @Override
    public void onContinue(boolean visibility) {
        this.continueButtonClicked = visibility;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.logInfo(TAG, "onConfigurationChanged");
        if (this.isUpdateProcess) {
            UiUtil.setScreenOrientation(this);
        }
        boolean z = false;
        // The agreement flags are read again here rather than reusing the values from initViews.
        this.isShowAgreementDialog = this.configPrefs.getBoolean("show_agreement_dialog", true);
        if (UiUtil.getAgreementVersion(this) > this.configPrefs.getInt("agreement_version", 1)) {
            z = true;
        }
        this.isHasAgreementUpdate = z;
        // Only when isEmui30 and isOrientationUnlocked are both set and no agreement is pending is
        // the layout re-inflated and a fresh main fragment built with the current root-tip and
        // continue states.
        if (this.isEmui30 && this.isOrientationUnlocked && !(this.isShowAgreementDialog || this.isHasAgreementUpdate)) {
            setContentView(R.layout.act_main_no_tab);
            Fragment mainFragment = new MainBackupFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("checked_root_box", this.rootBoxChecked);
            bundle.putBoolean("click_continue_button", this.continueButtonClicked);
            bundle.putInt("key_version_attr", 11);
            mainFragment.setArguments(bundle);
            Fragment fromFragment = getFragmentManager().findFragmentByTag(TAB_FRAGMENT_TAG);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            LogUtil.logInfoArgs(TAG, "onConfigurationChanged,fromFragment = ", fromFragment);
            if (fromFragment != null) {
                // The old tab fragment is hidden in the same transaction that replaces the
                // container content.
                transaction.hide(fromFragment);
            }
            transaction.replace(R.id.backup_content, mainFragment, TAB_FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.logInfo(TAG, "InitializeActivity onDestroy");
        // Resets the initViews guard, then releases the update helper and dismisses any reset
        // dialog.
        this.isActivityCreating = false;
        UpdateManager updateManager = this.backupAgreementHelper;
        if (updateManager != null) {
            updateManager.release();
        }
        if (this.resetAutoBackupDialog != null) {
            this.resetAutoBackupDialog.dismiss();
        }
        // The usage report is sent only when the agreement dialog is not pending.
        if (!this.isShowAgreementDialog) {
            BackupReportUtils.reportToServer(getApplicationContext());
        }
        super.onDestroy();
    }
}
