/*
 * Drives a grid screen where the user picks which data modules to back up or restore. onAttach
 * takes a GridSelectOperation worker from the attached activity and registers handlerMain with it.
 * onCreate reads the arguments and starts a MediaFilesLoadTask, directly or after a storage path
 * appears. Messages posted to handlerMain are routed by SelectHandler to hooks that subclasses
 * override. The app data and the media data each set a done flag, and whichever finishes second
 * applies the default selection, closes the progress or wait dialog and refreshes the grid. Each
 * progress or wait dialog also starts a five-minute timer that ends the flow if loading stalls.
 */
package com.huawei.android.common.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.common.activity.CombineUpgradeSelectDataActivity;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.android.common.activity.MediaSelectDataActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import app.ids.DimenRes;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.privacy.ClickSpan;

import app.util3.BundleUtils;
import app.util3.LogUtil;

import app.intent.IntentExtrasUtil;
import app.intent.ThreadFactoryUtil;

import app.backup.ShareFolderUtil;
import app.backup.UiBaseUtils;

import app.backup.execute.ItemActionListener;
import app.backup.execute.ModuleGridAdapter;

import app.callback.CountCallback;
import app.callback.SelectListener;
import app.callback.ValueCallback;

import app.ui.PermissionUtils;
import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.backup3.DialogUtil;

import app.backup.datagrid.GridSelectOperation;
import app.backup.datagrid.MediaFilesLoadTask;

import app.backup.model.BaseModule;

import app.backup2.RestoreGridSelectOperation;

import backupinfo.BackupFilesInfo;

import app.tasks.TaskManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择备份内容Fragment
 */
public abstract class AbsGridSelectFragment extends BackHandledFragment implements View.OnClickListener,
    CountCallback, DialogUtil.DialogCallback, ItemActionListener {
    private static final String TAG = "AbsGridSelectFragment";

    public TextView statusText;

    public long checkedSize;

    public LinearLayout progressLayout;

    public long otherSize;

    public TextView sizeText;

    public long estimateSize;

    public TextView tipText;

    public boolean isRefreshed;

    public HwButton actionButton2;

    public SelectListener listener;

    /**
     * From the key_autobackup argument: the screen prepares an automatic backup.
     */
    public boolean isAutoBackup = false;

    /**
     * Progress dialog made by showProgressDialog. finishSelectFlow dismisses and clears it, and
     * its dismiss listener calls onBackupPrepared.
     */
    public HwProgressDialogInterface progressDialog;

    /**
     * Wait dialog made by showDialog. finishSelectFlow dismisses it only on TV devices; onDestroy
     * dismisses it on any device.
     */
    public AlertDialog dialog;

    /**
     * Created and acquired once by acquireWakeLock. It is null again only after a release in
     * releaseWakeLock succeeds.
     */
    public PowerManager.WakeLock wakeLock;

    public int restoreItem;

    /**
     * Shared by the permission, authority and migration dialogs. The permission and migration
     * dialogs dismiss one that is still showing before replacing it.
     */
    public AlertDialog permissionDialog;

    /**
     * List handed to adapter. In this class it is only built from a worker module list with the
     * photo and video modules removed.
     */
    public List<BaseModule> selectedModules;

    /**
     * Free space of the storage target. It is read from StorageVolumeUtil in readArguments, or,
     * for storage 8, delivered by NasSizeHandler from a background thread.
     */
    public long availableSize;

    /**
     * Set in setWorker from onAttach. Most methods here use it without a null check, so they need
     * the fragment to be attached first.
     */
    public GridSelectOperation worker;

    /**
     * Load thread made by startMediaLoad. releaseMediaLoader aborts it and clears the reference
     * once the media result is in or the fragment is destroyed.
     */
    public MediaFilesLoadTask mediaLoader;

    public Timer timer;

    public CountDownTimer countDownTimer;

    public TextView tipView;

    public HwCheckBox selectAllBox;

    public LinearLayout contentLayout;

    public HwCheckBox nightBox;

    public HwButton actionButton;

    public boolean hasSelectedApps;

    public boolean hasSelectedMedia;

    public HwDialogInterface alertDialog;

    public LinearLayout emptyLayout;

    public View rootView;

    /**
     * Logic names that handleKnowClicked filters. It must be non-null by the time that dialog
     * button is pressed.
     */
    public String[] selectedTypes;

    public HwRecyclerView recyclerView;

    /**
     * Passed to worker.setLoadMode in setWorker, so it only takes effect if it is set before the
     * worker is attached.
     */
    public int nightCount;

    public ModuleGridAdapter adapter;

    public long totalSize;

    /**
     * Adapter for the app rows, driven by messages 67 and 68; adapter holds the module grid.
     */
    public ModuleGridAdapter appAdapter;

    public String savePathName;

    public LinearLayoutManager layoutManager;

    public int selectNum;

    public boolean isSelectAll = false;

    public boolean isAppsSelectAll = false;

    public boolean isBackupMode = false;

    /**
     * 是否恢复操作
     */
    public boolean isRestoreMode = false;

    /**
     * 是否一键换机
     */
    public boolean isBopd = false;

    /**
     * 授权提示窗是否被拒绝
     */
    public boolean isPermissionDenied = false;

    public boolean isTimeout = false;

    public boolean enabledFlag = true;

    public List<BackupFilesInfo> moduleTypes = new ArrayList<>();

    // 备份存储
    public int storage = 2;

    /**
     * Set by onAppsDataDone. Together with mediaDataDone it lets the later of the two loads apply
     * the default selection, whichever arrives first.
     */
    public boolean appsDataDone = false;

    public boolean mediaDataDone = false;

    /**
     * Gate for onAppsDataDone and onMediaDataDone. While it is false, neither applies the default
     * selection or ends the flow.
     */
    public boolean needUpdateChecked = false;

    /**
     * Set through setNeedResetChecked; onResume then refreshes the grid once and clears it.
     */
    public boolean needRefreshOnResume = false;

    public List<BaseModule> uncheckedModules = new ArrayList<>();

    public boolean selectAllDone = false;

    /**
     * Passed to TaskManager.setMediaSelectionEnabled in applySelectionState. resetSelectAll clears
     * it.
     */
    public boolean refreshPending = false;

    /**
     * Set by startMediaLoad when a restore record lies under /backup/Data and the loader thread is
     * not started.
     */
    public boolean waitingNas = false;

    public boolean isSelectingApps = false;

    public boolean selectAllSingleDone = false;

    public boolean appSelectAllDone = false;

    public boolean isNightSelect = false;

    public boolean isSingleMode = false;

    // usb备份到朋友手机
    public boolean isBackupToFriend = false;

    public boolean singleSelectDone = false;

    public boolean appUnselectDone = false;

    public boolean isCountingDown = false;

    public boolean isNightBackup = false;

    /**
     * NasSizeHandler calls refreshUi only when this is false, and then sets it back to true. Since
     * it starts true, that refresh needs a caller to clear it first.
     */
    public boolean nasSizePending = true;

    public boolean nasSizeReady = false;

    /**
     * Built with this, so the weak reference inside SelectHandler and its enclosing instance are
     * the same fragment. setWorker registers it with TaskManager, and the media loader posts to
     * it.
     */
    public Handler handlerMain = new SelectHandler(this);

    /**
     * Receives codes 10 and 11 from sendAppMessage to show or hide progressLayout.
     */
    public Handler layoutHandler = new LayoutHandler();

    public boolean isWaitingData = false;

    public boolean isMainDataLoaded = false;

    public boolean isNeedWait = false;

    /**
     * Set through setSingleMode. While it is true, finishSelectFlow waits until isAllDataLoaded
     * reports all four data sets ready.
     */
    public boolean isUsbMode = false;

    /**
     * Module types marked for night backup. Callers test only whether a key is present, and this
     * class never removes entries, so marks add up across calls.
     */
    public Map<Integer, Boolean> moduleChecked = new HashMap<>();

    public String savePath = "";

    /**
     * Set on the UI thread when the five-minute timer fires. finishSelectFlow logs the dismissal
     * as a timeout and resets the flag.
     */
    public boolean timedOut = false;

    public Handler nasHandler = new NasSizeHandler();

    /**
     * Keeps finishSelectFlow from scheduling the automatic restore start more than once.
     */
    private boolean restoreStartPosted = false;

    /**
     * Set at the very start of onDestroy. This stops finishSelectFlow and the delayed runnable in
     * showTimeoutDialog from starting a restore afterwards.
     */
    private boolean fragmentDestroyed = false;

    /**
     * Created with the fragment but started only in onCreate when isBackupToFriend is set.
     * onDestroy interrupts it.
     */
    public Thread waitMountedThread = ThreadFactoryUtil.createThread(new Runnable() {
        @Override
        public void run() {
            LogUtil.i(TAG, "mate has been mounted and waits for getting its path.");
            // 最多等待10s
            int retryTime = 50;
            boolean hasDevice = false;

            // retryTime starts at 50 and the loop still runs at 0, so there are at most 51 polls
            // of 200 ms, about 10.2 seconds.
            while (!hasDevice && retryTime >= 0) {
                try {
                    Thread.sleep(200L);
                    retryTime--;
                    // Asks StorageVolumeUtil whether a path of storage kind 4 now exists; a true
                    // result ends the loop early.
                    hasDevice = StorageVolumeUtil.hasStoragePath(HwBackupBaseApplication.getInstance(), 4);
                    LogUtil.iArgs(TAG, "Mounted ok, wait exist path...... hasDevice = ", hasDevice,
                        ", retryTime = ", retryTime);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "interrupted error");
                    // An interrupt, such as the one onDestroy sends, ends the thread without
                    // starting the media load.
                    return;
                }
            }
            // Runs once the path appears or the retries run out, so the load starts in either
            // case.
            startMediaLoad();
        }
    }, "waitMateMountedThread", false);

    /**
     * 判断某个module是否应该被去掉
     *
     * @param module module
     * @return boolean
     */
    public static boolean isExcludedModule(BaseModule module) {
        // A module is left out of the grid when its logic name is in the worker's
        // photoVideoModules set.
        return GridSelectOperation.photoVideoModules.contains(module.getLogicName());
    }

    /**
     * 判断某个module是否应该被去掉
     *
     * @param module module
     * @return boolean
     */
    public static boolean isExcludedModuleCheck(BaseModule module) {
        // Same lookup, used by initSelectedModules when the worker is attached.
        return GridSelectOperation.photoVideoModules.contains(module.getLogicName());
    }

    public void onDone() {
    }

    /** 设置预期大小
     * @param totalSize totalSize
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * 结束选择流程，关闭进度框
     */
    public void finishSelectFlow() {
        // In USB mode every early call returns here, including the one from the timeout timer, so
        // the dialogs stay up until other, system, app and Tencent data are all ready.
        if (isUsbMode && !isAllDataLoaded()) {
            return;
        }

        // For a restore with isBopd set, the first call before destroy schedules the restore
        // start. This runs before the activity checks, so it happens even without a live activity.
        if (isRestoreMode && isBopd && !restoreStartPosted && !fragmentDestroyed) {
            restoreStartPosted = true;
            showTimeoutDialog();
        }

        if (activity == null) {
            return;
        }
        LogUtil.i(TAG, "activity is not null and continue.");

        if (activity.isFinishing()) {
            return;
        }
        LogUtil.i(TAG, "activity is not finished and continue.");

        // Only a dialog that is still showing is dismissed; otherwise the timedOut flag keeps its
        // value.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (timedOut) {
                LogUtil.e(TAG, "timeOut to dismiss dialog !");
            } else {
                LogUtil.i(TAG, "progressDialog is not time out.");
            }

            // Dismissing fires the listener set in showProgressDialog, so onBackupPrepared runs at
            // this point.
            progressDialog.dismiss();
            progressDialog = null;
            timedOut = false;
        } else {
            LogUtil.i(TAG, "progressDialog is not showing.");
        }

        // On TV the wait dialog from showDialog is closed as well; other devices leave it to
        // onDestroy.
        if (UiUtil.isTvDevice() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            timedOut = false;
        }

        // The timer is cancelled even when no dialog was showing, so a finished flow never times
        // out later.
        cancelTimeoutTimer();
    }

    /**
     * 夜间模式数量
     *
     * @param count 夜间模式数量
     */
    public void setNightCount(int count) {
        this.nightCount = count;
    }

    /**
     * 所有应用数据加载完毕后需要处理的操作
     */
    public void onAppsDataDoneHandle(AbsGridSelectFragment fragment) {
        // Reached from message 3. The app state is marked done before the worker selects its app
        // modules and stops its app info thread.
        fragment.onAppsDataDone();

        // 选择需要备份的应用
        fragment.worker.selectAppModule();

        // 停止应用信息线程
        fragment.worker.stopAppInfoThread();
    }

    // usb备份到朋友手机
    public void setBackupToFriend(boolean backupToFriend) {
        isBackupToFriend = backupToFriend;
    }

    /**
     * 其他模块加载完毕后的回调
     */
    public void onTencentDataDone() {
        LogUtil.i(TAG, "doLoadTencentDataDone");
    }

    public void initButtonListeners() {
        if (actionButton != null) {
            actionButton.setOnClickListener(this);
        }
        if (actionButton2 != null) {
            actionButton2.setOnClickListener(this);
        }
    }

    /**
     * onMediaDataDoneHandle
     *
     * @param fragment fragment
     */
    public void onMediaDataDoneHandle(AbsGridSelectFragment fragment) {
        if (fragment != null) {
            // The loader is released only after onMediaDataDone has consumed the media result.
            fragment.onMediaDataDone();
            fragment.releaseMediaLoader();
        }
    }

    /**
     * 设置USB模式
     *
     * @param modeSelect USB模式
     */
    public void setSingleMode(boolean modeSelect) {
        // Despite the name, this sets isUsbMode, the flag that makes finishSelectFlow wait for all
        // data.
        this.isUsbMode = modeSelect;
    }

    /**
     * 选择一个完成后
     */
    public void onSelectOneDone(AbsGridSelectFragment fragment) {
    }

    public void setNeedRefresh(boolean needUpdate) {
        // Sets isBackupMode; nothing in this class reads it.
        this.isBackupMode = needUpdate;
    }

    public ClickSpan createDataPreview() {
        return null;
    }

    /**
     * Message 66 (a select-all pass starts) turns the complete button off; screens turn it back on
     * through this when the selection allows a backup.
     */
    public void setRefreshFlag(boolean flag) {
        setCompleteButtonState(flag);
    }

    /**
     * Enables or disables the screen's complete button. Screens with such a button override it.
     */
    public void setCompleteButtonState(boolean enabled) {
    }

    /**
     * Called once the module list view is set up; screens adjust their views around it.
     */
    public void onCreateRecycler() {
    }

    /**
     * Refreshes the app rows once the sizes of the apps are known; screens with app rows override
     * it.
     */
    public void refreshAppsUi() {
    }

    /**
     * The service finished a select-all (true) or select-none (false) pass of the record's
     * modules; restore screens update their menus and reload the app information.
     */
    public void onSelectAllChanged(boolean isAllSelected) {
    }

    /**
     * The loading layout goes away; restore screens then check the modules they wait for.
     */
    public void onLayoutHide() {
    }

    /**
     * The record is ready for selection; screens with several lists prepare their select state.
     */
    public void onPrepareSelect() {
    }

    /**
     * Progress of a long selection step, 0 to 100.
     */
    public void onProgressUpdate(int progress) {
    }

    @Override
    public void onDialogDismiss(int type) {
    }

    /**
     * 开始倒计时
     *
     * @param millisInFuture 倒计时总时长
     * @param countDownInterval 间隔
     * @param type 倒计时类型
     */
    public void startCountDown(int millisInFuture, int countDownInterval, int type) {
        // Each tick passes the remaining milliseconds and the type to onCountDownTick, and the
        // finish calls the onAutoCountdownDone hook. Every call replaces the countDownTimer
        // reference.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onFinish() {
                onAutoCountdownDone(type);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                onCountDownTick(millisUntilFinished, type);
            }
        };
        countDownTimer.start();
    }

    public void initSelectedModules(List<BaseModule> modules) {
        // The list is copied so the caller's list is untouched before the photo and video modules
        // are dropped. An empty input gives an empty selection.
        List<BaseModule> temp = new ArrayList<>(modules);
        temp.removeIf(module -> isExcludedModuleCheck(module));
        selectedModules = temp;
    }

    /**
     * 细化权限申请，提高用户体验
     *
     * @param module 权限申请的类型
     * @return view
     */
    public final View createPermissionView(BaseModule module) {
        // The view is inflated without a parent, because AlertDialog.setView in
        // showPermissionDialog attaches it.
        View customView = LayoutInflater.from(getActivity()).inflate(LayoutRes.dialog_permission_tip, null);
        TextView statementTextView = (TextView) ViewUtils.findChildView(customView, ViewIds.permission_statement);
        TextView permissionUsageTextView = (TextView) ViewUtils.findChildView(customView, ViewIds.permission_action);
        // The module type picks the statement and usage texts; a type not listed keeps whatever
        // text the layout defines.
        switch (module.getType()) {
            case 500:
                statementTextView.setText(StringIds2.backup_contacts_permission_open_setting);
                permissionUsageTextView.setText(StringIds2.backup_contacts_permission_usage);
                return customView;
            case 522:
                statementTextView.setText(StringIds2.backup_calendar_permission_open_setting);
                permissionUsageTextView.setText(StringIds2.backup_calendar_permission_usage);
                return customView;
            case 502:
                statementTextView.setText(StringIds2.backup_sms_permission_open_setting);
                permissionUsageTextView.setText(StringIds2.backup_sms_permission_usage);
                return customView;
            // These three types share the install-app texts.
            case 507:
            case 525:
            case 526:
                statementTextView.setText(StringIds2.backup_install_app_permission_open_setting);
                permissionUsageTextView.setText(StringIds2.backup_install_app_permission_usage);
                return customView;
            case 501:
                statementTextView.setText(StringIds2.backup_calllog_permission_open_setting);
                permissionUsageTextView.setText(StringIds2.backup_calllog_permission_usage);
                return customView;
            default:
                return customView;
        }
    }

    /**
     * 设置是否需要等待
     *
     * @param isNeedWait 是否需要等待
     */
    public void setNeedWait(boolean isNeedWait) {
        this.isNeedWait = isNeedWait;
    }

    /**
     * 是否是选中所有应用
     *
     * @return boolean 是否是选中所有应用
     */
    public boolean isSelectAllMode() {
        return isAppsSelectAll;
    }

    public void setTimeoutFlag(boolean timeout) {
        this.isTimeout = timeout;
    }

    /**
     * 根据资源id获取字符串
     *
     * @param idRes idRes
     * @return 字符串
     */
    public String getStringById(int idRes) {
        return getResources().getString(idRes);
    }

    /**
     * 是否是选中所有应用
     *
     * @param isSelectedAll 是否选中所有应用
     */
    public void setMainMode(boolean isSelectedAll) {
        this.isAppsSelectAll = isSelectedAll;
    }

    /**
     * 得到展示的名字
     *
     * @return String title
     */
    public String getSelectDataTitle() {
        return getString(StringIds2.select_data);
    }

    /**
     * onMediaDataDone
     */
    public void onMediaDataDone() {
        LogUtil.i(TAG, "setMediaDataGetDone");
        mediaDataDone = true;

        if (needUpdateChecked) {
            if (appsDataDone) {
                LogUtil.i(TAG, "isAppsDataGetDone and isNeedUpdateCheckedItems are true.");
                applySelectionState(true);
                finishSelectFlow();
                refreshAfterLoad();
            } else {
                LogUtil.i(TAG, "isAppsDataGetDone is false");
            }
        } else {
            LogUtil.i(TAG, "isNeedUpdateCheckedItems is false");
        }
    }

    /**
     * readArguments 获取参数
     */
    public void readArguments() {
        Bundle bundle = getArguments();
        // 113 applies only when there are no arguments. With a bundle, mode, storage and the other
        // values all come from BundleUtils, including its default for a missing key.
        mode = 113;
        if (bundle != null) {
            mode = BundleUtils.getSafeInt(bundle, "key_action");
            storage = BundleUtils.getSafeInt(bundle, "key_storage");
            restoreItem = BundleUtils.getSafeInt(bundle, "key_restore_item");
            savePath = BundleUtils.getSafeString(bundle, "key_save_path");
            isAutoBackup = BundleUtils.getSafeBoolean(bundle, "key_autobackup");
            isNightBackup = BundleUtils.getSafeBoolean(bundle, "key_isbackup_bopd");
        }
        // For storage 8 the free space comes asynchronously from initNasSize, and only while
        // ShareFolderUtil holds a samba command task. Otherwise availableSize keeps its previous
        // value.
        if (storage == 8) {
            if (ShareFolderUtil.getSambaCmdTask() != null) {
                initNasSize();
            }
        } else {
            // Any other storage value reads the free space right away on the calling thread.
            availableSize = StorageVolumeUtil.getFreeStorageSize(getActivity(), storage);
        }
    }

    /**
     * 设置是否需要重置之前选中的条目信息
     *
     * @param needResetChecked 是否需要重置
     */
    public void setNeedResetChecked(boolean needResetChecked) {
        needRefreshOnResume = needResetChecked;
    }

    public void startMediaLoad() {
        // A new loader is made on each call and posts its results to handlerMain.
        mediaLoader = new MediaFilesLoadTask(handlerMain);
        // A restore reads the media of the opened record: its folder in the save path.
        String recordName = worker == null ? "" : worker.getFileExtension();
        TaskManager.startMediaLoader(mediaLoader, mode, TextUtils.isEmpty(recordName) ? savePath
            : savePath + File.separator + recordName, storage);
        // A restore record under /backup/Data is handed to TaskManager, but its thread is not
        // started here; waitingNas records that it is pending.
        if (worker instanceof RestoreGridSelectOperation
            && isBackupDataPath(((RestoreGridSelectOperation) worker).getLabelText())) {
            waitingNas = true;
            return;
        }
        // isAlive keeps start from being called on a thread that already runs, which Thread.start
        // would reject.
        if (!mediaLoader.isAlive()) {
            mediaLoader.start();
        }
    }

    /** 是否在本地加载过主界面的数据
     * @param loaded isMainDataLoaded
     */
    public void setMainDataLoaded(boolean loaded) {
        isMainDataLoaded = loaded;
    }

    public final void initNasSize() {
        // The shared-folder query runs off the calling thread because
        // ShareFolderUtil.getAvailableStorageSpace returns only when the size is known.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "initNasAvailableSize start.");
                // Cleared on the worker thread; NasSizeHandler sets it true once the size arrives.
                nasSizeReady = false;
                long size = ShareFolderUtil.getAvailableStorageSpace();
                // The result travels to NasSizeHandler as message 11, with the size under
                // "nas_available_size".
                Message msg = nasHandler.obtainMessage();
                msg.what = 11;
                Bundle data = new Bundle();
                data.putLong("nas_available_size", size);
                msg.setData(data);
                msg.sendToTarget();
            }
        }, "initNasThread").start();
    }

    /**
     * 设置指定的模块的选择状态
     */
    public final void setNightBackupModules() {
        // Marks a fixed set of thirteen module types. The value is always true, and
        // setNightBackupSelect only tests whether a key exists.
        moduleChecked.put(500, true);
        moduleChecked.put(503, true);
        moduleChecked.put(505, true);
        moduleChecked.put(524, true);
        moduleChecked.put(502, true);
        moduleChecked.put(501, true);
        moduleChecked.put(520, true);
        moduleChecked.put(522, true);
        moduleChecked.put(521, true);
        moduleChecked.put(504, true);
        moduleChecked.put(506, true);
        moduleChecked.put(527, true);
        moduleChecked.put(528, true);
    }

    /**
     * 判断所有可选模块是否都已选中
     *
     * @return boolean 是否全部选中
     */
    public boolean isAllModulesChecked() {
        // Hidden, unsupported and null modules are skipped, so an empty list or one with only
        // skipped modules gives true.
        List<BaseModule> modules = worker.getModules();
        int size = modules.size();
        for (int index = 0; index < size; index++) {
            BaseModule module = modules.get(index);
            if (module != null && !module.isHidden() && module.isSupported()) {
                // A module without sub-items must be checked. A module with sub-items blocks
                // when not all of its items are checked, e.g. 3 or 0 of 10.
                if (!module.hasSubItems() && !"wechat_record".equals(module.getLogicName())) {
                    if (!module.isChecked()) {
                        return false;
                    }
                } else if (module.getCheckNum() < module.getTotalNum()
                    && !"wechat_record".equals(module.getLogicName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 设置夜间备份选择的模块
     *
     * @param show 选择的模块标志位
     */
    public void setNightBackupSelect(int show) {
        // Nothing is marked before the main data has been loaded locally, because the loop below
        // needs the worker's full module list.
        if (!isMainDataLoaded()) {
            return;
        }

        // QQ and WeChat module types are marked only when the matching package is installed on the
        // device.
        if (UiUtil.isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.tencent.mobileqq")) {
            moduleChecked.put(526, true);
        }
        if (UiUtil.isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.tencent.mm")) {
            moduleChecked.put(525, true);
            moduleChecked.put(517, true);
        }

        // show is a bit mask. For example, 5 (binary 101) marks 507 and 508 but not the fixed set
        // that bit 2 adds.
        if (1 == (show & 1)) {
            moduleChecked.put(507, true);
        }
        if (2 == (show & 2)) {
            // 只选择重点模块
            setNightBackupModules();
        }
        if (4 == (show & 4)) {
            moduleChecked.put(508, true);
        }

        List<BaseModule> tempModules = worker.getModules();
        tempModules.size();

        // Every module is either expanded and night-selected or collapsed and cleared, so the list
        // fully reflects moduleChecked after the loop.
        for (BaseModule module : tempModules) {
            if (moduleChecked.get(module.getType()) != null) {
                LogUtil.iArgs(TAG, "NightBackup setNightBackupSelectModule ", module.getLogicName(), " true");
                // For types 502, 521 and 500 the worker's own item check state is also set,
                // alongside the module flags below.
                if (502 == module.getType()) {
                    worker.setSmsModulesChecked(true);
                }

                if (521 == module.getType()) {
                    worker.setRecorderModulesChecked(true);
                }

                if (500 == module.getType()) {
                    worker.updateContactChecked(true);
                }

                // 模块展开
                module.setExpanded(true);
                module.setNightSelected(true);
                continue;
            }
            LogUtil.iArgs(TAG, "NightBackup setNightBackupSelectModule ", module.getLogicName(), " false");
            // 模块收起
            module.setExpanded(false);
            module.setNightSelected(false);
        }
    }

    /**
     * 所有数据是否加载完成
     *
     * @return boolean 是否加载完成
     */
    public boolean isAllDataLoaded() {
        if (worker == null) {
            return false;
        }
        // All four conditions must hold; a worker that is still missing counts as not loaded.
        return worker.isOtherDataReady() && worker.isSystemModuleLoadedState() && appsDataDone && worker.isTencentDataReady();
    }

    /**
     * 设置是否是恢复操作
     *
     * @param isO 是否是恢复操作
     */
    public void setOptionO(boolean isO) {
        this.isRestoreMode = isO;
    }

    /**
     * 判断是不是普通的自动备份过程
     *
     * @return boolean 是不是普通的自动备份过程
     */
    public final boolean isAutoBackupEnabled() {
        // A backup to a friend's phone is excluded even when key_autobackup was true.
        return isAutoBackup && !isBackupToFriend;
    }

    /**
     * 设置是否一键换机
     *
     * @param isP 是否一键换机
     */
    public void setOptionP(boolean isP) {
        this.isBopd = isP;
    }

    /**
     * 判断恢复的文件路径是否是backup文件夹
     *
     * @param filepath 文件路径
     * @return boolean 是否是backup文件夹
     */
    public boolean isBackupDataPath(String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            // This is a substring test, so "/storage/x/backup/Data/rec" matches, while
            // "/backup/data" with a lower-case d does not.
            return filepath.contains("/backup/Data");
        }
        LogUtil.w(TAG, "filepath is empty.");
        return false;
    }

    /**
     * 设置需要备份的模块集合
     *
     * @param types 需要备份的模块集合
     */
    public void setModuleTypes(List<BackupFilesInfo> types) {
        this.moduleTypes = types;
    }

    /**
     * 是否在本地加载过主界面的数据
     */
    public boolean isMainDataLoaded() {
        return isMainDataLoaded;
    }

    public final void setStatusTopMargin(int value) {
        if (statusText == null) {
            return;
        }
        // Only the top margin changes, and only for LinearLayout parameters; other layout
        // parameters are left alone.
        if (statusText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusText.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, value, layoutParams.rightMargin, layoutParams.bottomMargin);
            statusText.setLayoutParams(layoutParams);
        }
    }

    public boolean isMediaLoaded() {
        // Reads isSelectAll, the same field that setLoaded writes.
        return isSelectAll;
    }

    /**
     * 选择状态监听
     *
     * @param listener listener
     */
    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public boolean isNightSelectMode() {
        // Returns isSingleMode, which setSingleMode does not touch; that method sets isUsbMode.
        return isSingleMode;
    }

    public void setLoaded(boolean loaded) {
        this.isSelectAll = loaded;
    }

    /**
     * 获取授权提示窗是否被拒绝
     *
     * @return boolean 授权提示窗是否被拒绝
     */
    public boolean isPermissionDenied() {
        return isPermissionDenied;
    }

    /** 设置授权是否被拒绝
     * @param permissionDenied permissionDenied
     */
    public void setPermissionDenied(boolean permissionDenied) {
        isPermissionDenied = permissionDenied;
    }

    /**
     * 基础数据是否加载完成
     *
     * @return boolean 是否加载完成
     */
    public boolean isBaseDataLoaded() {
        if (worker == null) {
            return false;
        }
        // Needs only the system modules and the app data, a subset of isAllDataLoaded.
        return worker.isSystemModuleLoadedState() && appsDataDone;
    }

    /**
     * 设置是否是加载数据中
     *
     * @param waitingData 设置是否是加载数据中
     */
    public void setWaitingData(boolean waitingData) {
        isWaitingData = waitingData;
    }

    /**
     * 获取是否是加载数据中
     *
     * @return boolean 获取是否是加载数据中
     */
    public boolean isWaitingData() {
        return isWaitingData;
    }

    /** 设置所选大小
     * @param checkedSize checkedSize
     */
    public void setCheckedSize(long checkedSize) {
        this.checkedSize = checkedSize;
    }

    public void recheck() {
    }

    public void onSelectRefresh() {
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    /**
     * 打开媒体选择器
     *
     * @param isAutobackup 是否自动备份
     * @param moduleType 选择模块类型
     */
    public void openMediaSelect(boolean isAutobackup, int moduleType) {
        Intent mediaSelectIntent = new Intent();

        // 如果当前界面已经回退，直接退出
        Activity parentActivity = getActivity();
        // A fragment that has already left its activity starts nothing.
        if (parentActivity == null) {
            return;
        }
        mediaSelectIntent.setClass(parentActivity, MediaSelectDataActivity.class);
        mediaSelectIntent.putExtra("key_module_type", moduleType);
        // The chooser gets the same mode, storage and auto-backup context as this screen. Its
        // result comes back under request code 22.
        mediaSelectIntent.putExtra("key_action", mode);
        mediaSelectIntent.putExtra("key_storage", storage);
        mediaSelectIntent.putExtra("key_autobackup", isAutobackup);
        try {
            // A missing activity or a denied start is only logged, and the screen stays as it is.
            startActivityForResult(mediaSelectIntent, 22);
        } catch (ActivityNotFoundException | SecurityException exception) {
            LogUtil.e(TAG, "startActivityForResult fail.");
        }
    }

    public void setWorker(GridSelectOperation worker) {
        // A null worker is ignored, so the one already set is kept.
        if (worker == null) {
            return;
        }
        LogUtil.i(TAG, "worker is not null and continue to set worker.");
        this.worker = worker;
        // The handler is registered before the grid modules load, so messages from that load reach
        // this fragment.
        TaskManager.setHandler(worker, handlerMain);
        // The load mode uses the current isMainDataLoaded and nightCount, so both must be set
        // before this call.
        this.worker.setLoadMode(isMainDataLoaded, nightCount);
        initSelectedModules(worker.loadGridModules(getActivity()));
    }

    public final void updateDialogButton(int seconds) {
        // A detached fragment cannot resolve strings, so the button is left alone.
        if (!isAdded()) {
            return;
        }
        if (alertDialog != null && alertDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            // At 0 seconds the button reads the plain know text; otherwise it shows the seconds
            // left, e.g. 3.
            if (seconds == 0) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(getString(StringIds2.know_btn));
            } else {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setText(getString(StringIds2.phone_backup_ok, seconds));
            }
            // The positive button stays disabled on every update, whatever the count.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    @Override
    public void onCount(int count) {
        LogUtil.dArgs(TAG, "onItemSelectedChange count = ", count);
        // Any change in the selection count triggers the subclass refreshUi.
        refreshUi();
    }

    /**
     * showPermissionDialog.
     *
     * @param okClick the val of paramenter okClick
     * @param cancelClick the val of paramenter cancelClick
     * @param module the module to authorize
     */
    public void showPermissionDialog(DialogInterface.OnClickListener okClick,
        DialogInterface.OnClickListener cancelClick, BaseModule module) {
        // The dialog needs both listeners and a module; if any is missing, no dialog is shown.
        if (okClick == null || cancelClick == null || module == null) {
            return;
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = new AlertDialog.Builder(getContext()).setView(createPermissionView(module))
            .setPositiveButton(getStringById(StringIds2.backup_go_setting_permissions), okClick)
            .setNegativeButton(getStringById(StringIds2.cancel), cancelClick)
            .setCancelable(false)
            .create();
        // This runs after the builder's setCancelable(false), so the dialog can still be closed
        // with back.
        permissionDialog.setCancelable(true);
        permissionDialog.show();
    }

    /**
     * onProgressDismiss
     *
     * @param dialog dialog
     */
    public final void onProgressDismiss(DialogInterface dialog) {
        onBackupPrepared();
    }

    public void onAppsSelectDone() {
    }

    @Override
    public void onItemCheckChanged(View view, int position, boolean isChecked) {
    }

    /** 重置
     */
    public void resetSelectAll() {
        // Requires adapter to be set. The grid is reset to selectedModules with media selection
        // and the adapter both disabled.
        refreshPending = false;
        TaskManager.setMediaSelectionEnabled(false);
        TaskManager.setAdapterEnabled(adapter, false);
        adapter.setItems(selectedModules);
        adapter.refreshView();
    }

    /**
     * 提示用户授权同意页面--联网
     *
     * @param okClick 联网okClick
     */
    public void showAuthorityDialog(DialogInterface.OnClickListener okClick) {
        if (okClick == null) {
            return;
        }

        // The message is formatted with exactly one label, the WLAN permission title.
        String[] permission = {getResources().getString(StringIds2.permission_wlan_title)};
        // The statement string is looked up by its name, "backup_migration_permissions1", in the
        // activity's package.
        int permissonStatement =
            getResources().getIdentifier("backup_migration_permissions" + 1, "string", activity.getPackageName());
        permissionDialog = new AlertDialog.Builder(activity).setTitle(
            getStringById(StringIds2.backup_authority_statement_new))
            .setMessage(getString(permissonStatement, permission))
            .setPositiveButton(getStringById(StringIds2.backup_go_setting_permissions), okClick)
            .setNegativeButton(getStringById(StringIds2.cancel), null)
            .setCancelable(false)
            .create();
        permissionDialog.show();
    }

    /**
     * countdown job completed
     *
     * @param type The type of countdown
     */
    public void onAutoCountdownDone(int type) {
    }

    /**
     * 提示用户授权同意页面
     *
     * @param okClick 跳转设置页监听
     */
    public void showMigrationPermissionDialog(DialogInterface.OnClickListener okClick) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        String[] permissionLabelArray =
            PermissionUtils.getPermissionLabelArray(getContext(), RuntimePermissionUtils.getUngrantedPermissions());
        // The resource name ends in the label count; with two ungranted permissions the key is
        // "backup_migration_permissions2".
        String key = "backup_migration_permissions" + permissionLabelArray.length;
        int permissonStatement = getResources().getIdentifier(key, "string", activity.getPackageName());
        permissionDialog = new AlertDialog.Builder(getContext()).setTitle(
            getStringById(StringIds2.backup_authority_statement))
            .setMessage(getString(permissonStatement, permissionLabelArray))
            .setPositiveButton(getStringById(StringIds2.backup_go_setting_permissions), okClick)
            .setCancelable(false)
            .create();
        permissionDialog.setCancelable(true);
        permissionDialog.show();
    }

    /**
     * on count down tick
     *
     * @param ms milliseconds left
     * @param type The type of countdown
     */
    public final void onCountDownTick(long ms, int type) {
        // Only type 4 is handled; any other countdown type is just logged.
        if (type != 4) {
            LogUtil.d(TAG, "getCountDownTime not find case");
        } else {
            // 当前fragment未attach到activity，直接退出
            if (!isAdded()) {
                LogUtil.i(TAG, "onCountDownTick, !isAdded");
                return;
            }
            if (getActivity() == null) {
                LogUtil.i(TAG, "onCountDownTick, getActivity is null");
                return;
            }
            // Cleared on every tick of a type 4 countdown.
            isCountingDown = false;
            // Integer division truncates, so 4500 ms left shows as 4 seconds.
            int seconds = (int) (ms / 1000L);
            // TV devices get no button text update.
            if (!UiUtil.isTvDevice()) {
                updateDialogButton(seconds);
            }
        }
    }

    /**
     * 申请权限的处理，用户不同意，显示需要权限的说明，用户点击确定去设置页开启权限
     *
     * @param module select module
     */
    public void showRequestPermissionsDialog(BaseModule module) {
        if (module == null) {
            return;
        }
        DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 非隐私用户才记录未授权的权限
                String[] paths = !RuntimePermissionUtils.hasPrivacyPermissions(getContext())
                    ? PermissionUtils.getPermissionKeys(getContext(),
                        RuntimePermissionUtils.getUngrantedPermissions()).toArray(new String[0])
                    : null;
                Activity activity = getActivity();
                if (activity instanceof GridSelectDataActivity) {
                    ((GridSelectDataActivity) activity).setSelectedPaths(paths);
                }
                // Settings opens with request code 104, and onActivityResult checks the
                // permissions again when the user returns.
                if (!RuntimePermissionUtils.openAppPermissionSettings(getActivity(), 104)) {
                    LogUtil.e(TAG, "Jump to permission settingsPage error!");
                } else {
                    // The combined-upgrade screen is told to resume only when the settings page
                    // actually opened.
                    if (activity instanceof CombineUpgradeSelectDataActivity) {
                        ((CombineUpgradeSelectDataActivity) activity).markResumeAfterPermission();
                    }
                }
                LogUtil.i(TAG, "showRequestPermissionsDialog, click Jump to permission settingsPage.");
            }
        };
        DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.i(TAG, "showRequestPermissionsDialog, click Cancel.");
            }
        };
        // needRecreate is written to config_info before the dialog appears, whichever button the
        // user then presses.
        getActivity().getSharedPreferences("config_info", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("needRecreate", true)
            .apply();
        showPermissionDialog(okClick, cancelClick, module);
    }

    /** 刷新标题栏
     */
    @Override
    public void updateActionBar() {
        // On TV the system action bar is hidden and the title goes to titleView; elsewhere the
        // action bar shows an up arrow and the title.
        if (UiUtil.isTvDevice()) {
            if (actionBar != null) {
                actionBar.hide();
            }
            if (titleView != null) {
                titleView.setText(getSelectDataTitle());
            }
        } else {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getSelectDataTitle());
            }
        }
    }

    public final void showTimeoutDialog() {
        // onBackupPrepared runs right away, and the restore start follows one second later on the
        // main looper.
        onBackupPrepared();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the fragment was destroyed or the activity is not a restore activity when the
                // delay ends, nothing starts.
                if (!fragmentDestroyed && activity instanceof RestoreGridSelectActivity) {
                    RestoreGridSelectActivity rActivity = (RestoreGridSelectActivity) activity;
                    rActivity.onStartRestoreClicked();
                } else {
                    LogUtil.i(TAG, "activity is error");
                }
            }
        }, 1000L);
    }

    /**
     * 显示进度弹框
     *
     * @param message 进度弹框的内容
     */
    public void showProgressDialog(String message) {
        // No progress dialog is shown for a restore with isBopd set; that flow starts the restore
        // through showTimeoutDialog.
        if (isRestoreMode && isBopd) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            LogUtil.w(TAG, "Already have showing dialog.");
            // The old listener is removed first, so replacing the dialog does not fire
            // onBackupPrepared for the old one.
            progressDialog.setOnDismissListener(null);
            progressDialog.dismiss();
        }
        progressDialog = WidgetBuilder.createProgressDialog(activity);
        progressDialog.setMessage(message);
        // The dialog can be closed neither with back nor by touching outside it; finishSelectFlow
        // or onDestroy closes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // From here on, every dismissal runs onProgressDismiss and so onBackupPrepared.
        progressDialog.setOnDismissListener(dialog -> onProgressDismiss(dialog));
        // Each new dialog restarts the five-minute timeout.
        startTimeoutTimer();
    }

    /**
     * 打开wakelock
     */
    public void acquireWakeLock() {
        LogUtil.i(TAG, "openWakeLock");
        // Only one lock is created per fragment, and none during a night backup.
        if (wakeLock == null && !GridSelectDataActivity.isNightBackup()) {
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) {
                return;
            }
            // A dim-screen lock keeps the screen on while data loads. ON_AFTER_RELEASE makes the
            // release reset the screen-off delay, and the class name serves as the lock tag.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, this.getClass().getName());
            if (wakeLock != null) {
                wakeLock.acquire();
                LogUtil.i(TAG, "wakelock acquire.");
            }
        }
    }

    /**
     * 显示等待框
     *
     * @param messageStr string
     */
    public void showDialog(String messageStr) {
        if (dialog != null && dialog.isShowing()) {
            LogUtil.w(TAG, "Already have showing dialog.");
            dialog.dismiss();
        }
        // Restarts the five-minute timeout for the new wait dialog.
        dialog = DialogUtil.showWaitDialog(activity, messageStr);
        startTimeoutTimer();
    }

    /**
     * 完成备份准备事件
     */
    public void onBackupPrepared() {
    }

    public final void startTimeoutTimer() {
        // Without an activity there would be no UI thread to post the timeout to, so no timer
        // starts.
        if (activity == null) {
            LogUtil.e(TAG, "activity is null and will not start timer.");
            return;
        }

        // Any earlier timer is cancelled first, so only one timer is pending at a time.
        cancelTimeoutTimer();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, so the activity is checked again here.
                if (activity == null) {
                    LogUtil.e(TAG, "activity is null and not start timer thread");
                    return;
                }
                // The flag and finishSelectFlow must run on the UI thread because they touch the
                // dialogs.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timedOut = true;
                        finishSelectFlow();
                    }
                });
            }
        };
        // 5分钟后超时结束
        timer.schedule(task, 300000L);
    }

    public void refreshAfterLoad() {
        // The select-all box is refreshed even without an adapter.
        if (adapter != null) {
            adapter.refreshView();
        }
        refreshSelectAllCheckBox();
    }

    public void releaseMediaLoader() {
        if (mediaLoader != null) {
            // abort runs before the reference is dropped, so the thread is asked to stop rather
            // than left running unreferenced.
            mediaLoader.abort();
            mediaLoader = null;
        }
    }

    public void refreshMain() {
        LogUtil.i(TAG, "refreshMain");
    }

    public final void cancelTimeoutTimer() {
        // Timer.cancel discards the pending task, so a cancelled timeout never fires.
        if (timer != null) {
            timer.cancel();
            timer = null;
        } else {
            LogUtil.w(TAG, "timer is null.");
        }
    }

    public void refreshMainUi() {
        LogUtil.i(TAG, "refreshMainUi");
    }

    /**
     * 备份时判断是否取消前对话框
     *
     * @param flag 是否有dialog
     */
    public void showCancelDlg(boolean flag) {
    }

    public void showMainSelectView() {
        // Requires worker, adapter, contentLayout, emptyLayout and statusText to be set; this
        // rebuilds the main grid from the worker.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        isRefreshed = true;

        contentLayout.setVisibility(View.VISIBLE);
        adapter.setShowHeader(false);

        if (UiUtil.isTvDevice()) {
            if (titleView != null) {
                titleView.setText(StringIds2.select_data);
            }
        } else {
            // 标题置为“选择备份内容”
            if (actionBar != null) {
                actionBar.setTitle(StringIds2.select_data);
            }
        }

        emptyLayout.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        // A fresh list is built, so the adapter no longer shares the old one with earlier callers.
        selectedModules = new ArrayList<>();

        List<BaseModule> mainModules = worker.getGridModules();

        List<BaseModule> temp = new ArrayList<>(mainModules);

        // 去掉照片和视频模块
        temp.removeIf(module -> isExcludedModule(module));
        this.selectedModules.addAll(temp);
        this.adapter.setItems(this.selectedModules);
    }

    /**
     * 通知应用选择改变
     */
    public void notifyAppSelectChange() {
        // The size and package list of the checked apps are written into the module named "app".
        long size = worker.getAppLeafSize();
        List<String> checkedAppPackages = worker.getCheckedAppPackages();
        worker.updateModuleItemInfo(worker.findModuleByName("app"), size, checkedAppPackages);
    }

    public void refreshSelectAllCheckBox() {
        if (selectAllBox == null) {
            LogUtil.e(TAG, " refreshSelectAllCheckBox :allSelectBox is null.");
            return;
        }
        // The box is checked only when every module is fully selected and the box is enabled.
        selectAllBox.setChecked(isAllModulesChecked() && selectAllBox.isEnabled());
    }

    /**
     * 通知联系人选择改变
     */
    public void notifyContactSelectChange() {
        // The checked contact size and count are written into the module named "contact".
        long checkedContactSize = worker.getCheckedContactSize();
        int checkedContactCount = worker.getCheckedContactNum();
        worker.setModuleSizeAndCountByName("contact", checkedContactSize, checkedContactCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the return from permission settings (code 104) is handled here.
        if (requestCode == 104) {
            checkPermissionOnResult();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an activity implementing ValueCallback provides a worker. Because onAttach runs
        // before onCreate, onCreate can use worker.
        if (activity instanceof ValueCallback) {
            backListener = (ValueCallback) activity;
            setWorker(TaskManager.getWorker(backListener));
        } else {
            LogUtil.e(TAG, "onAttach error!");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Both the platform's "icon1" id and the layout's left_icon act as back.
        if (id == Resources.getSystem().getIdentifier("icon1", "id", "android") || id == ViewIds.left_icon) {
            SafeActivityUtils.goBack(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        LogUtil.i(TAG, "onCreate.");
        // Media selection stays disabled until applySelectionState turns it on.
        TaskManager.setMediaSelectionEnabled(false);
        // Arguments are read first because startMediaLoad uses mode, savePath and storage.
        readArguments();
        // isBackupToFriend must be set through its setter before onCreate to choose the waiting
        // path.
        if (isBackupToFriend) {
            LogUtil.i(TAG, "isBackupToFriend, wait mounted");
            if (waitMountedThread != null) {
                waitMountedThread.start();
            }
        } else {
            LogUtil.i(TAG, "not USB");
            startMediaLoad();
        }
        super.onCreate(bundle);
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().getDecorView().setContentDescription(getSelectDataTitle());
            // The worker learns the grid column count for the activity's current window.
            worker.setGridColumns(UiBaseUtils.getGridColumns(activity));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return super.onCreateView(inflater, container, bundle);
    }

    @Override
    public void onDestroy() {
        // Set before anything else, so a pending delayed restore start sees the fragment as
        // destroyed.
        fragmentDestroyed = true;
        if (waitMountedThread != null) {
            // An interrupt wakes the wait thread from its sleep, and it returns without loading
            // media.
            waitMountedThread.interrupt();
        }
        releaseMediaLoader();
        super.onDestroy();
        // finishSelectFlow returns early once the activity is finishing, so both dialogs and the
        // timer are also released directly below.
        finishSelectFlow();
        cancelTimeoutTimer();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        LogUtil.i(TAG, "stopMediaLoadTask and onDestroy");
        // The worker and the adapter are released last, after the dialogs that use them are
        // closed.
        if (worker != null) {
            worker.onDestroy();
        }
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
        // A refresh requested through setNeedResetChecked happens once, then the flag is cleared.
        if (needRefreshOnResume) {
            refreshAfterLoad();
            needRefreshOnResume = false;
        }
        updateActionBar();
    }

    public void refreshSingleUi() {
        LogUtil.i(TAG, "refreshSingleUi");
    }

    /**
     * onModuleResult
     */
    public void onModuleResult(Intent intent) {
        if (intent == null) {
            return;
        }
        // A result without a module type falls back to type 503, and the size extras default to 0.
        int type = IntentExtrasUtil.getIntExtra(intent, "key_module_type", 503);
        BaseModule updatedModule = worker.findModuleByType(type);
        // An unknown type skips the update; the grid is still refreshed.
        if (updatedModule != null) {
            // 读取模块选择情况
            long totalSize = IntentExtrasUtil.getLongExtra(intent, "key_module_estimate_size", 0L);
            long selectedSize = IntentExtrasUtil.getLongExtra(intent, "key_module_checked_size", 0L);
            // The count comes from the extra "key_module_total_num".
            int selectedCount = IntentExtrasUtil.getIntExtra(intent, "key_module_total_num", 0);
            long realSize = IntentExtrasUtil.getLongExtra(intent, "key_module_real_size", 0L);

            worker.updateMediaItemInfo(updatedModule, selectedCount, realSize, totalSize, selectedSize);

            // 保存变更
            worker.saveModuleDiff(updatedModule);
        }

        // 刷新UI
        adapter.refreshView();
    }

    /**
     * 通知其他项选择改变
     */
    public void notifyOtherSelectChange() {
        // The size and selected packages of the other apps are written into the module named
        // "other".
        long size = worker.getOtherModuleSize();
        List<String> selectedPkg = worker.getSelectedPackageNames();
        worker.updateModuleItemInfo(worker.findModuleByName("other"), size, selectedPkg);
    }

    public void onSelectAllDone() {
    }

    /**
     * 通知短信选择改变
     */
    public void notifySmsSelectChange() {
        // The worker is checked for null here, unlike in the other notify methods.
        if (worker == null) {
            return;
        }
        long size = worker.getCheckedSmsLeafModuleSize();
        int count = worker.getCheckedSmsLeafModuleNum();
        worker.setModuleSizeAndCountByName("sms", size, count);
    }

    /**
     * 根据是否选择微信显示或隐藏进度布局
     */
    public void sendAppMessage() {
        // TV devices never show the progress layout.
        if (UiUtil.isTvDevice()) {
            return;
        }
        // If WeChat's package is among the checked apps, the layout is shown (10); otherwise it is
        // hidden (11).
        for (String pac : worker.getCheckedAppPackages()) {
            if ("com.tencent.mm".equals(pac)) {
                layoutHandler.sendEmptyMessage(10);
                return;
            }
        }
        layoutHandler.sendEmptyMessage(11);
    }

    public void findPhoto() {
    }

    /**
     * 模块数据加载完后，更新默认的选中模块状态
     */
    public void applySelectionState(boolean isSelectAllNew) {
        // refreshPending is applied to media selection before the modules change.
        TaskManager.setMediaSelectionEnabled(refreshPending);
        if (isSelectAllNew) {
            // With true, the worker checks every module and the adapter selects all; with false,
            // everything is cleared.
            worker.setAllModulesChecked(null);
            adapter.selectAll();
        } else {
            worker.clearAllChecked();
            adapter.refreshAll();
        }
    }

    public void onAppsDataDone() {
        LogUtil.i(TAG, "setAppsDataGetDone");
        // Mirrors onMediaDataDone: the load that finishes second applies the selection, ends the
        // flow and refreshes the grid.
        appsDataDone = true;
        if (needUpdateChecked) {
            if (mediaDataDone) {
                applySelectionState(true);
                finishSelectFlow();
                refreshAfterLoad();
            } else {
                LogUtil.i(TAG, "isMediaDataLoadDone is false");
            }
        } else {
            LogUtil.i(TAG, "isNeedUpdateCheckedItems is false");
        }
    }

    public void checkPermissionOnResult() {
        // If anything is still missing after returning from settings, the runtime request follows
        // with request code 0.
        if (!RuntimePermissionUtils.hasRequiredPermissions(getActivity())) {
            LogUtil.i(TAG, "Permission not enough , will request it.");
            requestMissingPermissions();
        }
    }

    /** 设置默认显示的备份磁盘空间
     * @param availableSize availableSize
     */
    public void setAvailableSize(long availableSize) {
        this.availableSize = availableSize;
    }

    public void doLoadSettingAppsData() {
    }

    public void setSavePathName(String savePathName) {
        this.savePathName = savePathName;
    }

    public void requestMissingPermissions() {
        if (!RuntimePermissionUtils.hasRequiredPermissions(getActivity())) {
            requestPermissions(RuntimePermissionUtils.getUngrantedPermissions(), 0);
        }
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    /** releaseWakeLock
     */
    public void releaseWakeLock() {
        // Only a held lock is released. On an exception the reference stays set, so a later call
        // can try again.
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
                wakeLock = null;
                LogUtil.i(TAG, "wakelock release.");
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "Release WakeLock fail, invalid param.");
            } catch (Exception e) {
                LogUtil.e(TAG, "Exception Release WakeLock!");
            }
        }
    }

    /**
     * 设置预估的大小
     *
     * @param estimateSize 预估的大小
     */
    public void setEstimateSize(long estimateSize) {
        this.estimateSize = estimateSize;
    }

    /**
     * Called from onCount, handleKnowClicked, handleUnselectDone and NasSizeHandler to redraw the
     * totals.
     */
    public abstract void refreshUi();

    /**
     * message handler
     */
    public class SelectHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a destroyed fragment in use;
         * handleMessage drops messages once it is cleared.
         */
        public WeakReference<AbsGridSelectFragment> fragmentRef;

        public SelectHandler(AbsGridSelectFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * 核心数据提示弹框
         */
        public final void showBackupTipDialog(final AbsGridSelectFragment fragment) {
            // Needs an attached activity. The dialog cannot be cancelled; its only button runs
            // handleKnowClicked.
            new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getResources().getString(StringIds2.backup_tips))
                .setMessage(getActivity().getResources().getString(StringIds2.backup_core_alert_tips))
                .setCancelable(false)
                .setPositiveButton(getActivity().getResources().getString(StringIds2.know_btn),
                    (dialog, which) -> handleKnowClicked(fragment, dialog, which))
                .create()
                .show();
        }

        public final void handleFirstGroup(Message msg, final AbsGridSelectFragment fragment) {
            // Codes 0, 1, 3, 8, 12, 13 and 66; all other codes are handled in handleSecondGroup.
            switch (msg.what) {
                case 0:
                    LogUtil.i(TAG, "select one item done!");
                    onSelectOneDone(fragment);
                    break;
                case 1:
                    LogUtil.i(TAG, "select all done!");
                    if (fragment.adapter != null) {
                        fragment.adapter.selectAll();
                    }
                    // The select-all pass is marked done and any single selection as no longer
                    // done.
                    selectAllSingleDone = true;
                    singleSelectDone = false;
                    fragment.onSelectAllDone();
                    break;
                case 3:
                    LogUtil.i(TAG, "get appsDataDone!");
                    // Code 3 marks the apps done, selects the app modules, then runs the
                    // select-all hook, redraws the grid and calls onAppsSelectDone.
                    onAppsDataDoneHandle(fragment);
                    fragment.onSelectAllDone();
                    adapter.refreshView();
                    onAppsSelectDone();
                    break;
                case 8:
                    fragment.refreshAfterLoad();
                    break;
                case 66:
                    // Code 66 switches the complete button off; subclasses switch it on again
                    // through setRefreshFlag.
                    setRefreshFlag(false);
                    break;
                case 12:
                    LogUtil.i(TAG, "get mediaDataDone!");
                    onMediaDataDoneHandle(fragment);
                    break;
                case 13:
                    LogUtil.i(TAG, "get tencentDataDone!");
                    fragment.onTencentDataDone();
                    break;
                default:
                    break;
            }
        }

        public final void handleSecondGroup(Message msg, final AbsGridSelectFragment fragment) {
            // Codes 2, 4, 67, 68 and 69.
            switch (msg.what) {
                case 2:
                    handleUnselectDone(fragment);
                    break;
                case 4:
                    showBackupTipDialog(fragment);
                    break;
                case 67:
                    LogUtil.i(TAG, "select all app done!");
                    if (fragment.appAdapter != null) {
                        fragment.appAdapter.selectAll();
                    }
                    // Code 67 selects all app rows and marks app select-all as done before
                    // redrawing the main UI.
                    appSelectAllDone = true;
                    appUnselectDone = false;
                    fragment.refreshMainUi();
                    break;
                case 68:
                    LogUtil.i(TAG, "MSG_SET_UNCHECKED_MAIN_DATA_DONE");
                    if (fragment.appAdapter != null) {
                        fragment.appAdapter.deselectAll();
                    }
                    appUnselectDone = false;
                    fragment.refreshMain();
                    break;
                case 69:
                    LogUtil.i(TAG, "select all single done!");
                    if (fragment.adapter != null) {
                        fragment.adapter.selectAll();
                    }
                    selectAllSingleDone = true;
                    singleSelectDone = false;
                    fragment.refreshSingleUi();
                    break;
                default:
                    break;
            }
        }

        public final void handleKnowClicked(AbsGridSelectFragment fragment, DialogInterface dialog, int which) {
            // The special modules are reset before calendar, app and other are removed from
            // selectedTypes.
            worker.resetSpecialModules();
            // The array is copied into a modifiable list because a list from Arrays.asList cannot
            // remove elements.
            List<String> selectedTypeList = new ArrayList<>(Arrays.asList(selectedTypes));
            selectedTypeList.remove("calendar");
            selectedTypeList.remove("app");
            selectedTypeList.remove("other");
            selectedTypes = selectedTypeList.toArray(new String[0]);
            singleSelectDone = false;
            if (fragment.adapter != null) {
                fragment.adapter.refreshSelection();
            }
            // The main grid is rebuilt and refreshed after the selection changes.
            fragment.showMainSelectView();
            fragment.refreshAfterLoad();
            fragment.refreshUi();
        }

        public final void handleUnselectDone(AbsGridSelectFragment fragment) {
            // The adapter deselects everything, and the grid and totals are redrawn.
            singleSelectDone = false;
            if (fragment.adapter != null) {
                fragment.adapter.deselectAll();
            }
            fragment.refreshAfterLoad();
            fragment.refreshUi();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                LogUtil.e(TAG, "handleMessage: msg should not be null.");
                return;
            }

            // The fragment comes from the weak reference; a cleared reference drops the message.
            AbsGridSelectFragment fragment = fragmentRef.get();
            if (fragment == null) {
                LogUtil.e(TAG, "handleMessage: selectFragment should not be null.");
                return;
            }

            LogUtil.iArgs(TAG, "messageCode = ", msg.what);

            // 代码片段过长，拆成2部分
            handleFirstGroup(msg, fragment);
            // The two groups share no codes, so each message acts in at most one of them. Unknown
            // codes fall through both defaults.
            handleSecondGroup(msg, fragment);
        }
    }

    /**
     * LayoutMessageHandler
     */
    public class LayoutHandler extends Handler {
        public LayoutHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 11 hides the layout and restores the status text's top margin; code 10 shows it
            // and sets the margin to 0.
            switch (msg.what) {
                case 11:
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.GONE);
                        // Resources are read only while the fragment is attached; otherwise the
                        // margin is left unchanged.
                        if (isAdded()) {
                            int statusBarHeight = getResources()
                                .getDimensionPixelSize(DimenRes.emui_dimens_element_vertical_large);
                            setStatusTopMargin(statusBarHeight);
                        }
                    }
                    break;
                case 10:
                    // With storage 9 the progress layout is never shown.
                    if (progressLayout != null && storage != 9) {
                        progressLayout.setVisibility(View.VISIBLE);
                        setStatusTopMargin(0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public class NasSizeHandler extends Handler {
        public NasSizeHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 11 from initNasSize is handled here.
            if (msg == null || msg.what != 11) {
                LogUtil.i(TAG, "msg.what != INIT_NAS_AVAILABLE_SIZE_DONE");
                return;
            }

            LogUtil.i(TAG, "initNasAvailableSize done.");
            Bundle data = msg.getData();
            // A message without data keeps the earlier availableSize; one without the key sets it
            // to 0.
            if (data != null) {
                availableSize = data.getLong("nas_available_size", 0L);
            }
            nasSizeReady = true;
            // The refresh happens only when a caller has cleared nasSizePending; the flag is then
            // set again so that the next result waits as well.
            if (!nasSizePending) {
                nasSizePending = true;
                refreshUi();
            }
        }
    }
}
