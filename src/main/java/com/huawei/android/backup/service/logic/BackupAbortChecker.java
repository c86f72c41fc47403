package com.huawei.android.backup.service.logic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.backup.service.model.BackupFileModuleInfo;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.backup.service.utils.FileHelper2;
import com.huawei.localBackup.service.logic.BackupLogicService;

import app.backup.install.PmsAppBackupTask;
import app.backup.store.BackupStore;
import app.crypto.EncryptManager;
import app.twin.TwinAppUtils;
import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import backupinfo.BackupFileRecordInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Controller of the backup engine. Backups, restores and installs run one at a time on the
 * control thread; queries (module info, record lists, sizes) run on a query thread so they are
 * not held up by a long task. Every call answers through the Handler.Callback it is given, with
 * the message codes of BackupLogicService.errorCodeMap.
 */
public final class BackupAbortChecker {
    private static final String TAG = "BackupAbortChecker";

    /**
     * Free space a backup or restore needs besides its data: 100 MiB.
     */
    private static final long MIN_FREE_SPACE = 104857600L;

    private static final int MSG_ABORT_DONE = 24;

    private static final int MSG_BUSY = 44;

    private static final int MSG_FILE_STAT = 34;

    private static final int MSG_MODULE_INFO = 1061;

    private static final int MSG_APP_SIZE = 1068;

    private static final int MSG_APP_SIZE_DONE = 1069;

    private static final int MSG_MODULE_NUMBER = 1059;

    private static final int MSG_PATH_LIST = 1071;

    private static final int MSG_SUMMARY = 1072;

    private static final int MSG_TEMP_FILES = 1075;

    private static final int MSG_ONE_DELETED = 16;

    private static final int MSG_ALL_DELETED = 18;

    private static final int MSG_CMCC_INFO = 1060;

    private static final int MSG_DEVICE_INFO = 1070;

    private static final int MSG_APP_RISK = 32;

    private static final String KIND_KEY = "getbackupmoduleinfo";

    private static final AtomicBoolean RUNNING = new AtomicBoolean(false);

    private static final Object LOCK = new Object();

    private static volatile Context appContext;

    private static ExecutorService controlThread;

    private static ExecutorService queryThread;

    private static volatile Handler.Callback abortCallback;

    private static volatile boolean abortRequested = false;

    /**
     * Location the running backup writes to; its temp directory is not reported as left over.
     */
    private static volatile String runningBackupDir;

    private BackupAbortChecker() {
    }

    /**
     * Starts the control and query threads; a second call keeps the running ones.
     *
     * @param context context of the service
     */
    public static void initControl(Context context) {
        synchronized (LOCK) {
            appContext = context == null ? null : context.getApplicationContext();
            if (controlThread == null || controlThread.isShutdown()) {
                controlThread = Executors.newSingleThreadExecutor(r -> newDaemonThread(r, "control thread"));
            }
            if (queryThread == null || queryThread.isShutdown()) {
                queryThread = Executors.newSingleThreadExecutor(r -> newDaemonThread(r, "query thread"));
            }
        }
    }

    private static Thread newDaemonThread(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }

    /**
     * Aborts what runs and stops both threads.
     */
    public static void releaseAll() {
        synchronized (LOCK) {
            if (RUNNING.get()) {
                BackupObjectBase.setAbort();
            }
            if (controlThread != null) {
                controlThread.shutdown();
                controlThread = null;
            }
            if (queryThread != null) {
                queryThread.shutdown();
                queryThread = null;
            }
        }
    }

    /**
     * Whether a backup, restore or install is running.
     *
     * @return true while a task runs
     */
    public static boolean isRunning() {
        return RUNNING.get();
    }

    /**
     * Whether an abort was asked for and the task has not ended yet.
     *
     * @return true while aborting
     */
    public static boolean isAborting() {
        return abortRequested && RUNNING.get();
    }

    /**
     * Whether the running task is to stop.
     *
     * @return true after an abort
     */
    public static boolean isAborted() {
        return BackupObjectBase.isAbort();
    }

    public static boolean isAbort() {
        return isAborted();
    }

    public static boolean isAbortRequested() {
        return isAborted();
    }

    public static boolean isBackupAborted() {
        return isAborted();
    }

    /**
     * Asks the running task to stop. The modules' abort code 24, mapped to 19 for the screens, is
     * sent when it has stopped, at once when nothing runs.
     *
     * @param handler callback of the client that aborts
     */
    public static void abort(BackupLogicService.ClientMessageHandler handler) {
        LogUtil.logInfo(TAG, "abort");
        synchronized (LOCK) {
            if (!RUNNING.get()) {
                BackupObjectBase.clearAbort();
                ConfigManager.dispatchMessage(handler, ConfigManager.mapCode(MSG_ABORT_DONE));
                return;
            }
            abortRequested = true;
            abortCallback = handler;
            BackupObjectBase.setAbort();
            BackupObjectBase.setWeChatAbort();
        }
    }

    /**
     * Takes integer parameters of the modules (restore_mode, app_handle_mode ...).
     *
     * @param parameters name to value
     * @return true
     */
    public static boolean setParameters(Map parameters) {
        if (parameters == null) {
            return false;
        }
        for (Object entry : parameters.entrySet()) {
            Map.Entry<?, ?> item = (Map.Entry<?, ?>) entry;
            if (item.getKey() instanceof String && item.getValue() instanceof Integer) {
                BackupObjectBase.addParameterMap((String) item.getKey(), (Integer) item.getValue());
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- tasks

    /**
     * Backs up the modules of params (doBackup). The encryption comes from the key_encrypt bundle
     * of the extras; without it the backup is not encrypted.
     *
     * @param params task parameters
     * @return false when another task runs
     */
    public static boolean startBackupTask(BackupTaskParams params) {
        return runTask(params, () -> {
            applyBackupEncryption(params.extras);
            runBackup(params);
        });
    }

    /**
     * Backs up with the encryption already set through doBackupEncrypt.
     *
     * @param svc the service
     * @param location backup location
     * @param fileName backup name
     * @param modules modules
     * @param handler callback
     * @return false when another task runs
     */
    public static boolean startLocalBackup(BackupLogicService svc, String location, String fileName, String[] modules,
        BackupLogicService.ClientMessageHandler handler) {
        BackupTaskParams params = new BackupTaskParams(svc, location, fileName, modules, handler);
        params.setExtras(mediaSelection(svc, location, params.modules));
        return runTask(params, () -> runBackup(params));
    }

    /**
     * The extras the selection screen sends for the media modules of a backup: each media module
     * reads the files chosen under its own name (key_pic_file_name ...), from the storage the
     * location is on (key_media_backup_location, storage types 2, 3, 4, 8 by volume index).
     */
    private static Bundle mediaSelection(Context context, String location, String[] modules) {
        Bundle extras = new Bundle();
        String[] roots = app.util3.StorageVolumeUtil.getStoragePathsWithInternal(context);
        int[] types = {2, 3, 4, 8};
        for (int i = 0; i < roots.length && location != null; i++) {
            if (roots[i] != null && location.startsWith(roots[i])) {
                extras.putInt("key_media_backup_location", types[i]);
                break;
            }
        }
        Map<String, String> keys = new java.util.HashMap<>();
        keys.put("photo", "key_pic_file_name");
        keys.put("audio", "key_audio_file_name");
        keys.put("video", "key_video_file_name");
        keys.put("doc", "key_doc_file_name");
        for (String module : modules) {
            if (keys.containsKey(module)) {
                extras.putString(keys.get(module), module);
            }
        }
        return extras;
    }

    /**
     * Restores the modules of params (doRestore, doRestoreOneModule).
     *
     * @param params task parameters
     * @return false when another task runs
     */
    public static boolean executeTask(BackupTaskParams params) {
        return runTask(params, () -> {
            applyRestoreDecryption(params);
            BackupObject.setFollowingRestoreModules(params.modules);
            BackupServiceUtils.setRestoreServiceActive(true);
            try {
                BackupControlBranch branch = LogicFactory.createLogicForRequest(params);
                branch.onTaskPrepare(params);
                branch.onPostRestore(params);
                branch.onBackupFinish(params);
            } finally {
                BackupServiceUtils.setRestoreServiceActive(false);
            }
        });
    }

    /**
     * Reports the sizes of the apps of a backup before they are restored (getRestoreAppInfo).
     *
     * @param params task parameters, modules are the package names
     * @return false when the query thread is stopped
     */
    public static boolean startRestoreTask(BackupTaskParams params) {
        return runQuery(() -> LogicFactory.createLogicForRequest(params).onBackupModules(params));
    }

    /**
     * Installs a package given by a URI.
     *
     * @param params task parameters with the URI and the path to keep the package at
     * @return false when another task runs
     */
    public static boolean installApkTask(BackupTaskParams params) {
        return runTask(params, () -> {
            PmsAppBackupTask task = new PmsAppBackupTask();
            task.setModuleName(params.fileName);
            task.restoreFromUri(params.context, params.uri, params.path, params.callback, null);
        });
    }

    private static void runBackup(BackupTaskParams params) {
        BackupServiceUtils.setBackupServiceActive(true);
        runningBackupDir = params.location;
        try {
            BackupControlBranch branch = LogicFactory.createLogicForRequest(params);
            branch.onTaskPrepare(params);
            branch.onRestore(params);
            if (!isAborted()) {
                branch.onBackup(params);
            }
        } finally {
            runningBackupDir = null;
            BackupServiceUtils.setBackupServiceActive(false);
        }
    }

    private static boolean runTask(BackupTaskParams params, Runnable task) {
        if (params == null) {
            return false;
        }
        synchronized (LOCK) {
            if (controlThread == null) {
                initControl(params.context);
            }
            if (!RUNNING.compareAndSet(false, true)) {
                LogUtil.logError(TAG, "a task is running, the new one is refused");
                ConfigManager.dispatchMessage(params.callback, MSG_BUSY);
                return false;
            }
            BackupObjectBase.clearAbort();
            BackupObjectBase.clearWeChatAbort();
            abortRequested = false;
            abortCallback = null;
            setExecuteParameters(params.extras);
            try {
                controlThread.execute(() -> runGuarded(task));
            } catch (RejectedExecutionException e) {
                LogUtil.logError(TAG, "control thread is stopped");
                RUNNING.set(false);
                return false;
            }
        }
        return true;
    }

    private static void runGuarded(Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            LogUtil.logErrorWithThrowable(TAG, "task failed", e);
        } finally {
            Handler.Callback aborted;
            boolean wasAborted;
            synchronized (LOCK) {
                aborted = abortCallback;
                wasAborted = abortRequested;
                abortRequested = false;
                abortCallback = null;
                BackupObjectBase.clearAbort();
                BackupObjectBase.clearWeChatAbort();
                RUNNING.set(false);
            }
            if (wasAborted) {
                ConfigManager.dispatchMessage(aborted, ConfigManager.mapCode(MSG_ABORT_DONE));
            }
        }
    }

    private static boolean runQuery(Runnable query) {
        synchronized (LOCK) {
            if (queryThread == null) {
                initControl(appContext);
            }
            try {
                queryThread.execute(() -> {
                    try {
                        query.run();
                    } catch (RuntimeException e) {
                        LogUtil.logErrorWithThrowable(TAG, "query failed", e);
                    }
                });
            } catch (RejectedExecutionException e) {
                LogUtil.logError(TAG, "query thread is stopped");
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the extras of the task into the parameters every module reads.
     */
    private static void setExecuteParameters(Bundle extras) {
        BackupObjectBase.EXECUTE_PARAMETER.clear();
        if (extras != null) {
            BackupObjectBase.EXECUTE_PARAMETER.putAll(extras);
        }
    }

    private static void applyBackupEncryption(Bundle extras) {
        Bundle encrypt = BundleUtils.getSafeBundle(extras, "key_encrypt");
        String password = BundleUtils.getSafeString(encrypt, "key_word");
        if (encrypt == null || TextUtils.isEmpty(password)) {
            EncryptManager.setBackupEncryptInfo(false, null, null);
            return;
        }
        EncryptManager.setBackupEncryptInfoWithCipher(true, password, BundleUtils.getSafeString(encrypt, "key_word_prompt"),
            BundleUtils.getSafeString(encrypt, "key_perbackupkey"), BundleUtils.getSafeString(encrypt, "key_perbackupkey_salt"));
    }

    /**
     * Sets the cipher mode of the backup's files and the password of an encrypted backup from the
     * key_encrypt bundle, with the encrypt type and version read from the backup itself. Without the bundle the decryption set before
     * (doRestoreDecrypt) stays.
     */
    private static void applyRestoreDecryption(BackupTaskParams params) {
        if (BackupControlBranch.checkLocationType(params.location) != BackupControlBranch.getDefaultFlag()) {
            return;
        }
        EncryptManager.setBackupMode(ConfigManager.readEncryptMode(params.location, params.fileName));
        Bundle encrypt = BundleUtils.getSafeBundle(params.extras, "key_encrypt");
        if (encrypt == null) {
            return;
        }
        int encryptType = ConfigManager.readEncryptType(params.location, params.fileName);
        int version = ConfigManager.readEncryptTypeOther(params.location, params.fileName);
        // The media keys are the password hashed as the restore screen does (key_word_for_media,
        // key_word_for_media_more); they unwrap the record's per-backup key.
        if (!EncryptManager.setRestoreDecryptInfo(encryptType, BundleUtils.getSafeString(encrypt, "key_word"),
            BundleUtils.getSafeString(encrypt, "key_word_for_media"), BundleUtils.getSafeString(encrypt, "key_word_for_media_more"),
            version)) {
            LogUtil.logError(TAG, "restore password missing for an encrypted backup");
        }
    }

    // ---------------------------------------------------------------- storage checks

    /**
     * Whether the backup location has room for a backup; message 15 tells the client otherwise.
     *
     * @param svc the service
     * @param location backup location
     * @param fileName backup name
     * @param modules modules
     * @param handler callback
     * @return true when there is room
     */
    public static boolean checkBackupStorage(BackupLogicService svc, String location, String fileName, String[] modules,
        BackupLogicService.ClientMessageHandler handler) {
        return FileHelper.checkAvailableSizeAt(location, handler, MIN_FREE_SPACE);
    }

    /**
     * Whether the internal storage has room for the data of a backup; message 15 tells the client
     * otherwise.
     *
     * @param svc the service
     * @param location backup location
     * @param fileName backup name
     * @param modules modules
     * @param handler callback
     * @return true when there is room
     */
    public static boolean checkRestoreStorage(BackupLogicService svc, String location, String fileName, String[] modules,
        BackupLogicService.ClientMessageHandler handler) {
        long backupSize = FileHelper.getDirectorySize(SdCardFileOperateUtils.getFile(location, fileName));
        return FileHelper.checkAvailableSizeAt(app.util.StorageVolumeUtil.getExternalStoragePath(), handler,
            backupSize + MIN_FREE_SPACE);
    }

    // ---------------------------------------------------------------- records

    /**
     * Deletes backups. Message 16 goes out per deleted backup (object "location%name"), 18 at the
     * end.
     *
     * @param locations backup locations
     * @param names backup names, same index
     * @param handler callback
     * @return false when the query thread is stopped
     */
    public static boolean deleteBackupFiles(String[] locations, String[] names, BackupLogicService.ClientMessageHandler handler) {
        return runQuery(() -> {
            int count = Math.min(locations.length, names.length);
            for (int i = 0; i < count; i++) {
                boolean isDeleted;
                if (BackupControlBranch.checkLocationType(locations[i]) == BackupControlBranch.getDefaultFlag()) {
                    isDeleted = HapBackupManager.deleteHapBackupFiles(locations[i], names[i]);
                } else {
                    isDeleted = ConfigManager.deleteAppData(locations[i], names[i]);
                }
                LogUtil.logInfoArgs(TAG, "deleteBackupFiles ", i, " deleted = ", isDeleted);
                if (isDeleted) {
                    ConfigManager.dispatchMessageWithObject(handler, MSG_ONE_DELETED, i + 1, count,
                        new BackupConstant.MsgData(locations[i] + "%" + names[i], null));
                }
            }
            ConfigManager.dispatchMessage(handler, MSG_ALL_DELETED);
        });
    }

    /**
     * Size and date of the backups under a location (message 34).
     *
     * @param path backup location
     * @param handler callback
     * @return false when the query thread is stopped
     */
    public static boolean getBackupFileSize(String path, BackupLogicService.ClientMessageHandler handler) {
        return runQuery(() -> {
            BackupTaskParams params = new BackupTaskParams(appContext, path, null, new String[0], handler);
            LogicFactory.createTypedLogic(path, null).getFileStat(params);
        });
    }

    /**
     * Backup directories under the given locations (message 1071, AllBackupFileList).
     *
     * @param svc the service
     * @param paths backup locations
     * @param args unused extras of the client
     * @param handler callback
     * @return false when the query thread is stopped
     */
    public static boolean listBackupFiles(BackupLogicService svc, String[] paths, Bundle args,
        BackupLogicService.ClientMessageHandler handler) {
        return runQuery(() -> {
            ArrayList<String> dirs = new ArrayList<>();
            BackupControlBranch.collectBackupPaths(paths, dirs);
            Bundle data = new Bundle();
            data.putStringArrayList("AllBackupFileList", dirs);
            ConfigManager.dispatchBundleMessage(handler, MSG_PATH_LIST, data);
        });
    }

    /**
     * Summary of each backup directory (message 1072, one bundle per path).
     *
     * @param svc the service
     * @param paths backup directories
     * @param args unused extras of the client
     * @param handler callback
     * @return false when the query thread is stopped
     */
    public static boolean getBackupSummary(BackupLogicService svc, String[] paths, Bundle args,
        BackupLogicService.ClientMessageHandler handler) {
        return runQuery(() -> {
            Bundle data = new Bundle();
            BackupControlBranch.putBackupBundles(paths, data);
            ConfigManager.dispatchBundleMessage(handler, MSG_SUMMARY, data);
        });
    }

    /**
     * Temp directories left by unfinished backups (message 1075, TempBackupFileList).
     *
     * @param svc the service
     * @param paths backup locations
     * @param args unused extras of the client
     * @param handler callback
     * @return false when the query thread is stopped
     */
    public static boolean getTempBackupFiles(BackupLogicService svc, String[] paths, Bundle args,
        BackupLogicService.ClientMessageHandler handler) {
        return runQuery(() -> {
            ArrayList<String> temps = new ArrayList<>();
            for (String path : paths) {
                if (path != null && !path.equals(runningBackupDir)) {
                    HapBackupManager.addToList(path, temps);
                }
            }
            Bundle data = new Bundle();
            data.putStringArrayList("TempBackupFileList", temps);
            ConfigManager.dispatchBundleMessage(handler, MSG_TEMP_FILES, data);
        });
    }

    /**
     * Module information of the CMCC backups of every location (message 1060 per backup).
     *
     * @param svc the service
     * @param flags unused flags of the client
     * @param handler callback
     * @return false when the query thread is stopped
     */
    public static boolean listCmccBackupFiles(BackupLogicService svc, String[] flags, BackupLogicService.ClientMessageHandler handler) {
        return runQuery(() -> {
            for (String location : FileHelper.getStorageLocations()) {
                if (location == null) {
                    continue;
                }
                File dataDir = SdCardFileOperateUtils.getFile(location + FileHelper2.backupDataSuffix);
                File[] backups = FileHelper2.listSubDirs(dataDir);
                if (backups == null) {
                    continue;
                }
                for (File backup : backups) {
                    BackupTaskParams params = new BackupTaskParams(svc, dataDir.getPath(), backup.getName(), new String[0], handler);
                    new CmccControlBranch().getModulesInfo(params);
                }
            }
        });
    }

    // ---------------------------------------------------------------- module information

    /**
     * Module information of a backup for its restore (message 33).
     *
     * @param svc the service
     * @param location backup location
     * @param fileName backup name
     * @param args extras of the client
     * @param handler callback
     * @return false when the query thread is stopped
     */
    public static boolean getModulesInfo(BackupLogicService svc, String location, String fileName, Bundle args,
        BackupLogicService.ClientMessageHandler handler) {
        BackupTaskParams params = new BackupTaskParams(svc, location, fileName, new String[0], handler);
        params.setExtras(args);
        return runQuery(() -> LogicFactory.createLogicForRequest(params).onRestoreModules(params));
    }

    public static boolean getRestoreModulesAndTotal(BackupLogicService svc, String location, String fileName,
        BackupLogicService.ClientMessageHandler handler) {
        return getModulesInfo(svc, location, fileName, new Bundle(), handler);
    }

    public static boolean getRestoreModulesInfoFast(BackupLogicService svc, String location, String fileName,
        BackupLogicService.ClientMessageHandler handler) {
        return getModulesInfo(svc, location, fileName, new Bundle(), handler);
    }

    /**
     * Sizes of the apps of a backup (message 79 keyed by package).
     *
     * @param svc the service
     * @param location backup location
     * @param fileName backup name
     * @param packages package names
     * @param handler callback
     * @return false when the query thread is stopped
     */
    public static boolean getRestoreApks(BackupLogicService svc, String location, String fileName, String[] packages,
        BackupLogicService.ClientMessageHandler handler) {
        BackupTaskParams params = new BackupTaskParams(svc, location, fileName, packages, handler);
        return runQuery(() -> LogicFactory.createLogicForRequest(params).onBackupModules(params));
    }

    /**
     * Size of the APKs of an old backup (message 34 with the total).
     *
     * @param svc the service
     * @param path backup directory
     * @param handler callback
     * @return false when the query thread is stopped
     */
    public static boolean getRestoreOldApkSize(BackupLogicService svc, String path, BackupLogicService.ClientMessageHandler handler) {
        return runQuery(() -> {
            long size = 0L;
            for (String apk : FileHelper.getApkFilePaths(path)) {
                size += SdCardFileOperateUtils.getFile(apk).length();
            }
            Bundle data = new Bundle();
            data.putLong("ModuleSize", size);
            ConfigManager.dispatchObjectBundleMessage(handler, MSG_FILE_STAT, path, data);
        });
    }

    /**
     * Count and size of the modules to back up, for the selection screen. One message 1061 goes
     * out per kind (systemmodule, mediamodule, mediasdmodule, appmodule), each keyed by module
     * name; apps are summed under "app".
     *
     * @param svc the service
     * @param modules module and package names
     * @param args extras of the client (ActionFlag)
     * @param handler callback
     * @return false when the query thread is stopped
     */
    public static boolean getBackupModuleInfoNormal(BackupLogicService svc, String[] modules, Bundle args,
        BackupLogicService.ClientMessageHandler handler) {
        return runQuery(() -> collectBackupModuleInfo(svc, modules, args, handler, false));
    }

    /**
     * Same as getBackupModuleInfoNormal, asked for by the PC service.
     *
     * @param svc the service
     * @param modules module and package names
     * @param args extras of the client
     * @param handler callback
     * @return false when the query thread is stopped
     */
    public static boolean getBackupModuleInfoHisuite(BackupLogicService svc, String[] modules, Bundle args,
        BackupLogicService.ClientMessageHandler handler) {
        return runQuery(() -> collectBackupModuleInfo(svc, modules, args, handler, true));
    }

    private static void collectBackupModuleInfo(Context context, String[] modules, Bundle args, Handler.Callback handler,
        boolean isPcService) {
        BackupTaskParams params = new BackupTaskParams(context, null, null, modules, handler);
        params.setExtras(args);
        BackupControlBranch branch = LogicFactory.createLogicForRequest(params);
        Bundle system = kindBundle("systemmodule");
        Bundle media = kindBundle("mediamodule");
        Bundle mediaSd = kindBundle("mediasdmodule");
        Bundle apps = kindBundle("appmodule");
        ArrayList<String> packages = new ArrayList<>();
        long appSize = 0L;
        Map<String, PackageInfo> userApps = ConfigManager.getUserAppMap(context);
        for (String module : modules) {
            if (module == null || isAborted()) {
                continue;
            }
            boolean isMedia = BackupObject.BACKUP_MEDIA_SET.contains(module);
            if ("app".equals(module) || userApps.containsKey(module)) {
                for (String pkg : "app".equals(module) ? userApps.keySet() : Arrays.asList(module)) {
                    if (!packages.contains(pkg)) {
                        packages.add(pkg);
                        Bundle size = getAppSize(context, pkg);
                        appSize += size.getLong("apkSize") + size.getLong("dataSize") + size.getLong("twinDataSize");
                    }
                }
                continue;
            }
            BackupObject object = isMedia || BackupConstant.BACKUP_CLASSNAME_MAP.containsKey(module)
                || BackupConstant.getModuleUriMap().containsKey(module) ? branch.getBackupObject(module, handler) : null;
            if (object == null) {
                continue;
            }
            Bundle info = moduleDataTotal(context, object, isPcService);
            if (info == null) {
                info = new Bundle();
            }
            if (!hasAccountBundles(info)) {
                info.putBoolean("is_module_supported", object.isSupported(context));
            }
            (isMedia ? (module.endsWith("_sd") ? mediaSd : media) : system).putBundle(module, info);
        }
        if (!packages.isEmpty()) {
            Bundle appInfo = new Bundle();
            appInfo.putInt("ModuleCount", packages.size());
            appInfo.putLong("ModuleSize", appSize);
            appInfo.putStringArrayList("AppPackageList", packages);
            appInfo.putInt("APPDataFlag", appdata.AppContext.getAppDataFlag());
            apps.putBundle("app", appInfo);
        }
        for (Bundle kind : new Bundle[] {system, media, mediaSd, apps}) {
            ConfigManager.dispatchBundleMessage(handler, MSG_MODULE_INFO, kind);
        }
    }

    /**
     * Whether a module's info lists its accounts as bundles (contacts); each account bundle then
     * carries its own is_module_supported.
     */
    private static boolean hasAccountBundles(Bundle info) {
        for (String key : info.keySet()) {
            if (info.get(key) instanceof Bundle) {
                return true;
            }
        }
        return false;
    }

    private static Bundle kindBundle(String kind) {
        Bundle bundle = new Bundle();
        bundle.putString(KIND_KEY, kind);
        return bundle;
    }

    private static Bundle moduleDataTotal(Context context, BackupObject object, boolean isPcService) {
        try {
            Bundle info = object.onBackupModulesDataItemTotal(context, Long.MAX_VALUE, 0);
            return info != null ? info : object.onBackupModulesDataItemTotal(context, isPcService);
        } catch (InterruptedException e) {
            LogUtil.logError(TAG, "module size count interrupted");
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * Number of modules this device can back up (message 1059, ModuleCount).
     *
     * @param svc the service
     * @param path backup location
     * @param isShowRcs whether the RCS module is shown
     * @param handler callback
     * @return false when the query thread is stopped
     */
    public static boolean getBackupModuleNumber(BackupLogicService svc, String path, boolean isShowRcs,
        BackupLogicService.ClientMessageHandler handler) {
        return runQuery(() -> {
            BackupTaskParams params = new BackupTaskParams(svc, path, null, new String[0], handler);
            ArrayList<String> modules = LogicFactory.createLogicForRequest(params).getSupportedModules(params);
            if (!isShowRcs) {
                modules.remove("rcs");
            }
            Bundle data = new Bundle();
            data.putInt("ModuleCount", modules.size());
            data.putStringArrayList("ModuleList", modules);
            ConfigManager.dispatchBundleMessage(handler, MSG_MODULE_NUMBER, data);
        });
    }

    /**
     * Sizes of installed apps (message 1068 per package with its name, then 1069).
     *
     * @param svc the service
     * @param packages package names
     * @param handler callback
     * @return false when the query thread is stopped
     */
    public static boolean getAppsSize(BackupLogicService svc, String[] packages, BackupLogicService.ClientMessageHandler handler) {
        return runQuery(() -> {
            int index = 0;
            for (String pkg : packages) {
                index++;
                if (pkg == null || isAborted()) {
                    continue;
                }
                Message msg = Message.obtain(null, MSG_APP_SIZE, index, packages.length, new BackupConstant.MsgData(pkg, null));
                msg.setData(getAppSize(svc, pkg));
                handler.handleMessage(msg);
            }
            ConfigManager.dispatchMessage(handler, MSG_APP_SIZE_DONE);
        });
    }

    /**
     * APK, data and twin data size of an installed app; data sizes are those of its data and
     * external data directories.
     */
    private static Bundle getAppSize(Context context, String pkg) {
        Bundle size = new Bundle();
        long apkSize = 0L;
        long dataSize = 0L;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            apkSize = SdCardFileOperateUtils.getFile(info.applicationInfo.sourceDir).length();
            if (info.applicationInfo.splitSourceDirs != null) {
                for (String split : info.applicationInfo.splitSourceDirs) {
                    apkSize += SdCardFileOperateUtils.getFile(split).length();
                }
            }
            dataSize = FileHelper.getDirectorySize(SdCardFileOperateUtils.getFile(info.applicationInfo.dataDir));
            File external = context.getExternalFilesDir(null);
            if (external != null && external.getParentFile() != null && external.getParentFile().getParentFile() != null) {
                dataSize += FileHelper.getDirectorySize(new File(external.getParentFile().getParentFile(), pkg));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logErrorArgs(TAG, pkg, " is not installed");
        }
        long twinSize = 0L;
        int twinUser = TwinAppUtils.getTwinUserId(context);
        if (twinUser > 0) {
            twinSize = FileHelper.getDirectorySize(SdCardFileOperateUtils.getFile("/data/user/" + twinUser, pkg));
        }
        size.putLong("apkSize", apkSize);
        size.putLong("dataSize", dataSize);
        size.putLong("twinDataSize", twinSize);
        return size;
    }

    /**
     * Information of this device for a new device (message 1070).
     *
     * @param svc the service
     * @param args extras of the client
     * @param handler callback
     * @return false when the query thread is stopped
     */
    public static boolean getNewDeviceInfo(BackupLogicService svc, Bundle args, BackupLogicService.ClientMessageHandler handler) {
        return runQuery(() -> {
            Bundle info = new Bundle();
            info.putString("backupFilePhoneInfoModelNumber", BackupConstant.LocalPhoneInfo.PRODUCT_MODEL);
            info.putString("backupFilePhoneInfoAndroidVersion", BackupConstant.LocalPhoneInfo.VERSION_RELEASE);
            info.putString("backupFilePhoneInfoBuildNumber", BackupConstant.LocalPhoneInfo.DISPLAY_ID);
            info.putInt("backupFilePhoneInfoSDKVersion", Build.VERSION.SDK_INT);
            info.putInt("versionCode", BackupConstant.VersionInfo.getInstance(svc).getVersionCode());
            info.putBundle("installedApps", ConfigManager.getInstalledAppsBundle(svc));
            ConfigManager.dispatchBundleMessage(handler, MSG_DEVICE_INFO, info);
        });
    }

    /**
     * Which apps of a backup would replace a newer installed version (message 32, appRisk 1 per
     * such package). The bundle maps package names to backed-up version codes.
     *
     * @param svc the service
     * @param args package name to backed-up version code
     * @param handler callback
     * @return false when the query thread is stopped
     */
    public static boolean checkAppRisk(BackupLogicService svc, Bundle args, BackupLogicService.ClientMessageHandler handler) {
        return runQuery(() -> {
            Bundle result = new Bundle();
            for (String pkg : args.keySet()) {
                int backupVersion = BundleUtils.getSafeInt(args, pkg, 0);
                Bundle risk = new Bundle();
                risk.putInt("appRisk", installedVersion(svc, pkg) > backupVersion ? 1 : 0);
                result.putBundle(pkg, risk);
            }
            ConfigManager.dispatchBundleMessage(handler, MSG_APP_RISK, result);
        });
    }

    static int installedVersion(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- CMCC modules

    /**
     * Backs up one module of a CMCC / DBank backup into location/fileName (BackupOperations).
     *
     * @param params task parameters
     * @param location backup location
     * @param module module name
     * @param info info store of the backup
     * @return number of items backed up, 0 when none
     */
    public static int backupModule(BackupTaskParams params, String location, String module, BackupStore info) {
        BackupObject object = LogicFactory.createTypedLogic(location, null).newBackupObject(module, params.callback);
        if (object == null) {
            return 0;
        }
        object.location = location;
        BackupStore store = FileHelper.openBackupObject(
            new BackupFileRecordInfo(location, params.fileName, null, module, "storHandlerForData"), params.callback);
        int count = runModuleBackup(params.context, object, store, info, params.callback);
        return count;
    }

    /**
     * Backs up one module into the CMCC layout: system data into the Data directory of the backup,
     * apps into the App directory (CmccControlBranch).
     *
     * @param context context
     * @param module module name
     * @param callback callback
     * @return number of items backed up, 0 when none
     */
    public static int backupModule(Context context, String module, Handler.Callback callback) {
        BackupObject object = new CmccControlBranch().newBackupObject(module, callback);
        if (object == null) {
            return 0;
        }
        String dir = BackupConstant.MODULE_CLASS_MAP.containsKey(module) ? FileHelper2.backupDir : FileHelper2.getAppBackupDir();
        object.location = dir;
        BackupStore store = FileHelper.openDatabase("storHandlerForVFile", null, false);
        if (store != null) {
            store.setTransactional(false);
            if (!store.openFile(dir + File.separator + module)) {
                store.close();
                store = null;
            }
        }
        return runModuleBackup(context, object, store, null, callback);
    }

    private static int runModuleBackup(Context context, BackupObject object, BackupStore store, BackupStore info,
        Handler.Callback callback) {
        String module = object.getModuleName();
        if (store == null) {
            ConfigManager.dispatchObjectMessage(callback, 13, module);
            ConfigManager.dispatchObjectMessage(callback, 2, module);
            return 0;
        }
        int count;
        try {
            count = object.onBackupPro(context, store, info, new TaskReporter(callback, module), null);
        } finally {
            store.close();
        }
        if (count <= 0) {
            store.discard();
        }
        ConfigManager.dispatchObjectMessage(callback, 2, module);
        return count;
    }

    /**
     * Module information of a CMCC backup for its restore: record counts by module, and the apps
     * under "AppPackageList". Without force, apps of the skip set are left out.
     *
     * @param params task parameters
     * @param isForce whether every app is offered
     * @param modules module infos of the backup
     * @return the bundle
     */
    public static Bundle buildModuleInfoBundle(BackupTaskParams params, boolean isForce, BackupFileModuleInfo[] modules) {
        Bundle bundle = FileHelper.buildModuleSummaryBundle(modules);
        Set<String> skip = isForce ? new HashSet<String>() : BackupServiceUtils.getSkipSet();
        ArrayList<String> apps = new ArrayList<>();
        for (BackupFileModuleInfo module : modules) {
            String name = module.getName();
            if (name != null && module.getType() == BackupObjectBase.MODULE_TYPE_APP_OR_OLD_ITEM
                && !BackupConstant.COUNTABLE_MODULES.containsKey(name) && !BackupObject.BACKUP_MEDIA_SET.contains(name)
                && !skip.contains(name)) {
                apps.add(name);
            }
        }
        if (!apps.isEmpty()) {
            bundle.putStringArrayList("AppPackageList", apps);
        }
        return bundle;
    }

    // ---------------------------------------------------------------- nested types

    /**
     * Source of the module name of a callback.
     */
    public interface ModuleCallback {
        /**
         * @return the module the callback reports for
         */
        String getModuleName();
    }

    /**
     * Source of the object a callback puts into its messages.
     */
    public interface ResultSource {
        /**
         * @return the message object (the module name)
         */
        String getResult();
    }

    /**
     * Progress callback of one module: forwards each message to the task's callback with the
     * module name as its object when the module put none.
     */
    public static class TaskReporter implements Handler.Callback, ModuleCallback, ResultSource {
        private final Handler.Callback target;

        private final String module;

        public TaskReporter(Handler.Callback target, String module) {
            this.target = target;
            this.module = module;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg == null || target == null) {
                return false;
            }
            if (msg.obj == null) {
                msg.obj = module;
            }
            msg.what = ConfigManager.mapCode(msg.what);
            return target.handleMessage(msg);
        }

        @Override
        public String getModuleName() {
            return module;
        }

        @Override
        public String getResult() {
            return module;
        }
    }

    /**
     * Parameters of one task. The location, backup name and module list are kept under every
     * name the branches use for them.
     */
    public static class BackupTaskParams {
        public final Context context;

        public final Handler.Callback callback;

        public final String location;

        public final String backupDir;

        public final String backupPath;

        public final String path;

        public final String subDir;

        public final String backupFileName;

        public final String fileName;

        public final String moduleName;

        public final String[] modules;

        public final String[] moduleNames;

        public final String[] subPaths;

        public final Uri uri;

        public Bundle extras;

        public Bundle executeParameter;

        public boolean jsonBackup;

        public boolean jsonMode;

        public boolean singleRecord;

        public boolean dualToSingle;

        public boolean combineRestore;

        public BackupTaskParams(Context context, String location, String fileName, String[] modules, Handler.Callback callback) {
            this(context, location, fileName, modules, null, callback);
        }

        /**
         * Parameters of an install: the package comes from the URI and is kept at apkPath.
         */
        public BackupTaskParams(Context context, Uri uri, String apkPath, Handler.Callback callback) {
            this(context, apkPath, uri == null ? null : uri.getLastPathSegment(), new String[0], uri, callback);
        }

        private BackupTaskParams(Context context, String location, String fileName, String[] modules, Uri uri,
            Handler.Callback callback) {
            this.context = context;
            this.callback = callback;
            this.location = location;
            this.backupDir = location;
            this.backupPath = location;
            this.path = location;
            this.subDir = fileName;
            this.backupFileName = fileName;
            this.fileName = fileName;
            this.moduleName = fileName;
            String[] names = modules == null ? new String[0] : Arrays.copyOf(modules, modules.length);
            this.modules = names;
            this.moduleNames = names;
            this.subPaths = names;
            this.uri = uri;
        }

        /**
         * Sets the extras of the client; key_single_record selects the single-record (JSON) form.
         *
         * @param extras extras, may be null
         */
        public void setExtras(Bundle extras) {
            this.extras = extras;
            this.executeParameter = extras;
            boolean isSingle = BundleUtils.getSafeBoolean(extras, "key_single_record");
            this.jsonBackup = isSingle;
            this.jsonMode = isSingle;
        }

        public void setDualToSingle(boolean dualToSingle) {
            this.dualToSingle = dualToSingle;
        }

        public void setCombineRestore(boolean combineRestore) {
            this.combineRestore = combineRestore;
        }
    }
}
