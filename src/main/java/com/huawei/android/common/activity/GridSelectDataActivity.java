/*
 * Drives the backup data-selection screen: it reads launch extras, shows a grid fragment of
 * modules and, on request, a sub-list fragment pushed on the back stack, then hands the bound
 * backup service to a GridSelectOperation that loads and checks modules. Service binding arrives
 * through base-class hooks (onPrepareBind, readyListener, remoteService), and resumeMateBackup is
 * the common point where loading starts. For mate storage (type 4) a background polling thread and
 * a control-thread wait post codes 2000, 2001 and 2002 to a main-thread Handler made in
 * onLayoutReady. For shared-file storage (type 8) NAS and connectivity receivers turn disconnects
 * into a blocking dialog of type 888, and onDialogResult routes its result. Flags set in onCreate,
 * onInitViews and onResume decide which of these paths run, so those calls must happen in that
 * order.
 */
package com.huawei.android.common.activity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BadParcelableException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.storage.StorageVolume;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import app.callback.ValueCallback;

import binding.BackupCallbackRegistry;
import listener.BackupListener;
import binding.BindResultListener;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.BackupEncryptActivity;
import com.huawei.android.backup.base.activity.OuterMediumSelectionActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.backup.base.fragment.BackupAppModuleSelectFragment;
import com.huawei.android.backup.base.fragment.BackupGridSelectFragment;
import com.huawei.android.backup.base.fragment.RestoreGridSelectFragment;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.bi.bopd.BopdBiDateUtils;
import com.huawei.android.bi.bopd.EnterBopdBiData;
import com.huawei.android.common.fragment.AbsGridSelectFragment;
import com.huawei.android.common.fragment.BackHandledFragment;
import com.huawei.android.common.fragment.DbModuleSelectFragment;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.uikit.hwimagebutton.widget.HwImageButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.util.BackupMateUtils;
import app.util.ReceiverRegisterHelper;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import app.util2.BackupUtil;
import app.util2.OsVersionUtils;

import huawei.android.widget.HwPopupWindow;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.intent.IntentExtrasUtil;
import app.intent.ThreadFactoryUtil;

import app.notify.BackupMateNotifier;

import app.backup.ShareFolderUtil;
import app.backup.UiBaseUtils;
import app.backup.model.BaseModule;

import app.backup.datagrid.ExtendedMessageHandler;
import app.backup.datagrid.GridSelectOperation;
import app.backup.datagrid.NasMonitor;

import app.ui.ConfigState;
import app.ui.DataSelectUtil;
import app.ui.PermissionUtils;
import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.backup2.BackupExecuteOperation;
import app.backup2.NoopBackupListener;

import app.backup3.BackupConfig;
import app.backup3.DialogParams;
import app.backup3.DialogUtil;


import app.navigation.BackupReportUtils;
import app.util3.BundleUtils;
import app.util3.LogUtil;

import config.ConfigStore;

/**
 * grid select data activity
 */
public class GridSelectDataActivity extends BindServiceBaseActivity implements ValueCallback {
    /**
     * Created in onInitViews, then given the service and used for module loading and check state;
     * finish and finishBackupSelection call it without a null check.
     */
    public GridSelectOperation selectManager;

    /**
     * Set to a ReselectCallback by initListener during onPrepareBind and then handed to the
     * service listener.
     */
    public BackupListener backupListener;

    /**
     * Created in onCreate before super.onCreate, so it exists before any other callback; finish
     * removes "locked_apps" from it.
     */
    public ConfigStore configStore;

    /**
     * Sub-list fragment built by createSubFragment and shown by onValue; onBackPressed sets it
     * back to null after popping it, and a non-null value means a sub-list is the current screen.
     */
    public BackHandledFragment backListFragment;

    /**
     * Main grid built in createGridFragment; most later callbacks dereference it directly.
     */
    public AbsGridSelectFragment gridFragment;

    /**
     * Read from "key_action" with a default of 113; passed to the grid fragment and, as setMode,
     * to the DbModuleSelectFragment sub-lists.
     */
    public int action;

    /**
     * Progress dialog shown while waiting for mate storage; dismissMountedDialog dismisses it and
     * sets it to null.
     */
    private HwProgressDialogInterface mountedDialog = null;

    /**
     * Registered through LocalBroadcastManager in initViews only for storage type 8; null means it
     * is not registered.
     */
    public NasMonitorBroadcastReceiver nasReceiver = null;

    /**
     * Registered as an ordinary receiver in initViews only for storage type 8;
     * unregisterWifiReceiver resets it to null.
     */
    public WifiMonitorBroadcastReceiver wifiReceiver = null;

    /**
     * Created on first use in showFriendBackupTip and then reused.
     */
    private BackupMateNotifier mateNotifier = null;

    /**
     * Registered only for storage type 4; any matching broadcast makes the activity go back.
     */
    private BroadcastReceiver mateReceiver = null;

    /**
     * When true, createGridFragment preselects the saved module selection instead of the defaults.
     */
    private boolean autoBackup = false;

    /**
     * Read in both onCreate and onInitViews, then consumed by onResume: the first resume that is
     * not flagged as a recents launch clears it and sets prepareDataForMate.
     */
    private boolean backupFriend = false;

    // friendBackupFlag is the same as backupFriend, but friendBackupFlag can not modify the value.
    private boolean friendBackupFlag = false;

    /**
     * Set only in onResume when the friend-backup flag is consumed; it gates mate mount handling
     * in onMediaIntent, onMediaAction and resumeMateBackup.
     */
    private boolean prepareDataForMate = false;

    /**
     * Set by the first showMountedDialog call; once true, later calls to that method return before
     * building a dialog.
     */
    private boolean mountedDialogShowing = false;

    // activity current paused flag
    private boolean paused = false;

    /**
     * Created on the main thread in onLayoutReady; worker threads post 2000 (mate storage ready),
     * 2001 (retry resumeMateBackup) and 2002 (mate storage not found) to it.
     */
    private Handler handler = null;

    /**
     * Filled through setSelectedPaths and read by checkAllPermissions as the paths to apply.
     */
    private String[] selectedPaths;

    public HwTextView titleView;

    private HwImageButton moreButton;

    /**
     * Read from "key_isbackup_bopd"; when true, onInitViews hands the storage type to
     * BopdBiDateUtils and exitToOuterMedium goes back instead of opening the medium selection
     * screen.
     */
    private boolean isBackupBopd = false;

    /**
     * Set by showUnavailableDialog once its dialog is shown, so message 2002 and onResume do not
     * show it again.
     */
    private boolean unavailableDialogShown = false;

    // whether the detached dialog has already been shown
    private boolean detachedNotified = false;

    // use for destroyed
    private volatile boolean destroyed2 = false;

    /**
     * Static, so it is shared by every instance and outlives this activity; set from the
     * "isNightBackup" extra or the night upgrade action, and while true showUnavailableDialog
     * shows no dialog.
     */
    public static boolean nightBackup = false;

    /**
     * 1 while the grid is showing, otherwise the sub-list type from onValue; saved as "last_type"
     * and read back in onCreate, and refreshFragment uses it to choose which grid notification to
     * send.
     */
    public int fragmentType = 1;

    /**
     * Set to true in onValue whether or not a sub-list fragment was created.
     */
    public boolean fragmentShown = false;

    /**
     * Intent action compared in onInitViews; when it matches, the launch counts as a night backup.
     */
    private String nightUpgradeAction = "com.huawei.localBackup.NightUpgrade";

    /**
     * invoke at mate mounted in order to get the target position path and handle it.
     */
    private final Runnable mateMountTask = new Runnable() {

        @Override
        public void run() {
            LogUtil.logInfo("GridSelectDataActivity", "mate has been mounted and waits for getting its path.");
            // Polls every 200 ms while the volume or the mount flag is missing, and stops once
            // times drops below zero: times runs 299 down to -1, so at most 301 polls, about 60
            // seconds.
            int times = 300;
            boolean storageVolumeExist = false;
            try {
                boolean isDevMounted;
                do {
                    Thread.sleep(200L);
                    times--;
                    storageVolumeExist = StorageVolumeUtil.hasStoragePath(HwBackupBaseApplication.getInstance(), 4);
                    isDevMounted = BackupMateUtils.isDevMounted();
                } while ((!storageVolumeExist || !isDevMounted) && times >= 0);
                LogUtil.logInfoArgs("GridSelectDataActivity", "wait mounting... hasDevice = ", storageVolumeExist,
                        ", isMounted = ", isDevMounted, ", retryTime = ", times);
            } catch (InterruptedException e) {
                LogUtil.logError("GridSelectDataActivity", "interrupted exception");
            }
            // The mount flag is read again here, and storageVolumeExist keeps its last polled
            // value; if the sleep was interrupted before the first poll it is still false, which
            // leads to 2002.
            if (storageVolumeExist && BackupMateUtils.isDevMounted()) {
                handler.sendEmptyMessage(2000);
            } else {
                handler.sendEmptyMessage(2002);
            }
        }
    };

    /**
     * Built once but not started; a Java Thread can be started only once, so callers replace it
     * when it is TERMINATED before starting it again.
     */
    private Thread mateMountThread = ThreadFactoryUtil.createThread(mateMountTask, "waitMateMountedThread", false);

    /**
     * get isNightBackup
     *
     * @return isNightBackup
     */
    public static boolean isNightBackup() {
        // Reads the static night-backup flag shared across instances.
        return nightBackup;
    }

    /**
     * set isNightBackup
     *
     * @param nightBackupParam set isNightBackup
     */
    public static void setNightBackup(boolean nightBackupParam) {
        // Overwrites the static flag for every instance, including ones already running.
        nightBackup = nightBackupParam;
    }

    @Override
    public void onMediaIntent(Intent intent) {
        // A null intent is ignored; only mounted and USB-detached events are handled, and only
        // while preparing data for mate.
        if (intent == null) {
            return;
        }
        if (prepareDataForMate && ("android.intent.action.MEDIA_MOUNTED".equals(intent.getAction())
                || "android.hardware.usb.action.USB_DEVICE_DETACHED".equals(intent.getAction()))) {
            // On detach the screen is unlocked for back navigation, the waiting dialog is closed,
            // the logic service is stopped and a type-888 dialog reports the change.
            if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(intent.getAction())) {
                gridFragment.setCustomBackEnabled(true);
                dismissMountedDialog();
                BackupUtil.stopRunningService(this, "com.huawei.localBackup.service.logic.BackupLogicService");
                showDialogWithMessage(getString(StringIds2.backup_storage_changed));
            }
            Object object = null;
            BaseBundle extras = IntentExtrasUtil.getExtras(intent);
            if (extras != null) {
                // A storage-volume extra that cannot be unparcelled throws BadParcelableException;
                // the catch leaves object null, so the volume steps below are skipped.
                try {
                    object = extras.get("android.os.storage.extra.STORAGE_VOLUME");
                } catch (BadParcelableException e) {
                    LogUtil.logError("GridSelectDataActivity", "get data error");
                }

            }
            if (object instanceof StorageVolume) {
                StorageVolume sv = (StorageVolume) object;
                boolean isCurDev = BackupMateUtils.isBackupMate(this, sv.getUuid());
                LogUtil.logInfoArgs("GridSelectDataActivity", "Has SV info, will save fsUuid, removed device isBackupMate = ", isCurDev);
                // Only the mate volume is recorded: its uuid goes into "cur_hwmate_fsuuid" and the
                // mount flag is set before any polling starts.
                if (isCurDev) {
                    new ConfigStore(this, "config_info").putString("cur_hwmate_fsuuid", sv.getUuid());
                    BackupMateUtils.setDevMounted();
                    // The polling thread starts only when a one-key backup must continue and no
                    // poll is already running; a finished thread is replaced, and a start on an
                    // already started thread is caught and logged.
                    if (BackupMateUtils.isNeedContinueOnekeyBackup() && mateMountThread != null && !mateMountThread.isAlive()) {
                        if (mateMountThread.getState() == Thread.State.TERMINATED) {
                            mateMountThread = ThreadFactoryUtil.createThread(mateMountTask, "waitMateMountedThread", false);
                        }
                        try {
                            mateMountThread.start();
                        } catch (IllegalThreadStateException e) {
                            LogUtil.logError("GridSelectDataActivity", "Thread is Started");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMediaAction(String action) {
        // Reports storage loss for any storage type whose path disappears; mate mount and detach
        // are left to onMediaIntent.
        LogUtil.logInfoArgs("GridSelectDataActivity", "isPrepareDataForMate = ", prepareDataForMate, ", action = ", action);
        if (prepareDataForMate && ("android.intent.action.MEDIA_MOUNTED".equals(action)
                || "android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action))) {
            // mate case, onMediaIntent has implemented.
            return;
        }

        // If the path for the current storageType still exists the event is not a loss, so nothing
        // changes.
        if (StorageVolumeUtil.hasStoragePath(this, storageType)) {
            return;
        }

        gridFragment.setPermissionDenied(true);
        // storageChanged is kept in the base-class field: a dialog only when this activity is on
        // top, otherwise the activity just finishes.
        storageChanged = HwBackupBaseApplication.getInstance().isTopActivity(this);
        if (storageChanged) {
            gridFragment.setCustomBackEnabled(true);
            // The mate flow also stops the running logic service before reporting, because a
            // backup may already be preparing data on the removed device.
            if (prepareDataForMate) {
                dismissMountedDialog();
                BackupUtil.stopRunningService(this, "com.huawei.localBackup.service.logic.BackupLogicService");
                showDialogWithMessage(getString(StringIds2.backup_storage_changed));
            } else {
                showDialogWithMessage(getString(StringIds2.outside_storage_changed));
            }
        } else {
            finish();
        }
    }

    @Override
    public void clearReadyListener() {
        // Each bind success either defers to waitControlThreadAborting, which later posts 2001 to
        // call resumeMateBackup, or calls resumeMateBackup at once.
        readyListener = new BindResultListener() {
            @Override
            public void onBindSucceed() {
                LogUtil.logInfo("GridSelectDataActivity", "onBindSucceed");
                if (isControlThreadAborting()) {
                    waitControlThreadAborting();
                    return;
                }
                resumeMateBackup();
            }
        };
    }

    @Override
    public void onPrepareBind() {
        // initListener must run first so that backupListener is not null when it is handed to the
        // service listener below.
        initListener();
        if (serviceListener != null) {
            serviceListener.setTaskControl(selectManager);
            serviceListener.setBackupListener(backupListener);
            serviceListener.setEventListener(this);
        }
    }

    @Override
    public void onInitViews() {
        // Clears shared selection state from any earlier run before the extras are read.
        ConfigState.getInstance().resetState();
        Intent intent = getIntent();
        if (intent != null) {
            nightBackup = IntentExtrasUtil.getBooleanExtra(intent, "isNightBackup", false);
            // Defaults used when the extras are absent: action 113 and storage type 3.
            action = IntentExtrasUtil.getIntExtra(intent, "key_action", 113);
            storageType = IntentExtrasUtil.getIntExtra(intent, "key_storage", 3);
            autoBackup = IntentExtrasUtil.getBooleanExtra(intent, "key_autobackup", false);
            backupFriend = IntentExtrasUtil.getBooleanExtra(intent, "key_backup_friend", false);
            friendBackupFlag = IntentExtrasUtil.getBooleanExtra(intent, "key_backup_friend", false);
            isBackupBopd = IntentExtrasUtil.getBooleanExtra(intent, "key_isbackup_bopd", false);
            String action2 = intent.getAction();
            // For the night upgrade action, UpgradeSelectDataActivity's recreate flag is reset to
            // false and set back to true only when hasSpecialIntentFlags reports true; nightBackup
            // is forced on either way.
            if (action2 != null && action2.equals(nightUpgradeAction)) {
                UpgradeSelectDataActivity.setNeedRecreate(false);
                if (BackupExecuteOperation.hasSpecialIntentFlags(this)) {
                    UpgradeSelectDataActivity.setNeedRecreate(true);
                }
                nightBackup = true;
            }
        }
        // Must follow the extras block: removeGallerySettings and setGridCount both read
        // storageType, which is set above.
        selectManager = new GridSelectOperation(UiBaseUtils.isStorageIntent(this));
        removeGallerySettings();
        selectManager.setGridCount(storageType);

        if (isBackupBopd) {
            BopdBiDateUtils.writeBopdDataByThread(getApplicationContext(), storageType, EnterBopdBiData.generateSelf());
        }
    }

    @Override
    public void initData2() {
    }

    @Override
    public void initViews() {
        LogUtil.logInfoArgs("GridSelectDataActivity", " initView gridFragment = ", gridFragment, ", backListFragment = ", backListFragment);
        // dialogShown and dialogPending come from the base class; when both are set, the
        // restore-detail layout is used and the action bar is hidden.
        if (dialogShown && dialogPending) {
            setContentView(LayoutRes.activity_oobe_restore_detail);
            actionBar.hide();

        } else {
            setContentView(LayoutRes.act_grid_all_select);
        }
        // initAppBar must follow setContentView because it looks up views in the new layout.
        initAppBar();
        getFragmentManager().beginTransaction().replace(ViewIds.content, createGridFragment()).commit();
        // 8: shared file (NAS), 4: HwMate
        if (storageType == 8) {
            LogUtil.logInfo("GridSelectDataActivity", "Now is StorageType.SHARED_FILE, will init NasMonitorBroadcastReceiver.");
            if (nasReceiver == null) {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                IntentFilter intentFilter = new IntentFilter("com.huawei.android.common.uilogic.NasMonitor.DISCONNECT");
                intentFilter.addAction("com.huawei.android.common.uilogic.NasMonitor.CONNECT");
                nasReceiver = new NasMonitorBroadcastReceiver();
                try {
                    localBroadcastManager.registerReceiver(nasReceiver, intentFilter);
                } catch (IllegalStateException e) {
                    LogUtil.logError("GridSelectDataActivity", "initView: registerReceiver fail");
                }
            }
            if (wifiReceiver == null) {
                IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                wifiReceiver = new WifiMonitorBroadcastReceiver();
                ReceiverRegisterHelper.registerReceiver(this, wifiReceiver, intentFilter);
            }
        } else if (storageType == 4) {
            // Storage type 4 only needs the mate broadcast receiver; every other type registers
            // nothing here.
            registerMateReceiver();
        } else {
            LogUtil.logInfo("GridSelectDataActivity", "do nothing.");
        }
        BackupReportUtils.reportStoragePsi(getApplicationContext(), storageType, "");
    }

    /**
     * get selected fragment
     *
     * @return selected fragment
     */
    public Fragment createGridFragment() {
        // The preselection source depends on the launch mode: auto backup, or a friend backup
        // whose stored "cur_backupstoragetype" is 4, uses the saved module selection, and every
        // other case uses the defaults. Example: autoBackup false, backupFriend true, stored type
        // 3 gives getDefaultModules.
        gridFragment = BackupGridSelectFragment.newInstance(action, storageType, autoBackup, backupFriend, isBackupBopd);
        String[] selectedArray;
        if (autoBackup) {
            selectedArray = DataSelectUtil.getSelectModules(getApplicationContext());
        } else {
            if (backupFriend) {
                ConfigStore store = new ConfigStore(this, "config_info");
                if (store.getInt("cur_backupstoragetype") == 4) {
                    selectedArray = DataSelectUtil.getSelectModules(getApplicationContext());
                } else {
                    selectedArray = DataSelectUtil.getDefaultModules();
                }
            } else {
                selectedArray = DataSelectUtil.getDefaultModules();
            }
        }
        ((BackupGridSelectFragment) gridFragment).setSelectedArray(selectedArray);
        // Phones get the action bar; TV devices get the custom title view that initAppBar found
        // instead.
        if (!UiUtil.isTvDevice()) {
            gridFragment.setActionBar(actionBar);
        }
        // friendBackupFlag is used rather than backupFriend because onResume clears backupFriend,
        // while this copy keeps the launch value.
        gridFragment.setSingleMode(friendBackupFlag);
        if (UiUtil.isTvDevice()) {
            gridFragment.setTitleView(titleView);
        }
        return gridFragment;
    }

    /**
     * create sub fragment
     *
     * @param type fragment type
     */
    public void createSubFragment(int type) {
        // Types 500, 502 and 508 build a DbModuleSelectFragment, with a custom title only for auto
        // backups that are not friend backups; 507 builds an app list with neither a custom title
        // nor a mode. Any other type leaves backListFragment as it was.
        fragmentType = type;
        switch (type) {
            case 500:
            case 502:
                backListFragment = DbModuleSelectFragment.newInstance(type);
                if (!UiUtil.isTvDevice()) {
                    backListFragment.setActionBar(actionBar);
                }
                backListFragment.setUseCustomTitle(autoBackup && (!friendBackupFlag));
                backListFragment.setMode(action);
                break;
            case 508:
                backListFragment = DbModuleSelectFragment.newInstance(type);
                if (!UiUtil.isTvDevice()) {
                    backListFragment.setActionBar(actionBar);
                }
                backListFragment.setUseCustomTitle(autoBackup && (!friendBackupFlag));
                backListFragment.setMode(action);
                break;
            case 507:
                backListFragment = BackupAppModuleSelectFragment.newInstance(type, storageType);
                if (!UiUtil.isTvDevice()) {
                    backListFragment.setActionBar(actionBar);
                }
                break;
            default:
                break;
        }
        if (UiUtil.isTvDevice()) {
            backListFragment.setTitleView(titleView);
        }
    }

    @Override
    public void registerReceivers() {
        // Defers entirely to the base class; the storage-specific receivers are registered in
        // initViews.
        super.registerReceivers();
    }

    /**
     * execute if has all permission
     */
    public void checkAllPermissions() {
        // Runs on return from the permission settings (request 104). Missing storage permission
        // shows the denied dialog and stops. Missing privacy permissions are mapped to module
        // keys, removed from the selected paths, and passed on as externalPaths. Example: selected
        // {a, b, c} with ungranted {b} applies {a, c} with externals {b}; if nothing is left,
        // nothing is applied.
        if (selectManager == null) {
            return;
        }
        if (!RuntimePermissionUtils.hasStoragePermissions(this)) {
            LogUtil.logInfo("GridSelectDataActivity", "Necessary permissions are not authorized.");
            showPermissionDeniedDialog();
            return;
        }
        String[] newUngrantedSat = null;
        if (!RuntimePermissionUtils.hasPrivacyPermissions(this)) {
            List<String> newUngrantedPermissionKeys = PermissionUtils.getPermissionKeys(this, RuntimePermissionUtils.getUngrantedPermissions());
            newUngrantedSat = newUngrantedPermissionKeys.toArray(new String[0]);
            LogUtil.logInfo("GridSelectDataActivity", "Optional permissions are not authorized.");
        }
        // With every optional permission granted, all selected paths are applied and no exclusion
        // list is passed.
        if (newUngrantedSat == null || newUngrantedSat.length == 0) {
            applySelectedPaths(getSelectedPaths(), null);
            LogUtil.logInfo("GridSelectDataActivity", "Has all optional permissions");
            return;
        }
        String[] validSelectedPaths = subtractPaths(getSelectedPaths(), newUngrantedSat);
        if (validSelectedPaths.length != 0) {
            applySelectedPaths(validSelectedPaths, newUngrantedSat);
        }
    }

    /**
     * close mounted dialog
     */
    private void dismissMountedDialog() {
        // Clearing the reference lets the next showMountedDialog build a fresh dialog instead of
        // reusing a dismissed one.
        LogUtil.logInfo("GridSelectDataActivity", "closeMountedDialog.");
        if (mountedDialog != null && mountedDialog.isShowing()) {
            mountedDialog.dismiss();
            mountedDialog = null;
        }
    }

    /**
     * use for resume flow after bind service
     */
    public void resumeMateBackup() {
        // Outside the mate flow, or once the mate device is both flagged mounted and has a storage
        // path, loading can start at once.
        if (!prepareDataForMate
                || (BackupMateUtils.isDevMounted() && StorageVolumeUtil.hasStoragePath(HwBackupBaseApplication.getInstance(),
                4))) {
            // Without a bound service the method returns before clearing readyListener, so the
            // listener stays set.
            if (remoteService == null) {
                return;
            }
            if (selectManager != null) {
                selectManager.setService(clientId, remoteService);
                selectManager.startModuleLoading();
            }
            readyListener = null;
            return;
        }
        LogUtil.logInfoArgs("GridSelectDataActivity", "isDetachedOnHwMateActivity = ", BackupMateUtils.isMateDataEnabled(), ", isPrepareDataForMate = ", prepareDataForMate,
                ", getMateDevMounted = ", BackupMateUtils.isDevMounted(), ", isStorageVolumeExist = ",
                StorageVolumeUtil.hasStoragePath(HwBackupBaseApplication.getInstance(), 4));
        // When mate data is enabled, the device is treated as detached: the grid is marked denied
        // and the service is stopped instead of waiting.
        if (BackupMateUtils.isMateDataEnabled()) {
            gridFragment.setPermissionDenied(true);
            handleDetached();
            return;
        } else {
            // Otherwise a non-cancelable progress dialog covers the wait, and the polling thread
            // later posts 2000 or 2002.
            showMountedDialog(getString(StringIds2.is_prepare_data), false);
            if (!BackupMateUtils.isDevMounted() || !StorageVolumeUtil.hasStoragePath(HwBackupBaseApplication.getInstance(), 4)) {
                // Same guard as in onMediaIntent: no second poll while one is alive, and a
                // terminated thread is rebuilt before it starts.
                if (mateMountThread != null && !mateMountThread.isAlive()) {
                    if (mateMountThread.getState() == Thread.State.TERMINATED) {
                        mateMountThread = ThreadFactoryUtil.createThread(mateMountTask, "waitMateMountedThread", false);
                    }
                    try {
                        mateMountThread.start();
                    } catch (IllegalThreadStateException e) {
                        LogUtil.logError("GridSelectDataActivity", "IllegalThreadStateException");
                    }
                }
            }
        }
        // Dropped once the mate branch has been handled.
        readyListener = null;
    }

    /**
     * wait control thread aborting
     */
    private void waitControlThreadAborting() {
        /**
         * asyn hanlde control thread aborting Exit Conditions: Control thread is
         * not aborting or activity has destroyed or timeout
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                int times = 0;
                while (isControlThreadAborting()) {
                    try {
                        LogUtil.logInfoArgs("GridSelectDataActivity", "doWhenControlThreadIsAborting: try times = ", times);
                        // 360 checks of 500 ms each is 3 min.
                        if (times > 360 || destroyed2) {
                            LogUtil.logWarnArgs("GridSelectDataActivity", "doWhenControlThreadIsAborting: timeout or isDestroyed = true ? ", destroyed2);
                            break;
                        }
                        times++;
                        Thread.sleep(500); // 500: sleep half second
                    } catch (InterruptedException e) {
                        LogUtil.logWarn("GridSelectDataActivity", "doWhenControlThreadIsAborting: sleep fail.");
                    }
                }
                if (destroyed2) {
                    return;
                }
                handler.sendEmptyMessage(2001);
            }
        }, "checkIsControlThreadAbortingThread").start();
    }

    /**
     * show outside storage changed dialog
     */
    private void showOutsideStorageDialog() {
        // Called for NAS disconnects and lost Wi-Fi; the dialog's positive button is handled under
        // type 888 in onDialogResult.
        storageChanged = HwBackupBaseApplication.getInstance().isTopActivity(this);
        if (storageChanged) {
            DialogParams dialogParams = new DialogParams();
            dialogParams.setContext(this);
            dialogParams.setTitle(null);
            dialogParams.setMessage(getString(StringIds2.outside_storage_changed));
            dialogParams.setCallback(this);
            dialogParams.setType(888);
            dialogParams.setCancelable(false);
            dialogParams.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonDialog(dialogParams, 1);
        } else {
            finish();
        }
    }

    /**
     * switch storage
     */
    private void exitToOuterMedium() {
        // BOPD launches simply go back; other launches open the medium selection screen except on
        // TV, and finish in both cases.
        if (isBackupBopd) {
            onBackPressed();
        } else {
            if (!UiUtil.isTvDevice()) {
                Intent intent = new Intent(getApplicationContext(), OuterMediumSelectionActivity.class);
                SafeActivityUtils.startActivitySafely(this, intent, "GridSelectDataActivity");
            }
            finish();
        }
    }

    @Override
    public void onValue(int type) {
        createSubFragment(type);
        if (backListFragment != null) {
            gridFragment.setNeedResetChecked(false);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(ViewIds.content, backListFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
        fragmentShown = true;
        if (UiUtil.isTvDevice()) {
            moreButton.setVisibility(View.GONE);
        }
        // Forces the options menu to rebuild for the new screen.
        invalidateOptionsMenu();
    }

    /**
     * get the difference set of A-B
     *
     * @param a string array
     * @param b string array
     * @return the difference set of <code>A-B<code>
     */
    private String[] subtractPaths(String[] a, String[] b) {
        // Keeps a's order and duplicates, dropping any entry found in b; a null or empty a gives
        // an empty array, and b must be non-null whenever a has entries. Example: a {x, y, x}, b
        // {y} gives {x, x}.
        ArrayList<String> c = new ArrayList<>();
        if (a == null || a.length == 0) {
            return c.toArray(new String[0]);
        }
        ArrayList<String> perList = new ArrayList<>(Arrays.asList(b));
        for (String str : a) {
            if (!perList.contains(str)) {
                c.add(str);
            }
        }
        return c.toArray(new String[0]);
    }

    @Override
    public void onDialogResult(int type, View view, int which) {
        // which == -1 is DialogInterface.BUTTON_POSITIVE. Type 777 positive opens the encryption
        // screen; type 888 is always dismissed, and positive then finishes for NAS (type 8) or
        // switches medium for other types.
        if (type == 777) {
            if (which == -1) {
                SafeActivityUtils.startActivitySafely(this,
                        new Intent(getApplicationContext(), BackupEncryptActivity.class), "GridSelectDataActivity");
            }
        } else if (type == 888) {
            DialogUtil.dismissDialog(this);
            if (which == -1) {
                if (storageType == 8) {
                    finish();
                } else {
                    exitToOuterMedium();
                }
            }
        }
    }

    @Override
    public void onLayoutReady() {
        // The handler is created on the main thread, so every worker-thread message runs on the UI
        // thread.
        super.onLayoutReady();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LogUtil.logInfoArgs("GridSelectDataActivity", "msg.what = ", msg.what);
                switch (msg.what) {
                    case 2001:
                        resumeMateBackup();
                        break;
                    case 2000:
                        dismissMountedDialog();
                        // Ready mate storage: refresh the free size shown in the grid and clear
                        // the continue-backup flag before loading.
                        gridFragment.setAvailableSize(
                                StorageVolumeUtil.getFreeStorageSize(HwBackupBaseApplication.getInstance(), 4));
                        gridFragment.refreshUi();
                        BackupMateUtils.clearNeedContinueOnekeyBackup();
                        if (remoteService == null) {
                            LogUtil.logInfo("GridSelectDataActivity", "mService is null");
                            // With no service yet, 2000 is posted again at once, so this case
                            // repeats until remoteService is set.
                            sendEmptyMessage(2000);
                            return;
                        }
                        if (selectManager != null) {
                            selectManager.setService(clientId, remoteService);
                            selectManager.startModuleLoading();
                        }
                        break;
                    case 2002:
                        // Storage not found: the unavailable dialog is shown once; later 2002
                        // messages only log.
                        if (!unavailableDialogShown) {
                            showUnavailableDialog();
                            break;
                        }
                        LogUtil.logInfo("GridSelectDataActivity", "nothing to do");
                        break;
                    default:
                        LogUtil.logInfo("GridSelectDataActivity", "nothing to do");
                        break;
                }

            }
        };
    }

    /**
     * get selected paths
     *
     * @return selected paths
     */
    protected String[] getSelectedPaths() {
        // Returns the array as stored, which may be null before setSelectedPaths is called.
        return selectedPaths;
    }

    private void initAppBar() {
        // Only TV devices use the custom app bar; everything below needs the appbar_grid_select
        // view from the current layout.
        if (!UiUtil.isTvDevice()) {
            return;
        }
        if (actionBar != null) {
            actionBar.hide();
        }
        View customView = findViewById(ViewIds.appbar_grid_select);
        ViewUtils.findChildView(customView, ViewIds.hwappbarpattern_imagebutton2).setVisibility(View.GONE);
        ViewUtils.findChildView(customView, ViewIds.hwappbarpattern_imagebutton3).setVisibility(View.GONE);
        ViewUtils.findChildView(customView, ViewIds.hwappbarpattern_imagebutton4).setVisibility(View.GONE);
        titleView = (HwTextView) ViewUtils.findChildView(customView, ViewIds.hwappbarpattern_title);
        moreButton = (HwImageButton) ViewUtils.findChildView(customView, ViewIds.hwappbarpattern_imagebutton1);
        moreButton.setImageResource(DrawableIds.ic_more);
        // Only the restore subclass gets the more button with a delete popup; other screens hide
        // it.
        if (this instanceof RestoreGridSelectActivity) {
            moreButton.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View popupView = inflater.inflate(LayoutRes.gridselect_popupwindow, null);
            View deleteButton = ViewUtils.findChildView(popupView, ViewIds.menu_delete);
            // measure(0, 0) measures the popup unconstrained, so getMeasuredWidth is valid before
            // it is first shown.
            popupView.measure(0, 0);

            final HwPopupWindow popupWindow = new HwPopupWindow();
            popupWindow.setContentView(popupView);
            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    ((RestoreGridSelectFragment) gridFragment).showDeleteDialog();
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        LogUtil.logInfo("GridSelectDataActivity", "popupWindow onClick");
                        // Offsets the popup by minus its measured width and minus the button
                        // height, so it opens to the left of and level with the button.
                        popupWindow.showAsDropDown(
                                moreButton,
                                -popupWindow.getContentView().getMeasuredWidth(),
                                -moreButton.getHeight(), Gravity.TOP);
                    }
                }
            });
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * create back up listener
     */
    public void initListener() {
        // A fresh listener each call; onPrepareBind passes it to the service listener.
        backupListener = new ReselectCallback();
    }

    /**
     * determine is aborting
     *
     * @return true or false
     */
    private boolean isControlThreadAborting() {
        // Returns false both when no service is bound and when the remote call fails, so callers
        // treat either as not aborting.
        boolean ret = false;
        if (remoteService != null) {
            try {
                ret = remoteService.isControlThreadAborting();
                LogUtil.logInfoArgs("GridSelectDataActivity", "isControlThreadAborting = ", ret);
            } catch (RemoteException e) {
                LogUtil.logWarn("GridSelectDataActivity", "isControlThreadAborting error");
            }
        }
        return ret;
    }

    @Override
    public GridSelectOperation getSource() {
        return selectManager;
    }

    @Override
    public void finish() {
        // Receivers are unregistered here as well as in onDestroy; each unregister method returns
        // early once its field is null, so the second call does nothing.
        configStore.remove("locked_apps");
        unregisterMateReceiver();
        unregisterWifiReceiver();
        unregisterNasReceiver();

        selectManager.releaseServices();
        super.finish();
        LogUtil.logInfo("GridSelectDataActivity", "finish");
    }

    /**
     * apply selected paths
     */
    public void applySelectedPaths(String[] normalPaths, String[] externalPaths) {
        // Computes the final set, marks it checked, then starts loading: the backup grid also
        // queries items with the default flag, while the restore grid starts loading and refreshes
        // its app rows.
        String[] selectedPaths = computeSelectedPaths(normalPaths, externalPaths);
        selectManager.setChecked(selectedPaths, true);
        if (gridFragment instanceof BackupGridSelectFragment) {
            /**
             * trigger module items loading
             */
            selectManager.setModuleLoading(selectedPaths);
            selectManager.queryItemsWithDefaultFlag(selectedPaths);
        }

        if (gridFragment instanceof RestoreGridSelectFragment) {
            selectManager.setModuleLoading(selectedPaths);
            /**
             * trigger module items loading
             */
            selectManager.startModuleLoading();
            gridFragment.refreshAppsUi();
        }
    }

    /**
     * compute apply selected paths
     */
    public String[] computeSelectedPaths(String[] normalPaths, String[] externalPaths) {
        // Result is normalPaths followed by the logic names of selected modules that are not
        // finished and, when externalPaths is non-empty, whose names are not in it. An empty
        // normalPaths returns empty. Example: normal {x}; m1 unfinished (L1), m2 finished, m3
        // unfinished but external gives {x, L1}.
        ArrayList<String> c = new ArrayList<>();
        ArrayList<String> externalPathsList = new ArrayList<>();
        if (externalPaths != null) {
            externalPathsList = new ArrayList<>(Arrays.asList(externalPaths));
        }
        if (normalPaths == null || normalPaths.length == 0) {
            return c.toArray(new String[0]);
        }
        c.addAll(Arrays.asList(normalPaths));

        List<String> paths = Arrays.asList(selectManager.getSelectedModuleNames());
        for (String path : paths) {
            BaseModule module = selectManager.findModuleByName(path);
            if (module != null) {
                if (externalPathsList.size() <= 0) {
                    if (!module.isFinished()) {
                        c.add(module.getLogicName());
                    }
                } else {
                    if (module.isFinished()) {
                        continue;
                    }
                    // The exclusion compares the module name, but the name added is getLogicName,
                    // so the two lists use different keys.
                    if (externalPathsList.contains(path)) {
                        continue;
                    }
                    c.add(module.getLogicName());
                }
            }
        }
        return c.toArray(new String[0]);
    }

    /**
     * register mate receiver
     */
    public void registerMateReceiver() {
        // The receiver requires senders to hold the ACCESS permission given below; any matching
        // broadcast makes the screen go back.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.backup.mate");
        // A new receiver is created on every call and replaces the field reference.
        mateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                onBackPressed();
            }
        };
        ReceiverRegisterHelper.registerReceiverWithPermission(this, mateReceiver, intentFilter,
                "com.huawei.KoBackup.permission.ACCESS", null);
    }

    private void removeGallerySettings() {
        // Drops "gallerySetting" from the shared BackupConfig extras only for storage type 9 on
        // compatible platform versions, so it affects later readers of those extras too.
        Bundle extras = BackupConfig.getInstance().getExtras();
        if (storageType == 9 && OsVersionUtils.isPlatformVersionCompatible) {
            LogUtil.logInfo("GridSelectDataActivity", "removeGallerySettingsInnerBackup");
            extras.remove("gallerySetting");
        }
    }

    /**
     * show back up tip dialog
     */
    public void showFriendBackupTip() {
        // Notifies only while paused, which onResume keeps true during a friend backup;
        // notification id 2001 is used for both messages.
        if (!paused) {
            return;
        }
        if (mateNotifier == null) {
            mateNotifier = new BackupMateNotifier(this);
        }
        // Without the denied flag a failure tip about the storage change is posted; with it the
        // space-not-enough notice is used.
        if (!gridFragment.isPermissionDenied()) {
            mateNotifier.sendBackupResultNotification(2001, this.getString(StringIds2.backup_friend_fail_tip),
                    getString(StringIds2.backup_storage_changed));
        } else {
            mateNotifier.sendSpaceNotEnoughNotify(2001);
        }
    }

    /**
     * set selected paths
     *
     * @param selectedPaths select paths
     */
    public void setSelectedPaths(String[] selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    /**
     * show storage changed dialog
     */
    private void showStorageChangedDialog() {

        // Same dialog as showDialogWithMessage with the storage-changed text; type 888 routes its
        // buttons to onDialogResult.
        DialogParams dialogParams = new DialogParams();
        dialogParams.setContext(this);
        dialogParams.setTitle(null);
        dialogParams.setMessage(getString(StringIds2.backup_storage_changed));
        dialogParams.setCallback(this);
        dialogParams.setType(888);
        dialogParams.setCancelable(false);
        dialogParams.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonDialog(dialogParams, 1);
    }

    /**
     * execute dialog
     *
     * @param message string type
     */
    private void showDialogWithMessage(String message) {
        // Non-cancelable and not closed by outside touches, so the user must press the button
        // handled in onDialogResult.
        DialogParams dialogParams = new DialogParams();
        dialogParams.setContext(this);
        dialogParams.setTitle(null);
        dialogParams.setMessage(message);
        dialogParams.setCallback(this);
        dialogParams.setType(888);
        dialogParams.setCancelable(false);
        dialogParams.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonDialog(dialogParams, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 104 is the request code showPermissionDeniedDialog passes to openAppPermissionSettings,
        // so returning from settings re-checks permissions.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 104) {
            // The return of application permissions management.
            LogUtil.logInfo("GridSelectDataActivity", "onActivityResult checkAllPermissions");
            checkAllPermissions();
        } else if (requestCode == 1002) {
            LogUtil.logInfo("GridSelectDataActivity", "oobeCode: OOBE_RESULT_RESTORE");
            // Restore result 1002 is passed up to the caller before this screen closes.
            setResult(1002);
            SafeActivityUtils.finishActivitySafely(this);
        }
    }

    @Override
    public void onBackPressed() {
        // With a sub-list open and not handling back itself, an empty back stack closes the
        // screen; otherwise the sub-list is popped and the grid refreshed. refreshFragment must
        // run before fragmentType is reset to 1, because it reads the sub-list type.
        if (backListFragment != null) {
            if (!backListFragment.isBackHandled()) {
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    finishBackupSelection();
                    finish();
                } else {
                    getFragmentManager().popBackStack();
                    refreshFragment();
                    backListFragment = null;
                    fragmentType = 1;
                }
            }
        } else {
            finishBackupSelection();
            finish();
        }
    }

    private void finishBackupSelection() {
        // Backup grids report a negative result before the base back handling runs.
        selectManager.onDestroy();
        if (gridFragment instanceof BackupGridSelectFragment) {
            ((BackupGridSelectFragment) gridFragment).setResultAndFinish(false);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The friend-backup flags are read before super.onCreate so they are set before the base
        // class's setup work runs.
        Intent intent = getIntent();
        if (intent != null) {
            backupFriend = IntentExtrasUtil.getBooleanExtra(intent, "key_backup_friend", false);
            friendBackupFlag = IntentExtrasUtil.getBooleanExtra(intent, "key_backup_friend", false);
        }
        if (savedInstanceState != null) {
            // Restores the screen type saved in onSaveInstanceState, defaulting to the grid value
            // 1.
            int safeInt = BundleUtils.getSafeInt(savedInstanceState, "last_type", 1);
            fragmentType = safeInt;
            LogUtil.logInfoArgs("GridSelectDataActivity", " onRestoreInstanceState() fragmentType = ", safeInt);
        }
        /**
         * set encode password
         */
        configStore = new ConfigStore(this, "config_info");
        // Both values are set on FileHelper before super.onCreate: a timestamp as the account name
        // and the stored salt as the user suffix.
        String password = configStore.getString("encrypt_salt");
        FileHelper.setAccountName(UiUtil.getTimestampString());
        FileHelper.setUserSuffix(password);

        super.onCreate(savedInstanceState);
        // When BackupUtil.getFlag is true the log reports an execution screen already exists, and
        // this screen finishes right after creation.
        if (BackupUtil.getFlag()) {
            LogUtil.logInfo("GridSelectDataActivity", "ExecuteActivity exist, finish selectActivity");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.logInfo("GridSelectDataActivity", "onDestroy");
        unregisterMateReceiver();
        unregisterWifiReceiver();
        unregisterNasReceiver();
        super.onDestroy();
        // Set after super.onDestroy; the control-thread wait reads it so it does not post to this
        // activity's handler once destroyed.
        this.destroyed2 = true;
    }

    @Override
    public void onPause() {
        LogUtil.logInfo("GridSelectDataActivity", "onPause");
        // Marks the screen paused for showFriendBackupTip and stops the NAS keep-alive while it is
        // not visible.
        paused = true;
        if (storageType == 8) {
            NasMonitor.clearKeepAliveCallback();
        }
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onResume() {
        // hasSpecialIntentFlags is treated as a recents launch; the friend-backup branch below
        // runs only for other launches.
        boolean isStartFromRecent = BackupExecuteOperation.hasSpecialIntentFlags(this);
        LogUtil.logInfoArgs("GridSelectDataActivity", "onResume, isStartFromRecent = ", isStartFromRecent);
        if (dialogShown) {
            UiUtil.hideBottomNavigation(getWindow());
        }
        // The first qualifying resume consumes the friend-backup flag, keeps paused true and turns
        // on the mate preparation flow; every other resume sets the timeout flag and clears
        // paused.
        if (backupFriend && (!isStartFromRecent)) {
            backupFriend = false;
            paused = true;
            prepareDataForMate = true;
        } else {
            if (gridFragment != null) {
                gridFragment.setTimeoutFlag(true);
            }
            paused = false;
        }
        if (storageType == 8) {
            SambaDevice sambaDevice = ShareFolderUtil.getCurDevice();
            // Re-registers the NAS keep-alive cleared in onPause, using the current shared
            // device's IP.
            if (!NasMonitor.isCallbackRegistered() && sambaDevice != null) {
                NasMonitor.registerKeepAlive(sambaDevice.getIp());
            }
        }
        boolean isStorageExist = StorageVolumeUtil.hasStoragePath(HwBackupBaseApplication.getInstance(), 4);
        // A recents launch without a mate storage path shows the unavailable dialog once.
        if (isStartFromRecent && !isStorageExist && !unavailableDialogShown) {
            showUnavailableDialog();
        }
        LogUtil.logInfoArgs("GridSelectDataActivity", "isStorageExist = ", isStorageExist, ",hasUnavailableDlgFlag = ", unavailableDialogShown);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current screen type under "last_type", the key onCreate reads.
        if (outState != null) {
            outState.putInt("last_type", fragmentType);
        }
    }

    /**
     * show mount dialog
     *
     * @param msg String type
     * @param flag whether is cancellable
     */
    private void showMountedDialog(String msg, boolean flag) {
        // Two guards: the one-time flag, and a dialog that is already on screen.
        if (mountedDialogShowing) {
            return;
        }
        mountedDialogShowing = true;
        if (mountedDialog != null && mountedDialog.isShowing()) {
            LogUtil.logError("GridSelectDataActivity", "Already have showing dialog.");
            return;
        }

        LogUtil.logInfo("GridSelectDataActivity", "showMountedDialog.");

        mountedDialog = WidgetBuilder.createProgressDialog(this);
        mountedDialog.setMessage(msg);
        // Cancelability follows the flag; resumeMateBackup passes false, so the wait cannot be
        // dismissed by the user.
        mountedDialog.setCancelable(flag);
        mountedDialog.setCanceledOnTouchOutside(false);
        mountedDialog.show();
    }

    public void showPermissionDeniedDialog() {
        // Positive opens app permission settings with request 104, whose result reruns
        // checkAllPermissions; negative returns to medium selection and finishes.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!RuntimePermissionUtils.openAppPermissionSettings(GridSelectDataActivity.this, 104)) {
                    LogUtil.logError("GridSelectDataActivity", "Jump to permission settingsPage error!");
                }
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.logInfo("GridSelectDataActivity", "Cancel the permission request! start OuterMediumSelectionActivity");
                Intent intent = new Intent(getApplicationContext(), OuterMediumSelectionActivity.class);
                SafeActivityUtils.startActivitySafely(GridSelectDataActivity.this, intent, "GridSelectDataActivity");
                finish();
            }
        };

        showAuthorityDialog(positiveListener, negativeListener);
    }

    /**
     * show unavailable dialog
     */
    private void showUnavailableDialog() {
        // Back is unlocked and the progress dialog closed even during a night backup, but then no
        // dialog is shown and the shown flag stays false.
        LogUtil.logInfo("GridSelectDataActivity", "showUnavailableDialog.");
        gridFragment.setCustomBackEnabled(true);
        dismissMountedDialog();
        if (isNightBackup()) {
            return;
        }
        showStorageChangedDialog();
        unavailableDialogShown = true;
    }

    /**
     * handle detached
     */
    private void handleDetached() {
        // Stops the logic service on every call, but shows the dialog only the first time.
        BackupUtil.stopRunningService(this, "com.huawei.localBackup.service.logic.BackupLogicService");
        if (!detachedNotified) {
            showStorageChangedDialog();
        }
        detachedNotified = true;
    }

    /**
     * unregister mate receiver
     */
    public void unregisterMateReceiver() {
        // On success the field is set to null; an IllegalArgumentException for an unregistered
        // receiver is caught, and the field is kept.
        if (mateReceiver == null) {
            return;
        }
        try {
            unregisterReceiver(mateReceiver);
            mateReceiver = null;
        } catch (IllegalArgumentException e) {
            LogUtil.logError("GridSelectDataActivity", "unregisterBackupMateReceiver error");
        }
    }

    /**
     * unregister nas receiver
     */
    public void unregisterNasReceiver() {
        // Unregistered through LocalBroadcastManager, matching how initViews registered it.
        if (nasReceiver == null) {
            return;
        }
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(nasReceiver);
            nasReceiver = null;
        } catch (IllegalArgumentException e) {
            LogUtil.logError("GridSelectDataActivity", "unregisterNasMonitorReceiver error");
        }
    }

    /**
     * unregister wifi receiver
     */
    public void unregisterWifiReceiver() {
        // Same pattern as the mate receiver: null after success, kept if unregistering throws.
        if (wifiReceiver == null) {
            return;
        }
        try {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        } catch (IllegalArgumentException e) {
            LogUtil.logError("GridSelectDataActivity", "unregisterWifiMonitorReceiver error");
        }
    }

    @Override
    public BackupCallbackRegistry getServiceListener() {
        // Each call creates and stores a new handler, replacing any earlier serviceListener.
        serviceListener = new ExtendedMessageHandler();
        return serviceListener;
    }

    /**
     * refresh selected fragment
     */
    public void refreshFragment() {
        // Re-enables check resets on the grid, then notifies only the category matching the closed
        // sub-list; other types send nothing.
        if (gridFragment == null) {
            return;
        }
        gridFragment.setNeedResetChecked(true);
        switch (fragmentType) {
            case 500:
                gridFragment.notifyContactSelectChange();
                break;
            case 507:
                gridFragment.notifyAppSelectChange();
                break;
            case 502:
                gridFragment.notifySmsSelectChange();
                break;
            case 508:
                gridFragment.notifyOtherSelectChange();
                break;
            default:
                break;
        }
        // Shows the more button again on TV restore screens, since onValue hid it when the
        // sub-list opened.
        if (UiUtil.isTvDevice() && gridFragment instanceof RestoreGridSelectFragment) {
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean navigateUp() {
        // Up navigation behaves like back and always reports it as handled.
        onBackPressed();
        return true;
    }

    public class NasMonitorBroadcastReceiver extends BroadcastReceiver {
        public NasMonitorBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            LogUtil.logInfoArgs("GridSelectDataActivity", "action = ", action);
            if (BackupServiceUtils.isEmpty(action)) {
                return;
            }
            if ("com.huawei.android.common.uilogic.NasMonitor.DISCONNECT".equals(action)) {
                GridSelectDataActivity gridSelectDataActivity = GridSelectDataActivity.this;
                if (gridSelectDataActivity.storageType == 8) {
                    gridSelectDataActivity.showOutsideStorageDialog();
                }
                LogUtil.logInfo("GridSelectDataActivity", "GridSelectDataActivity listened, nas is disconnect.");
                return;
            }
            if ("com.huawei.android.common.uilogic.NasMonitor.CONNECT".equals(action)) {
                LogUtil.logInfo("GridSelectDataActivity", "GridSelectDataActivity listened, nas is connected.");
                return;
            }
            LogUtil.logDebug("GridSelectDataActivity", "nothing to do");
        }
    }

    public class WifiMonitorBroadcastReceiver extends BroadcastReceiver {
        public WifiMonitorBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            LogUtil.logInfoArgs("GridSelectDataActivity", "WifiMonitorBroadcastReceiver action = ", action);
            if (BackupServiceUtils.isEmpty(action)) {
                return;
            }
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)
                    && !ShareFolderUtil.isWifiConnected(context)) {
                LogUtil.logInfo("GridSelectDataActivity", "WifiMonitorBroadcastReceiver, Wifi disconnect.");
                GridSelectDataActivity.this.showOutsideStorageDialog();
            }
        }
    }

    /**
     * Only onDone is overridden: when the service reports done, select-all is turned off and the
     * grid's select flow is finished.
     */
    public class ReselectCallback extends NoopBackupListener {
        public ReselectCallback() {
        }

        @Override
        public void onDone() {
            gridFragment.onSelectAllChanged(false);
            gridFragment.finishSelectFlow();
        }
    }
}
