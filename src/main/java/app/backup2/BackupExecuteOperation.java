/*
 * Runs one automatic backup from start to finish. doAutoBackup checks storage, then starts and
 * binds the backup service. When the service connects, loadData registers ModuleSizeCallback and
 * asks the grid to measure the selected modules. Three size sources each add to an estimate, set a
 * done flag and call onModuleSizeDone: app sizes arrive in onStop, system module sizes in onDone,
 * and media sizes in MediaLoadHandler. Once every selected kind has reported, onModuleSizeDone
 * compares the total against free space and calls doBackup, which registers BackupCallback to pass
 * progress on to the listener. Every failure goes through showError, which clears both the
 * in-memory and the stored running flags and then reports a status code.
 */
package app.backup2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import app.backup.ShareFolderUtil;
import app.backup.datagrid.BaseDataGridSelectOperation;
import app.backup.datagrid.DelegatingBackupTask;
import app.backup.datagrid.ExtendedMessageHandler;
import app.backup.datagrid.GridSelectOperation;
import app.backup.datagrid.MediaFilesLoadTask;
import app.backup.datagrid.MediaModuleManager;
import app.backup.datagrid.ResponseService;
import app.backup.datagrid.SimpleMessageHandler;
import app.backup.model.AppModule;
import app.backup.model.BaseModule;
import app.backup.model2.BackupItem;
import binding.BackupCallbackRegistry;
import binding.ServiceEventListener;
import config.ConfigStore;
import app.ids.StringIds2;
import app.navigation.BackupReportUtils;
import app.notify.BackupNotifier;
import app.ui.DataSelectUtil;
import app.ui.UiUtil;
import app.util.PreferencesUtil;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;
import app.util2.BackupUtil;
import app.util3.LogUtil;

import com.huawei.android.backup.backupRemoteService.IRemoteService;
import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.common.activity.BindServiceBaseActivity;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.localBackup.service.logic.BackupLogicService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds the state of a single backup run in public fields that the inner callbacks read and
 * change. It is also the event listener that doBackup attaches, so a service timeout, init
 * failure, abort or disconnect ends the run through showError.
 */
public class BackupExecuteOperation implements ServiceEventListener {
    /**
     * Receives progress through onResult and status codes through onStatus. While it is null, both
     * kinds of report are dropped silently.
     */
    public OperationCallback listener = null;
    /**
     * Filled in by onModuleSizeDone, from the share folder when storageType is 8 and from free
     * storage otherwise. If neither source sets it, it keeps its earlier value, which starts at 0.
     */
    public long availableSpaceSize = 0;
    /**
     * The three estimates below only ever grow with +=, and nothing in this class sets them back
     * to zero. Running a second time on the same instance therefore adds to the totals of the
     * first run.
     */
    public long appSelectEstimateUseSize = 0;
    public long systemSelectEstimateUseSize = 0;
    public long mediaSelectEstimateUseSize = 0;
    /**
     * doAutoBackup and sendLoginFailNotification set this to 500. The same id is used by both
     * registerCallback calls, by setService and by the remote doBackup call.
     */
    public int callbackId = 0;
    public Context context = null;
    public GridSelectOperation dataManager = new GridSelectOperation();
    /**
     * Makes onDone load the selected app info only once.
     */
    public boolean isAppInfoLoaded = false;
    /**
     * isAllModulesSizeDone reads this flag, and the two below it, to decide whether every size
     * source has reported.
     */
    public boolean isAppModulesSizeDone = false;
    /**
     * cancelBackup sets this only for non-interactive runs. onModuleSizeDone sets it back to false
     * after it reports a cancellation.
     */
    public boolean isCancelled = false;
    /**
     * Set to true once the service connects and the share folder is ready. It picks the root
     * directory in doBackup and the contact selection in loadData, and failure notifications are
     * shown only when it is true.
     */
    public boolean isInteractive = false;
    /**
     * Makes onDone start the media file scan only once.
     */
    public boolean isMediaInfoLoaded = false;
    public boolean isMediaModulesSizeDone = false;
    /**
     * doAutoBackup sets this to true, and clearBackingFlag and a service disconnect set it to
     * false. onModuleSizeDone will not start a backup while it is false.
     */
    public boolean isRunning = false;
    public boolean isSystemModulesSizeDone = false;
    /**
     * Stays null until doBackup creates it. A non-null value tells onModuleSizeDone that a backup
     * has already started, and BackupCallback uses it to map each message to a BackupItem.
     */
    public DelegatingBackupTask mBackupSession = null;
    /**
     * Built with Handler's no-argument constructor, so it is tied to the Looper of the thread that
     * constructs this object. The media scan started in onDone reports its result through it.
     */
    public Handler mHandler = new MediaLoadHandler();
    /**
     * Assigned in onServiceConnected and set back to null on disconnect. prepareShareFolder and
     * doBackup use it without checking it first, so the service must be connected before they run.
     */
    public IRemoteService mService = null;
    public ServiceConnection mConnection;
    /**
     * The default of 3 is replaced in doAutoBackup. The value 8 sends several methods down the
     * share-folder path instead of the local-storage one.
     */
    public int storageType = 3;

    /**
     * Acts only on messages whose what is 12; every other message is ignored.
     */
    public class MediaLoadHandler extends Handler {
        public MediaLoadHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == 12) {
                LogUtil.logInfo("BackupExecuteOperation", "MediaLoadTaskHandler:get mediaDataDone !");
                MediaModuleManager mediaMoudleManager = MediaModuleManager.getInstance();
                // Only modules that the grid knows by type, and whose logic name is in the stored
                // selection, add to the media estimate.
                List<String> gridSelectModules = BackupServiceUtils.toList(DataSelectUtil.getSelectModules(BackupExecuteOperation.this.context));
                Integer[] moduleTypes = GridSelectOperation.getModuleTypeIds();
                // If the selection is null or there are no module types, nothing is added. The
                // done flag is still set further down.
                if (gridSelectModules != null && moduleTypes.length > 0) {
                    for (Integer type : moduleTypes) {
                        int curType = type.intValue();
                        BaseModule module = BackupExecuteOperation.this.dataManager.findModuleByType(curType);
                        if (module != null && gridSelectModules.contains(module.getLogicName())) {
                            // Type 506 is measured by the selected document types. Every other
                            // type is measured by the paths selected for that type.
                            if (curType == 506) {
                                BackupExecuteOperation.this.mediaSelectEstimateUseSize += mediaMoudleManager.sumModuleSizeByFilter(DataSelectUtil.getSelectDocTypes(BackupExecuteOperation.this.context), curType);
                            } else {
                                BackupExecuteOperation.this.mediaSelectEstimateUseSize += mediaMoudleManager.sumSizeByPaths(DataSelectUtil.getSelectPaths(BackupExecuteOperation.this.context, curType), curType);
                            }
                            LogUtil.logInfo("BackupExecuteOperation", "handleMessage, mediaSelectEstimateUseSize = ", BackupExecuteOperation.this.mediaSelectEstimateUseSize, ", mediaType=", curType);
                        }
                    }
                }
                // Setting the flag even when nothing was summed means a run with no media does not
                // hold back onModuleSizeDone.
                BackupExecuteOperation.this.isMediaModulesSizeDone = true;
                LogUtil.logInfo("BackupExecuteOperation", "MediaLoadTaskHandler: will goto doOnGetModuleSizeDone.");
                BackupExecuteOperation.this.onModuleSizeDone();
            }
        }
    }

    /**
     * Returns true only when the activity and its intent both exist and the intent's flags share
     * at least one bit with the fixed mask. A null activity or a null intent gives false, and
     * startNightUpgradeService then starts the external service.
     */
    public static boolean hasSpecialIntentFlags(Activity activity) {
        Intent intent;
        if (activity == null || (intent = activity.getIntent()) == null || (intent.getFlags() & 1064960) == 0) {
            return false;
        }
        return true;
    }

    /**
     * doBackup attaches this to a SimpleMessageHandler. It turns backup messages into listener
     * results and turns failures into a cancel plus a status report.
     */
    public class BackupCallback extends NoopBackupListener {
        public BackupCallback() {
        }

        @Override
        public void onMessage(Message msg) {
            if (msg == null) {
                LogUtil.logWarn("BackupExecuteOperation", "onHandleOtherMsg: msg == null.");
                return;
            }
            // The item may be null. notifyProgress only logs that case and still forwards the
            // call.
            BackupItem progressInfo = BackupExecuteOperation.this.mBackupSession.getItemFromMessage(msg);
            int i = msg.what;
            // Message 0 in test mode moves the item's progress forward and enables it, so
            // saveBackupResult will later count it as completed.
            if (i != 0) {
                switch (i) {
                    case 2:
                        BackupExecuteOperation.this.notifyProgress(progressInfo, msg.what);
                        return;
                    case 4:
                        // The results are written to test_temp first, then the running flag is
                        // cleared, and only after that is the listener told about message 4.
                        BackupExecuteOperation.this.saveBackupResult();
                        BackupExecuteOperation.this.clearBackingFlag();
                        BackupExecuteOperation.this.notifyProgress(progressInfo, msg.what);
                        return;
                    default:
                        // Message 28 reports progress, and in test mode also marks the item
                        // through setModuleState. Any other code goes to handleErrorCode, which
                        // ignores codes it does not list.
                        switch (i) {
                            case 28:
                                BackupExecuteOperation.this.notifyProgress(progressInfo, msg.what);
                                if (BackupUtil.isFromTest(BackupExecuteOperation.this.context)) {
                                    BackupExecuteOperation.this.setModuleState(progressInfo);
                                    return;
                                }
                                return;
                            default:
                                BackupExecuteOperation.this.handleErrorCode(progressInfo, msg.what);
                                return;
                        }
                }
            } else {
                if (progressInfo != null && BackupUtil.isFromTest(BackupExecuteOperation.this.context)) {
                    progressInfo.advanceProgress();
                    progressInfo.setEnabled(true);
                }
                BackupExecuteOperation.this.notifyProgress(progressInfo, msg.what);
            }
        }

        @Override
        public void onFileOpenFail() {
            BackupExecuteOperation.this.cancelBackup();
            BackupExecuteOperation.this.showError("onFileOpenFail", 107);
        }

        @Override
        public void onFinish(Message msg) {
            BackupExecuteOperation.this.cancelBackup();
            BackupExecuteOperation.this.showError("onMemoryLow", 106);
        }

        @Override
        public void onProgress(Message msg) {
            if (msg == null) {
                LogUtil.logWarn("BackupExecuteOperation", "onMemoryDisable: msg == null.");
                return;
            }
            LogUtil.logError("BackupExecuteOperation", "onMemoryDisable");
            if (msg.what == 68) {
                LogUtil.logError("BackupExecuteOperation", "nas create Error back slash file.");
                BackupExecuteOperation.this.showFailureNotification(68);
            }
            BackupExecuteOperation.this.cancelBackup();
        }
    }

    /**
     * loadData attaches this to an ExtendedMessageHandler. onStop delivers the app sizes; onDone
     * loads app info, starts the media scan and sums the system module sizes.
     */
    public class ModuleSizeCallback extends NoopBackupListener {
        public ModuleSizeCallback() {
        }

        @Override
        public void onStop() {
            LogUtil.logInfo("BackupExecuteOperation", "onGetAllAppSizeDone");
            // A cancelled run is reported with 101, but the sizing below still runs. Because
            // showError has already cleared isRunning, onModuleSizeDone will not start a backup
            // afterwards.
            if (BackupExecuteOperation.this.isCancelled) {
                BackupExecuteOperation.this.showError("onGetAllAppSizeDone:isClickCancel", 101);
            }
            List<AppModule> apps = BackupExecuteOperation.this.dataManager.getAppModules();
            if (!(apps == null || apps.size() <= 0)) {
                // Package names saved in the stored selection take priority. When that array is
                // empty, the names the grid currently has selected are used instead.
                String[] backupPackages = DataSelectUtil.getBackupApps(BackupExecuteOperation.this.context);
                List<String> selectApps;
                if (backupPackages.length <= 0) {
                    selectApps = BackupExecuteOperation.this.dataManager.getSelectedAppNames();
                } else {
                    selectApps = BackupServiceUtils.toList(backupPackages);
                }
                HashMap<String, String> packageExecuteType = null;
                if (selectApps != null && selectApps.size() > 0) {
                    packageExecuteType = parseSizeMap(selectApps);
                }
                PackageManager mPm = HwBackupBaseApplication.getInstance().getPackageManager();
                for (AppModule item : apps) {
                    // Only apps with a positive real size get their label and icon filled in and
                    // are added to the estimate.
                    if (item.getRealSize() > 0) {
                        BackupExecuteOperation.this.setAppOtherInfo(item, mPm);
                        String logicName = item.getTitle();
                        if (packageExecuteType != null) {
                            try {
                                // An app whose execute type is "1" adds only getAppSize. Any other
                                // value, a missing entry, or an unparsable one (the exception is
                                // caught and the loop falls through) adds getRealSize. For
                                // example, "com.example.a :1" adds the app size, while
                                // "com.example.b :2" adds the real size.
                                String type = packageExecuteType.get(logicName);
                                if (type != null && Integer.parseInt(type) == 1) {
                                    BackupExecuteOperation.this.appSelectEstimateUseSize += item.getAppSize();
                                    continue;
                                }
                            } catch (NumberFormatException e) {
                                LogUtil.logError("BackupExecuteOperation", "onGetAllAppSizeDone: NumberFormatException. executeType = ", -1);
                            }
                        }
                        BackupExecuteOperation.this.appSelectEstimateUseSize += item.getRealSize();
                    }
                }
            }
            // The flag is set even when the grid has no app modules, so the app source always
            // counts as reported once onStop has run.
            BackupExecuteOperation.this.isAppModulesSizeDone = true;
            BackupExecuteOperation.this.onModuleSizeDone();
        }

        @Override
        public void onDone() {
            LogUtil.logInfo("BackupExecuteOperation", "onGetItemNumAndSize");
            if (BackupExecuteOperation.this.isCancelled) {
                BackupExecuteOperation.this.showError("onGetItemNumAndSize:isClickCancel", 101);
            }
            boolean isAppListModuleLoaded = BackupExecuteOperation.this.dataManager.isAppLoaded();
            LogUtil.logInfo("BackupExecuteOperation", "isAppListModuleLoaded is ", isAppListModuleLoaded, ";mIsAppInfoLoaded is ", BackupExecuteOperation.this.isAppInfoLoaded);
            // The three flag checks in this method make each of its steps run at most once per
            // instance, even if onDone fires several times.
            if (isAppListModuleLoaded && !BackupExecuteOperation.this.isAppInfoLoaded) {
                BackupExecuteOperation.this.dataManager.loadSelectAppsInfo(DataSelectUtil.getBackupApps(BackupExecuteOperation.this.context));
                BackupExecuteOperation.this.isAppInfoLoaded = true;
                LogUtil.logInfo("BackupExecuteOperation", "mIsAppInfoLoaded true");
            }
            LogUtil.logInfo("BackupExecuteOperation", "mIsMediaInfoLoaded is ", BackupExecuteOperation.this.isMediaInfoLoaded);
            if (!BackupExecuteOperation.this.isMediaInfoLoaded) {
                // The stored encryption salt becomes the file helper's user suffix before the
                // media scan starts.
                FileHelper.setUserSuffix(new ConfigStore(BackupExecuteOperation.this.context, "config_info").getString("encrypt_salt"));
                // The scan gets mHandler, whose MediaLoadHandler adds up the media sizes when it
                // receives message 12.
                MediaFilesLoadTask mediaFilesTask = new MediaFilesLoadTask(BackupExecuteOperation.this.mHandler);
                mediaFilesTask.setOpType(113);
                mediaFilesTask.setUserId(BackupExecuteOperation.this.storageType);
                if (!mediaFilesTask.isAlive()) {
                    mediaFilesTask.start();
                }
                BackupExecuteOperation.this.isMediaInfoLoaded = true;
                LogUtil.logInfo("BackupExecuteOperation", "hasLoadMediaInfo true");
            }
            boolean isSystemModuleLoaded = BackupExecuteOperation.this.dataManager.isSystemModuleLoadedState();
            logSystemModuleState(isSystemModuleLoaded);
            // The sum covers every grid module that isSystemModule accepts, and runs once after
            // the grid reports that system modules are loaded. onModuleSizeDone is called only
            // when this sum was made.
            if (isSystemModuleLoaded && !BackupExecuteOperation.this.isSystemModulesSizeDone) {
                for (BaseModule module : BackupExecuteOperation.this.dataManager.getModules()) {
                    if (BackupExecuteOperation.this.isSystemModule(module.getLogicName())) {
                        BackupExecuteOperation.this.systemSelectEstimateUseSize += module.getEstimateTotalSize();
                    }
                }
                BackupExecuteOperation.this.isSystemModulesSizeDone = true;
                LogUtil.logInfo("BackupExecuteOperation", "systemModulesSizeDone true");
                BackupExecuteOperation.this.onModuleSizeDone();
            }
        }

        public final void logSystemModuleState(boolean isSystemModuleLoaded) {
            LogUtil.logInfo("BackupExecuteOperation", "isSystemModuleLoaded is ", isSystemModuleLoaded, ";mIsSystemModulesSizeDone is ", BackupExecuteOperation.this.isSystemModulesSizeDone);
        }

        /**
         * Splits each entry on " :" and maps the first part to the second. For example,
         * "com.example.a :1" maps "com.example.a" to "1". Null entries and entries without the
         * separator are skipped. A later duplicate name overwrites an earlier one, and a null or
         * empty input returns null.
         */
        public final HashMap<String, String> parseSizeMap(List<String> allSelectAppNamesAndSizes) {
            if (allSelectAppNamesAndSizes == null || allSelectAppNamesAndSizes.isEmpty()) {
                return null;
            }
            int num = allSelectAppNamesAndSizes.size();
            HashMap<String, String> packageExecuteType = new HashMap<>(num);
            for (String item : allSelectAppNamesAndSizes) {
                if (item != null) {
                    String[] info = item.split(" :");
                    if (info.length > 1) {
                        packageExecuteType.put(info[0], info[1]);
                    }
                }
            }
            return packageExecuteType;
        }
    }

    /**
     * Each call creates a new connection object, so every call to startBackupService binds with a
     * fresh one.
     */
    private void initServiceConnection() {
        this.mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // If either argument is null, the run ends with status 105.
                if (className == null || service == null) {
                    BackupExecuteOperation.this.showError("doAutoBackup: className and service can not be null.", 105);
                    return;
                }
                LogUtil.logInfo("BackupExecuteOperation", "onServiceConnected");
                // A binder from any component other than BackupLogicService is logged and ignored,
                // and no status is reported.
                if (!BackupLogicService.class.getName().equals(className.getClassName())) {
                    LogUtil.logError("BackupExecuteOperation", "Class name illegality.");
                    return;
                }
                mService = IRemoteService.RemoteServiceStub.asInterface(service);
                if (mService == null) {
                    BackupExecuteOperation.this.showError("doAutoBackup: mService can not be null.", 105);
                } else if (BackupExecuteOperation.this.prepareShareFolder()) {
                    isInteractive = true;
                    BackupExecuteOperation.this.loadData(mService, storageType);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Only the in-memory running flag and the service reference are cleared here. The
                // stored backing flag is not touched.
                BackupExecuteOperation.this.isRunning = false;
                mService = null;
                LogUtil.logError("BackupExecuteOperation", "mConnection onServiceDisconnected : service state error!");
            }
        };
    }

    public void setListener(OperationCallback callback) {
        this.listener = callback;
    }

    public void onClickCancelBackup() {
        LogUtil.logInfo("BackupExecuteOperation", "doOnClickCancelBackup");
        cancelBackup();
    }

    public boolean isRunningState() {
        return this.isRunning;
    }

    /**
     * Destroys the grid operation first and then aborts any backup session. Any exception from
     * either call is logged and swallowed, so cancelling does not pass an exception on to its
     * caller.
     */
    public final void cancelBackup() {
        if (!this.isInteractive) {
            this.isCancelled = true;
        }
        clearBackingFlag();
        try {
            if (this.dataManager != null) {
                this.dataManager.onDestroy();
            }
            if (this.mBackupSession != null) {
                this.mBackupSession.abortOperation();
            }
        } catch (IllegalArgumentException e) {
            LogUtil.logError("BackupExecuteOperation", "cancelBackup : IllegalArgumentException");
        } catch (Exception e2) {
            LogUtil.logError("BackupExecuteOperation", "cancelBackup fail.");
        }
    }

    /**
     * Requires a connected mService. The steps run in order: apply the stored selection to the
     * grid, create the session, choose the root directory, register BackupCallback, read the item
     * names, and start the remote backup. Each failure is reported as status 105.
     */
    public final void doBackup() {
        String rootDir;
        if (!checkSelectedModules()) {
            showError("doBackup: data select fail", 105);
            return;
        }
        // The session is created before any later check can fail. Once doBackup has run,
        // onModuleSizeDone sees a non-null session and will not call it again, even if this
        // attempt failed.
        this.mBackupSession = new DelegatingBackupTask();
        // The encrypt_enable setting decides between the auto-backup files directory and the
        // ordinary backup files path. Both choices also depend on storageType and isInteractive.
        if (new ConfigStore(this.context, "config_info").getBooleanWithDefault("encrypt_enable", false)) {
            rootDir = StorageVolumeUtil.getAutoBackupFilesDir(this.context, this.storageType, this.isInteractive);
        } else {
            rootDir = StorageVolumeUtil.getBackupFilesPath(this.context, this.storageType, this.isInteractive);
        }
        if (rootDir == null) {
            showError("doBackup: rootDir can not be null", 105);
            return;
        }
        ResponseService handler = new SimpleMessageHandler();
        BindServiceBaseActivity.ServiceCallbackAdapter adapter = new BindServiceBaseActivity.ServiceCallbackAdapter(handler);
        BackupCallback call = new BackupCallback();
        handler.setTaskControl(this.mBackupSession);
        handler.setCallback(call);
        handler.setEventListener(this);
        try {
            // Any non-zero return means the service refused the callback registration.
            if (this.mService.registerCallback(this.callbackId, 1, adapter) != 0) {
                showError("doBackup: registerCallback fail", 105);
                return;
            }
            String[] moduleNames = this.mBackupSession.getItemNames();
            if (moduleNames == null || moduleNames.length <= 0) {
                showError("doBackup:executeItems is empty", 105);
                return;
            }
            String tag = UiUtil.getTimestampString();
            Bundle options = this.dataManager.buildEncryptedBundle(this.storageType);
            int ret = this.mService.doBackup(this.callbackId, rootDir, tag, moduleNames, options);
            // Only -1 and -2 count as failure. Any other return means the backup is under way, and
            // its progress arrives through BackupCallback.
            if (ret == -1 || ret == -2) {
                showError("doBackup:doBackup fail", 105);
            }
        } catch (RemoteException e) {
            showError("doBackup: RemoteException, registerCallback fail", 105);
        }
    }

    /**
     * Returns false without changing anything when the stored selection is empty, the category set
     * is missing, or the grid has no modules. Otherwise it marks every matching module and caches
     * the checked items.
     */
    public final boolean checkSelectedModules() {
        String[] selectModules = DataSelectUtil.getSelectModules(this.context);
        if (selectModules.length <= 0) {
            LogUtil.logError("BackupExecuteOperation", "checkedFiles: selectModules should not be null.");
            return false;
        }
        List<BaseModule> gridModules = this.dataManager.getModules();
        Set<String> leafModuleLogicNames = BaseDataGridSelectOperation.getCategorySet();
        if (leafModuleLogicNames == null || leafModuleLogicNames.isEmpty()) {
            LogUtil.logError("BackupExecuteOperation", "checkedFiles: leafModuleLogicNames should not be null.");
            return false;
        } else if (gridModules.size() <= 0) {
            LogUtil.logError("BackupExecuteOperation", "checkedFiles: gridModules should not be null.");
            return false;
        } else {
            for (BaseModule module : gridModules) {
                String logicName = module.getLogicName();
                // A logic name that appears twice in the selection has its selection applied twice
                // to the same module.
                for (String item : selectModules) {
                    if (item.equals(logicName)) {
                        applyModuleSelection(leafModuleLogicNames, module, logicName);
                    }
                }
            }
            this.dataManager.cacheCheckedItems();
            return true;
        }
    }

    /**
     * Does nothing unless all four inputs are present. A module outside the category set is
     * checked as a whole. Inside the set, "app" uses the stored package names, "other" uses the
     * stored system data info, and every other module uses the paths stored for its type. If the
     * chosen array is empty, the whole module is checked instead.
     */
    public final void applyModuleSelection(Set<String> leafModuleLogicNames, BaseModule module, String logicName) {
        if (leafModuleLogicNames != null && !leafModuleLogicNames.isEmpty() && module != null && !TextUtils.isEmpty(logicName)) {
            if (!leafModuleLogicNames.contains(logicName)) {
                this.dataManager.setModuleCheckedDefault(module, true);
            } else if ("app".equals(logicName)) {
                String[] pkgNames = DataSelectUtil.getBackupApps(this.context);
                if (pkgNames.length > 0) {
                    this.dataManager.setPartOfModulesChecked(module, true, pkgNames);
                } else {
                    this.dataManager.setModuleCheckedDefault(module, true);
                }
            } else if ("other".equals(logicName)) {
                String[] apkPaths = DataSelectUtil.getSystemDataInfo(this.context);
                if (apkPaths.length > 0) {
                    this.dataManager.setPartOfModulesChecked(module, true, apkPaths);
                } else {
                    this.dataManager.setModuleCheckedDefault(module, true);
                }
            } else {
                String[] paths = DataSelectUtil.getSelectPaths(this.context, module.getType());
                if (paths.length > 0) {
                    this.dataManager.setPartOfModulesChecked(module, true, paths);
                } else {
                    this.dataManager.setModuleCheckedDefault(module, true);
                }
            }
        }
    }

    /**
     * Configures the grid for this storage type and interaction mode, registers ModuleSizeCallback
     * with the grid as task control, and then asks for the sizes of the selected modules. A
     * registration failure or RemoteException reports 105.
     */
    public final void loadData(IRemoteService service, int storageType2) {
        if (service == null) {
            LogUtil.logError("BackupExecuteOperation", "loadData: service == null");
            return;
        }
        this.dataManager.setGridCount(storageType2);
        this.dataManager.setContactSelected(this.isInteractive);
        BackupCallbackRegistry handler = new ExtendedMessageHandler();
        ModuleSizeCallback call = new ModuleSizeCallback();
        BindServiceBaseActivity.ServiceCallbackAdapter adapter = new BindServiceBaseActivity.ServiceCallbackAdapter(handler);
        handler.setTaskControl(this.dataManager);
        handler.setCallback(call);
        try {
            if (service.registerCallback(this.callbackId, 1, adapter) != 0) {
                showError("loadData: registerCallback error.", 105);
                return;
            }
            // Some selected modules bring related modules with them: "sms" adds "rcs", "contact"
            // adds "contactFA", and "recorder" adds "soundrecorder" and "callRecorder". For
            // example, ["sms", "photo"] becomes ["sms", "photo", "rcs"].
            List<String> allSelectItems = BackupServiceUtils.toList(DataSelectUtil.getSelectBackupModules(this.context));
            if (allSelectItems.contains("sms")) {
                allSelectItems.add("rcs");
            }
            if (allSelectItems.contains("contact")) {
                allSelectItems.add("contactFA");
            }
            if (allSelectItems.contains("recorder")) {
                allSelectItems.add("soundrecorder");
                allSelectItems.add("callRecorder");
            }
            String[] modules = new String[allSelectItems.size()];
            allSelectItems.toArray(modules);
            // The grid is given the service and callback id before the query it then runs.
            this.dataManager.setService(this.callbackId, service);
            this.dataManager.queryItemsWithDefaultFlag(modules);
        } catch (RemoteException e) {
            showError("loadData: RemoteException registerCallback error.", 105);
        }
    }

    /**
     * Each size source calls this method, and it returns silently until every kind in the
     * selection has reported. For example, a selection of app and photo waits for the app and
     * media flags only, while a selection containing contact also waits for the system flag.
     */
    public final void onModuleSizeDone() {
        LogUtil.logInfo("BackupExecuteOperation", "doOnGetModuleSizeDone");
        if (isAllModulesSizeDone(BackupServiceUtils.toList(DataSelectUtil.getSelectModules(this.context)))) {
            logModuleSizes();
            // The three estimates are added together. For example, system 100 plus app 300 plus
            // media 600 makes 1000. With 900 available the run fails with 106; with 1000 or more
            // it goes on.
            long selectDataSize = this.systemSelectEstimateUseSize + this.appSelectEstimateUseSize + this.mediaSelectEstimateUseSize;
            this.dataManager.setSelectedDataSize(selectDataSize);
            if (StorageVolumeUtil.isExternalStorageUsable(this.context, this.storageType)) {
                int i = this.storageType;
                // When storageType is 8 and no share-folder command task exists,
                // availableSpaceSize keeps its previous value, which starts at 0, so any positive
                // selected size fails the check below.
                if (i == 8) {
                    if (ShareFolderUtil.getSambaCmdTask() != null) {
                        this.availableSpaceSize = ShareFolderUtil.getAvailableStorageSpace();
                    }
                } else {
                    this.availableSpaceSize = StorageVolumeUtil.getFreeStorageSize(this.context, i);
                }
                LogUtil.logInfo("BackupExecuteOperation", "selectDataSize = ", selectDataSize, " availableSpaceSize = ", this.availableSpaceSize);
                if (this.availableSpaceSize < selectDataSize) {
                    String msg = "doOnGetModuleSizeDone: availableSpaceSize not enough, availableSpaceSize = " + this.availableSpaceSize + "selectDataSize = " + selectDataSize;
                    // The notification is shown only for interactive runs, but status 106 is
                    // reported either way.
                    if (this.isInteractive) {
                        showFailureNotification(106);
                    }
                    showError(msg, 106);
                } else if (!this.isRunning) {
                    showError("doOnGetModuleSizeDone:isClickCancel", 101);
                    this.isCancelled = false;
                } else if (this.mBackupSession != null) {
                    // A size source that reports after the others (or again) finds the backup
                    // already started; a second doBackup would be refused and cancel it.
                    LogUtil.logInfo("BackupExecuteOperation", "AllModulesSizeGetDone, backup already started");
                } else {
                    LogUtil.logInfo("BackupExecuteOperation", "AllModulesSizeGetDone, do Backup...");
                    doBackup();
                }
            } else {
                // Unusable storage ends the run with 108 no matter how the sizes turned out.
                clearBackingFlag();
                showError("doOnGetModuleSizeDone:isClickCancel: ExternalStorage is Useless.", 108);
                if (this.isInteractive) {
                    showFailureNotification(108);
                }
            }
        }
    }

    public final void logModuleSizes() {
        LogUtil.logInfo("BackupExecuteOperation", "doOnGetModuleSizeDone() with mStorageType = ", this.storageType, ", systemSelectEstimateUseSize = ", this.systemSelectEstimateUseSize, ", appSelectEstimateUseSize = ", this.appSelectEstimateUseSize, ", mediaSelectEstimateUseSize = ", this.mediaSelectEstimateUseSize);
    }

    /**
     * A null list returns false. A kind that is not in the selection counts as done, so an empty
     * list returns true.
     */
    public final boolean isAllModulesSizeDone(List<String> allSelectItems) {
        boolean isAllSizeDone = false;
        if (allSelectItems == null) {
            return false;
        }
        for (String selectItemModuleName : allSelectItems) {
            LogUtil.logInfo("BackupExecuteOperation", "isAllModulesSizeGetDone:", app.util3.StorageVolumeUtil.maskFileName(selectItemModuleName));
        }
        boolean isAppModulesSizeGetDone = true;
        if (allSelectItems.contains("app")) {
            isAppModulesSizeGetDone = this.isAppModulesSizeDone;
            LogUtil.logInfo("BackupExecuteOperation", "appModule, mIsAppModulesSizeDone = ", isAppModulesSizeGetDone);
        }
        boolean isMediaModulesSizeGetDone = true;
        if (containsMediaModule(allSelectItems)) {
            isMediaModulesSizeGetDone = this.isMediaModulesSizeDone;
            LogUtil.logInfo("BackupExecuteOperation", "mediaModule, mIsMediaModulesSizeDone =  ", isMediaModulesSizeGetDone);
        }
        boolean isContainSystem = false;
        boolean isGetSystemModulesSizeDone = false;
        // The loop stops at the first system name, because one match is enough to make the system
        // flag required.
        Iterator<String> it = allSelectItems.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (isSystemModule(it.next())) {
                isGetSystemModulesSizeDone = this.isSystemModulesSizeDone;
                isContainSystem = true;
                LogUtil.logInfo("BackupExecuteOperation", "systemModule, mIsSystemModulesSizeDone = ", isGetSystemModulesSizeDone);
                break;
            }
        }
        if (!isContainSystem) {
            LogUtil.logInfo("BackupExecuteOperation", "!isContainSystem,isGetSystemModulesSizeDone = true");
            isGetSystemModulesSizeDone = true;
        }
        if (isAppModulesSizeGetDone && isMediaModulesSizeGetDone && isGetSystemModulesSizeDone) {
            isAllSizeDone = true;
        }
        return isAllSizeDone;
    }

    /**
     * A null item is logged but still forwarded, so the listener must accept null.
     */
    public final void notifyProgress(BackupItem progressInfo, int what) {
        if (progressInfo == null) {
            LogUtil.logWarn("BackupExecuteOperation", "notifyBackupProgress: progressInfo == null");
        }
        OperationCallback operationCallback = this.listener;
        if (operationCallback != null) {
            operationCallback.onResult(progressInfo, what);
        }
    }

    /**
     * The entry point of an automatic run. isRunning is set first so that every early exit has a
     * flag for clearBackingFlag to clear. If space is known but below the threshold, the run fails
     * with 106. If space is known and storage is usable, the service starts. Every other case,
     * including an available space of -1, fails with 108.
     */
    public void doAutoBackup(Context context2, int storageType2) {
        this.isRunning = true;
        if (context2 == null) {
            clearBackingFlag();
            showError("doAutoBackup: context can not be null.", 105);
            return;
        }
        this.callbackId = 500;
        this.context = context2;
        this.storageType = storageType2;
        initBackupNotifier();
        if (getAvailableSpace() != -1 && !hasEnoughSpace()) {
            clearBackingFlag();
            showFailureNotification(106);
            showError("doAutoBackup: isStorageAvailable = false.", 106);
        } else if (getAvailableSpace() != -1 && StorageVolumeUtil.isExternalStorageUsable(this.context, this.storageType)) {
            startBackupService(this.context);
        } else {
            clearBackingFlag();
            showError("doAutoBackup: isStorageAvailable = false.", 108);
            showFailureNotification(108);
        }
    }

    /**
     * Removes any backup notification left over from an earlier run before this run starts.
     */
    public final void initBackupNotifier() {
        new BackupNotifier(this.context, this.storageType, 0).cancelBackupNotification();
    }

    /**
     * For each session item, writes " Success" or " Failed" to test_temp under the item's package
     * name, depending on whether the item is enabled, and then stores the two counts. Without a
     * session, both counts are written as 0.
     */
    public final void saveBackupResult() {
        ConfigStore cs = new ConfigStore(this.context, "test_temp");
        DelegatingBackupTask delegatingBackupTask = this.mBackupSession;
        int uncompletedNum = 0;
        int completedNum = 0;
        if (delegatingBackupTask != null) {
            for (BackupItem backupItem : delegatingBackupTask.getItems()) {
                if (backupItem.isEnabled()) {
                    completedNum++;
                    LogUtil.logInfo("BackupExecuteOperation", "Completed Module :", backupItem.getPackageName());
                    cs.putString(backupItem.getPackageName(), " Success");
                } else {
                    uncompletedNum++;
                    LogUtil.logInfo("BackupExecuteOperation", "UnCompleted Module :", backupItem.getPackageName());
                    cs.putString(backupItem.getPackageName(), " Failed");
                }
            }
        }
        cs.putInt("completedNum", completedNum);
        cs.putInt("failedNum", uncompletedNum);
    }

    /**
     * The same explicit intent, carrying the storage type, is used to start the service and then
     * to bind to it. The binding's ServiceConnection then drives loadData.
     */
    public final void startBackupService(Context context2) {
        Intent backupIntent = new Intent();
        backupIntent.setComponent(new ComponentName(context2.getPackageName(), BackupLogicService.class.getName()));
        backupIntent.putExtra("key_storage", this.storageType);
        context2.startService(backupIntent);
        initServiceConnection();
        context2.bindService(backupIntent, this.mConnection, 1);
    }

    /**
     * Only storage type 8 needs any work here. It requires a non-empty extra storage path and
     * mService already set, which holds when this is called from onServiceConnected. A missing
     * path or a RemoteException reports 105 and returns false.
     */
    public final boolean prepareShareFolder() {
        if (this.storageType == 8) {
            if (BackupServiceUtils.isNullOrEmpty(app.util3.StorageVolumeUtil.getExtraStoragePath())) {
                showError("doAutoBackup: ShareFolderCurMountPath can not be null or empty.", 105);
                return false;
            }
            try {
                this.mService.setShareFolderCurMountPath(app.util3.StorageVolumeUtil.getExtraStoragePath());
            } catch (RemoteException e) {
                showError("doAutoBackup: setShareFolderCurMountPath fail.", 105);
                return false;
            }
        }
        return true;
    }

    /**
     * Treats every name except the five app and media names as a system module, including unknown
     * names and null. For example, "contact" gives true and "photo" gives false.
     */
    public final boolean isSystemModule(String logicName) {
        return !"app".equals(logicName) && !"audio".equals(logicName) && !"video".equals(logicName) && !"photo".equals(logicName) && !"doc".equals(logicName);
    }

    /**
     * True when the list contains any one of the four media names. A null or empty list gives
     * false.
     */
    public final boolean containsMediaModule(List<String> allSelectItems) {
        if (allSelectItems == null || allSelectItems.isEmpty()) {
            return false;
        }
        if (allSelectItems.contains("photo") || allSelectItems.contains("video") || allSelectItems.contains("doc") || allSelectItems.contains("audio")) {
            return true;
        }
        return false;
    }

    /**
     * Reads the boolean meta-data "permZA" from the application info, and returns false when the
     * application has no meta-data bundle.
     */
    public final boolean hasPermZAMeta(PackageInfo info) {
        Bundle bundle = info.applicationInfo.metaData;
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean("permZA");
    }

    /**
     * Looks up the package named by the module's title. The versionName is stored through
     * setApkPath and the label through setPackageName. If the lookup fails, the module still
     * receives the defaults: empty strings, a null icon and version code 0.
     */
    public void setAppOtherInfo(AppModule module, PackageManager mPm) {
        if (module == null || mPm == null) {
            LogUtil.logInfo("BackupExecuteOperation", " setAppOtherInfo: parameter is null");
            return;
        }
        String label = "";
        String apkPath = "";
        Drawable icon = null;
        int versionCode = 0;
        LogUtil.logDebug("BackupExecuteOperation", " setAppOtherInfo: module.getLogicName() = ", module.getLogicName());
        try {
            PackageInfo packageInfo = mPm.getPackageInfo(module.getTitle(), 4288);
            module.setSystemApp(hasPermZAMeta(packageInfo));
            apkPath = packageInfo.versionName;
            if (apkPath == null || apkPath.length() <= 0) {
                apkPath = "";
            }
            label = packageInfo.applicationInfo.loadLabel(mPm).toString();
            icon = packageInfo.applicationInfo.loadIcon(mPm);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError("BackupExecuteOperation", "setAppOtherInfo: package name = ", module.getTitle(), "name not found");
        } catch (RuntimeException e2) {
            LogUtil.logError("BackupExecuteOperation", "setAppOtherInfo: package name = ", module.getTitle(), "RuntimeException");
        }
        module.setIcon(icon);
        module.setApkPath(apkPath);
        module.setPackageName(label);
        module.setVersionCode(versionCode);
        LogUtil.logDebug("BackupExecuteOperation", "setAppOtherInfo: setAppOtherInfo: label = ", label);
    }

    /**
     * Codes -7, 12 and 23 are only logged, and codes 6, 11 and 1067 cancel the run. All of them
     * then uncheck the modules in test mode, clear the running flag and notify the listener. Every
     * other code returns straight away with no notification.
     */
    public final void handleErrorCode(BackupItem item, int errorCode) {
        switch (errorCode) {
            case -7:
            case 12:
            case 23:
                LogUtil.logError("BackupExecuteOperation", "the case is", errorCode);
                break;
            case 6:
            case 11:
            case 1067:
                cancelBackup();
                break;
            default:
                return;
        }
        if (BackupUtil.isFromTest(this.context)) {
            setModulesUnchecked();
        }
        clearBackingFlag();
        notifyProgress(item, errorCode);
    }

    /**
     * Releases the service's current binding app id when a service is connected. A RemoteException
     * is only logged.
     */
    public void releaseService() {
        IRemoteService iRemoteService = this.mService;
        if (iRemoteService != null) {
            try {
                iRemoteService.releaseCurrentBindingAppID();
            } catch (RemoteException e) {
                LogUtil.logError("BackupExecuteOperation", "releaseService: release FAIL.");
            }
        }
    }

    /**
     * Disables every session item whose count is not 12. Without a session, nothing happens.
     */
    public final void setModulesUnchecked() {
        DelegatingBackupTask delegatingBackupTask = this.mBackupSession;
        if (delegatingBackupTask != null) {
            for (BackupItem backupItem : delegatingBackupTask.getItems()) {
                if (backupItem.getItemCount() != 12) {
                    backupItem.setEnabled(false);
                }
            }
        }
    }

    /**
     * Gives the item a count of 14 and enables it. A null item is ignored.
     */
    public final void setModuleState(BackupItem progressInfo) {
        if (progressInfo != null) {
            progressInfo.setItemCount(14);
            progressInfo.setEnabled(true);
        }
    }

    /**
     * Clears both the in-memory flag and the stored is_backing_or_restoring preference. Calling it
     * again has no further effect, and many error paths call it more than once.
     */
    public final void clearBackingFlag() {
        this.isRunning = false;
        new PreferencesUtil(HwBackupBaseApplication.getInstance(), "config_info_service").putBoolean("is_backing_or_restoring", false);
    }

    /**
     * Requires a context. The click event is always reported first. A notification follows only
     * for 108, 106 and 68; any other code is just logged.
     */
    public final void showFailureNotification(int errorCode) {
        Context context2 = this.context;
        if (context2 == null) {
            return;
        }
        BackupReportUtils.reportClickEvent(context2, 353, false, false);
        BackupNotifier notifier = new BackupNotifier(this.context, this.storageType, 0);
        if (errorCode == 108) {
            notifier.showStorageNotification(this.context.getResources().getString(StringIds2.autobackup_fail), this.context.getResources().getString(StringIds2.read_storage_error), 108);
        } else if (errorCode == 106) {
            notifier.showStorageNotification(this.context.getResources().getString(StringIds2.autobackup_fail), this.context.getResources().getString(StringIds2.insufficient_disk), 106);
        } else if (errorCode == 68) {
            notifier.showStorageNotification(this.context.getResources().getString(StringIds2.autobackup_fail), this.context.getResources().getString(StringIds2.service_state_error), 68);
        } else {
            LogUtil.logInfo("BackupExecuteOperation", "do nothing.");
        }
    }

    /**
     * Leaves this instance with the given context, storage type 8 and callback id 500. Those
     * values remain for any later use of the instance.
     */
    public void sendLoginFailNotification(Context context2) {
        if (context2 == null) {
            LogUtil.logError("BackupExecuteOperation", "sendNotificationLoginFail context is null");
            return;
        }
        LogUtil.logInfo("BackupExecuteOperation", "sendNotificationLoginFail");
        this.context = context2;
        this.storageType = 8;
        this.callbackId = 500;
        initBackupNotifier();
        new BackupNotifier(this.context, this.storageType, 0).showStorageNotification(this.context.getResources().getString(StringIds2.autobackup_fail), this.context.getResources().getString(StringIds2.login_fail), 109);
    }

    @Override
    public void onServiceTimeOut() {
        clearBackingFlag();
        showError("onServiceTimeOut", 103);
    }

    @Override
    public void onServiceInitFail() {
        clearBackingFlag();
        showError("onServiceInitFail", 104);
    }

    @Override
    public void onServiceAbort() {
        clearBackingFlag();
        showError("onServiceAbort", 101);
    }

    @Override
    public void onServiceDisconnect() {
        clearBackingFlag();
        showError("onServiceDisConnect", 102);
    }

    /**
     * Every error path ends here. It clears the running state again even when the caller has
     * already done so, and reports the status only when a listener is set.
     */
    public void showError(String message, int status) {
        LogUtil.logError("BackupExecuteOperation", message);
        clearBackingFlag();
        OperationCallback operationCallback = this.listener;
        if (operationCallback != null) {
            operationCallback.onStatus(status);
        }
    }

    /**
     * With storage type 8, this returns 0 when no share-folder command task exists, and 0 always
     * fails hasEnoughSpace. For other types, it returns whatever the free-size query gives, which
     * doAutoBackup treats as unknown when it is -1.
     */
    public final long getAvailableSpace() {
        int i = this.storageType;
        if (i == 8) {
            if (ShareFolderUtil.getSambaCmdTask() != null) {
                return ShareFolderUtil.getAvailableStorageSpace();
            }
            return 0;
        }
        return StorageVolumeUtil.getFreeStorageSize(this.context, i);
    }

    /**
     * Compares against a fixed byte threshold. A value exactly equal to the threshold passes.
     */
    public final boolean hasEnoughSpace() {
        return getAvailableSpace() >= 104857600;
    }

    /**
     * Reports the night backup result and clears the night-backup flag. It then sends the result
     * to an external update service through an explicit intent, unless the activity's intent
     * carries one of the masked flags. The activity is finished in both cases.
     */
    public static void startNightUpgradeService(Context context2, Activity activity, int backupResult) {
        LogUtil.logInfo("BackupExecuteOperation", "NightBackup backupResult:", backupResult);
        BackupReportUtils.reportNightBackupFail(context2, backupResult);
        GridSelectDataActivity.setNightBackup(false);
        Intent nightUpgradeIntent = new Intent();
        nightUpgradeIntent.setComponent(new ComponentName("com.huawei.android.hwouc", "com.huawei.android.hwouc.biz.impl.service.OhNightUpgradeService"));
        nightUpgradeIntent.setAction("com.huawei.android.hwouc.action.OH_NIGHT_UPGRADE");
        nightUpgradeIntent.putExtra("backupResult", backupResult);
        if (!hasSpecialIntentFlags(activity)) {
            context2.startService(nightUpgradeIntent);
        }
        SafeActivityUtils.finishActivitySafely(activity);
    }
}
