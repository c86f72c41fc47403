/*
 * Lists the network shared folders that a scan finds on the Wi-Fi network, grouped by server, and
 * lets the user log on to a server and mount one of its folders. Scanning, log-on, share listing
 * and mounting all go through the command task from ShareFolderUtil, together with mTaskCallback.
 * That callback wraps mScanHandler and mShareModel, so results arrive as Message codes that the
 * handler turns into follow-up calls or error dialogs. mShareModel holds the device list that
 * FolderListAdapter draws and the scanning and task-running flags that block overlapping scans.
 * ShareFolderUtil holds the state shared with other screens: the cached and current device, the
 * auto-login token and the folder name to mount.
 */
package com.huawei.android.backup.base.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.android.backup.base.activity.peripheral.BackupToNasActivity;
import com.huawei.android.backup.base.widget.NestedExpandableListView;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.hidisk.samba.model.SambaFile;
import com.huawei.hidisk.samba.model.SambaUserInfoStore;
import com.huawei.hidisk.samba.task.SambaCmdTaskImpl;
import com.huawei.hidisk.samba.task.TaskDealCallback;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;

import app.samba.callback.ShareFolderTaskDealCallback;
import app.samba.scan.ServerScanner;
import app.util.CollectionUtils;
import app.util.NetworkUtil;
import app.util.SafeActivityUtils;
import app.util2.DefaultThreadExecutor;
import app.util3.LogUtil;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.MenuIds;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.intent.IntentExtrasUtil;
import app.navigation.BackupReportUtils;
import app.backup.ShareFolderUtil;
import app.backup.UiBaseUtils;
import app.backup3.DialogParams;
import app.backup3.DialogUtil;
import app.login.LoginDialog;
import app.crypto2.ServiceTokenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Add a ShareFolder by samba mode Activity
 * <p>
 * This Activity scanned the inner for a network of share folder, for selection to mount. After
 * login, the user can go to the backup and restore to operate.
 *
 */
public class AddShareFolderActivity extends BaseActivity {
    private static final String TAG = "AddShareFolderActivity";

    /**
     * Dialog id that showDialog passes for credential, missing-folder, access and log-on failures.
     */
    private static final int ERR_DIALOG_SCAN_FAIL = 666;

    /**
     * Dialog id used with the network-unavailable tip.
     */
    private static final int ERR_DIALOG_NET_BREAK = 667;

    /**
     * share folder expand list view adapter
     */
    public FolderListAdapter mFolderAdapter;

    /**
     * scroll view scan
     */
    public LinearLayout mScanScrollView;

    /**
     * layout_scan_foot
     */
    public LinearLayout mScanFootLayout;

    /**
     * card_list_layout
     */
    public View mCardView;

    /**
     * Expandable list view folder list
     */
    public NestedExpandableListView mFolderListView;

    /**
     * Scan bar
     */
    public ProgressBar mScanProgressBar;

    /**
     * tv_scan
     */
    public TextView mScanTextView;

    /**
     * add_share_tv_scanning
     */
    public TextView mScanningTextView;

    /**
     * tv_stop_scan
     */
    public TextView mStopScanTextView;

    /**
     * share_folder_name
     */
    public String mShareFolderName;

    /**
     * connecting_process_dialog
     */
    public ProgressDialog mProgressDialog;

    /**
     * retry scan time
     */
    public int mRetryTime = 1;

    /**
     * mShareModel : ServerScanner
     */
    public ServerScanner mShareModel = new ServerScanner();

    /**
     * whether a successful mount opens BackupToNasActivity
     */
    public boolean mAutoMount = true;

    /**
     * LoginDialog : Login dialog
     */
    public LoginDialog mLoginDialog;

    /**
     * Task deal callback
     */
    public TaskDealCallback mTaskCallback;

    /**
     * scan message handler
     *
     */
    public Handler mScanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles every scan, log-on and mount result that arrives through mTaskCallback, on
            // the thread that created this handler.
            int msgCode = msg.what;
            LogUtil.logInfoArgs(TAG,
                "Activity scanHandler receive --> ", msgCode);
            // The two helpers run first, and each returns true when it consumed the code. So the
            // switch below only sees codes that both of them returned false for.
            if (handleFirstScanMessage(msg) || handleSecondScanMessage(msg)) {
                return;
            }
            // These codes only report errors, and showError closes the connecting dialog before it
            // shows its own dialog. Codes not listed fall to default and are ignored.
            switch (msgCode) {
                case 288:
                case 517:
                    showError(ERR_DIALOG_SCAN_FAIL,
                        StringIds2.username_or_password_error);
                    break;

                case 278:
                case 279:
                case 280:
                case 519:
                    showError(ERR_DIALOG_SCAN_FAIL,
                        StringIds2.sharedfolder_not_exist);
                    break;

                case 518:
                    showError(ERR_DIALOG_SCAN_FAIL,
                        StringIds2.access_denied);
                    break;

                case 281:
                    showError(ERR_DIALOG_NET_BREAK,
                        StringIds2.net_cannot_use_dialog_tips);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * handleFirstScanMessage
     *
     * @param msg message
     * @return if handle this message
     */
    private boolean handleFirstScanMessage(Message msg) {
        int msgCode = msg.what;
        LogUtil.logInfoArgs(TAG,
            "Activity scanHandler receive preProcessScanMessageFirst--> ",
            msgCode);
        // Codes in this switch trigger follow-up work or errors that need the progress dialog
        // closed. Returning true ends the handler's dispatch, and default returns false so the
        // second helper can try.
        switch (msgCode) {
            case 258:
                scanFolders();
                break;
            case 259:
                mountSelectedFolder();
                break;
            case 273:
                // Opening BackupToNasActivity also finishes this screen, so mountSelectedFolder
                // clears mAutoMount to keep the user here after a mount it starts itself.
                if (mAutoMount) {
                    openBackupToNas();
                } else {
                    LogUtil.logInfo(TAG,
                        "auto mount share folder and not jump to backupToNasActivity");
                }
                break;
            case 274:
                dismissProgressDialog();
                showDialog(ERR_DIALOG_SCAN_FAIL,
                    getStringRes(StringIds2.sharedfolder_not_exist));
                break;
            case 514:
                // The share list is only requested when a device is cached. After that, the group
                // of the matching server is expanded and marked connected. mShareFolderName is
                // cleared so no child row shows the check image until a folder is picked again.
                if (ShareFolderUtil.getCachedDevice() != null) {
                    LogUtil.logInfo(TAG,
                        "LOGIN_SUCCESS, will scan folder.");
                    ShareFolderUtil.getSambaCmdTask().getSharelist(
                        mTaskCallback,
                        ShareFolderUtil.getCachedDevice());
                }
                dismissProgressDialog();
                expandConnectedGroup();
                mShareFolderName = "";
                if (mFolderAdapter != null) {
                    mFolderAdapter.notifyDataSetChanged();
                }
                break;
            case 515:
                dismissProgressDialog();
                showDialog(ERR_DIALOG_SCAN_FAIL,
                    getStringRes(StringIds2.login_fail));
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * handleSecondScanMessage
     *
     * @param msg message
     * @return if handle this message
     */
    private boolean handleSecondScanMessage(Message msg) {
        int msgCode = msg.what;
        LogUtil.logInfoArgs(TAG,
            "Activity scanHandler receive preProcessScanMessageSecond--> ",
            msgCode);
        switch (msgCode) {
            // Copies the newest scan results into the list the adapter draws.
            case 257:
                refreshFolderList();
                break;

            // All three codes show the same network dialog after the connecting dialog is closed.
            case 516:
            case 276:
            case 277:
                dismissProgressDialog();
                showDialog(ERR_DIALOG_NET_BREAK,
                    getStringRes(StringIds2.net_cannot_use_dialog_tips));
                break;
            case 275:
                dismissProgressDialog();
                showDialog(ERR_DIALOG_SCAN_FAIL,
                    getStringRes(StringIds2.access_denied));
                break;
            case 520:
                dismissProgressDialog();
                showDialog(ERR_DIALOG_SCAN_FAIL,
                    getStringRes(StringIds2.sharedfolder_not_exist));
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Error path for handleMessage: it closes any connecting dialog before opening the
     * non-cancelable message dialog, so the two never stack.
     */
    public final void showError(int errNum, int stringId) {
        dismissProgressDialog();
        showDialog(errNum, getStringRes(stringId));
    }

    private void refreshFolderList() {
        // The adapter reads mShareModel.getDeviceList() on every call, so the same list object is
        // cleared and refilled in place instead of being replaced.
        ArrayList<SambaDevice> serverList = mShareModel.getDeviceList();
        serverList.clear();
        serverList.addAll(mShareModel.getScannedDevices());

        if (mFolderAdapter != null) {
            int serverSize = serverList.size();
            for (int i = 0; i < serverSize; i++) {
                // A server whose folder list is empty but not null has its group collapsed by
                // index in the new list. A null list is left alone.
                if (serverList.get(i) != null
                        && serverList.get(i).getShareFolders() != null
                        && serverList.get(i).getShareFolders().isEmpty()) {
                    mFolderListView.collapseGroup(i);
                }
            }
            // notifyDataSetChanged runs only after the collapses, so the list redraws once with
            // the final state.
            mFolderAdapter.refreshData();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The process is bound to Wi-Fi before super.onCreate runs. This step is skipped when
        // Wi-Fi is not connected.
        bindNetworkToWifi();
        super.onCreate(savedInstanceState);
        getWindow().addPrivateFlags(524288);
    }

    public AddShareFolderActivity() {
        // Java runs field initializers before this body, so mScanHandler and mShareModel already
        // exist here. Every command-task call in this class reports through this one callback.
        mTaskCallback = new ShareFolderTaskDealCallback(mScanHandler,
            mShareModel);
    }

    public final void expandConnectedGroup() {
        // Returns early without a cached device that has a server name, or when no devices are
        // listed.
        if (ShareFolderUtil.getCachedDevice() == null
                || TextUtils.isEmpty(ShareFolderUtil.getCachedDevice().getServerName())) {
            return;
        }
        ArrayList<SambaDevice> serverList = mShareModel.getDeviceList();
        if (CollectionUtils.isEmpty(serverList)) {
            return;
        }
        for (int i = 0, len = serverList.size(); i < len; i++) {
            SambaDevice curDevice = serverList.get(i);
            if (curDevice != null
                    && curDevice.getServerName() != null
                    && curDevice.getServerName().equals(
                    ShareFolderUtil.getCachedDevice().getServerName())) {
                // Marking the device connected lets GroupClickListener expand it later without
                // asking for log-on again.
                curDevice.setConnected(true);
                // Every server whose name matches is expanded, not just the first one.
                mFolderListView.expandGroup(i);
            }
        }
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the activity is already torn down when the input method
        // reference to it is cleared.
        fixInputMethodLeak(this);
        if (ShareFolderUtil.getSambaCmdTask() != null) {
            // Stops the scan with the same callback that started it.
            ShareFolderUtil.getSambaCmdTask().stopScanTask(mTaskCallback);
        }
        if (mScanHandler != null) {
            mScanHandler = null;
        }
        // Closes the connecting, login and message dialogs so none of them outlives the activity.
        cleanup();
    }

    /**
     * Uses reflection to read each private InputMethodManager field named in arr. When the field
     * holds a View whose context is destContext, it is set to null so the manager stops pointing
     * at this activity. A view from another context is logged and kept. A missing field or an
     * access error is caught and logged for that name, and the loop goes on.
     */
    public final void fixInputMethodLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm =
            (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] arr = new String[] {"mLastSrvView"};
        for (String param : arr) {
            try {
                Field f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object obj = f.get(imm);
                if (obj != null && obj instanceof View) {
                    View view = (View) obj;
                    if (view.getContext() == destContext) {
                        f.set(imm, null);
                    } else {
                        LogUtil.logInfoArgs(TAG,
                            "fixInputMethodManagerLeak break, context is not suitable, getContext=",
                            view.getContext(), " context=", destContext);
                    }
                }
            } catch (IllegalArgumentException e) {
                LogUtil.logError(TAG,
                    "fixInputMethodManagerLeak IllegalArgumentException");
            } catch (Exception e) {
                LogUtil.logError(TAG,
                    "fixInputMethodManagerLeak Exception");
            }
        }
    }

    public final void updateScanVisibility() {
        // A result of 0 enables the feature, shows the scan area and footer, and starts a scan.
        // Any other value hides both and disables the feature. This is called last in initViews2,
        // after every view field has been assigned.
        int nasState = ShareFolderUtil.initSambaTask();
        if (nasState == 0) {
            ShareFolderUtil.setEnabled(true);
            mScanScrollView.setVisibility(View.VISIBLE);
            mScanFootLayout.setVisibility(View.VISIBLE);
            startScan2();
        } else {
            mScanScrollView.setVisibility(View.GONE);
            mScanFootLayout.setVisibility(View.GONE);
            ShareFolderUtil.setEnabled(false);
        }
    }

    private void startScan2() {
        // Nothing happens while the task-running flag or the scanning flag is set, so repeated
        // taps cannot stack scans. Both device lists are emptied and the adapter refreshed before
        // the task starts, so servers from an earlier scan disappear. The task-running flag is set
        // after doScanTask and cleared again by stopScan. Without Wi-Fi, only the network dialog
        // is shown.
        if (ShareFolderUtil.isWifiConnected(getApplicationContext())) {
            LogUtil.logInfo(TAG, "Check ok, will startScan().");
            // running now can't start a new scan
            if (!mShareModel.isScanTaskRunning() && !mShareModel.isScanning()) {
                mCardView.setVisibility(View.GONE);
                updateScanState(true);
                mShareModel.getScannedDevices().clear();
                mShareModel.getDeviceList().clear();
                mFolderAdapter.refreshData();
                ShareFolderUtil.getSambaCmdTask().doScanTask(mTaskCallback, true);
                mShareModel.setScanTaskRunning(true);
                mScanProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            showDialog(ERR_DIALOG_NET_BREAK, getStringRes(StringIds2.net_cannot_use_dialog_tips));
        }
    }

    /**
     * True shows the scanning state. False shows the results card only when the scanned-device list
     * is non-empty; otherwise the scanning text changes to the no-shared-folder message.
     */
    public final void updateScanState(boolean flag) {
        if (flag) {
            mCardView.setVisibility(View.GONE);
            mScanTextView.setVisibility(View.GONE);
            mStopScanTextView.setVisibility(View.GONE);
            mScanProgressBar.setVisibility(View.VISIBLE);
            mScanningTextView.setVisibility(View.VISIBLE);
            mScanningTextView.setText(getString(StringIds2.scanning));
            // This scanning flag is one of the two flags that startScan2 and the scan menu item
            // check before a new scan starts.
            mShareModel.setScanning(true);
        } else {
            mScanTextView.setVisibility(View.GONE);
            mStopScanTextView.setVisibility(View.GONE);
            mScanProgressBar.setVisibility(View.GONE);
            // The outcome is read from the scanned devices, not the displayed list. For example,
            // if two servers were found the card shows and the scanning text hides. If none were
            // found, the same text view shows the no-shared-folder message instead.
            if (CollectionUtils.isNotEmpty(mShareModel.getScannedDevices())) {
                mCardView.setVisibility(View.VISIBLE);
                mScanningTextView.setVisibility(View.GONE);
            } else {
                mCardView.setVisibility(View.GONE);
                mScanningTextView.setVisibility(View.VISIBLE);
                mScanningTextView.setText(getString(StringIds2.no_shared_folder));
            }
            mShareModel.setScanning(false);
        }
    }

    public final void bindNetworkToWifi() {
        // Does nothing unless Wi-Fi is connected. It runs from onCreate and again before a scan
        // started from the menu.
        if (ShareFolderUtil.isWifiConnected(getApplicationContext())) {
            LogUtil.logInfo(TAG, "Wifi is connected, will bind Network to wifi.");
            NetworkUtil networkUtil = new NetworkUtil();
            networkUtil.bindNetworkToWifi(getApplicationContext(), true);
        }
    }

    public final void openBackupToNas() {
        Intent intent = new Intent();
        intent.setClass(this, BackupToNasActivity.class);
        // Passes device type 8 and the mounted file's name, or an empty string when nothing is
        // mounted. The activity is then finished, so Back does not return to this list.
        intent.putExtra("outside_device_type", 8);
        intent.putExtra("outside_device_name",
            ShareFolderUtil.getMountedFile() != null
                ? ShareFolderUtil.getMountedFile().getFileName()
                : "");
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
        finish();
    }

    public class GroupClickListener implements
            ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView detailRoot, View chooseView,
                                    int position, long id) {
            if (detailRoot == null) {
                return false;
            }
            // A click on an expanded group collapses it and consumes the click. Only collapsed
            // groups go on to expand or log on.
            if (detailRoot.isGroupExpanded(position)) {
                detailRoot.collapseGroup(position);
                return true;
            }
            SambaDevice shareFolderSambaFile;
            if (mShareModel.getDeviceList() != null && position
                    >= 0 && position < mShareModel.getDeviceList().size()) {
                shareFolderSambaFile = mShareModel.getDeviceList().get(position);
                // When the clicked device's server key equals the stored auto-login token and a
                // current device exists, the shared current-device object replaces the scanned
                // entry for the rest of this click.
                if (shareFolderSambaFile != null
                        && ShareFolderUtil.getCurDevice() != null
                        && !TextUtils.isEmpty(ShareFolderUtil.getAutoLoginToken())
                        && shareFolderSambaFile.getServerKey().equals(ShareFolderUtil.getAutoLoginToken())) {
                    LogUtil.logInfo(TAG, "set shareFolderSambaFile of curSambaDevice");
                    shareFolderSambaFile = ShareFolderUtil.getCurDevice();
                }
            } else {
                shareFolderSambaFile = null;
            }
            if (shareFolderSambaFile != null) {
                // A connected device expands at once and becomes the cached device, which
                // scanFolders and the log-on success branch later use.
                if (shareFolderSambaFile.isConnected()) {
                    detailRoot.expandGroup(position);
                    ShareFolderUtil.setCachedDevice(shareFolderSambaFile);
                } else {
                    boolean isItemMount = !TextUtils.isEmpty(ShareFolderUtil.getAutoLoginToken())
                            && shareFolderSambaFile.getServerKey().equals(ShareFolderUtil.getAutoLoginToken());
                    // Auto log-on needs a remembered password, this device being the token's
                    // device and its stored log-on data. Any other case asks for credentials in a
                    // login dialog.
                    if (ShareFolderUtil.loadRememberPwd() && isItemMount && SambaUserInfoStore.loadUserInfo(
                            getApplicationContext(), shareFolderSambaFile.getServerKey()) != null) {
                        // The stored token is decoded under the "server_key" name into the key
                        // that logOn takes. No dialog is shown on this path.
                        String serverKey = ShareFolderUtil.getPrefs().getString("share_folder_auto_login_token", "");
                        serverKey = ServiceTokenUtils.decodeToken(serverKey, "server_key");
                        ShareFolderUtil.getSambaCmdTask().logOn(mTaskCallback, serverKey);
                    } else {
                        // Rapid repeated clicks on the list return before a second login dialog
                        // can be created.
                        if (UiUtil.isRapidRepeat(mFolderListView.getId())) {
                            return true;
                        }
                        // The dialog is kept in mLoginDialog so that its own buttons and cleanup
                        // can dismiss it.
                        mLoginDialog = new LoginDialog(shareFolderSambaFile,
                            AddShareFolderActivity.this, createLogOnClickListener(shareFolderSambaFile),
                            createCancelClickListener());
                    }
                }
            } else {
                LogUtil.logInfo(TAG, "onGroupClick shareFolderSambaFile is null");
            }
            return true;
        }
    }

    public class ChildClickListener implements
            ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View childView,
                                    int groupPosition, int childPosition, long id) {
            // Drops rapid repeats so a double tap cannot start two mounts.
            if (UiUtil.isRapidRepeat(mFolderListView.getId())) {
                return true;
            }
            // The positions are checked against the current list, so a click on a row beyond it
            // does nothing but is still consumed.
            if (mShareModel.getDeviceList() != null
                    && mShareModel.getDeviceList().size() > groupPosition
                    && mShareModel.getDeviceList().get(groupPosition).getShareFolders() != null
                    && mShareModel.getDeviceList().get(groupPosition).getShareFolders()
                        .size() > childPosition) {
                BackupReportUtils.reportClickEvent(AddShareFolderActivity.this,
                        347, false, false);
                // mAutoMount is set so that the open-backup message moves to BackupToNasActivity
                // after a mount the user chose here.
                mAutoMount = true;
                SambaFile shareFolderSambaFile = mShareModel.getDeviceList().get(groupPosition)
                    .getShareFolders()
                    .get(childPosition);
                ShareFolderUtil.getSambaCmdTask().doMount(mTaskCallback, shareFolderSambaFile);
                // The adapter shows the check image on the child whose name equals
                // mShareFolderName, so the redraw moves the mark to this folder.
                mShareFolderName = shareFolderSambaFile.getFileName();
                mFolderAdapter.notifyDataSetChanged();
            }
            return true;
        }
    }

    private DialogInterface.OnClickListener createLogOnClickListener(
            final SambaDevice sambaDevice) {
        // The positive action for one device: log-on by name rather than IP, a connecting dialog,
        // the saved remember-password choice, and then logOn with mTaskCallback. The handler's
        // success and error branches call dismissProgressDialog, which closes the connecting
        // dialog. The login dialog is dismissed and the click reported even when the device is
        // null.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sambaDevice != null) {
                    String name = sambaDevice.getUserName();
                    sambaDevice.setUserName(name);
                    String pwd = sambaDevice.getPwd();
                    sambaDevice.setPwd(pwd);
                    sambaDevice.setLogOnbyIp(false);
                    showConnectingDialog(sambaDevice);
                    boolean save = sambaDevice.isRememberPWD();
                    ShareFolderUtil.setRememberCurUsernameAndPwd(save);
                    SambaCmdTaskImpl task =
                        ShareFolderUtil.getSambaCmdTask();
                    task.logOn(mTaskCallback, sambaDevice, sambaDevice.isRememberPWD());
                }
                if (mLoginDialog != null) {
                    mLoginDialog.dismissDialog();
                    mLoginDialog = null;
                }
                BackupReportUtils.reportInputUsername(AddShareFolderActivity.this, 351);
            }
        };
    }

    private DialogInterface.OnClickListener createCancelClickListener() {
        // Reports the cancel and dismisses only while a dialog is held, so a later click after the
        // dialog is gone does nothing.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mLoginDialog != null) {
                    BackupReportUtils.reportInputUsername(AddShareFolderActivity.this, 352);
                    mLoginDialog.dismissDialog();
                    mLoginDialog = null;
                }
            }
        };
    }

    /**
     * scanFolders
     */
    public final void scanFolders() {
        // With a cached device and a matching Wi-Fi BSSID, this asks for that device's share list.
        // Otherwise it ends the scanning state and may rescan.
        if (ShareFolderUtil.getCachedDevice() != null
                && ShareFolderUtil.isWifiBssidEquals(getApplicationContext())) {
            LogUtil.logInfo(TAG, "Server Scan OK, will scan folder.");
            ShareFolderUtil.getSambaCmdTask().getSharelist(mTaskCallback,
                ShareFolderUtil.getCachedDevice());
        } else {
            LogUtil.logErrorArgs(TAG,
                "Server Scan OK, will not scan folder. newList.size = ",
                mShareModel.getScannedDevices().size());
            updateScanState(false);
            // mRetryTime starts at 1. The first scan that finds no servers lowers it to 0 and
            // calls startScan2 again. A second empty result keeps the no-shared-folder text and
            // does not retry.
            if (mShareModel.getScannedDevices().size() == 0 && mRetryTime > 0) {
                LogUtil.logErrorArgs(TAG, "try scan again, retryTime = ", mRetryTime);
                mRetryTime--;
                startScan2();
            }
        }
    }

    public final void showDialog(int dialogId, String message) {
        // Each error dialog in this class goes through here: no title, the given id, and this
        // activity as callback. It cannot be dismissed with Back or by touching outside it.
        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setMessage(message);
        params.setCallback(this);
        params.setDialogId(dialogId);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonDialog(params, 1);
    }

    /**
     * Obtains mountNasFolderName from the intent extra.
     */
    @Override
    public void initData2() {
        actionBar = getActionBar();
        String title = getString(StringIds2.scan_outersharedfolder);
        Intent intent = getIntent();
        // The name from the extra sets mShareFolderName, which decides which child row starts with
        // the check image.
        if (intent != null) {
            mShareFolderName =
                IntentExtrasUtil.getStringExtra(intent, "key_share_folder_name");
        }
        if (title != null && actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onMediaAction(String action) {
    }

    @Override
    public void initViews() {
        initViews2();
    }

    private void initViews2() {
        // Every view field that the other methods use is assigned before updateScanVisibility at
        // the end, because that call can start a scan that touches them at once.
        View customView = LayoutInflater.from(this).inflate(LayoutRes.add_share_folder, null);
        HwAdvancedCardView hwAdvancedCardView = (HwAdvancedCardView) customView.findViewById(
            ViewIds.card_list_layout);
        UiUtil.setCardBackground(getApplicationContext(), hwAdvancedCardView);

        mScanScrollView = (LinearLayout) ViewUtils.findChildView(customView, ViewIds.scroll_view_scan);
        mScanFootLayout = (LinearLayout) ViewUtils.findChildView(customView, ViewIds.layout_scan_foot);
        mCardView = ViewUtils.findChildView(customView, ViewIds.card_list_layout);
        mFolderListView = (NestedExpandableListView) ViewUtils.findChildView(customView,
            ViewIds.exlv_share_folder_list);
        mScanProgressBar = (ProgressBar) ViewUtils.findChildView(customView, ViewIds.pb_scan);
        mScanTextView = (TextView) ViewUtils.findChildView(customView, ViewIds.tv_scan);
        mScanningTextView = (TextView) ViewUtils.findChildView(customView, ViewIds.add_share_tv_scanning);
        mStopScanTextView = (TextView) ViewUtils.findChildView(customView, ViewIds.tv_stop_scan);
        TextView mTextLine = (TextView) ViewUtils.findChildView(customView, ViewIds.text_line);
        UiBaseUtils.setTextByRom(this, mTextLine, StringIds2.share_add_tips_wlan,
            StringIds2.share_add_tips);

        mFolderAdapter = new FolderListAdapter();
        TextView howToAddTextView = (TextView) ViewUtils.findChildView(customView,
                ViewIds.tv_how_add_share_folder);
        // The how-to-add text uses this activity's onClick, which drops rapid repeats before the
        // base class handles the click.
        howToAddTextView.setOnClickListener(this);
        // close group indicator
        mFolderListView.setGroupIndicator(null);
        mFolderListView.setAdapter(mFolderAdapter);
        mFolderListView.setOnGroupClickListener(new GroupClickListener());
        // set ListView the click event
        mFolderListView.setOnChildClickListener(new ChildClickListener());
        LinearLayout layout = (LinearLayout) ViewUtils.findChildView(customView,
                ViewIds.layout_how_add_share_folder);
        // The surrounding layout has its own listener, so taps outside the text open the guide
        // hook directly.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.logInfo(TAG, "How to add ShareFolder");
                showHowToAddGuide();
            }
        });
        mScanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan2();
            }
        });
        mStopScanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopScan();
            }
        });
        setContentView(customView);
        updateScanVisibility();
    }

    public final void showHowToAddGuide() {
    }

    private void stopScan() {
        // The scanning UI and flag are cleared first, then the task is stopped and the
        // task-running flag cleared. Once both flags are clear, startScan2 and the scan menu item
        // can start a new scan.
        updateScanState(false);
        mScanProgressBar.setVisibility(View.GONE);
        if (ShareFolderUtil.getSambaCmdTask() != null) {
            ShareFolderUtil.getSambaCmdTask().stopScanTask(mTaskCallback);
            mShareModel.setScanTaskRunning(false);
        }
        if (mFolderAdapter != null) {
            // Refreshes so the list shows whatever was scanned before the stop.
            mFolderAdapter.refreshData();
        }
    }

    /**
     * @param v view
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Rapid repeats are dropped only for the how-to-add text. Other views go straight to the
        // base class.
        if (v.getId() == ViewIds.tv_how_add_share_folder
                && UiUtil.isRapidRepeat(ViewIds.tv_how_add_share_folder)) {
            return;
        }
        super.onClick(v);
    }

    private void showConnectingDialog(final SambaDevice sambaDevice) {
        // A spinner dialog that Back can cancel but outside touches cannot. The server name is
        // formatted into the connecting text with Locale.ROOT.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(String.format(Locale.ROOT,
            getString(StringIds2.conectting), sambaDevice.getServerName()));
        mProgressDialog.show();
    }

    public final void mountSelectedFolder() {
        // Looks through the cached device's share folders for the name from
        // ShareFolderUtil.getMountFolderName() and mounts every match with mAutoMount cleared, so
        // the open-backup message leaves this screen open.
        if (ShareFolderUtil.getSambaCmdTask() != null) {
            if (ShareFolderUtil.getCachedDevice() != null
                    && !TextUtils.isEmpty(ShareFolderUtil.getMountFolderName())) {
                ArrayList<SambaFile> sambaFileArray =
                    ShareFolderUtil.getCachedDevice().getShareFolders();
                int size = sambaFileArray.size();
                for (int i = 0; i < size; i++) {
                    if (ShareFolderUtil.getMountFolderName().equals(sambaFileArray.get(i).getFileName())) {
                        mAutoMount = false;
                        ShareFolderUtil.getSambaCmdTask().doMount(mTaskCallback, sambaFileArray.get(i));
                    }
                }
            }
        }
        // The scanning state ends in every case, even when there is no task, device or folder
        // name.
        updateScanState(false);
    }

    /**
     * Groups are the devices in mShareModel.getDeviceList() and children are each device's share
     * folders. Every call reads that list live, so refreshData must follow any change to it.
     */
    public class FolderListAdapter extends BaseExpandableListAdapter {
        public FolderListAdapter() {
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public SambaFile getChild(int groupPosition, int childPosition) {
            // An out-of-range position returns a placeholder SambaFile with an empty name instead
            // of throwing.
            if (groupPosition < 0 || groupPosition >= mShareModel.getDeviceList().size()
                    || childPosition < 0
                    || childPosition >= mShareModel.getDeviceList().get(groupPosition)
                        .getShareFolders().size()) {
                return new SambaFile("", new SambaDevice(""));
            }
            return mShareModel.getDeviceList().get(groupPosition).getShareFolders().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Positions serve as ids, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View converView, ViewGroup parent) {
            View viewTmp = converView;
            // A recycled view is reused as it is. If no inflater can be obtained, the null view is
            // returned.
            if (viewTmp == null) {
                LayoutInflater inflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater == null) {
                    return viewTmp;
                }
                viewTmp = inflater.inflate(LayoutRes.sambo_child_item, null);
            }
            // Both positions are stored as tags keyed by the two item layout ids. Group views use
            // -1 as the child tag.
            viewTmp.setTag(LayoutRes.sambo_parent_item, groupPosition);
            viewTmp.setTag(LayoutRes.sambo_child_item, childPosition);
            TextView text =
                (TextView) ViewUtils.findChildView(viewTmp, ViewIds.tv_name);
            if (mShareModel.getDeviceList() != null && mShareModel.getDeviceList().size() > groupPosition
                    && mShareModel.getDeviceList().get(groupPosition) != null
                    && mShareModel.getDeviceList().get(groupPosition).getShareFolders() != null
                    && mShareModel.getDeviceList().get(groupPosition).getShareFolders().size() > childPosition) {
                String displayName = mShareModel.getDeviceList().get(groupPosition).getShareFolders()
                    .get(childPosition).getFileName();
                text.setText(displayName);
                ImageView imageViewChild = (ImageView) viewTmp.findViewById(ViewIds.iv_child_item_checked);
                // The check image shows only on the child whose name equals mShareFolderName.
                // Example: if the folder is "docs", only the "docs" row of each server shows the
                // mark.
                if (displayName != null && displayName.equals(mShareFolderName)) {
                    imageViewChild.setVisibility(View.VISIBLE);
                } else {
                    imageViewChild.setVisibility(View.GONE);
                }
            }
            // The divider shows under every child except the last child of the last group.
            // Example: with two groups, all children of group 0 have it, and in a group 1 with
            // three children only child 2 hides it.
            if (groupPosition < getGroupCount() - 1
                    || childPosition < getChildrenCount(groupPosition) - 1) {
                ViewUtils.findChildView(viewTmp, ViewIds.ll_child_line).setVisibility(View.VISIBLE);
            } else {
                ViewUtils.findChildView(viewTmp, ViewIds.ll_child_line).setVisibility(View.GONE);
            }
            return viewTmp;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 for an out-of-range position, a null device or a null folder list, so such
            // a server shows no children.
            if (groupPosition < 0
                    || groupPosition >= mShareModel.getDeviceList().size()
                    || mShareModel.getDeviceList() == null
                    || mShareModel.getDeviceList().get(groupPosition) == null
                    || mShareModel.getDeviceList().get(groupPosition).getShareFolders() == null) {
                return 0;
            }
            return mShareModel.getDeviceList().get(groupPosition).getShareFolders().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            if (mShareModel.getDeviceList() == null) {
                return null;
            }
            if (groupPosition >= 0 && groupPosition < mShareModel.getDeviceList().size()) {
                return mShareModel.getDeviceList().get(groupPosition);
            } else {
                return null;
            }
        }

        @Override
        public int getGroupCount() {
            if (mShareModel.getDeviceList() == null) {
                return 0;
            }
            return mShareModel.getDeviceList().size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            View retView = convertView;
            if (retView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater == null) {
                    return retView;
                }
                retView = inflater.inflate(LayoutRes.sambo_parent_item, null);
            }
            retView.setTag(LayoutRes.sambo_parent_item, groupPosition);
            retView.setTag(LayoutRes.sambo_child_item, -1);
            View view = ViewUtils.findChildView(retView, ViewIds.ll_parent_line);
            ImageView imageView = (ImageView) ViewUtils.findChildView(retView, ViewIds.arrow);
            // The arrow follows the isExpanded state that the list view passes in.
            if (isExpanded) {
                imageView.setImageResource(DrawableIds.ic_arrow_up);
            } else {
                imageView.setImageResource(DrawableIds.ic_arrow_down);
            }
            int childrenCount = getChildrenCount(groupPosition);
            boolean isGroupExpanded = mFolderListView.isGroupExpanded(groupPosition);
            TextView serverNameText = (TextView) ViewUtils.findChildView(retView, ViewIds.tv_parent_name);
            // Every group except the last shows its divider. The last group shows it only while it
            // is expanded and has children, which the list view is asked about directly.
            if (groupPosition < getGroupCount() - 1 || (childrenCount != 0 && isGroupExpanded)) {
                ViewUtils.setVisibilitySafely(view, View.VISIBLE);
            } else {
                ViewUtils.setVisibilitySafely(view, View.GONE);
            }
            serverNameText.setText(mShareModel.getDeviceList().get(groupPosition).getServerName());
            return retView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * notifyDataSetChanged
         */
        public void refreshData() {
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) {
            return false;
        }
        if (TextUtils.isEmpty(ShareFolderUtil.getAutoLoginToken())) {
            // The second menu item is enabled only while an auto-login token is stored.
            menu.getItem(1).setEnabled(false);
        } else {
            menu.getItem(1).setEnabled(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_scan, menu);
        return true;
    }

    /**
     * onOptionsItemSelected
     *
     * @param item menu item
     * @return selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            LogUtil.logInfo(TAG, "onOptionsItemSelected parameter is null");
            return false;
        }
        if (item.getItemId() == ViewIds.menu_scan) {
            // The scan item is ignored while a task runs, while a scan is displayed, or when the
            // tap repeats too fast. Otherwise the Wi-Fi binding is renewed before scanning.
            if (mShareModel.isScanTaskRunning() || UiUtil.isRapidRepeat(ViewIds.menu_scan)
                    || mShareModel.isScanning()) {
                item.setCheckable(false);
            } else {
                bindNetworkToWifi();
                startScan2();
            }
        } else if (item.getItemId() == ViewIds.nas_unmount) {
            SambaCmdTaskImpl mSambaCmdTask = ShareFolderUtil.getSambaCmdTask();
            SambaDevice device = ShareFolderUtil.getCachedDevice();
            if (mSambaCmdTask != null && device != null) {
                // UnmountTask runs on the shared executor, while the groups collapse and
                // maybeStopPolling runs at once without waiting for it.
                DefaultThreadExecutor.getInstance().execute(new UnmountTask(mSambaCmdTask, device));
                collapseAllGroups();
                UiUtil.maybeStopPolling(getApplicationContext());
            } else {
                LogUtil.logInfo(TAG,
                        "ShareFolderUtil.getCmdTaskPool() is null or ShareFolderUtil.getAddSFSambaDevice() is null");
            }
        } else {
            LogUtil.logInfo(TAG, "onOptionsItemSelected not process this option");
        }
        return super.onOptionsItemSelected(item);
    }

    private void cleanup() {
        // Closes the connecting dialog, the login dialog and any DialogUtil dialog owned by this
        // activity.
        dismissProgressDialog();
        if (mLoginDialog != null) {
            mLoginDialog.dismissDialog();
        }
        DialogUtil.dismissDialog(this);
    }

    private void dismissProgressDialog() {
        // cancel() is called only on a dialog that is showing. A null or hidden dialog is left
        // alone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    /**
     * UnmountTask
     *
     */
    public static class UnmountTask implements Runnable {
        /**
         * Command task that performs the unmount and the removal of the stored user info.
         */
        public SambaCmdTaskImpl sambaCmdTaskImpl;
        /**
         * The single device to unmount and forget.
         */
        public SambaDevice inSambaDevice;
        public UnmountTask(SambaCmdTaskImpl pool, SambaDevice curDevice) {
            sambaCmdTaskImpl = pool;
            inSambaDevice = curDevice;
        }

        @Override
        public void run() {
            // Unmounts the one device, then deletes its stored user info by server key, each with
            // its own fresh unmount callback. It then clears the saved state in ShareFolderUtil.
            // If either field is null, nothing is done.
            if (sambaCmdTaskImpl != null && inSambaDevice != null) {
                ArrayList<SambaDevice> list = new ArrayList<>();
                list.add(inSambaDevice);
                // do unMount
                sambaCmdTaskImpl.doUnMount(
                    ShareFolderUtil.createUnMountCallback(inSambaDevice), list);
                sambaCmdTaskImpl.delUsrInfo(ShareFolderUtil.createUnMountCallback(inSambaDevice),
                    inSambaDevice.getServerKey());
                LogUtil.logInfo(TAG, "doUnMount, delUsrInfo");
                ShareFolderUtil.clearSavedState();
            }
        }
    }

    public final void collapseAllGroups() {
        // The upper bound is the list's flattened row count, which includes visible child rows, so
        // it is never below the number of groups.
        int groupNum = mFolderListView.getCount();
        for (int i = 0; i < groupNum; i++) {
            mFolderListView.collapseGroup(i);
        }
    }
}
