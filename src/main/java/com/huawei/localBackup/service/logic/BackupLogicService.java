/*
 * Runs a bound Android service whose binder stub takes backup, restore, listing and cloud requests
 * from client apps. It checks their arguments and the current client binding, then hands the work
 * to BackupAbortChecker for local storage or to CloudRequestManager for paths ending in
 * /__online_temp__. Each request gets a ClientMessageHandler (local work) or a
 * RequestMessageHandler (cloud work) that carries the client id. When results come back, that
 * handler remaps msg.what through errorCodeMap or fallbackCodeMap, and dispatchMessage forwards
 * the message to the callback the client stored with registerCallback. The binding set at
 * registration makes calls from other client-id groups answer -2 until it is released, and
 * successCount is shared by all dispatches to batch success counts.
 */
package com.huawei.localBackup.service.logic;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import app.intent.ApkUtils;
import app.intent.DefaultLimitPolicy;
import app.intent.KeyBackupReporter;
import app.intent.VersionJudgment;
import app.keepalive.PowerKitKeeper;
import app.crypto.EncryptManager;
import app.util.PreferencesUtil;
import app.util.PrivacySpaceUtils;
import app.util.RuntimePermissionUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;
import control.ControlStrategyManager;
import control.LoadListener;
import control.ModuleInfoLoader;
import appdata.AppContext;

import com.huawei.android.backup.backupRemoteService.IRemoteClientCallback;
import com.huawei.android.backup.backupRemoteService.IRemoteService;
import com.huawei.android.backup.backupRemoteService.IRemoteServiceCallback;
import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.android.backup.service.cloud.common.request.CloudRequestManager;
import com.huawei.android.backup.service.cloud.common.request.CloudRequestParams;
import com.huawei.android.backup.service.cloud.common.request.UserAuthParams;
import com.huawei.android.backup.service.logic.ConfigManager;
import com.huawei.android.backup.service.logic.BackupAbortChecker;
import com.huawei.android.backup.service.logic.BackupAbortChecker.BackupTaskParams;
import com.huawei.android.backup.service.logic.BackupControlBranch;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.backup.service.utils.FileHelper2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BackupLogicService extends Service {
    /**
     * Bundle key under which sendCountedCallback puts successCount on the backup path; the restore
     * key below is used on the restore path and for code 13.
     */
    public static final String KEY_BACKUP_SUCCESS_NUM = "backup_successnum";
    public static final String KEY_RESTORE_SUCCESS_NUM = "restore_successnum";
    private static final String LOG_TAG = "BackupLogicService";
    /**
     * Preferences file and key for a flag that doBackup and doRestore set to true and that
     * abortDoing, onTaskRemoved and onDestroy set to false.
     */
    public static final String PRE_CONFIG_INFO_SERVICE = "config_info_service";
    public static final String PRE_KEY_IS_BACKING_OR_RESTORING = "is_backing_or_restoring";
    /**
     * Pairs of {incoming code, code sent to clients} scanned by lookupForwardCode for local task
     * results. The first pair whose left value matches wins, and several left values may share a
     * right value: 1065 and 1061 both give 1061.
     */
    public static final int[][] errorCodeMap = {new int[]{0, 0}, new int[]{1, 1}, new int[]{2, 2}, new int[]{3, 3}, new int[]{4, 4}, new int[]{5, 5}, new int[]{6, 6}, new int[]{11, 11}, new int[]{12, 12}, new int[]{13, 13}, new int[]{14, 14}, new int[]{15, 15}, new int[]{16, 16}, new int[]{17, 17}, new int[]{18, 18}, new int[]{19, 19}, new int[]{20, 20}, new int[]{21, 21}, new int[]{23, 23}, new int[]{24, 24}, new int[]{25, 25}, new int[]{27, 27}, new int[]{28, 28}, new int[]{29, 29}, new int[]{33, 33}, new int[]{79, 79}, new int[]{80, 86}, new int[]{36, 67}, new int[]{44, 68}, new int[]{1067, 1067}, new int[]{1065, 1061}, new int[]{1068, 1068}, new int[]{1069, 1069}, new int[]{1070, 1070}, new int[]{1071, 1071}, new int[]{1075, 1075}, new int[]{1072, 1072}, new int[]{37, 1073}, new int[]{9, 9}, new int[]{38, 1074}, new int[]{39, 83}, new int[]{40, 81}, new int[]{41, 82}, new int[]{42, 84}, new int[]{1061, 1061}, new int[]{231, 31}, new int[]{1059, 1059}, new int[]{32, 32}, new int[]{34, 70}, new int[]{1060, 1060}, new int[]{-7, -7}, new int[]{43, 43}, new int[]{30, 30}, new int[]{1501, 1501}, new int[]{1502, 1502}, new int[]{-12, -12}, new int[]{61, 61}, new int[]{62, 62}};
    /**
     * Same {incoming, outgoing} layout, scanned by lookupReverseCode for cloud replies. For
     * example 27 becomes 39 and 28 becomes 4, and any code not listed becomes 6.
     */
    public static final int[][] fallbackCodeMap = {new int[]{27, 39}, new int[]{26, 38}, new int[]{7, 49}, new int[]{8, 50}, new int[]{9, 51}, new int[]{10, 52}, new int[]{11, 53}, new int[]{13, 34}, new int[]{14, 16}, new int[]{15, 17}, new int[]{16, 18}, new int[]{17, 64}, new int[]{18, 19}, new int[]{28, 4}};
    /**
     * Client-id group (clientId / 1000) that currently owns the service, or -1 when it is free.
     * registerCallback sets it, an abort from client 0 sets it to 0, releaseCurrentBindingAppID
     * resets it, and isServiceBusyFor reads it.
     */
    public int currentBindingAppId = -1;
    /**
     * Client callbacks keyed by the full clientId. The message handlers look up their own clientId
     * here, so a client with no entry receives no results except the code-19 fan-out from client
     * 0.
     */
    public final Map<Integer, IRemoteServiceCallback> callbacks = new HashMap<>();
    /**
     * Successes counted since the last counted message was forwarded. doBackup and doRestore reset
     * it, and so does each send through sendCountedCallback and each code 2, 3 or 13.
     */
    public int successCount = 0;
    /**
     * The one keep-alive Timer, or null when stopped; startKeepAliveTimer cancels any existing
     * timer before replacing it.
     */
    public Timer keepAliveTimer = null;
    /**
     * Binder implementation returned from onBind. Most entry points follow one pattern: answer -2
     * when isServiceBusyFor(clientId) is true and -1 when a required argument is null or empty.
     * Otherwise they start asynchronous work and return 0, and results arrive later through the
     * client's registered callback.
     */
    public final IRemoteService.RemoteServiceStub serviceStub = new IRemoteService.RemoteServiceStub() {
        // Returns -5 when BackupAbortChecker reports nothing running. Otherwise it cancels all
        // pending limit-policy work and asks both the cloud request layer and the local task layer
        // to abort, each reporting back through a handler bound to clientId.
        @Override
        public int abortDoing(int clientId) throws RemoteException {
            new PreferencesUtil(HwBackupServiceBaseApplication.getInstance(), BackupLogicService.PRE_CONFIG_INFO_SERVICE).putBoolean(BackupLogicService.PRE_KEY_IS_BACKING_OR_RESTORING, false);
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            if (!BackupAbortChecker.isRunning()) {
                LogUtil.logError(BackupLogicService.LOG_TAG, "Service already stopped, do not abortDoing again.");
                return -5;
            }
            LogUtil.logInfo(BackupLogicService.LOG_TAG, "Service Start abortDoing.");
            // Setting the binding to group 0 means clientIds 1 to 999 (each / 1000 = 0) and client
            // 0 still pass isServiceBusyFor. ClientIds from 1000 up get -2 until the binding is
            // released.
            if (clientId == 0) {
                BackupLogicService.this.currentBindingAppId = 0;
            }
            DefaultLimitPolicy.getInstance().cancelAll();
            CloudRequestManager.abort(new RequestMessageHandler(clientId));
            BackupAbortChecker.abort(new ClientMessageHandler(clientId));
            return 0;
        }

        // Lighter abort: no preference write, no running check and no cloud abort; only the local
        // task layer is told to abort.
        @Override
        public int abortDoingCMCC(int clientId) throws RemoteException {
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            LogUtil.logInfo(BackupLogicService.LOG_TAG, "Service Start abortDoingCMCC.");
            if (clientId == 0) {
                BackupLogicService.this.currentBindingAppId = 0;
            }
            BackupAbortChecker.abort(new ClientMessageHandler(clientId));
            return 0;
        }

        // bindAppId must be exactly 1 (below gives -3, above gives -4), and the callback must be
        // non-null; a clientId of 1000 or more is allowed but logged. On success the client's
        // group becomes the binding, and its callback replaces any earlier one under the same
        // clientId. Module info loading starts here, and getBackupModuleInfo defers its work until
        // that load is done.
        @Override
        public int registerCallback(int clientId, int bindAppId, IRemoteServiceCallback clientCallback) throws RemoteException {
            LogUtil.logInfoArgs(BackupLogicService.LOG_TAG, "registerCallback, clientId = ", clientId, ", mCurrentBindingAppId = ", BackupLogicService.this.currentBindingAppId);
            if (clientId >= 1000) {
                LogUtil.logWarn(BackupLogicService.LOG_TAG, "Take care! Other apk is using BackupService.");
            }
            if (bindAppId < 1) {
                return -3;
            }
            if (bindAppId > 1) {
                return -4;
            }
            if (clientCallback == null) {
                return -1;
            }
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            // Example: clientId 2003 binds group 2, after which clientId 2999 is accepted and
            // clientId 1003 gets -2.
            BackupLogicService.this.currentBindingAppId = clientId / 1000;
            BackupLogicService.this.callbacks.put(Integer.valueOf(clientId), clientCallback);
            ModuleInfoLoader.getInstance().load(BackupLogicService.this.getApplicationContext());
            return 0;
        }

        // Only the clientId is matched against the map; the passed callback is only checked for
        // null. Removing any one client clears the binding, even if other clients stay registered.
        @Override
        public int unregisterCallback(int clientId, IRemoteServiceCallback clientCallback) throws RemoteException {
            if (clientCallback == null || !BackupLogicService.this.callbacks.containsKey(Integer.valueOf(clientId))) {
                return -1;
            }
            BackupLogicService.this.callbacks.remove(Integer.valueOf(clientId));
            LogUtil.logInfoArgs(BackupLogicService.LOG_TAG, "unregisterCallback: clientId = ", clientId);
            releaseCurrentBindingAppID();
            return 0;
        }

        @Override
        public void releaseCurrentBindingAppID() {
            BackupLogicService.this.currentBindingAppId = -1;
        }

        // Reloads the control strategy for this clientId without a busy check and always answers
        // 0.
        @Override
        public int reloadControlStrategy(int clientId) throws RemoteException {
            ControlStrategyManager.reloadStrategy(BackupLogicService.this.getApplicationContext(), clientId);
            return 0;
        }

        // Returns false without starting anything when either path is empty or no module is given.
        // Otherwise it returns the backup or restore storage check chosen by isBackup, and further
        // results go to the client's handler.
        @Override
        public boolean checkStorageState(boolean isBackup, String sdCardPath, String backupPath, String[] couldUseModules, int clientId) throws RemoteException {
            if (BackupServiceUtils.isAnyEmpty(sdCardPath, backupPath) || couldUseModules == null || couldUseModules.length == 0) {
                return false;
            }
            ClientMessageHandler callback = new ClientMessageHandler(clientId);
            return isBackup ? BackupAbortChecker.checkBackupStorage(BackupLogicService.this, sdCardPath, backupPath, couldUseModules, callback) : BackupAbortChecker.checkRestoreStorage(BackupLogicService.this, sdCardPath, backupPath, couldUseModules, callback);
        }

        // All three arrays must be non-empty and the first location non-null. Only
        // backupLocations[0] decides the route: a path ending in /__online_temp__ goes to the
        // cloud delete with just the file names, and anything else goes to the local delete with
        // every location.
        @Override
        public int deleteBackupFiles(int clientId, String[] backupLocations, String[] fileNames, boolean[] deleteModules) throws RemoteException {
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            boolean hasDeleteModules = deleteModules != null && deleteModules.length != 0;
            if (BackupServiceUtils.isAnyEmpty(backupLocations) || backupLocations[0] == null || BackupServiceUtils.isAnyEmpty(fileNames) || !hasDeleteModules) {
                return -1;
            }
            if (backupLocations[0].endsWith("/__online_temp__")) {
                CloudRequestManager.deleteBackupFiles(0, BackupLogicService.this, fileNames, new RequestMessageHandler(clientId));
            } else {
                BackupAbortChecker.deleteBackupFiles(backupLocations, fileNames, new ClientMessageHandler(clientId));
            }
            return 0;
        }

        @Override
        public boolean doBackupNew(String sdCardPath, String backupPath, String[] couldUseModules, int clientId) throws RemoteException {
            return false;
        }

        @Override
        public boolean getBackupItemNumberNew(String backupFileSavePath, int clientId) throws RemoteException {
            return false;
        }

        // No argument check is made; the path and flag go straight to the checker, whose boolean
        // is returned.
        @Override
        public boolean getBackupModuleNumber(String sdCardPath, boolean isShowRcsModule, int clientId) throws RemoteException {
            return BackupAbortChecker.getBackupModuleNumber(BackupLogicService.this, sdCardPath, isShowRcsModule, new ClientMessageHandler(clientId));
        }

        // A null path returns false at once; otherwise the checker's boolean is returned and
        // module results go to the client's handler. getRestoreModulesInfoFast below follows the
        // same rule.
        @Override
        public boolean getRestoreModulesAndTotalNew(String backupFilePath, String customBackupPathSetting, int clientId) throws RemoteException {
            if (backupFilePath == null) {
                return false;
            }
            return BackupAbortChecker.getRestoreModulesAndTotal(BackupLogicService.this, backupFilePath, customBackupPathSetting, new ClientMessageHandler(clientId));
        }

        @Override
        public boolean getRestoreModulesInfoFast(String backupFilePath, String customBackupPathSetting, int clientId) throws RemoteException {
            if (backupFilePath == null) {
                return false;
            }
            return BackupAbortChecker.getRestoreModulesInfoFast(BackupLogicService.this, backupFilePath, customBackupPathSetting, new ClientMessageHandler(clientId));
        }

        // Uses createBackupCallback, so a reply with raw code 34 carries backupFilePath as
        // msg.obj, and the client receives that path as the module name.
        @Override
        public boolean getRestoreOldApkFilesSize(String backupFilePath, int clientId) throws RemoteException {
            return BackupAbortChecker.getRestoreOldApkSize(BackupLogicService.this, backupFilePath, BackupLogicService.this.createBackupCallback(clientId, backupFilePath));
        }

        @Override
        public int getBackupFileSummary(int clientId, String[] path, Bundle args) throws RemoteException {
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            if (BackupServiceUtils.isAnyEmpty(path) || args == null) {
                return -1;
            }
            BackupAbortChecker.getBackupSummary(BackupLogicService.this, path, args, new ClientMessageHandler(clientId));
            return 0;
        }

        // args must contain key_is_encrypt, whose value tells whether the backup is encrypted. For
        // an online path the local folder must already exist as a directory; the file sizes are
        // then queried from the cloud, and createOnlineSizeHandler runs the local module-info step
        // once the size reply arrives. Local paths go straight to getModulesInfo.
        @Override
        public int getRestoreModulesInfo(int clientId, String backupFilePath, String customBackupPathSetting, Bundle args) throws RemoteException {
            boolean isEncryptFileSpecified;
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            if (args == null || !args.containsKey("key_is_encrypt")) {
                isEncryptFileSpecified = false;
            } else {
                isEncryptFileSpecified = true;
            }
            if (BackupServiceUtils.isAnyEmpty(backupFilePath, customBackupPathSetting) || !isEncryptFileSpecified) {
                return -1;
            }
            boolean isBackupFileEncrypted = args.getBoolean("key_is_encrypt");
            if (backupFilePath.endsWith("/__online_temp__")) {
                File backupDir = SdCardFileOperateUtils.getFile(backupFilePath, customBackupPathSetting);
                if (!backupDir.exists() || !backupDir.isDirectory()) {
                    LogUtil.logError(BackupLogicService.LOG_TAG, "getRestoreModulesInfo: backup DIR is not exists or is not DIR! Path");
                    return -1;
                }
                RequestMessageHandler onlineSizeHandler = createOnlineSizeHandler(clientId, backupFilePath, customBackupPathSetting, args);
                CloudRequestManager.queryOnlineFileSize(BackupLogicService.this, new CloudRequestParams(0, backupFilePath, customBackupPathSetting, isBackupFileEncrypted), onlineSizeHandler);
            } else {
                BackupAbortChecker.getModulesInfo(BackupLogicService.this, backupFilePath, customBackupPathSetting, args, new ClientMessageHandler(clientId));
            }
            return 0;
        }

        // Needs both paths, a non-empty module list and a Bundle. Any location that contains
        // /__online_temp__ is rejected, not only one that ends with it. successCount is reset
        // before the task starts so counted progress begins at zero; 0 only means the request was
        // handed over, because the start result of backupFiles is not returned.
        @Override
        public int doBackup(int clientId, String backupLocation, String backupFilePath, String[] couldUseModules, Bundle operateParama) throws RemoteException {
            boolean isSDCardPathSpecified = false;
            new PreferencesUtil(HwBackupServiceBaseApplication.getInstance(), BackupLogicService.PRE_CONFIG_INFO_SERVICE).putBoolean(BackupLogicService.PRE_KEY_IS_BACKING_OR_RESTORING, true);
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            boolean isPathSpecified = (BackupServiceUtils.isAnyEmpty(backupLocation, backupFilePath) || BackupServiceUtils.isAnyEmpty(couldUseModules) || operateParama == null) ? false : true;
            if (backupLocation != null && !backupLocation.contains("/__online_temp__")) {
                isSDCardPathSpecified = true;
            }
            if (!isPathSpecified || !isSDCardPathSpecified) {
                return -1;
            }
            BackupLogicService.this.successCount = 0;
            BackupLogicService.this.backupFiles(clientId, backupLocation, backupFilePath, couldUseModules, operateParama);
            return 0;
        }

        // Makes no busy check, unlike doBackup. The encryption settings go to EncryptManager
        // first, then backupFilesToLocation supplies the boolean result.
        @Override
        public boolean doBackupEncrypt(String backupFileLocation, String backupFilePath, String[] couldUseModules, boolean isWithoutSdcard, String encryptAlgorithm, String passwordOrEncryptName, int clientId) throws RemoteException {
            EncryptManager.setBackupEncryptInfo(isWithoutSdcard, encryptAlgorithm, passwordOrEncryptName);
            return BackupLogicService.this.backupFilesToLocation(backupFileLocation, backupFilePath, couldUseModules, clientId);
        }

        // All three strings must be non-empty. The auth request runs on the cloud layer, and its
        // replies are remapped through fallbackCodeMap.
        @Override
        public int doUserAuthWithUserId(int clientId, String serverUrl, String bearToken, String userId) throws RemoteException {
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            if (BackupServiceUtils.isAnyEmpty(serverUrl, bearToken, userId)) {
                return -1;
            }
            CloudRequestManager.startUserAuth(BackupLogicService.this, new UserAuthParams(0, serverUrl, bearToken, userId), new RequestMessageHandler(clientId));
            return 0;
        }

        @Override
        public void setShareFolderCurMountPath(String mountPath) throws RemoteException {
            StorageVolumeUtil.setExtraStoragePath(mountPath);
            FileHelper.initStorageLocations(BackupLogicService.this.getApplicationContext());
        }

        // Before FileHelper is initialised, this returns a three-element array of nulls instead of
        // the stored locations; clientId is not checked.
        @Override
        public String[] getLocation(int clientId) throws RemoteException {
            if (!FileHelper.isInitialized()) {
                return new String[3];
            }
            return FileHelper.getStorageLocations();
        }

        // Same checks as doBackup, except that an online path is allowed here; restoreFiles then
        // picks the local or download route from the path suffix. As in doBackup, 0 only means the
        // request was handed over.
        @Override
        public int doRestore(int clientId, String backupFilePorAll, String customBackupPathSetting, String[] couldUseModules, Bundle operateParama) throws RemoteException {
            boolean isSDCardPathSpecified;
            new PreferencesUtil(HwBackupServiceBaseApplication.getInstance(), BackupLogicService.PRE_CONFIG_INFO_SERVICE).putBoolean(BackupLogicService.PRE_KEY_IS_BACKING_OR_RESTORING, true);
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            if (!BackupServiceUtils.isAnyEmpty(backupFilePorAll, customBackupPathSetting) && !BackupServiceUtils.isAnyEmpty(couldUseModules) && operateParama != null) {
                isSDCardPathSpecified = true;
            } else {
                isSDCardPathSpecified = false;
            }
            if (!isSDCardPathSpecified) {
                return -1;
            }
            BackupLogicService.this.successCount = 0;
            BackupLogicService.this.restoreFiles(clientId, backupFilePorAll, customBackupPathSetting, couldUseModules, operateParama);
            return 0;
        }

        // No busy or argument check is made here, and backupFileLocation must be non-null for
        // restoreFiles. Decryption settings are read from the backup's config only when the
        // location type equals the default flag; for other locations none are set here. A null
        // Bundle is replaced with an empty one so the task always gets extras.
        @Override
        public boolean doRestoreDecrypt(String backupFileLocation, String backupFilePath, String[] couldUseModules, boolean isWithoutSdcard, String encryptAlgorithm, int clientId, Bundle params) throws RemoteException {
            if (BackupControlBranch.checkLocationType(backupFileLocation) == BackupControlBranch.getDefaultFlag()) {
                EncryptManager.setRestoreDecryptInfo(ConfigManager.readEncryptType(backupFileLocation, backupFilePath), encryptAlgorithm, null, null, ConfigManager.readEncryptTypeOther(backupFileLocation, backupFilePath));
            }
            Bundle restoreParams = params;
            if (params == null) {
                restoreParams = new Bundle();
            }
            return BackupLogicService.this.restoreFiles(clientId, backupFileLocation, backupFilePath, couldUseModules, restoreParams);
        }

        @Override
        public boolean setParameter(Map ket, int value) throws RemoteException {
            return BackupAbortChecker.setParameters(ket);
        }

        // Returns false for a null location and for an online path; only local backups are
        // inspected.
        @Override
        public boolean getRestoreApksInfo(String backupFileLocation, String backupFilePath, String[] couldUseModules, int clientId) throws RemoteException {
            if (backupFileLocation == null || backupFileLocation.endsWith("/__online_temp__")) {
                return false;
            }
            return BackupAbortChecker.getRestoreApks(BackupLogicService.this, backupFileLocation, backupFilePath, couldUseModules, new ClientMessageHandler(clientId));
        }

        // The package names are passed where other calls pass module names. Unlike
        // doRestoreOneModule, this starts the work through startRestoreTask rather than
        // executeTask.
        @Override
        public int getRestoreAppInfo(int clientId, String backupFileLocation, String backupFilePath, String[] appPackageNames, Bundle operateParama) throws RemoteException {
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            if (BackupServiceUtils.isAnyEmpty(backupFileLocation, backupFilePath) || BackupServiceUtils.isAnyEmpty(appPackageNames) || operateParama == null) {
                return -1;
            }
            BackupTaskParams backupParams = new BackupTaskParams(BackupLogicService.this, backupFileLocation, backupFilePath, appPackageNames, new ClientMessageHandler(clientId));
            backupParams.setExtras(operateParama);
            BackupAbortChecker.startRestoreTask(backupParams);
            return 0;
        }

        // Wraps the single module in a one-element array and runs it through executeTask, the same
        // entry restoreFiles uses for local restores.
        @Override
        public int doRestoreOneModule(int clientId, String backupFileLocation, String backupFilePath, String dataModule, Bundle operateParama) throws RemoteException {
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            if (BackupServiceUtils.isAnyEmpty(backupFileLocation, backupFilePath, dataModule) || operateParama == null) {
                return -1;
            }
            BackupTaskParams backupParams = new BackupTaskParams(BackupLogicService.this, backupFileLocation, backupFilePath, new String[]{dataModule}, new ClientMessageHandler(clientId));
            backupParams.setExtras(operateParama);
            BackupAbortChecker.executeTask(backupParams);
            return 0;
        }

        @Override
        public int checkAppRiskInfo(int clientId, Bundle operateParama) throws RemoteException {
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            Bundle paramsCheckAppRisk = operateParama;
            if (paramsCheckAppRisk == null) {
                return -1;
            }
            BackupAbortChecker.checkAppRisk(BackupLogicService.this, paramsCheckAppRisk, new ClientMessageHandler(clientId));
            return 0;
        }

        // The caller signature check comes first, so a caller whose hash does not match gets -3
        // even when the service is busy or the path is empty.
        @Override
        public int installApk(int clientId, Uri installUri, String apkSaveFilePath) {
            if (!BackupLogicService.this.checkCallerSignature(this)) {
                LogUtil.logError(BackupLogicService.LOG_TAG, "onTransact, No operation permission!");
                return -3;
            } else if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            } else {
                if (BackupServiceUtils.isAnyEmpty(apkSaveFilePath)) {
                    return -1;
                }
                BackupAbortChecker.installApkTask(new BackupTaskParams(BackupLogicService.this, installUri, apkSaveFilePath, new ClientMessageHandler(clientId)));
                return 0;
            }
        }

        @Override
        public int doInstallFBService(int clientId) throws RemoteException {
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            return 0;
        }

        @Override
        public int checkFBSState(int clientId) throws RemoteException {
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            return 0;
        }

        @Override
        public boolean getRestoreFilesSizeNew(String customBackupPathSetting, int clientId) throws RemoteException {
            return BackupLogicService.this.queryBackupFileSizeImpl(clientId, customBackupPathSetting);
        }

        @Override
        public int getTempBackupFiles(int clientId, String[] path, Bundle args) throws RemoteException {
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            if (BackupServiceUtils.isAnyEmpty(path) || args == null) {
                return -1;
            }
            BackupAbortChecker.getTempBackupFiles(BackupLogicService.this, path, args, new ClientMessageHandler(clientId));
            return 0;
        }

        // If module loading (started in registerCallback) has finished, the request runs at once;
        // otherwise the arguments are captured and the same steps run from the loader's
        // onLoadDone. Either way 0 is returned immediately, and results come through the client's
        // handler. ClientIds of 1000 and above take the separate module-info variant.
        @Override
        public int getBackupModuleInfo(int clientId, String[] path, Bundle infoParama) throws RemoteException {
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            if (BackupServiceUtils.isAnyEmpty(path) || infoParama == null) {
                return -1;
            }
            if (ModuleInfoLoader.getInstance().isLoadDone()) {
                LogUtil.logInfo(BackupLogicService.LOG_TAG, "when go here load is done.");
                ModuleInfoLoader.getInstance().preload();
                if (clientId >= 1000) {
                    LogUtil.logInfo(BackupLogicService.LOG_TAG, "getBackupModuleInfo HISUITE PROCESS");
                    BackupAbortChecker.getBackupModuleInfoHisuite(BackupLogicService.this, path, infoParama, new ClientMessageHandler(clientId));
                } else {
                    LogUtil.logInfo(BackupLogicService.LOG_TAG, "getBackupModuleInfo NORMAL PROCESS");
                    BackupAbortChecker.getBackupModuleInfoNormal(BackupLogicService.this, path, infoParama, new ClientMessageHandler(clientId));
                }
                return 0;
            }
            final String[] pathP = path;
            final Bundle bundleP = infoParama;
            final int clientIdP = clientId;
            ModuleInfoLoader.getInstance().setLoadListener(new LoadListener() {
                @Override
                public void onLoadDone() {
                    LogUtil.logInfo(BackupLogicService.LOG_TAG, "load done start preload.");
                    ModuleInfoLoader.getInstance().preload();
                    if (clientIdP >= 1000) {
                        LogUtil.logInfo(BackupLogicService.LOG_TAG, "getBackupModuleInfo HISUITE PROCESS");
                        BackupAbortChecker.getBackupModuleInfoHisuite(BackupLogicService.this, pathP, bundleP, new ClientMessageHandler(clientIdP));
                        return;
                    }
                    LogUtil.logInfo(BackupLogicService.LOG_TAG, "getBackupModuleInfo NORMAL PROCESS");
                    BackupAbortChecker.getBackupModuleInfoNormal(BackupLogicService.this, pathP, bundleP, new ClientMessageHandler(clientIdP));
                }
            });
            return 0;
        }

        @Override
        public int getNewDeviceInfo(int clientId, Bundle infoParama) throws RemoteException {
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            if (infoParama == null) {
                return -1;
            }
            BackupAbortChecker.getNewDeviceInfo(BackupLogicService.this, infoParama, new ClientMessageHandler(clientId));
            return 0;
        }

        // Returns true whenever isChinaRegion is false. Inside that region it returns true only
        // when the dialog flag is false and the stored agreed version is at least the current one.
        // Example: flag false, current version 3, stored version 2 gives false there. With nothing
        // stored, the defaults (flag true, version 1) also give false there.
        @Override
        public boolean isShowWelcomePage() throws RemoteException {
            LogUtil.logInfo(BackupLogicService.LOG_TAG, "into isShowWelcomePage");
            boolean z = false;
            PreferencesUtil mPreference = new PreferencesUtil(BackupLogicService.this, "config_info");
            boolean shouldShowDlg = mPreference.getBooleanWithDefault("show_agreement_dialog", true);
            int agreementVersion = VersionJudgment.getAgreementVersion(BackupLogicService.this);
            int agreedVersion = mPreference.getInt("agreement_version", 1);
            if ((!shouldShowDlg && agreementVersion <= agreedVersion) || !VersionJudgment.isChinaRegion()) {
                z = true;
            }
            return z;
        }

        @Override
        public boolean doUpdateBackupFiles(String customBackupPathSetting, int clientId) throws RemoteException {
            if (customBackupPathSetting == null) {
                return false;
            }
            LogUtil.logInfo(BackupLogicService.LOG_TAG, "doUpdateBackupFiles, has no caller anymore");
            return false;
        }

        @Override
        public int getAllCMCCBackupFiles(int clientId, String[] extraFlags) throws RemoteException {
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            BackupAbortChecker.listCmccBackupFiles(BackupLogicService.this, extraFlags, new ClientMessageHandler(clientId));
            return 0;
        }

        @Override
        public int getAppsSize(int clientId, String[] packageNames) throws RemoteException {
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            if (BackupServiceUtils.isAnyEmpty(packageNames)) {
                return -1;
            }
            BackupAbortChecker.getAppsSize(BackupLogicService.this, packageNames, new ClientMessageHandler(clientId));
            return 0;
        }

        // args must be non-null, and a non-empty extraFlags must have no empty entry. A null
        // extraFlags is treated as an empty array and listed locally. Storage locations are
        // rebuilt before each local listing.
        @Override
        public int getAllBackupFileList(int clientId, String[] extraFlags, Bundle args) throws RemoteException {
            if (BackupLogicService.this.isServiceBusyFor(clientId)) {
                return -2;
            }
            // No path (no storage holds a backup folder yet) is answered with an empty list, which
            // the screens wait for.
            if (args == null || extraFlags != null && extraFlags.length > 0 && BackupServiceUtils.isAnyEmpty(extraFlags)) {
                return -1;
            }
            // From here extraFlags is never null, so the length check below cannot throw.
            extraFlags = extraFlags == null ? new String[0] : extraFlags;
            // Only exactly one flag ending in /__online_temp__ takes the cloud route; any other
            // shape, including an empty array, is listed locally. The cloud reply is turned back
            // into a local listing of that path by createFileListHandler.
            if (extraFlags.length != 1 || !extraFlags[0].endsWith("/__online_temp__")) {
                FileHelper.initStorageLocations(BackupLogicService.this.getApplicationContext());
                BackupAbortChecker.listBackupFiles(BackupLogicService.this, extraFlags, args, new ClientMessageHandler(clientId));
                return 0;
            }
            RequestMessageHandler fileListHandler = createFileListHandler(clientId, extraFlags[0], args);
            CloudRequestManager.listBackup(0, BackupLogicService.this, extraFlags[0], fileListHandler);
            return 0;
        }

        @Override
        public boolean keepLive() {
            return PowerKitKeeper.getInstance().keepAliveHiSuite();
        }

        @Override
        public boolean isControlThreadAborting() {
            return BackupAbortChecker.isAborting();
        }

        // Cloud replies other than raw code 12 return false and are remapped and forwarded as
        // usual. On 12 the local listing of firstPath starts, and its boolean becomes the filter
        // result. If that listing does not start, the code-12 reply is forwarded too; 12 is not in
        // fallbackCodeMap, so the client sees 6.
        public final RequestMessageHandler createFileListHandler(int clientId, String backupFilePath, Bundle args) {
            return new RequestMessageHandler(clientId, backupFilePath, null) {
                @Override
                public boolean filterMessage(Message msg) {
                    if (msg.what != 12) {
                        return false;
                    }
                    String[] backupFilePaths = {this.firstPath};
                    return BackupAbortChecker.listBackupFiles(BackupLogicService.this, backupFilePaths, args, new ClientMessageHandler(this.clientId));
                }
            };
        }

        // A null message is consumed (true), so handleMessage never reads its code; codes other
        // than raw 24 return false and are remapped and forwarded. On 24 the cloud reply data is
        // nested under OnlineFileSize in a copy of args, which leaves the caller's Bundle
        // unchanged, and the local module-info step runs with firstPath and secondPath.
        public final RequestMessageHandler createOnlineSizeHandler(int clientId, String backupLocation, String backupFilePath, Bundle args) {
            return new RequestMessageHandler(clientId, backupLocation, backupFilePath) {
                @Override
                public boolean filterMessage(Message msg) {
                    if (msg == null || msg.what != 24) {
                        return msg == null;
                    }
                    Bundle bundle = new Bundle(args);
                    bundle.putBundle("OnlineFileSize", msg.getData());
                    BackupAbortChecker.getModulesInfo(BackupLogicService.this, this.firstPath, this.secondPath, bundle, new ClientMessageHandler(this.clientId));
                    return true;
                }
            };
        }

        @Override
        public String[] checkBackupRunTimePermissons() throws RemoteException {
            RuntimePermissionUtils.hasRequiredPermissions(BackupLogicService.this);
            return RuntimePermissionUtils.getUngrantedPermissions();
        }
    };

    /**
     * Linear scan of errorCodeMap that returns the right value of the first pair whose left value
     * equals errorCode, or 6 when no pair matches. Examples: 36 gives 67 and 231 gives 31, while
     * 7, which is not listed, gives 6.
     */
    public static int lookupForwardCode(int errorCode) {
        for (int[] entry : errorCodeMap) {
            if (entry[0] == errorCode) {
                return entry[1];
            }
        }
        return 6;
    }

    /**
     * Used by ClientMessageHandler for local task results.
     */
    public static int mapForwardCode(int errorCode) {
        return lookupForwardCode(errorCode);
    }

    /**
     * Same scan over fallbackCodeMap: 13 gives 34 and 18 gives 19, while an unlisted code such as
     * 12 gives 6.
     */
    public static int lookupReverseCode(int errorCode) {
        for (int[] entry : fallbackCodeMap) {
            if (entry[0] == errorCode) {
                return entry[1];
            }
        }
        return 6;
    }

    /**
     * Used by RequestMessageHandler for cloud replies.
     */
    public static int mapReverseCode(int errorCode) {
        return lookupReverseCode(errorCode);
    }

    /** Returns true when another app currently holds the service. */
    public final boolean isServiceBusyFor(int clientId) {
        // Client 0 is never refused, and while no binding is held (-1) every client passes.
        // Otherwise only clients in the bound group pass: with the binding at 1, clientIds 1000 to
        // 1999 pass, while 5 (group 0) and 2001 (group 2) are refused.
        if (clientId == 0) {
            return false;
        }
        if (this.currentBindingAppId == -1 || this.currentBindingAppId == clientId / 1000) {
            return false;
        }
        LogUtil.logError(LOG_TAG, "Now service is occupied, be careful and check it.");
        return true;
    }

    /**
     * True unless msg carries a BackupConstant.MsgData whose client callback is non-null; a null
     * message or any other obj type counts as having no callback.
     */
    public final boolean hasNoClientCallback(Message msg) {
        if (!(msg == null || !(msg.obj instanceof BackupConstant.MsgData) || ((BackupConstant.MsgData) msg.obj).getClientCallback() == null)) {
            return false;
        }
        return true;
    }

    /**
     * Forwards a counted message with successCount in its data, under the restore or backup key
     * chosen by targetType, and resets the count after sending. A message passes when the count
     * has reached 100, when arg1 equals arg2, when arg2 is under 100, or while aborting. Example:
     * if arg1 counts items 1 to 250 with arg2 = 250, items 1 to 99 are held back, item 100 is sent
     * with count 100, item 200 with 100, and item 250 with 50.
     */
    public final void sendCountedCallback(String backupModule, Message msg, IRemoteServiceCallback serviceCallback, IRemoteClientCallback clientCallback, String targetType) throws RemoteException {
        // Below 100 successes, intermediate progress messages are skipped unless aborting
        if (this.successCount >= 100 || msg.arg1 == msg.arg2 || msg.arg2 < 100 || BackupAbortChecker.isAborting()) {
            Bundle newData = msg.getData();
            if ("restore".equals(targetType)) {
                newData.putInt(KEY_RESTORE_SUCCESS_NUM, this.successCount);
                serviceCallback.callback(msg.what, msg.arg1, msg.arg2, backupModule, newData, clientCallback);
                this.successCount = 0;
                return;
            }
            newData.putInt(KEY_BACKUP_SUCCESS_NUM, this.successCount);
            serviceCallback.callback(msg.what, msg.arg1, msg.arg2, backupModule, newData, clientCallback);
            this.successCount = 0;
        }
    }

    /**
     * Codes 0 and 1 are logged only when arg1 equals arg2, code 1068 never, and every other code
     * always. describeMessage also files a report for some codes, so on this path that report is
     * filed only for messages logged here.
     */
    public final void logMessage(Message msg, String moduleName) {
        int i = msg.what;
        if (i == 0 || i == 1) {
            if (msg.arg1 == msg.arg2) {
                LogUtil.logInfo(LOG_TAG, describeMessage(msg, moduleName));
                return;
            }
            return;
        }
        if (i != 1068) {
            LogUtil.logInfo(LOG_TAG, describeMessage(msg, moduleName));
        }
    }

    /**
     * Handles codes 1 and 13 and returns false for all others so that dispatchMessage carries on.
     * Code 1 counts one success and goes through sendCountedCallback under the restore key. Code
     * 13 is always forwarded at once with the current count, which is then reset.
     */
    public final boolean handleRestoreMessage(Message msg, IRemoteServiceCallback serviceCallback, String moduleName, IRemoteClientCallback clientCallback) throws RemoteException {
        int i = msg.what;
        if (i == 1) {
            this.successCount++;
            // For this one module name the count jumps up to arg2 when arg2 is larger, e.g. from 3
            // to 40 when arg2 is 40.
            if ("com.huawei.hmos.filemanager".equals(moduleName)) {
                this.successCount = Math.max(this.successCount, msg.arg2);
            }
            sendCountedCallback(moduleName, msg, serviceCallback, clientCallback, "restore");
            return true;
        } else if (i != 13) {
            return false;
        } else {
            Bundle newData = msg.getData();
            newData.putInt(KEY_RESTORE_SUCCESS_NUM, this.successCount);
            serviceCallback.callback(msg.what, msg.arg1, msg.arg2, moduleName, newData, clientCallback);
            this.successCount = 0;
            return true;
        }
    }

    /**
     * Forwards one already-remapped message to serviceCallback and returns whether it was sent.
     * msg.obj may be a plain String, taken as the module name, or a BackupConstant.MsgData, which
     * supplies both the name and an optional client callback passed along with the call. A
     * RemoteException from the client is logged and turns into false.
     */
    public final boolean dispatchMessage(Message msg, IRemoteServiceCallback serviceCallback) {
        IRemoteClientCallback clientCallback = null;
        if (serviceCallback == null) {
            LogUtil.logError(LOG_TAG, "sendMsg serviceCallback = null.");
            return false;
        }
        String logicName = null;
        Object dataObj = msg.obj;
        if (dataObj != null) {
            if (dataObj instanceof String) {
                logicName = (String) msg.obj;
            } else if (msg.obj instanceof BackupConstant.MsgData) {
                BackupConstant.MsgData msgData = (BackupConstant.MsgData) msg.obj;
                logicName = msgData.getMessage();
                clientCallback = msgData.getClientCallback();
            } else {
                LogUtil.logError(LOG_TAG, "can not happen.");
            }
        }
        if (LogUtil.isInfoEnabled()) {
            logMessage(msg, logicName);
        }
        try {
            if (clientCallback != null) {
                LogUtil.logInfoArgs(LOG_TAG, "sendMsg clientCallback = ", clientCallback);
            }
            // Codes 1 and 13 are handled first, whatever the module, so they never reach the
            // backup counting below.
            if (handleRestoreMessage(msg, serviceCallback, logicName, clientCallback)) {
                return true;
            }
            // Messages whose name is an app module, or a special app module, are forwarded one by
            // one and never counted.
            boolean isAppMsg = BackupConstant.getAppModuleNames().contains(logicName) || BackupConstant.getSpecialAppModuleNames().contains(logicName);
            int i = msg.what;
            // Every code except 0, and code 0 for app modules, is forwarded directly; codes 2 and
            // 3 also reset the count.
            if (i != 0 || isAppMsg) {
                if (i == 3 || i == 2) {
                    this.successCount = 0;
                }
                serviceCallback.callback(i, msg.arg1, msg.arg2, logicName, msg.getData(), clientCallback);
                return true;
            }
            // Code 0 from a non-app module counts as a backup success, so it may be held back by
            // sendCountedCallback.
            this.successCount++;
            sendCountedCallback(logicName, msg, serviceCallback, clientCallback, "backup");
            return true;
        } catch (RemoteException e) {
            LogUtil.logError(LOG_TAG, "service clientCallback error");
            return false;
        }
    }

    /**
     * Calls the static Zygote ctrlSockets method by reflection and returns its Integer result. It
     * returns 0 when the class or method is missing, when the call fails, or when the result is
     * not an Integer. onCreate calls it with (0, 1).
     */
    public static int ctrlZygoteSockets(int enableFlag, int type) {
        int result = 0;
        try {
            Object obj = Class.forName("dalvik.system.Zygote").getMethod("ctrlSockets", Integer.TYPE, Integer.TYPE).invoke(null, Integer.valueOf(enableFlag), Integer.valueOf(type));
            if (obj instanceof Integer) {
                result = ((Integer) obj).intValue();
            }
        } catch (NoSuchMethodException e) {
            LogUtil.logError(LOG_TAG, "This framework doesn't contain 'ctrlSockets' socket!");
        } catch (ClassNotFoundException e2) {
            LogUtil.logError(LOG_TAG, "dalvik.system.Zygote can not be found.");
        } catch (Exception e3) {
            LogUtil.logError(LOG_TAG, "ctrlSockets fail.");
        }
        return result;
    }

    /**
     * On SDK 23 and above, calls the static startFileBackup method found by reflection; the class
     * object passed as receiver is ignored for a static method. A missing class or method and any
     * call failure are only logged, so service start carries on.
     */
    public final void startNativeFileBackup() {
        if (BackupConstant.LocalPhoneInfo.VERSION_SDK >= 23) {
            try {
                Class<?> nativeClass = Class.forName("com.huawei.android.os.FileBackupEx");
                nativeClass.getMethod("startFileBackup", new Class[0]).invoke(nativeClass, new Object[0]);
            } catch (ClassNotFoundException e) {
                LogUtil.logError(LOG_TAG, "class FileBackupEx can not be found.");
            } catch (NoSuchMethodException e2) {
                LogUtil.logError(LOG_TAG, "no startFileBackup method.");
            } catch (Exception e3) {
                LogUtil.logError(LOG_TAG, "init fileBackup native service fail.");
            }
        }
    }

    /**
     * Every bind returns the same stub, so all clients share one binding check and one callback
     * map.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return this.serviceStub;
    }

    /**
     * 2 is Service.START_NOT_STICKY, so if the process is killed the system does not restart the
     * service just to redeliver this start.
     */
    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        return 2;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        LogUtil.initContext(context);
        AppContext.init(context);
        BackupServiceUtils.init(context);
        ctrlZygoteSockets(0, 1);
        startNativeFileBackup();
        LogUtil.enableFileLogging(true, this);
        // Backup directories are created only when the SD card location initialises and the device
        // is supported; the full location set is added only when the further storage check also
        // passes.
        if (FileHelper.initSdcardLocation(context) && BackupServiceUtils.isSupported()) {
            FileHelper2.initAppDir();
            if (FileHelper.isCmccStorage(context)) {
                FileHelper2.createAllLocations();
            }
        }
        // Leftover temporary and online temp folders are removed before the control layer is
        // initialised; the keep-alive timer and the strategy reload follow.
        FileHelper.deleteBackupFilesTempDir();
        FileHelper.deleteOnlineTempDirs();
        BackupAbortChecker.initControl(context);
        PowerKitKeeper.getInstance().init(getApplicationContext());
        startKeepAliveTimer();
        ControlStrategyManager.reloadStrategy(getApplicationContext(), 9);
    }

    /**
     * Clears all of this app's notifications unless it runs in the privacy space, and marks no
     * backup or restore as running, before the default handling.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtil.logInfo(LOG_TAG, "onTaskRemoved, will cancel all notification.");
        if (getApplicationContext() != null) {
            NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService("notification");
            if (manager != null && !PrivacySpaceUtils.isInPrivacySpace(getApplicationContext())) {
                manager.cancelAll();
            }
        }
        new PreferencesUtil(this, PRE_CONFIG_INFO_SERVICE).putBoolean(PRE_KEY_IS_BACKING_OR_RESTORING, false);
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Clears the running flag, stops the timer, drops all client callbacks, releases the control
     * and cloud layers and deletes temp folders. It then kills its own process, so no in-process
     * static state of the backup layers survives into a later start.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        new PreferencesUtil(HwBackupServiceBaseApplication.getInstance(), PRE_CONFIG_INFO_SERVICE).putBoolean(PRE_KEY_IS_BACKING_OR_RESTORING, false);
        stopKeepAliveTimer();
        this.callbacks.clear();
        PowerKitKeeper.getInstance().release();
        BackupAbortChecker.releaseAll();
        CloudRequestManager.quitLooper();
        FileHelper.deleteBackupFilesTempDir();
        FileHelper.deleteOnlineTempDirs();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Cancels any earlier timer so that only one runs. It then schedules the keep-alive call
     * 15,000 ms after start and every 1,500,000 ms (25 minutes) after that, on the Timer's own
     * thread.
     */
    public final void startKeepAliveTimer() {
        Timer timer = this.keepAliveTimer;
        if (timer != null) {
            timer.cancel();
            this.keepAliveTimer = null;
        }
        this.keepAliveTimer = new Timer();
        this.keepAliveTimer.schedule(new TimerTask() {
            @Override // java.util.TimerTask, java.lang.Runnable
            public void run() {
                LogUtil.logInfo(BackupLogicService.LOG_TAG, "keepAlive timer starting...");
                PowerKitKeeper.getInstance().keepAliveLocalBackup();
            }
        }, 15000, 1500000);
    }

    /**
     * Does nothing but log when no timer is running.
     */
    public final void stopKeepAliveTimer() {
        LogUtil.logInfo(LOG_TAG, "stopTimer");
        Timer timer = this.keepAliveTimer;
        if (timer != null) {
            timer.cancel();
            this.keepAliveTimer = null;
        }
    }

    /**
     * Looks up the packages of the calling binder uid, takes the first, and compares its APK's
     * SHA-256 value with one fixed hex string. No package, or an empty hash, gives false.
     */
    public final boolean checkCallerSignature(Binder binder) {
        String[] pkgs = getPackageManager().getPackagesForUid(Binder.getCallingUid());
        String pkgName = null;
        if (pkgs != null && pkgs.length > 0) {
            pkgName = pkgs[0];
        }
        String sha256Value = ApkUtils.getApkSha256(pkgName);
        if (!TextUtils.isEmpty(sha256Value)) {
            return sha256Value.equals("43BCB37F0BC1EC25D51F8948116FC25F909F28DF9DAE9BD3D3FE508054337958");
        }
        return false;
    }

    /**
     * Bundles the request into task params whose results go through a ClientMessageHandler, so
     * they are remapped with errorCodeMap, and returns the checker's start result.
     */
    public final boolean backupFiles(int clientId, String backupFileLocation, String backupFilePath, String[] couldUseModules, Bundle operateParams) {
        LogUtil.logInfo(LOG_TAG, "backupFiles.");
        BackupTaskParams backupParams = new BackupTaskParams(this, backupFileLocation, backupFilePath, couldUseModules, new ClientMessageHandler(clientId));
        backupParams.setExtras(operateParams);
        return BackupAbortChecker.startBackupTask(backupParams);
    }

    /**
     * The suffix of backupFileLocation picks the route, so it must be non-null. Local paths run
     * the restore task directly. Online paths first download the chosen modules through the cloud
     * layer, marked as encrypted when the extras hold a key_encrypt Bundle; OnlineBackupHandler
     * starts the local restore when the download reply arrives.
     */
    public final boolean restoreFiles(int clientId, String backupFileLocation, String backupFilePath, String[] couldUseModules, Bundle operateParama) {
        Bundle encryptInfo = null;
        if (!backupFileLocation.endsWith("/__online_temp__")) {
            BackupTaskParams backupParams = new BackupTaskParams(this, backupFileLocation, backupFilePath, couldUseModules, new ClientMessageHandler(clientId));
            backupParams.setExtras(operateParama);
            return BackupAbortChecker.executeTask(backupParams);
        }
        if (operateParama != null && operateParama.containsKey("key_encrypt")) {
            encryptInfo = operateParama.getBundle("key_encrypt");
        }
        OnlineBackupHandler onlineHandler = new OnlineBackupHandler(this, clientId, backupFileLocation, backupFilePath, couldUseModules, operateParama);
        return CloudRequestManager.startDownload(this, couldUseModules, new CloudRequestParams(0, backupFileLocation, backupFilePath, encryptInfo != null), onlineHandler);
    }

    /**
     * A missing backup directory is created (all backup locations plus this one) before the online
     * check, so an online path can still get a local folder before false is returned. Local paths
     * start the backup through startLocalBackup.
     */
    public final boolean backupFilesToLocation(String backupFileLocation, String backupFilePath, String[] couldUseModules, int clientId) {
        if (backupFileLocation == null) {
            return false;
        }
        LogUtil.logDebugArgs(LOG_TAG, "[backupFiles] location: ", StorageVolumeUtil.maskFileName(backupFileLocation));
        File backupDir = SdCardFileOperateUtils.getFile(backupFileLocation);
        if (!backupDir.exists()) {
            LogUtil.logInfo(LOG_TAG, "[backupFiles] Backup directory doesn't exist, init location.");
            FileHelper.createBackupLocations();
            FileHelper.ensureDirectory(backupDir);
        }
        if (backupFileLocation.endsWith("/__online_temp__")) {
            return false;
        }
        return BackupAbortChecker.startLocalBackup(this, backupFileLocation, backupFilePath, couldUseModules, new ClientMessageHandler(clientId));
    }

    /**
     * Returns false for null or online paths; otherwise the size query runs with an
     * OnlineFileHandler, so its raw 34 reply carries the path.
     */
    public final boolean queryBackupFileSizeImpl(int clientId, String backupFilePath) {
        if (backupFilePath == null) {
            return false;
        }
        LogUtil.logDebugArgs(LOG_TAG, "getBackupFileSize, location = ", StorageVolumeUtil.maskFileName(backupFilePath));
        if (backupFilePath.endsWith("/__online_temp__")) {
            return false;
        }
        return BackupAbortChecker.getBackupFileSize(backupFilePath, createBackupCallback(clientId, backupFilePath));
    }

    public final ClientMessageHandler createBackupCallback(int clientId, String backupFilePath) {
        return new OnlineFileHandler(this, clientId, backupFilePath);
    }

    /**
     * Builds a one-line summary of the message; when getData returns null the result is an empty
     * string and nothing is reported. For the listed codes a key-event report is also filed with
     * the module name and code, even when reading the data threw BadParcelableException and the
     * summary is partial.
     */
    public final String describeMessage(Message msg, String backupModule) {
        StringBuilder detials = new StringBuilder(100);
        try {
            Bundle tmp = msg.getData();
            if (tmp == null) {
                return detials.toString();
            }
            detials.append("handleMessage callback,msg.what=").append(msg.what);
            detials.append(", msg.arg1=").append(msg.arg1);
            detials.append(", msg.arg2=").append(msg.arg2);
            detials.append(", logicName=").append(backupModule);
            detials.append(", msg.getData().size()=").append(tmp.size());
        } catch (BadParcelableException e) {
            LogUtil.logError(LOG_TAG, "getMessageDetial error ");
        }
        int msgWhat = msg.what;
        if (msgWhat == 11 || msgWhat == 12 || msgWhat == 13 || msgWhat == 14 || msgWhat == 15 || msgWhat == 17 || msgWhat == 23 || msgWhat == 27 || msgWhat == 34 || msgWhat == 39 || msgWhat == 51 || msgWhat == 1067) {
            KeyBackupReporter.ReportData tmpResultData = new KeyBackupReporter.ReportData(0, KeyBackupReporter.getCurrentTime(), backupModule, String.valueOf(msg.what));
            KeyBackupReporter.reportEvent(907119001, KeyBackupReporter.getAppVersionCode(getApplicationContext()), tmpResultData);
        }
        return detials.toString();
    }

    /**
     * Handler callback for cloud-request replies to one client. filterMessage is a hook that
     * subclasses override to act on the raw code, and returning true consumes the message.
     * Otherwise the code is remapped through fallbackCodeMap and sent to the client's registered
     * callback. firstPath, secondPath and fileNames are kept for subclasses.
     */
    public class RequestMessageHandler implements Handler.Callback {
        public int clientId;
        public String firstPath;
        public String[] fileNames;
        public String secondPath;

        public RequestMessageHandler(int clientId2) {
            this(clientId2, null, null);
        }

        public RequestMessageHandler(int clientId2, String firstPath2, String secondPath2) {
            this(clientId2, firstPath2, secondPath2, null);
        }

        public RequestMessageHandler(int clientId2, String firstPath2, String secondPath2, String[] fileNames2) {
            this.clientId = clientId2;
            this.firstPath = firstPath2;
            this.secondPath = secondPath2;
            this.fileNames = fileNames2;
        }

        public boolean filterMessage(Message msg) {
            return false;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Filters see the raw cloud code before it is remapped below; a true return ends
            // handling without forwarding.
            if (filterMessage(msg)) {
                return true;
            }
            msg.what = BackupLogicService.mapReverseCode(msg.what);
            if (BackupLogicService.this.callbacks.containsKey(Integer.valueOf(this.clientId))) {
                return BackupLogicService.this.dispatchMessage(msg, (IRemoteServiceCallback) BackupLogicService.this.callbacks.get(Integer.valueOf(this.clientId)));
            }
            // With no callback for this client the message is dropped (false), unless the handler
            // belongs to client 0 and the mapped code is 19. In that case every registered client
            // receives it re-coded as 80. Example: raw 18 maps to 19 here, so a client 0 with no
            // callback fans it out to all the others.
            if (this.clientId != 0 || msg.what != 19) {
                return false;
            }
            for (Integer keyId : BackupLogicService.this.callbacks.keySet()) {
                msg.what = 80;
                BackupLogicService.this.dispatchMessage(msg, (IRemoteServiceCallback) BackupLogicService.this.callbacks.get(keyId));
            }
            return true;
        }
    }

    /**
     * Same flow as RequestMessageHandler, but for local task results, which are remapped through
     * errorCodeMap; location is read only by subclasses.
     */
    public class ClientMessageHandler implements Handler.Callback {
        public int clientId;
        public String location;

        public ClientMessageHandler(int clientId2) {
            this(clientId2, null);
        }

        public ClientMessageHandler(int clientId2, String backupLocation) {
            this.clientId = clientId2;
            this.location = backupLocation;
        }

        public boolean filterMessage(Message msg) {
            return false;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (filterMessage(msg)) {
                return true;
            }
            msg.what = BackupLogicService.mapForwardCode(msg.what);
            if (BackupLogicService.this.callbacks.containsKey(Integer.valueOf(this.clientId))) {
                return BackupLogicService.this.dispatchMessage(msg, (IRemoteServiceCallback) BackupLogicService.this.callbacks.get(Integer.valueOf(this.clientId)));
            }
            // Here 19 maps to itself, so a raw 19 for client 0 with no callback reaches every
            // registered client as 80.
            if (this.clientId != 0 || msg.what != 19) {
                return false;
            }
            for (Integer keyId : BackupLogicService.this.callbacks.keySet()) {
                msg.what = 80;
                BackupLogicService.this.dispatchMessage(msg, (IRemoteServiceCallback) BackupLogicService.this.callbacks.get(keyId));
            }
            return true;
        }
    }
}
