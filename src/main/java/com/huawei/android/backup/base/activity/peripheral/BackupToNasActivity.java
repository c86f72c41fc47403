/*
 * Drives the screen for backing up to a network shared folder reached over Wi-Fi. It extends the
 * generic outside-device backup screen with the login flows, keep-alive monitoring and
 * storage-size queries of such a folder. bindViews restores the saved folder details from
 * preferences, reads the connection state from NasMonitor, then tries a silent login through
 * loginNasByToken, falling back to a login dialog. The log-on callbacks, the NasMonitor and Wi-Fi
 * broadcast receivers and the background storage query all report back through scanHandler or
 * m9NasConnected. onPause and onDestroy stop the keep-alive, and onDestroy also dismisses every
 * dialog and unregisters both receivers.
 */
package com.huawei.android.backup.base.activity.peripheral;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.android.backup.base.activity.AddShareFolderActivity;
import com.huawei.android.backup.base.activity.BackupToOutsideDeviceActivity;
import com.huawei.android.backup.base.schedule.AutoBackupStaticReciver;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.hidisk.samba.model.SambaFile;
import com.huawei.hidisk.samba.task.TaskDealCallback;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import binding.BindResultListener;

import app.util2.BaseUtil;
import app.util2.DefaultThreadExecutor;

import app.crypto2.ServiceTokenUtils;

import app.backup3.DialogParams;
import app.backup3.DialogUtil;

import app.login.LoginDialog;
import app.login.MessageDialog;

import app.backup.datagrid.NasMonitor;

import app.backup2.ShareFolderOperation;

import app.navigation.BackupReportUtils;

import app.ids.DrawableIds;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.backup.ShareFolderUtil;
import app.backup.UiBaseUtils;

import task.ShareFolderCmdTask;

import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.StorageVolumeUtil;

import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util.BackupMateUtils;
import app.util.NetworkUtil;
import app.util.ReceiverRegisterHelper;
import app.util.SafeActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Most of the state used here (scanHandler, autoBackupSwitch, remoteService, configStore, the
 * record views) is inherited. This class only adds the dialogs, receivers and connection flags
 * below.
 */
public class BackupToNasActivity extends BackupToOutsideDeviceActivity {
    private static final String TAG = "BackupToNasActivity";

    /**
     * Set by showNetworkAlert and read by onDialogResult. Only when it is true does confirming the
     * error dialog lead on to AddShareFolderActivity. showAlert leaves it untouched, so it keeps
     * the last value showNetworkAlert stored.
     */
    public boolean mIsWifiEquals = false;

    /**
     * Kept between calls so showLoginDialog can show the same dialog again instead of building a
     * new one. It is nulled whenever it is dismissed.
     */
    public LoginDialog mLoginDialog = null;

    public ProgressBar mShareFolderProgressBar = null;

    /**
     * Spinner shown while a manual log-on runs. hideScanProgress cancels it when the log-on result
     * arrives.
     */
    public ProgressDialog mProgressDialog = null;

    /**
     * Holds the one error dialog allowed at a time. showAlert and showNetworkAlert do nothing
     * while it is showing.
     */
    public HwDialogInterface mNasErrorDialog = null;

    public MessageDialog mMessageDialog = null;

    /**
     * Non-null only when bindNetworkIfWifiConnected found Wi-Fi connected. releaseNetworkUtil
     * undoes the Wi-Fi binding it made.
     */
    public NetworkUtil mNetworkUtil = null;

    /**
     * Both receivers are created lazily by unregisterButKeepAlive, so repeated calls register each
     * only once. onDestroy unregisters them, the NAS one through LocalBroadcastManager to match
     * how it was registered.
     */
    public NasMonitorReceiver mNasMonitorReceiver = null;

    public WifiMonitorReceiver mWifiMonitorReceiver = null;

    /**
     * NasMonitor reports the shared folder's server as reachable.
     */
    public boolean m9NasConnected = false;

    /**
     * Text shown when no folder is reachable. bindViews hides it when NAS and Wi-Fi are both
     * connected.
     */
    public HwTextView mNoDeviceView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On TV devices the screen closes at once. super.onCreate still runs first because Android
        // requires it before the activity can finish; bindViews checks for TV as well.
        LogUtil.logInfo(TAG, "onCreate.");
        if (UiUtil.isTvDevice()) {
            super.onCreate(savedInstanceState);
            SafeActivityUtils.finishActivitySafely(this);
            return;
        }
        // Binds the process network to Wi-Fi before super.onCreate, so the rest of setup already
        // talks over Wi-Fi when it is connected.
        bindNetworkIfWifiConnected();
        BackupMateUtils.setBackupFlag(false);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the flag that onSaveInstanceState wrote under "SaveState".
            restoredSaveState = BundleUtils.getSafeBoolean(savedInstanceState, "SaveState");
        }
    }

    @Override
    public void onDestroy() {
        // Teardown runs before super.onDestroy. It stops the keep-alive, dismisses the four
        // dialogs, drops the Wi-Fi binding and unregisters both receivers, so nothing calls back
        // into a destroyed activity.
        clearNasKeepAlive();
        dismissAllDialogs();
        releaseNetworkUtil();
        unregisterWifiMonitorReceiver();
        unregisterNasMonitorReceiver();
        super.onDestroy();
    }

    @Override
    public void clearReadyListener() {
        // Installs a listener for the service binding. Once the bind succeeds and a file operation
        // exists, it hands the folder's mount path to the service, allows records to load and asks
        // scanHandler for code 1102. It then sets readyListener to null and starts the temp-files
        // thread, whether or not fileOperation was set.
        readyListener = new BindResultListener() {
            @Override
            public void onBindSucceed() {
                if (fileOperation != null) {
                    LogUtil.logInfo(TAG, "bindSucceed");
                    try {
                        LogUtil.logInfoArgs(TAG, "onBindSucceed: StorageVolumeUtil.getShareFolderMountPath():",
                            StorageVolumeUtil.maskFileName(StorageVolumeUtil.getExtraStoragePath()));
                        // The path is pushed only when it is non-empty. An empty path would leave
                        // the service without a mount to back up to.
                        if (remoteService != null && !TextUtils.isEmpty(StorageVolumeUtil.getExtraStoragePath())) {
                            remoteService.setShareFolderCurMountPath(StorageVolumeUtil.getExtraStoragePath());
                        }
                    } catch (RemoteException localRemoteException) {
                        LogUtil.logError(TAG, "onBindSucceed: mService setShareFolderCurMountPath has error");
                    }
                    canLoadRecords = true;
                    scanHandler.sendEmptyMessage(1102);
                }
                readyListener = null;
                startTempFilesThread();
            }
        };
    }

    @Override
    public void initCallbacks() {
        // The file operation and callbacks are wired into serviceListener before
        // super.initCallbacks, so the superclass already sees the shared-folder variant. If
        // serviceListener is null, only the fields are set.
        fileOperation = new ShareFolderOperation(this);
        backupListener = new BackupToOutsideDeviceActivity.DeleteCallback();
        if (serviceListener != null) {
            serviceListener.setFileOperation(fileOperation);
            serviceListener.setCallback(backupListener);
            serviceListener.setActivity(this);
        }
        super.initCallbacks();
    }

    @Override
    public void refreshStorageSize() {
        // The shared folder has no local volume to measure, so the size comes from the background
        // query in refreshNasStorageSize.
        refreshNasStorageSize();
    }

    private void unregisterWifiMonitorReceiver() {
        if (mWifiMonitorReceiver == null) {
            return;
        }
        unregisterReceiver(mWifiMonitorReceiver);
        mWifiMonitorReceiver = null;
    }

    private void unregisterNasMonitorReceiver() {
        if (mNasMonitorReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mNasMonitorReceiver);
        mNasMonitorReceiver = null;
    }

    /**
     * Safe to call repeatedly: after the first call mNetworkUtil is null and the method does
     * nothing.
     */
    public final void releaseNetworkUtil() {
        if (mNetworkUtil != null) {
            mNetworkUtil.unregisterWifiCallback();
            mNetworkUtil = null;
        }
    }

    /**
     * Each dialog is dismissed only if it exists and its field is then nulled. This makes the
     * method callable at any point of the lifecycle.
     */
    private void dismissAllDialogs() {
        if (mMessageDialog != null && mMessageDialog.getDialog() != null) {
            mMessageDialog.getDialog().dismiss();
            mMessageDialog = null;
        }
        if (mLoginDialog != null) {
            mLoginDialog.dismissDialog();
            mLoginDialog = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mNasErrorDialog != null) {
            mNasErrorDialog.dismiss();
            mNasErrorDialog = null;
        }
    }

    @Override
    public void onPause() {
        LogUtil.logInfo(TAG, "onPause");
        // The keep-alive is stopped on every pause. onResume registers it again if the current
        // device is still known.
        clearNasKeepAlive();
        super.onPause();
    }

    @Override
    public void disableDeviceViews() {
        // Greys out and disables the backup controls at half alpha and hides the data list, record
        // list, empty view and card list. This is the disabled state used when no folder can be
        // used.
        TextView startBackupButton = (TextView) ViewUtils.findView(this, ViewIds.text_backup_now);
        startBackupButton.setEnabled(false);
        autoBackupSwitch.setEnabled(false);
        View imgDeviceSign = ViewUtils.findView(this, ViewIds.img_device_sign);
        UiUtil.setViewAlpha(imgDeviceSign, 0.5f);
        TextView deviceName = (TextView) ViewUtils.findView(this, ViewIds.text_outside_device_name);
        UiUtil.setViewAlpha(deviceName, 0.5f);
        View deviceSize = ViewUtils.findView(this, ViewIds.layout_device_size);
        UiUtil.setViewAlpha(deviceSize, 0.5f);
        UiUtil.setViewAlpha(storageBar, 0.5f);
        UiUtil.setViewAlpha(startBackupButton, 0.5f);
        View selectDataListLayout = ViewUtils.findView(this, ViewIds.layout_select_data_list);
        setDataSelectionEnabled(false);
        selectDataListLayout.setVisibility(8);
        ViewUtils.setVisibility((LinearLayout) ViewUtils.findView(this, ViewIds.layout_backuprecord), 8);
        ViewUtils.setVisibility(emptyLayout, 8);
        ViewUtils.setVisibility(listCardLayout, 8);
    }

    @Override
    public void hideScanProgress() {
        // Cancels the connecting spinner only if it is present and showing. The field keeps
        // pointing at the cancelled dialog.
        if (mProgressDialog == null) {
            return;
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    @Override
    public void handleAutoBackupSwitch(int deviceType) {
        if (autoBackupSwitch == null) {
            return;
        }
        // Turning the switch on asks for confirmation first through showAutoBackupDialog. Turning
        // it off takes effect at once.
        if (autoBackupSwitch.isChecked()) {
            showAutoBackupDialog();
        } else {
            // Switching off clears the stored backup storage type to -1 and the backup-mate flag.
            // It also disables the OTG receiver, hides the data list and stops polling the backup
            // service.
            BackupReportUtils.reportSmartStorageAutoBackup(this, false, deviceType);

            configStore.putInt("cur_backupstoragetype", -1);
            configStore.putBoolean("cur_storytype_isbackupmate", false);
            AutoBackupStaticReciver.enableOtgReceiver(getApplication(), false);
            ViewUtils.findView(this, ViewIds.layout_select_data_list).setVisibility(8);
            LogUtil.logInfoArgs(TAG, "Nas deviceType = ", deviceType);
            UiUtil.stopPollingBackupService(getApplicationContext());
        }
    }

    @Override
    public void onDialogResult(int requestCode, View view, int which) {
        super.onDialogResult(requestCode, view, which);
        LogUtil.logInfoArgs(TAG, "startAddShareFolderActivity isWifiEquals: ", mIsWifiEquals);
        // 666 is the type that showNasErrorDialog gives its dialog, so only that dialog's button
        // with which == -1 can reach here. It opens the add-folder screen only when the last
        // network alert had isWifiEquals true.
        if (requestCode == 666 && which == -1 && mIsWifiEquals) {
            openAddShareFolder();
        }
    }

    @Override
    public void showAlert(String device) {
        // At most one error dialog is shown. A second alert while one is visible is logged and
        // dropped.
        if (mNasErrorDialog != null && mNasErrorDialog.isShowing()) {
            LogUtil.logWarn(TAG, "showTips: mNasErrorDialog is showing.");
            return;
        }
        showNasErrorDialog(device);
    }

    @Override
    public void showNetworkAlert(String tips, boolean isWifiEquals) {
        if (mNasErrorDialog != null && mNasErrorDialog.isShowing()) {
            LogUtil.logWarn(TAG, "showTips: mNasErrorDialog is showing.");
            return;
        }
        // The flag is stored before the dialog opens, so onDialogResult sees the value that
        // belongs to this alert.
        mIsWifiEquals = isWifiEquals;
        showNasErrorDialog(tips);
    }

    @Override
    public void showLoginErrorDialog() {
        // Shows the wrong-credentials message with two buttons. One dismisses it and may go back
        // to choosing another medium. The other opens the login dialog again unless
        // UiUtil.shouldIgnoreClick rejects the click, then dismisses the message.
        mMessageDialog = new MessageDialog(false,
            new MessageDialog.DialogTexts("", getString(StringIds2.know_btn), getString(StringIds2.reconnect),
                getString(StringIds2.username_or_password_error)),
            this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mMessageDialog.getDialog() != null) {
                        mMessageDialog.getDialog().dismiss();
                        mMessageDialog = null;
                    }
                    goToOuterMediumSelectionIfNeeded();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!UiUtil.shouldIgnoreClick(which)) {
                        showLoginDialog();
                    }
                    if (mMessageDialog.getDialog() != null) {
                        mMessageDialog.getDialog().dismiss();
                        mMessageDialog = null;
                    }
                }
            });
        // Cannot be dismissed by touching outside, so the user has to pick one of the two buttons.
        mMessageDialog.getDialog().show();
        mMessageDialog.getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void refreshAdapter() {
        // After the superclass redraws the list, the record views are hidden again while the error
        // dialog is showing. Otherwise records would appear under the error.
        super.refreshAdapter();
        if (mNasErrorDialog != null && mNasErrorDialog.isShowing()) {
            ViewUtils.setVisibility((LinearLayout) ViewUtils.findView(this, ViewIds.layout_backuprecord), 8);
            ViewUtils.setVisibility(emptyLayout, 8);
            ViewUtils.setVisibility(listCardLayout, 8);
        }
    }

    /**
     * The dialog is not cancelable, including by touching outside, so it closes only through its
     * button. Its result comes back to onDialogResult with request code 666.
     */
    public final void showNasErrorDialog(String showText) {
        final String showTexts = showText;
        DialogParams dialogParams = new DialogParams();
        dialogParams.setContext(this);
        dialogParams.setTitle(null);
        dialogParams.setMessage(showTexts);
        dialogParams.setCallback(this);
        dialogParams.setType(666);
        dialogParams.setCancelable(false);
        dialogParams.setCanceledOnTouchOutside(false);
        mNasErrorDialog = DialogUtil.showButtonDialog(dialogParams, 1);
    }

    public final void bindNetworkIfWifiConnected() {
        // When Wi-Fi is off, nothing is bound and mNetworkUtil stays null.
        if (ShareFolderUtil.isWifiConnected(getApplicationContext())) {
            LogUtil.logInfo(TAG, "Wifi is connected, will bind Network to wifi.");
            mNetworkUtil = new NetworkUtil();
            mNetworkUtil.bindNetworkToWifi(getApplicationContext(), false);
        }
    }

    public final void clearNasKeepAlive() {
        // Stops the NasMonitor keep-alive. onResume and AutoLoginCallback register it again
        // through unregisterButKeepAlive once a device is known.
        NasMonitor.clearKeepAliveCallback();
    }

    public final void loginNasByToken() {
        LogUtil.logInfo(TAG, "loginNasByToken");
        // A silent login is tried only when NasMonitor reports the server reachable and Wi-Fi is
        // connected. Otherwise the screen stays in its disconnected state.
        if (!m9NasConnected || !ShareFolderUtil.isWifiConnected(getApplicationContext())) {
            LogUtil.logError(TAG, "loginNasByToken: isWifiConnected is false.");
            return;
        }
        // Tries three cases in order: a remembered user and password, then a device that is
        // already connected with a matching key, and finally the interactive login dialog. Only
        // the last disables the auto-backup switch.
        if (ShareFolderUtil.loadRememberPwd()) {
            loginNasByRememberedUser();
        } else if (isCurrentSambaDeviceLogin()) {
            onAlreadyLoggedIn();
        } else {
            LogUtil.logInfo(TAG, "now ShareFolder has not login");
            // Logs only. The login dialog is shown whether or not a token exists.
            if (ShareFolderUtil.getAutoLoginToken() == null) {
                LogUtil.logInfo(TAG, "now ShareFolderAutoLoginToken is null!");
            }
            autoBackupSwitch.setEnabled(false);
            showLoginDialog();
        }
    }

    public final void onAlreadyLoggedIn() {
        LogUtil.logInfo(TAG, "now ShareFolder has login");
        // A matching Wi-Fi BSSID means the phone is on the network where the folder was saved, so
        // the switch is enabled. A different network sends code 281 to scanHandler instead.
        if (ShareFolderUtil.isWifiBssidEquals(getApplicationContext())) {
            ViewUtils.setVisibility(mShareFolderProgressBar, 8);
            autoBackupSwitch.setEnabled(true);
        } else {
            LogUtil.logInfoArgs(TAG, "loginNasByToken2: scanHandler is null ? ", scanHandler == null);
            if (scanHandler != null) {
                scanHandler.sendEmptyMessage(281);
            }
        }
    }

    public final void loginNasByRememberedUser() {
        LogUtil.logInfo(TAG, "loginNasByToken: RememberCurUserAndPWD.");
        // With a current device, no new log-on is made. The device's server key must be non-empty
        // and equal the saved auto-login token, or nothing happens. Without a device but with a
        // token, the auto log-on runs and AutoLoginCallback finishes it.
        SambaDevice sambaDevice = ShareFolderUtil.getCurDevice();
        if (sambaDevice != null) {
            LogUtil.logInfo(TAG, "loginNasByToken: ShareFolderUtil.getCurSambaDevice() is not null.");
            String serverKey = ShareFolderUtil.getCurDevice().getServerKey();
            // Example: key "A" and token "A" go on to the BSSID check. An empty key, or key "A"
            // with token "B", returns with the switch and progress bar as they were.
            if (TextUtils.isEmpty(serverKey) || !serverKey.equals(ShareFolderUtil.getAutoLoginToken())) {
                LogUtil.logWarn(TAG, "loginNasByToken: serverKey is not equals.");
                return;
            }
            LogUtil.logInfo(TAG, "loginNasByToken: Will not LogOn NAS.");
            if (ShareFolderUtil.isWifiBssidEquals(getApplicationContext())) {
                ViewUtils.setVisibility(mShareFolderProgressBar, 8);
                autoBackupSwitch.setEnabled(true);
            } else {
                LogUtil.logInfoArgs(TAG, "loginNasByToken: scanHandler is null ? ", scanHandler == null);
                if (scanHandler != null) {
                    scanHandler.sendEmptyMessage(281);
                }
            }
        } else if (!TextUtils.isEmpty(ShareFolderUtil.getAutoLoginToken())) {
            // The progress bar shows while the auto log-on runs and the switch stays off until
            // AutoLoginCallback sets it from the result.
            if (mShareFolderProgressBar != null) {
                ViewUtils.setVisibility(mShareFolderProgressBar, 0);
            }
            autoBackupSwitch.setEnabled(false);
            LogUtil.logInfo(TAG, "loginNasByToken: Will LogOn NAS.");
            ShareFolderUtil.autoLogin(new AutoLoginCallback());
        } else {
            LogUtil.logInfo(TAG, "loginNasByToken: do nothing.");
        }
    }

    /**
     * Returns true only if all three hold: a current device exists, it reports connected, and its
     * server key is non-empty and equals the saved auto-login token.
     */
    public final boolean isCurrentSambaDeviceLogin() {
        SambaDevice currentSambaDevice = ShareFolderUtil.getCurDevice();
        if (currentSambaDevice == null) {
            LogUtil.logInfo(TAG, "isCurrentSambaDeviceLogin: currentSambaDevice == null");
            return false;
        } else if (currentSambaDevice.isConnected() == false) {
            LogUtil.logInfo(TAG, "isCurrentSambaDeviceLogin: currentSambaDevice is not connected.");
            return false;
        } else if (!TextUtils.isEmpty(currentSambaDevice.getServerKey())
            && currentSambaDevice.getServerKey().equals(ShareFolderUtil.getAutoLoginToken())) {
            return true;
        } else {
            return false;
        }
    }

    public final void showLoginDialog() {
        // An existing dialog is shown again as is. A new one is built only from the device stored
        // in preferences. If none is stored, no dialog appears and the caller's disabled switch
        // stays off.
        if (mLoginDialog != null && mLoginDialog.getDialog() != null) {
            mLoginDialog.getDialog().show();
            mLoginDialog.getDialog().setCanceledOnTouchOutside(false);
        } else {
            final SambaDevice sambaDevice = ShareFolderUtil.restoreDeviceFromPrefs();
            if (sambaDevice == null) {
                return;
            }
            DialogInterface.OnClickListener m_yesButtonClickListener = createLogOnClickListener(sambaDevice);
            DialogInterface.OnClickListener m_noButtonClickListener = createCancelClickListener();
            mLoginDialog = new LoginDialog(sambaDevice, this,
                m_yesButtonClickListener, m_noButtonClickListener);
            if (mLoginDialog.getDialog() != null) {
                mLoginDialog.getDialog().show();
                mLoginDialog.getDialog().setCanceledOnTouchOutside(false);
            }
        }
    }

    public final DialogInterface.OnClickListener createLogOnClickListener(final SambaDevice sambaDevice) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shows the connecting spinner and stores the remember-password choice before the
                // log-on starts. createResultCallback hides the spinner and forwards the result
                // code to scanHandler.
                if (sambaDevice != null) {
                    sambaDevice.setUserName(sambaDevice.getUserName());
                    sambaDevice.setPwd(sambaDevice.getPwd());
                    sambaDevice.setLogOnbyIp(false);
                    showConnectingDialog(sambaDevice);
                    ShareFolderUtil.setRememberCurUsernameAndPwd(sambaDevice.isRememberPWD());
                    ShareFolderUtil.logOnAndMount(createResultCallback(), sambaDevice);
                }

                // The login dialog is dismissed and dropped after either path, so the next
                // showLoginDialog rebuilds it from preferences.
                if (mLoginDialog != null) {
                    mLoginDialog.dismissDialog();
                    mLoginDialog = null;
                }
            }
        };
    }

    public final void showConnectingDialog(SambaDevice sambaClientDevice) {
        // Each call makes a new dialog and overwrites the field. Back can cancel it but touching
        // outside cannot.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        String message = getString(StringIds2.conectting);
        // The connecting text is a format string that takes the server name. Locale.ROOT keeps
        // formatting the same in every locale.
        mProgressDialog.setMessage(String.format(Locale.ROOT, message, sambaClientDevice.getServerName()));
        mProgressDialog.show();
    }

    private DialogInterface.OnClickListener createCancelClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.logInfo(TAG, "Click Cancel, Set samba device null.");
                // Clearing the current device makes isCurrentSambaDeviceLogin return false until a
                // new log-on sets one.
                ShareFolderUtil.setCurDevice(null);
                if (mLoginDialog != null) {
                    mLoginDialog.dismissDialog();
                    mLoginDialog = null;
                    // Only reached when the login dialog still existed, so a second cancel after
                    // dismissal does not navigate again.
                    goToOuterMediumSelectionIfNeeded();
                }
            }
        };
    }

    public final void unregisterButKeepAlive(SambaDevice sambaClientDevice) {
        LogUtil.logInfo(TAG, "unregisterButKeepAlive");
        Context applicationContext = getApplicationContext();
        // Sets the local broadcast manager as NasMonitor's sender and starts the keep-alive for
        // the device IP. The two receivers registered next then hear NasMonitor's connect and
        // disconnect broadcasts and Wi-Fi connectivity changes.
        LocalBroadcastManager localBroadcastHelper = LocalBroadcastManager.getInstance(applicationContext);
        NasMonitor.setBroadcastSender(localBroadcastHelper);
        NasMonitor.registerKeepAlive(sambaClientDevice.getIp());
        if (mNasMonitorReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.huawei.android.common.uilogic.NasMonitor.DISCONNECT");
            intentFilter.addAction("com.huawei.android.common.uilogic.NasMonitor.CONNECT");
            mNasMonitorReceiver = new NasMonitorReceiver();
            // A registration failure is logged and the field stays set. A later call therefore
            // does not try to register again.
            try {
                localBroadcastHelper.registerReceiver(mNasMonitorReceiver, intentFilter);
            } catch (IllegalStateException illegalStateException) {
                LogUtil.logErrorArgs(TAG, "setHomeNASLayout: registerReceiver FAIL.", illegalStateException.getClass());
            }
        }
        if (mWifiMonitorReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            mWifiMonitorReceiver = new WifiMonitorReceiver();
            ReceiverRegisterHelper.registerReceiver(BackupToNasActivity.this, mWifiMonitorReceiver, intentFilter);
        }
    }

    /**
     * Keeps m9NasConnected in step with NasMonitor's broadcasts and rebuilds the views through
     * initViews after each change.
     */
    public class NasMonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtil.logInfo(TAG, "NasMonitorBroadcastReceiver intent is null");
                return;
            }
            String action = intent.getAction();
            LogUtil.logInfoArgs(TAG, "NasMonitorBroadcastReceiver action = ", action);
            // Returns early when BackupServiceUtils.isEmptyArray reports the one-element array
            // holding the action as empty.
            if (BackupServiceUtils.isEmptyArray(new String[] {action})) {
                return;
            }
            if ("com.huawei.android.common.uilogic.NasMonitor.DISCONNECT".equals(action)) {
                LogUtil.logInfo(TAG, "BackupToOutsideDeviceActivity listened, nas is disconnect.");
                m9NasConnected = false;
                initViews();
            } else if ("com.huawei.android.common.uilogic.NasMonitor.CONNECT".equals(action)) {
                LogUtil.logInfo(TAG, "BackupToOutsideDeviceActivity listened, nas is connected.");
                m9NasConnected = true;
                try {
                    // On reconnect the error dialog is dismissed but the field keeps its
                    // reference. Any exception from the dismissal is logged so that initViews
                    // still runs.
                    if (mNasErrorDialog != null) {
                        mNasErrorDialog.dismiss();
                    }
                } catch (IllegalArgumentException Exception) {
                    LogUtil.logError(TAG, "IllegalArgumentException: dismissDialog failed.");
                } catch (Exception e) {
                    LogUtil.logError(TAG, "dismissDialog failed.");
                }
                initViews();
            } else {
                LogUtil.logInfo(TAG, "NasMonitorBroadcastReceiver: do nothing.");
            }
        }
    }

    @Override
    public void bindViews() {
        // TV devices are finished in onCreate, so no views are bound for them.
        if (UiUtil.isTvDevice()) {
            return;
        }
        // Saved folder details must be loaded first: updateDeviceName reads the mount name and
        // loginNasByToken reads the token loaded here.
        loadSavedShareFolderInfo();
        // The connection state is taken from NasMonitor once here. After that the broadcast
        // receiver keeps it current.
        m9NasConnected = NasMonitor.isConnected();
        autoBackupSwitch.setEnabled(m9NasConnected);
        LogUtil.logInfoArgs(TAG, "isHasDevice = ", m9NasConnected);
        loadingBar = (HwProgressBar) ViewUtils.findView(this, ViewIds.pro_backup_records);
        listCardLayout = ViewUtils.findView(this, ViewIds.list_card_layout);
        moreListView = (ListView) ViewUtils.findView(this, ViewIds.list_backup2out_records);
        emptyLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.linelayout_no_records);
        scrollView = (ScrollView) ViewUtils.findView(this, ViewIds.srollview_all);
        contentDiv = ViewUtils.findView(this, ViewIds.layout_create_btn);
        mNoDeviceView = (HwTextView) ViewUtils.findView(this, ViewIds.no_device);
        mShareFolderProgressBar = (ProgressBar) ViewUtils.findView(this, ViewIds.progressbar_sharefolder_storage);
        storageUsedTextView = (HwTextView) ViewUtils.findView(this, ViewIds.text_totalsize);
        storageBar = (HwProgressBar) ViewUtils.findView(this, ViewIds.progressbar_storage);
        // A disconnected folder keeps the list invisible but still laid out. The other record
        // views are hidden by updateVisibilityWhenDisconnected.
        if (!m9NasConnected) {
            moreListView.setVisibility(View.INVISIBLE);
        } else {
            moreListView.setVisibility(View.VISIBLE);
        }
        HwImageView deviceIconView = (HwImageView) ViewUtils.findView(this, ViewIds.img_device_sign);
        if (UiUtil.isTvDevice()) {
            deviceIconView.setImageResource(DrawableIds.share_folder_tv);
        } else {
            deviceIconView.setImageResource(DrawableIds.icon_cloud);
        }
        deviceNameView = (HwTextView) ViewUtils.findView(this, ViewIds.text_outside_device_name);
        HwTextView hwTextView = (HwTextView) ViewUtils.findView(this,
                ViewIds.text_auto_backup_explain);
        setAutoBackupDescription(hwTextView);
        updateDeviceName();
        // Storage size is queried only when both the NAS and Wi-Fi are connected. Otherwise the
        // disconnected state is posted to scanHandler.
        if (m9NasConnected && ShareFolderUtil.isWifiConnected(getApplicationContext())) {
            mNoDeviceView.setVisibility(View.GONE);
            refreshNasStorageSize();
        } else {
            updateVisibilityWhenDisconnected();
        }

        TextView selectOtherDevice = (TextView) ViewUtils.findView(this, ViewIds.text_back_to_other_device);
        selectOtherDevice.setVisibility(View.VISIBLE);
        selectOtherDevice.setOnClickListener(this);
        // Called with zero sizes so the control states are set at once. The real sizes come later
        // from the storage query through scanHandler.
        updateStorageUsage(0, 0);
        // Runs after the progress bar and switch are bound, because both login paths change them.
        loginNasByToken();
        setupListeners();
        getWindow().addPrivateFlags(524288);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) {
            return false;
        }
        boolean ret = super.onPrepareOptionsMenu(menu);
        // Item index 1 is hidden and disabled once state has been saved. The menu must hold at
        // least two items here, or getItem(1) throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean itemEnabled = !stateSaved;
            menu.getItem(1).setVisible(itemEnabled);
            menu.getItem(1).setEnabled(itemEnabled);
        }
        return ret;
    }

    public final void updateVisibilityWhenDisconnected() {
        // With Wi-Fi off, code 281 is sent. With Wi-Fi on but the NAS unreachable, code 520 is
        // sent. If Wi-Fi is off and scanHandler is null, the second branch runs and also sends
        // nothing. The record views are hidden in every case.
        if (!ShareFolderUtil.isWifiConnected(getApplicationContext()) && scanHandler != null) {
            scanHandler.sendEmptyMessage(281);
        } else if (!m9NasConnected) {
            if (scanHandler != null) {
                scanHandler.sendEmptyMessage(520);
            }
        } else {
            LogUtil.logInfo(TAG, "do nothing.");
        }
        ViewUtils.setVisibility((LinearLayout) ViewUtils.findView(this, ViewIds.layout_backuprecord), 8);
        ViewUtils.setVisibility(emptyLayout, 8);
        ViewUtils.setVisibility(listCardLayout, 8);
    }

    @Override
    public void onResume() {
        LogUtil.logInfo(TAG, "onResume");
        final SambaDevice sambaClientDevice = ShareFolderUtil.getCurDevice();
        // Registers the keep-alive again after onPause cleared it, but only if a device is known.
        // Without one, AutoLoginCallback registers it after a successful log-on.
        if (!NasMonitor.isCallbackRegistered() && sambaClientDevice != null) {
            unregisterButKeepAlive(sambaClientDevice);
        }
        refreshNasStorageSize();
        super.onResume();
    }

    public final void refreshNasStorageSize() {
        // The size queries run on a separate named thread. The result reaches the UI only through
        // scanHandler, and an early return posts nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(StorageVolumeUtil.getExtraStoragePath())
                    || ShareFolderUtil.getSambaCmdTask() == null) {
                    return;
                }
                long homeNASAvailbleSize = -1;
                long homeNASTotalSize = -1;
                // Tries at most three times. count goes 3 to 2 to 1 to 0, and at 0 the loop breaks
                // after the third pair of queries. The loop ends earlier once neither value is -1.
                int count = 3;
                while (homeNASAvailbleSize == -1 || homeNASTotalSize == -1) {
                    homeNASAvailbleSize = ShareFolderUtil.getAvailableStorageSpace();
                    homeNASTotalSize = ShareFolderUtil.getTotalStorageSpace();
                    LogUtil.logInfoArgs(TAG, "getHomeNASAvailbleAndTotalSize, remainSize = ", homeNASAvailbleSize,
                    ", nasTotalSize = ", homeNASTotalSize);
                    count--;
                    if (count <= 0) {
                        break;
                    }
                }
                // A zero or negative size, including a -1 left after three failed tries, posts
                // nothing. For example, available 0 and total 500 returns without a message.
                if (homeNASAvailbleSize <= 0 || homeNASTotalSize <= 0 || scanHandler == null) {
                    return;
                }
                // Code 513 carries both sizes in the bundle under "available_size" and
                // "total_size" for scanHandler to show.
                Message msg = scanHandler.obtainMessage();
                msg.what = 513;
                Bundle localBundle = new Bundle();
                localBundle.putLong("available_size", homeNASAvailbleSize);
                localBundle.putLong("total_size", homeNASTotalSize);
                msg.setData(localBundle);
                msg.sendToTarget();
            }
        }, "GetStorageSpaceTask").start();
    }

    @Override
    public void updateStorageUsage(long storageUsedSpace, long storageTotalSpace) {
        // The superclass draws the numbers first. Then the backup button and switch are enabled at
        // full alpha only when Wi-Fi and the NAS are both connected, and disabled at half alpha
        // otherwise.
        super.updateStorageUsage(storageUsedSpace, storageTotalSpace);

        float alpha;
        TextView startBackupButton = (TextView) ViewUtils.findView(this, ViewIds.text_backup_now);
        if (ShareFolderUtil.isWifiConnected(this) && m9NasConnected) {
            startBackupButton.setEnabled(true);
            if (autoBackupSwitch != null) {
                autoBackupSwitch.setEnabled(true);
            }
            alpha = 1.0f;
        } else {
            startBackupButton.setEnabled(false);
            if (autoBackupSwitch != null) {
                autoBackupSwitch.setEnabled(false);
            }
            alpha = 0.5f;
        }
        setViewsAlpha(alpha);
    }

    public final void updateDeviceName() {
        // The name shown is chosen in order: mount folder name, then the current device's server
        // name, then the default string.
        if (!TextUtils.isEmpty(ShareFolderUtil.getMountFolderName())) {
            deviceNameView.setText(ShareFolderUtil.getMountFolderName());
        } else if (ShareFolderUtil.getCurDevice() != null
            && !TextUtils.isEmpty(ShareFolderUtil.getCurDevice().getServerName())) {
            deviceNameView.setText(ShareFolderUtil.getCurDevice().getServerName());
        } else {
            deviceNameView.setText(StringIds2.home_nas_name);
        }
    }

    public final void setAutoBackupDescription(HwTextView hwTextView) {
        // Both text variants receive 75 formatted as a percentage by BaseUtil.formatPercent. Which
        // text is used depends on UiBaseUtils.isOptbRom.
        if (UiBaseUtils.isOptbRom()) {
            hwTextView.setText(
                    getString(StringIds2.auto_backup_description_share_folder_wlan, BaseUtil.formatPercent(75)));
        } else {
            hwTextView.setText(getString(StringIds2.auto_backup_description_share_folder, BaseUtil.formatPercent(75)));
        }
    }

    public final void loadSavedShareFolderInfo() {
        // The server name, auto-login token and Wi-Fi BSSID are stored encoded. Each is decoded
        // with its own tag before use. Missing keys read as the empty string.
        ShareFolderUtil.setServerName(
            ServiceTokenUtils.decodeToken(ShareFolderUtil.getPrefs().getString("ServerName", ""),
                "server_name"));
        ShareFolderUtil.setMountFolderName(
            ShareFolderUtil.getPrefs().getString("fileName", ""));
        String token = ShareFolderUtil.getPrefs()
            .getString("share_folder_auto_login_token", "");
        ShareFolderUtil.setAutoLoginToken(ServiceTokenUtils.decodeToken(token, "server_key"));
        ShareFolderUtil.setShareWifiBssid(
            ServiceTokenUtils.decodeToken(ShareFolderUtil.getPrefs().getString("WifiBssid", ""),
                "share_ssid"));
    }

    public final void openAddShareFolder() {
        // The command task is queued only when a command task and a device both exist. The
        // add-folder screen opens in either case.
        if (ShareFolderUtil.getSambaCmdTask() != null && ShareFolderUtil.getCurDevice() != null) {
            DefaultThreadExecutor.getInstance().execute(new ShareFolderCmdTask());
        } else {
            LogUtil.logInfo(TAG, "ShareFolderUtil.getCmdTaskPool() is null or ShareFolderUtil.getCurSambaDevice() is null");
        }
        UiUtil.maybeStopPolling(getApplicationContext());
        Intent intent = new Intent();
        intent.setClass(this, AddShareFolderActivity.class);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
        // This screen closes after starting the add-folder screen. finish then clears the mount
        // path held by the service.
        finish();
    }

    @Override
    public void finish() {
        try {
            LogUtil.logInfo(TAG, "clear ShareFolderCurMountPath");
            if (remoteService != null) {
                // The local path is read before the service call, so setExtraStoragePath can put
                // it back afterwards.
                String mountPath = StorageVolumeUtil.getExtraStoragePath();
                remoteService.setShareFolderCurMountPath(null);
                // Only the service's path is cleared: where the service shares this process, the
                // screen keeps the mount's path for its next start (onBindSucceed pushes it again).
                StorageVolumeUtil.setExtraStoragePath(mountPath);
            }
        } catch (RemoteException e) {
            LogUtil.logError(TAG, "clear ShareFolderCurMountPath RemoteException.");
        }
        super.finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Read back in onCreate into restoredSaveState.
            outState.putBoolean("SaveState", stateSaved);
        }
    }

    /**
     * show Open auto backup dialog when auto backup switch be ON
     */
    public final void showAutoBackupDialog() {
        // The dialog text is a format string that takes the server name decoded from preferences.
        String showScanName = ServiceTokenUtils.decodeToken(ShareFolderUtil.getPrefs().getString("ServerName"),
            "server_name");
        // Cancel closes the dialog and disables data selection. Open marks the current device to
        // remember its password and stores the user details, and SambaTaskCallback receives the
        // result.
        mMessageDialog = new MessageDialog(true,
            new MessageDialog.DialogTexts(getString(StringIds2.open_auto_backup), getString(StringIds2.cancel),
                getString(StringIds2.open), String.format(Locale.ROOT, getString(StringIds2.opentips), showScanName)),
            this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mMessageDialog.getDialog() != null) {
                        mMessageDialog.getDialog().dismiss();
                        mMessageDialog = null;
                    }
                    setDataSelectionEnabled(false);
                }
            }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ShareFolderUtil.getCurDevice() != null) {
                    ShareFolderUtil.getCurDevice().setRememberPWD(true);
                }
                try {
                    TaskDealCallback callback = new SambaTaskCallback();
                    // Exceptions from storing the user details, for example when getSambaCmdTask
                    // returns null, are caught and logged, so the dialog is still dismissed
                    // afterwards.
                    ShareFolderUtil.getSambaCmdTask().storeUsrInfo(callback, ShareFolderUtil.getCurDevice());
                } catch (IllegalArgumentException e) {
                    LogUtil.logError(TAG, "IllegalArgumentException");
                } catch (Exception e) {
                    LogUtil.logError(TAG, "storeUsrInfo exception.");
                }
                if (mMessageDialog.getDialog() != null) {
                    mMessageDialog.getDialog().dismiss();
                    mMessageDialog = null;
                }
            }
        });
    }

    /**
     * Only onStoreInfo acts, the other callbacks just log. Store result 1 becomes code 528 and -1
     * becomes 529 for scanHandler, and any other code is ignored.
     */
    public class SambaTaskCallback implements TaskDealCallback {
        @Override
        public void onDelInfo(int errCode, String cmd) {
            LogUtil.logInfoArgs(TAG, "onDelInfo, errorCode = ", errCode);
        }

        @Override
        public void onGetSharesResult(boolean result, int errCode, SambaDevice targetDevice) {
            LogUtil.logInfoArgs(TAG, "onGetSharesResult, errorCode = ", errCode);
        }

        @Override
        public void onLogOnResult(int type, boolean result, boolean guestLogin, int errCode, SambaDevice targetDevice) {
            LogUtil.logInfoArgs(TAG, "onLogOnResult, errorCode = ", errCode);
        }

        @Override
        public void onMountResult(int type, SambaFile sambaFile, String mountName, String mountPath, boolean result) {
            LogUtil.logInfoArgs(TAG, "onMountResult, errorCode = ", type);
        }

        @Override
        public void onScanResult(boolean result, int errCode) {
            LogUtil.logInfoArgs(TAG, "onScanResult, errorCode = ", errCode);
        }

        @Override
        public void onServerFound(List<SambaDevice> nasServerList, int ret) {
            LogUtil.logInfoArgs(TAG, "onServerFound, errorCode = ", ret);
        }

        @Override
        public void onStoreInfo(int errorCode, SambaDevice sambaDeviceSelected) {
            LogUtil.logInfoArgs(TAG, "onStoreInfo, errorCode = ", errorCode);
            if (errorCode == 1 && scanHandler != null) {
                scanHandler.sendEmptyMessage(528);
            } else if (errorCode == -1 && scanHandler != null) {
                scanHandler.sendEmptyMessage(529);
            } else {
                LogUtil.logInfo(TAG, "onStoreInfo: do nothing.");
            }
        }

        @Override
        public <T> void onUnMountResult(int errCode, ArrayList<T> successList) {
            LogUtil.logInfoArgs(TAG, "onUnMountResult, errorCode = ", errCode);
        }

        @Override
        public void onServerFound(SambaDevice targetDevice, int errCode) {
            LogUtil.logInfoArgs(TAG, "onServerFound, errorCode = ", errCode);
        }
    }

    /**
     * Static, so it holds no reference to the activity. When Wi-Fi drops it only tells NasMonitor,
     * which is expected to lead to the disconnect broadcast that NasMonitorReceiver acts on.
     */
    public static class WifiMonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            LogUtil.logInfoArgs(TAG, "WifiMonitorBroadcastReceiver action = ", action);
            if (BackupServiceUtils.isEmptyArray(new String[] {action})) {
                return;
            }
            // A connectivity change with Wi-Fi still connected is ignored. Only losing Wi-Fi marks
            // the NAS as disconnected.
            if (context != null && "android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                if (ShareFolderUtil.isWifiConnected(context)) {
                    return;
                }
                LogUtil.logInfo(TAG, "WifiMonitorBroadcastReceiver, Wifi disconnect.");
                NasMonitor.notifyNasDisconnected();
            }
        }
    }

    /**
     * Finishes the silent log-on started by loginNasByRememberedUser. The progress bar is hidden
     * for both outcomes.
     */
    public class AutoLoginCallback implements ShareFolderUtil.ResultCallback {
        @Override
        public void onResult(boolean result, int errorCode) {
            if (mShareFolderProgressBar != null) {
                ViewUtils.setVisibility(mShareFolderProgressBar, 8);
            }
            LogUtil.logInfoArgs(TAG, "mount code:", errorCode, " ,mount result：", result);
            // The switch follows the result, but only when scanHandler exists. The error code is
            // forwarded as the message code.
            if (result) {
                // If pushing the path throws RemoteException, refreshAdapter is skipped too,
                // because both are in the same try block.
                try {
                    LogUtil.logInfoArgs(TAG, "onAutoBackupToNas: StorageVolumeUtil.getShareFolderMountPath():",
                        StorageVolumeUtil.maskFileName(StorageVolumeUtil.getExtraStoragePath()));
                    if (remoteService != null && !TextUtils.isEmpty(StorageVolumeUtil.getExtraStoragePath())) {
                        remoteService.setShareFolderCurMountPath(StorageVolumeUtil.getExtraStoragePath());
                    }
                    refreshAdapter();
                } catch (RemoteException localRemoteException) {
                    LogUtil.logInfo(TAG, "onAutoBackupToNas: mService setShareFolderCurMountPath has error");
                }
                // onResume ran before the log-on gave the device, so the keep-alive starts here.
                if (!NasMonitor.isCallbackRegistered() && ShareFolderUtil.getCurDevice() != null) {
                    unregisterButKeepAlive(ShareFolderUtil.getCurDevice());
                }
                if (scanHandler != null) {
                    scanHandler.sendEmptyMessage(errorCode);
                    // Enable after auto login finished.
                    BackupToNasActivity.this.autoBackupSwitch.setEnabled(true);
                }
            } else {
                if (scanHandler != null) {
                    scanHandler.sendEmptyMessage(errorCode);
                    BackupToNasActivity.this.autoBackupSwitch.setEnabled(false);
                }
            }
        }
    }

    /**
     * ResultCallback for connect
     *
     */
    public final ShareFolderUtil.ResultCallback createResultCallback() {
        return new ShareFolderUtil.ResultCallback() {
            @Override
            public void onResult(boolean result, int errorCode) {
                // Closes the connecting spinner first. After a successful log-on it gives the
                // mount path to the service and redraws the list. It forwards the error code to
                // scanHandler for either result and, unlike AutoLoginCallback, never touches the
                // switch or the keep-alive.
                hideScanProgress();
                LogUtil.logInfoArgs(TAG, "mount code:", errorCode, " ,mount result：", result);
                if (result) {
                    try {
                        LogUtil.logInfoArgs(TAG, "onAutoBackupToNas: StorageVolumeUtil.getShareFolderMountPath():",
                            StorageVolumeUtil.maskFileName(StorageVolumeUtil.getExtraStoragePath()));
                        if (remoteService != null && !TextUtils.isEmpty(StorageVolumeUtil.getExtraStoragePath())) {
                            remoteService.setShareFolderCurMountPath(StorageVolumeUtil.getExtraStoragePath());
                        }
                        refreshAdapter();
                    } catch (RemoteException localRemoteException) {
                        LogUtil.logInfo(TAG, "onAutoBackupToNas: mService setShareFolderCurMountPath has error");
                    }
                }
                if (scanHandler != null) {
                    scanHandler.sendEmptyMessage(errorCode);
                }
            }
        };
    }
}
