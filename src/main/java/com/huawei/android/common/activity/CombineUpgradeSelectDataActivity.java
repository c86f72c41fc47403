/*
 * Runs the data-selection screen of the upgrade flow, using a combine-backup grid, permission
 * prompts and two service dialogs. onInitViews reads the entry flags from the intent and resets
 * the dialog and permission state. initViews either falls back to the superclass inside a privacy
 * space or builds its own grid fragment and registers receivers by storage type. Binding to the
 * service requires storage and app-list permissions; without them the screen asks for them, and
 * the permission results recreate the screen or show the settings prompt again. An occupied
 * service shows a two-button dialog of type 502, which onDialogResult resolves. A fragment
 * callback shows the continue-backup dialog once, and only when a sized backup record exists.
 */
package com.huawei.android.common.activity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.fragment.CombineBackupUpgradeSelectFragment;
import com.huawei.android.common.activity.CombineUpgradeExecuteActivity.DialogParams;

import app.backup3.DialogUtil;
import app.intent.IntentExtrasUtil;
import app.util3.LogUtil;
import app.backup.BackupRecordUtils;
import app.navigation.BackupReportUtils;
import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.ui.PermissionUtils;
import app.ui.UiUtil;
import app.util.PrivacySpaceUtils;
import app.util.ReceiverRegisterHelper;
import app.util.RuntimePermissionUtils;
import app.login.CombineBackupDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CombineUpgradeSelectDataActivity extends UpgradeSelectDataActivity {
    private static final String TAG = "CombineUpgradeSelectDataActivity";

    /**
     * Read from the intent in onInitViews and passed to the fragment as its backup-to-friend
     * setting.
     */
    public boolean mIsCombineBackupSwitch = false;

    /**
     * Read from the intent in onInitViews; tells the fragment whether it must wait.
     */
    public boolean mIsFromDisadvanceLink = false;

    /**
     * Set in onInitViews. While set, a result for request 104 is ignored; a successful jump to the
     * settings page or markResumeAfterPermission clears it.
     */
    public boolean mPermissionSettingPending = false;

    /**
     * Set by markResumeAfterPermission. When permissions come back granted, the screen then
     * continues with checkAllPermissions instead of recreating; the flag is consumed on first use.
     */
    public boolean mResumeAfterPermission = false;

    /**
     * Keeps the continue-backup dialog to one showing; it is cleared only by onInitViews.
     */
    public boolean continueDialogShowing = false;

    /**
     * Non-cancelable prompt listing the ungranted permissions. Its positive button opens the app's
     * settings under request code 104, which onActivityResult picks up; its negative button closes
     * the screen.
     */
    private void showPermissionDialog() {
        DialogParams dialogParams = new DialogParams();
        dialogParams.title = PermissionUtils.getStorageSettingHint(this, RuntimePermissionUtils
            .getUngrantedPermissions());
        dialogParams.message = getString(StringIds2.backup_install_app_permission_usage);
        dialogParams.positiveText = getStringRes(StringIds2.backup_go_setting_permissions);
        dialogParams.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!RuntimePermissionUtils.openAppPermissionSettings(CombineUpgradeSelectDataActivity.this, 104)) {
                    LogUtil.logError(TAG, "Jump to permission settingsPage error!");
                } else {
                    mPermissionSettingPending = false;
                }
            }
        };
        dialogParams.negativeText = getStringRes(StringIds2.cancel);
        dialogParams.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
        showAlertDialog(dialogParams);
    }

    /**
     * Replaces the base hook with a two-button dialog. Type 502 and this screen as callback route
     * the answer to onDialogResult.
     */
    @Override
    public void onServiceOccupied() {
        LogUtil.logInfo(TAG, "showServiceOccupiedDialog");
        int dialogType = 502;
        app.backup3.DialogParams dialogParams = new app.backup3.DialogParams();
        dialogParams.setContext(this);
        dialogParams.setTitle(null);
        // Locale.ROOT keeps the formatting independent of the device locale; the four string
        // resources fill the placeholders of service_occupied_new in order.
        dialogParams.setMessage(String.format(Locale.ROOT, getString(StringIds2.service_occupied_new),
                getString(StringIds2.hisuite), getString(StringIds2.app_name),
                getString(StringIds2.install_now), getString(StringIds2.hisuite)));
        dialogParams.setCallback(this);
        dialogParams.setType(dialogType);
        DialogUtil.showTwoButtonDialog(dialogParams, getString(StringIds2.install_now), getString(
                StringIds2.cancel));
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        UiUtil.setScreenOrientation(this);
        // Every view build resets the permission and dialog state, so a recreated screen starts
        // with request-104 results ignored and no dialog counted as shown.
        mPermissionSettingPending = true;
        continueDialogShowing = false;
        mResumeAfterPermission = false;
        Intent intent = getIntent();
        if (intent != null) {
            mIsFromDisadvanceLink = IntentExtrasUtil.getBooleanExtra(intent,
                "is_from_dis_advance_link", false);
            mIsCombineBackupSwitch = IntentExtrasUtil.getBooleanExtra(intent,
                "combine-backup-switch", false);
        }
        LogUtil.logInfoArgs(TAG, "initData isCombineBackupSwitch is", mIsCombineBackupSwitch,
                "mIsFromDisadvanceLink is ", mIsFromDisadvanceLink);
    }

    @Override
    public void initViews() {
        LogUtil.logInfoArgs(TAG, " initView gridFragment = ", gridFragment, ", backListFragment = ",
                backListFragment);
        boolean isPrivateSpace = PrivacySpaceUtils.isInPrivacySpace(this);
        LogUtil.logInfoArgs(TAG, "buildGridFragment  isPrivateSpace is", isPrivateSpace);
        // Inside a privacy space the superclass layout is used unchanged, with no receivers
        // registered here and no storage report.
        if (isPrivateSpace) {
            super.initViews();
        } else {
            setContentView(LayoutRes.act_grid_all_select);
            actionBar = getActionBar();
            actionBar.hide();
            setWindowTheme();
            // The fragment comes from createGridFragment, which also stores it in gridFragment for
            // later calls.
            getFragmentManager().beginTransaction().replace(ViewIds.content, createGridFragment()).commit();
            // 8: shared file (NAS) storage, 4: phone clone
            if (storageType3 == 8) {
                LogUtil.logInfo(TAG, "Now is StorageType.SHARED_FILE, will init " + "NasMonitorBroadcastReceiver.");
                // The null checks let initViews run again without registering the NAS or
                // connectivity receiver twice. The local receiver listens for both the CONNECT and
                // DISCONNECT actions.
                if (nasReceiver == null) {
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
                    IntentFilter intentFilter =
                        new IntentFilter("com.huawei.android.common.uilogic.NasMonitor.DISCONNECT");
                    intentFilter.addAction("com.huawei.android.common.uilogic.NasMonitor.CONNECT");
                    nasReceiver = new GridSelectDataActivity.NasMonitorBroadcastReceiver();
                    try {
                        lbm.registerReceiver(nasReceiver, intentFilter);
                    } catch (IllegalStateException e) {
                        LogUtil.logError(TAG, "initView: registerReceiver fail");
                    }
                }
                if (wifiReceiver == null) {
                    IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                    wifiReceiver = new GridSelectDataActivity.WifiMonitorBroadcastReceiver();
                    ReceiverRegisterHelper.registerReceiver(this, wifiReceiver, intentFilter);
                }
            } else if (storageType3 == 4) {
                registerMateReceiver();
            } else {
                LogUtil.logInfo(TAG, "do nothing.");
            }
            // Reported for every storage type in the non-private branch, including those that
            // register nothing.
            BackupReportUtils.reportStoragePsi(getApplicationContext(), storageType3, "");
        }
    }

    @Override
    public Fragment createGridFragment() {
        boolean isPrivateSpace = PrivacySpaceUtils.isInPrivacySpace(this);
        LogUtil.logInfoArgs(TAG, "buildGridFragment  isPrivateSpace is", isPrivateSpace);
        Fragment fragment = null;
        // In a privacy space the superclass builds the fragment; the gridFragment field is
        // returned after that call.
        if (isPrivateSpace) {
            super.createGridFragment();
            fragment = gridFragment;
        } else {
            // Configures the combine-backup fragment from this screen's state. Its listener calls
            // showContinueBackupIfNeeded, so the fragment decides when the continue-backup check
            // runs.
            gridFragment = CombineBackupUpgradeSelectFragment.newInstance(action, storageType3);
            gridFragment.setLoaded(fromExternalStorage);
            gridFragment.setNeedWait(mIsFromDisadvanceLink);
            gridFragment.setBackupToFriend(mIsCombineBackupSwitch);
            gridFragment.setListener(() -> showContinueBackupIfNeeded());
            if (UiUtil.isTvDevice()) {
                gridFragment.setTitleView(titleView);
            }
            fragment = gridFragment;
        }
        return fragment;
    }


    @Override
    public void showNightBackupDialog() {
        if (continueDialogShowing) {
            return;
        }
        continueDialogShowing = true;
        String backupSize = formatSize(backUpDataSize);
        // backUpTime is parsed as epoch milliseconds, so a value that is not a number throws here.
        // Calendar months start at 0, hence the + 1; for example month index 0 prints as 1 in
        // "year/month/day".
        Date date = new Date(Long.parseLong(backUpTime));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Integer nightBackupYear = Integer.valueOf(cal.get(Calendar.YEAR));
        Integer nightBackupMonth = Integer.valueOf(cal.get(Calendar.MONTH) + 1);
        Integer nightBackupDate = Integer.valueOf(cal.get(Calendar.DATE));
        Object[] args = {nightBackupYear, nightBackupMonth, nightBackupDate};
        String nightBackupText = String.format(Locale.ROOT, "%d/%d/%d", args);
        DialogParams dialogParams = new DialogParams();
        dialogParams.title = getString(StringIds2.dialog_title);
        dialogParams.message = getString(StringIds2.is_continue_backup_text_new,
                nightBackupText, backupSize);
        // Blank lines in the resource text are collapsed to single line breaks for this dialog.
        dialogParams.message = dialogParams.message.replace("\n\n", "\n");
        dialogParams.negativeText = getString(StringIds2.continue_backup_button_text);
        dialogParams.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BackupReportUtils.reportOperationEvent(getApplicationContext(), 391, "Continue backup");
                // Continuing the backup reports event 391 and stores an empty string under the
                // secure setting hasNightBackupFile.
                Settings.Secure.putString(HwBackupBaseApplication.getInstance()
                                .getApplicationContext().getContentResolver(),
                        "hasNightBackupFile", "");
            }
        };
        dialogParams.positiveText = getString(StringIds2.upgrade_notify_restore_button_text);
        dialogParams.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BackupReportUtils.reportOperationEvent(getApplicationContext(), 391, "Go restore");
                // Restoring reports the same event 391 with a different label and hands over to
                // goToRestoreInternal.
                goToRestoreInternal();
            }
        };
        showCustomDialog(dialogParams);
    }

    public void markResumeAfterPermission() {
        mPermissionSettingPending = false;
        mResumeAfterPermission = true;
    }

    /**
     * The dialog needs both a positive backup size and record keeping enabled; with size 0 nothing
     * is shown.
     */
    public final void showContinueBackupIfNeeded() {
        if (!(backUpDataSize > 0 && BackupRecordUtils.isRecordEnabled())) {
            return;
        }
        showNightBackupDialog();
    }

    /**
     * Neither an outside touch nor the back key closes this dialog. A button is added only when
     * both its text and its listener are set, so a dialog with neither has no way out.
     */
    public final void showCustomDialog(DialogParams dialogParams) {
        CombineBackupDialog combineBackupDialog = new CombineBackupDialog(this);
        combineBackupDialog.setTitleText(dialogParams.title);
        combineBackupDialog.setMessage(dialogParams.message);
        combineBackupDialog.setCanceledOnTouchOutside(false);
        combineBackupDialog.setBackPressEnabled(false);

        if (!TextUtils.isEmpty(dialogParams.positiveText)) {
            if (dialogParams.positiveListener != null) {
                combineBackupDialog.setPositiveButton(dialogParams.positiveText,
                    dialogParams.positiveListener);
            }
        }
        if (!TextUtils.isEmpty(dialogParams.negativeText)) {
            if (dialogParams.negativeListener != null) {
                combineBackupDialog.setNegativeButton(dialogParams.negativeText,
                    dialogParams.negativeListener);
            }
        }
        combineBackupDialog.show();
    }


    /**
     * The whole message is tinted and set to 14 dp, with SPAN_INCLUSIVE_INCLUSIVE covering it from
     * start to end. The dialog cannot be cancelled, and buttons follow the same text-and-listener
     * rule as showCustomDialog.
     */
    public final void showAlertDialog(DialogParams dialogParams) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(dialogParams.title);
        SpannableString spannableString = new SpannableString(dialogParams.message);
        spannableString.setSpan(new ForegroundColorSpan(getColor(ColorRes.emui_tab_title_off)), 0,
                spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, spannableString.length(),
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setMessage(spannableString);
        builder.setCancelable(false);
        if (!TextUtils.isEmpty(dialogParams.positiveText)) {
            if (dialogParams.positiveListener != null) {
                builder.setPositiveButton(dialogParams.positiveText, dialogParams.positiveListener);
            }
        }
        if (!TextUtils.isEmpty(dialogParams.negativeText)) {
            if (dialogParams.negativeListener != null) {
                builder.setNegativeButton(dialogParams.negativeText, dialogParams.negativeListener);
            }
        }
        builder.show();
    }

    @Override
    public void onDialogResult(int type, View view, int result) {
        if (type == 502) {
            // -1 is DialogInterface's positive-button value. Continuing aborts the service's work
            // under client id 0 and then retries registration, which may report the service
            // occupied again; any other answer closes the screen.
            if (result == -1) {
                LogUtil.logInfo(TAG, "processDialog occupied Continue");
                forceStopOtherClients();
                registerServiceCallback();
            } else {
                LogUtil.logInfo(TAG, "processDialog occupied cancel");
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logInfoArgs(TAG, "onActivityResult requestCode is ", requestCode);
        // Only the settings return for code 104 is handled here. If permissions are now granted,
        // the screen either resumes the pending check or rebuilds itself; if not, the prompt comes
        // back.
        if (requestCode == 104) {
            if (mPermissionSettingPending) {
                return;
            }
            if (RuntimePermissionUtils.hasStorageAndAppListPermissions(this)) {
                if (mResumeAfterPermission) {
                    mResumeAfterPermission = false;
                    checkAllPermissions();
                } else {
                    recreate();
                }
            } else {
                showPermissionDialog();
            }
        } else {
            LogUtil.logInfo(TAG, "Other resultCode, do nothing!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // gridFragment is dereferenced without a check, so it must be non-null once super.onCreate
        // returns.
        gridFragment.setEstimateSize(intentMemorySize);
        if (!RuntimePermissionUtils.hasStoragePermissions(getApplicationContext())) {
            bindBackupService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.logInfoArgs(TAG, "onRequestPermissionsResult requestCode is ", requestCode);
        if (!RuntimePermissionUtils.hasStorageAndAppListPermissions(this)) {
            showPermissionDialog();
        } else {
            recreate();
        }
    }

    @Override
    public void bindBackupService() {
        // Binding needs the app-list permission in addition to storage. Without both, permissions
        // are requested under code 0 and the bind waits for the recreate that follows a grant.
        if (RuntimePermissionUtils.hasStorageAndAppListPermissions(this)) {
            super.bindBackupService();
        } else {
            requestPermissions(RuntimePermissionUtils.getUngrantedPermissions(), 0);
        }
    }
}
