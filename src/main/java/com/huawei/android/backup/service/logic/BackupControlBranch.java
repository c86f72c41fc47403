package com.huawei.android.backup.service.logic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.android.backup.service.logic.BackupAbortChecker.BackupTaskParams;
import com.huawei.android.backup.service.logic.BackupAbortChecker.TaskReporter;
import com.huawei.android.backup.service.model.BackupFileModuleInfo;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.backup.service.utils.FileHelper2;

import app.backup.install.BackupInstallAppImpl;
import app.backup.install.BackupInstallTwinAppImp;
import app.backup.install.PmsUtil;
import app.backup.store.BackupStore;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import backup.copy.BaseBackupModule;
import backupinfo.BackupFileRecordInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Template of a backup branch. The controller runs a backup as onTaskPrepare, onRestore (the
 * module loop writing the backup) and onBackup (after the backup); a restore as onTaskPrepare,
 * onPostRestore (the module loop reading the backup) and onBackupFinish; the module list of a
 * backup as onRestoreModules and the apps of a backup as onBackupModules. The branches keep these
 * slot names for the meaning given here.
 */
public abstract class BackupControlBranch {
    private static final String TAG = "BackupControlBranch";

    /**
     * Location type of the backups of this app (Huawei/Backup layout, internal and online).
     */
    private static final int LOCATION_TYPE_HAP = 0;

    /**
     * Location type of the CMCC layout (backup/Data and backup/App).
     */
    private static final int LOCATION_TYPE_FILE = 1;

    private static final int MSG_MODULE_DONE_BACKUP = 2;

    private static final int MSG_MODULE_DONE_RESTORE = 3;

    private static final int MSG_FILE_OPEN_FAIL = 11;

    private static final int MSG_MODULE_FAIL = 13;

    private static final int MSG_NOT_INSTANTIABLE = 14;

    private static final int MSG_INSUFFICIENT_STORAGE = 17;

    private static final int MSG_BACKUP_START = 28;

    private static final int MSG_RESTORE_START = 29;

    private static final int MSG_APP_INFO = 79;

    private static final int MSG_MORE_APP_INFO = 80;

    private static final List<String> TENCENT_APPS = Arrays.asList("com.tencent.mm", "com.tencent.mobileqq");

    // ---------------------------------------------------------------- locations and records

    /**
     * Layout of a backup location.
     *
     * @param path backup location or backup directory
     * @return 1 for the CMCC layout (a backup/Data directory), 0 otherwise
     */
    public static int checkLocationType(String path) {
        if (path != null && (path.endsWith(FileHelper2.backupDataSuffix)
            || path.contains(FileHelper2.backupDataSuffix + File.separator))) {
            return LOCATION_TYPE_FILE;
        }
        return LOCATION_TYPE_HAP;
    }

    /**
     * Location type of the backups this app writes.
     *
     * @return 0
     */
    public static int getDefaultFlag() {
        return LOCATION_TYPE_HAP;
    }

    /**
     * Adds the backup directories found under each location.
     *
     * @param locations backup locations
     * @param out backup directories
     */
    public static void collectBackupPaths(String[] locations, ArrayList<String> out) {
        if (locations == null || out == null) {
            return;
        }
        ArrayList<PathEntry> entries = new ArrayList<>();
        for (String location : locations) {
            if (TextUtils.isEmpty(location)) {
                continue;
            }
            if (checkLocationType(location) == LOCATION_TYPE_FILE) {
                FileBackupLogic.collectBackupFiles(location, entries);
            } else {
                HapBackupManager.collectBackupDirs(location, entries);
            }
        }
        for (PathEntry entry : entries) {
            if (!out.contains(entry.getPath())) {
                out.add(entry.getPath());
            }
        }
    }

    /**
     * Puts the summary of each backup directory (module, encrypt, header and phone information)
     * under its path.
     *
     * @param paths backup directories
     * @param out summaries by path
     */
    public static void putBackupBundles(String[] paths, Bundle out) {
        if (paths == null || out == null) {
            return;
        }
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            Bundle summary = checkLocationType(path) == LOCATION_TYPE_FILE
                ? FileBackupLogic.buildBackupFileInfo(path) : HapBackupManager.getBackupFileModulesInfo(path);
            if (summary != null) {
                out.putBundle(path, summary);
            }
        }
    }

    /**
     * Copies a file, creating the parent directory of the target.
     *
     * @param src source file
     * @param dest target file
     * @return true when copied
     */
    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtil.logError(TAG, "copyFile: create parent failed");
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            LogUtil.logError(TAG, "copyFile: IOException");
            return false;
        }
    }

    // ---------------------------------------------------------------- template slots

    /**
     * Before any task of the branch.
     *
     * @param params task parameters
     */
    public void onTaskPrepare(BackupTaskParams params) {
    }

    /**
     * Backup: the module loop writing the backup.
     *
     * @param params task parameters
     */
    public abstract void onRestore(BackupTaskParams params);

    /**
     * Backup: what follows a finished backup (media scan).
     *
     * @param params task parameters
     */
    public void onBackup(BackupTaskParams params) {
    }

    /**
     * Restore: the module loop reading the backup.
     *
     * @param params task parameters
     */
    public abstract void onPostRestore(BackupTaskParams params);

    /**
     * Restore: what follows a finished restore.
     *
     * @param params task parameters
     */
    public void onBackupFinish(BackupTaskParams params) {
        runRestoreTask(params);
    }

    /**
     * Module list of a backup (message 33).
     *
     * @param params task parameters
     */
    public abstract void onRestoreModules(BackupTaskParams params);

    /**
     * Apps of a backup and their sizes (message 79).
     *
     * @param params task parameters
     */
    public abstract void onBackupModules(BackupTaskParams params);

    /**
     * Before one module of a restore.
     *
     * @param params task parameters
     * @param module module name
     */
    public void onRestoreModule(BackupTaskParams params, String module) {
    }

    /**
     * After the module loop of a restore.
     *
     * @param params task parameters
     */
    public void runRestoreTask(BackupTaskParams params) {
        logRestoreApkResult(params);
    }

    /**
     * Writes the header, phone, version and encrypt information into a new info store.
     *
     * @param store info store
     * @param params task parameters
     * @return true when written
     */
    public boolean doBackupPrepare(BackupStore store, BackupTaskParams params) {
        return store != null;
    }

    /**
     * Reads the header, phone and version information of a backup.
     *
     * @param context context
     * @param store info store
     * @return true when readable
     */
    public boolean readBackupInfo(Context context, BackupStore store) {
        return store != null;
    }

    /**
     * Restores the contacts of a backup.
     *
     * @param params task parameters
     * @param moduleInfos module infos of the backup by name
     */
    public void restoreContact(BackupTaskParams params, HashMap<String, BackupFileModuleInfo> moduleInfos) {
        restoreOneModule(params, null, "contact", moduleInfos == null ? null : moduleInfos.get("contact"));
    }

    /**
     * Names of the modules this branch knows: the module classes and the provider modules.
     *
     * @return module names
     */
    public String[] getModuleNames() {
        Set<String> names = new LinkedHashSet<>(BackupConstant.BACKUP_CLASSNAME_MAP.keySet());
        names.addAll(BackupConstant.getModuleUriMap().keySet());
        return names.toArray(new String[0]);
    }

    /**
     * Modules the user may select on this device.
     *
     * @param params task parameters
     * @return module names
     */
    public ArrayList<String> getModuleList(BackupTaskParams params) {
        return getSupportedModules(params);
    }

    public ArrayList<String> getBackupModuleList(BackupTaskParams params) {
        return getModuleList(params);
    }

    /**
     * Modules of getModuleNames whose module object exists and is supported on this device.
     *
     * @param params task parameters
     * @return module names
     */
    public ArrayList<String> getSupportedModules(BackupTaskParams params) {
        ArrayList<String> modules = new ArrayList<>();
        Context context = params == null ? null : params.context;
        for (String module : getModuleNames()) {
            BackupObject object = getBackupObject(module, null);
            if (object != null && (context == null || object.isSupported(context))) {
                modules.add(module);
            }
        }
        return modules;
    }

    /**
     * Module object of a module name; message 14 tells the client when there is none.
     *
     * @param module module name
     * @param callback callback
     * @return the object, or null
     */
    public BackupObject getBackupObject(String module, Handler.Callback callback) {
        return createBackupObject(module, callback);
    }

    /**
     * Module object by the class maps of this app: module classes, the uncoupled provider modules
     * (BaseBackupModule), and an app task for package names.
     *
     * @param module module name
     * @param callback callback
     * @return the object, or null
     */
    public BackupObject createBackupObject(String module, Handler.Callback callback) {
        Map<String, String> classes = new HashMap<>(BackupConstant.BACKUP_CLASSNAME_MAP);
        if (module != null && !classes.containsKey(module) && BackupConstant.getModuleUriMap().containsKey(module)) {
            classes.put(module, BaseBackupModule.class.getName());
        }
        return newBackupObject(module, classes, getAppClassName(), callback);
    }

    /**
     * Class of the app task of this branch.
     *
     * @return class name
     */
    protected String getAppClassName() {
        return PmsUtil.isFinishMethodReady() ? BackupInstallTwinAppImp.class.getName() : BackupInstallAppImpl.class.getName();
    }

    /**
     * Builds a module object: the class mapped to the module, else the app class.
     *
     * @param module module name
     * @param classes module name to class name
     * @param appClassName class for package names
     * @param callback callback, may be null
     * @return the object, or null after message 14
     */
    public BackupObject newBackupObject(String module, Map<String, String> classes, String appClassName,
        Handler.Callback callback) {
        if (module == null) {
            return null;
        }
        String className = classes == null ? null : classes.get(module);
        if (className == null) {
            className = appClassName;
        }
        BackupObject object = null;
        try {
            object = (BackupObject) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            LogUtil.logErrorArgs(TAG, "newBackupObject failed for ", module);
        }
        if (object == null) {
            ConfigManager.dispatchObjectMessage(callback, MSG_NOT_INSTANTIABLE, module);
            return null;
        }
        object.setModuleName(module);
        return object;
    }

    /**
     * Opens the store a module is backed up into: location/subDir/module.
     *
     * @param location backup location
     * @param subDir backup directory name
     * @param module module name
     * @param callback callback
     * @return the store, or null after message 11
     */
    public BackupStore createStoreHandler(String location, String subDir, String module, Handler.Callback callback) {
        return FileHelper.openBackupObject(new BackupFileRecordInfo(location, subDir, null, module, "storHandlerForData"),
            callback);
    }

    /**
     * Prepares the store a module is restored from: location/subDir/module, decrypted with the
     * module's key when the backup is encrypted. The file is opened by the module object.
     *
     * @param location backup location
     * @param subDir backup directory name
     * @param module module name
     * @param perBackupKey key of the module (encMsgV3), may be null
     * @param callback callback
     * @return the store, or null when the module has no file
     */
    public BackupStore createDataStoreHandler(String location, String subDir, String module, String perBackupKey,
        Handler.Callback callback) {
        BackupStore store = FileHelper.openDatabase("storHandlerForData", perBackupKey, false);
        if (store == null) {
            return null;
        }
        store.setTransactional(false);
        return FileHelper.prepareBackupFile(location, subDir, module, store, callback);
    }

    /**
     * Runs the backup of one module object into its store.
     *
     * @param context context
     * @param store store of the module
     * @param second further store, may be null
     * @param object module object
     * @param reporter progress callback
     * @return number of items backed up
     */
    public int executeBackup(Context context, BackupStore store, BackupStore second, BackupObject object,
        TaskReporter reporter) {
        if (store == null || object == null) {
            return 0;
        }
        return object.onBackupPro(context, store, second, reporter, null);
    }

    // ---------------------------------------------------------------- shared steps

    /**
     * Backs up one module into location/subDir and writes its module info into the info store.
     * Message 2 ends each module.
     *
     * @param params task parameters
     * @param location backup location
     * @param subDir backup directory name
     * @param module module name
     * @param info info store, may be null
     * @return number of items backed up; -1 when the backup cannot go on (the location is gone)
     */
    public int backupOneModule(BackupTaskParams params, String location, String subDir, String module, BackupStore info) {
        if (BackupAbortChecker.isAborted()) {
            return 0;
        }
        BackupObject object = getBackupObject(module, params.callback);
        if (object == null) {
            return 0;
        }
        if (!object.isSupported(params.context)) {
            LogUtil.logInfoArgs(TAG, "module not supported: ", module);
            ConfigManager.dispatchObjectMessage(params.callback, MSG_MODULE_DONE_BACKUP, module);
            return 0;
        }
        if (!FileHelper.hasEnoughSpace(location, 0L)) {
            ConfigManager.dispatchObjectMessage(params.callback, MSG_FILE_OPEN_FAIL, module);
            return -1;
        }
        ConfigManager.dispatchObjectMessage(params.callback, MSG_BACKUP_START, module);
        object.location = location;
        object.storePath = location + File.separator + subDir;
        BackupStore store = createStoreHandler(location, subDir, module, params.callback);
        int count = 0;
        if (store != null) {
            count = executeBackup(params.context, store, info, object, new TaskReporter(params.callback, module));
            // The file that stays: an encrypting store replaces its plain working file on close.
            String filePath = store.getPath2();
            store.close();
            BackupFileModuleInfo moduleInfo = object.getBackupFileModuleInfo();
            if (count > 0 && moduleInfo != null && !BackupAbortChecker.isAborted()) {
                if (!moduleInfo.getIsPmsSplit()) {
                    object.createSecurityV3Info(filePath);
                }
                if (info != null) {
                    BackupObject.writeModuleInfo(info, moduleInfo);
                }
            }
        } else {
            ConfigManager.dispatchObjectMessage(params.callback, MSG_MODULE_FAIL, module);
        }
        ConfigManager.dispatchObjectMessage(params.callback, MSG_MODULE_DONE_BACKUP, module);
        return count;
    }

    /**
     * Restores one module of a backup. Message 29 starts and message 3 ends each module.
     *
     * @param params task parameters
     * @param info info store of the backup, may be null
     * @param module module name
     * @param moduleInfo module info read from the backup, may be null
     * @return true when the module was restored
     */
    public boolean restoreOneModule(BackupTaskParams params, BackupStore info, String module, BackupFileModuleInfo moduleInfo) {
        ConfigManager.dispatchObjectMessage(params.callback, MSG_RESTORE_START, module);
        BackupObject.removeFromFollowingRestoreModules(module);
        onRestoreModule(params, module);
        BackupObject object = getBackupObject(module, params.callback);
        if (object == null) {
            ConfigManager.dispatchObjectMessage(params.callback, MSG_MODULE_DONE_RESTORE, module);
            return false;
        }
        object.backupFileModuleInfo = moduleInfo;
        object.location = params.location;
        object.storePath = params.location + File.separator + params.subDir;
        BackupStore store = createDataStoreHandler(params.location, params.subDir, module,
            moduleInfo == null ? null : moduleInfo.getEncMsgV3(), params.callback);
        int result;
        if (store == null) {
            result = BackupObjectBase.MSG_RESTORE_FAIL;
        } else {
            result = object.onRestorePro(params.context, store, null, new TaskReporter(params.callback, module), null);
            store.close();
        }
        LogUtil.logInfoArgs(TAG, "restore ", module, " result = ", result);
        if (result == MSG_INSUFFICIENT_STORAGE || BackupAbortChecker.isAborted()) {
            ConfigManager.dispatchObjectMessage(params.callback, MSG_MODULE_FAIL, module);
        }
        ConfigManager.dispatchObjectMessage(params.callback, MSG_MODULE_DONE_RESTORE, module);
        return result == BackupObjectBase.MSG_RESTORE_DONE || result == BackupObjectBase.SINGLE_MSG_RESTORE_DONE_ZERO;
    }

    /**
     * Moves a finished temp directory into place. Without items the temp directory is deleted.
     *
     * @param params task parameters
     * @param tempDir temp directory of the backup
     * @param count number of items backed up
     * @param dest final backup directory
     * @throws IOException when the temp directory can be neither renamed nor copied
     */
    public void makeBackupFiles(BackupTaskParams params, File tempDir, int count, File dest) throws IOException {
        if (tempDir == null || dest == null) {
            return;
        }
        if (count <= 0) {
            FileHelper.deleteRecursively(tempDir);
            return;
        }
        if (dest.exists()) {
            FileHelper.deleteRecursively(dest);
        }
        if (tempDir.renameTo(dest)) {
            return;
        }
        if (!copyTree(tempDir, dest)) {
            throw new IOException("move backup directory failed");
        }
        FileHelper.deleteRecursively(tempDir);
    }

    /**
     * Adds the files of a finished temp directory to a backup directory that already exists (a
     * backup continued under the same name), so nothing of the earlier part is lost.
     *
     * @param params task parameters
     * @param tempDir temp directory of the backup
     * @param count number of items backed up
     * @return true when the files were merged; false when makeBackupFiles is to move the directory
     */
    public boolean tryCopyBackupFiles(BackupTaskParams params, File tempDir, int count) {
        if (params == null || tempDir == null || count <= 0) {
            return false;
        }
        File dest = SdCardFileOperateUtils.getFile(params.location, params.subDir);
        if (!dest.isDirectory()) {
            return false;
        }
        if (!copyTree(tempDir, dest)) {
            LogUtil.logError(TAG, "tryCopyBackupFiles: merge failed");
            return false;
        }
        FileHelper.deleteRecursively(tempDir);
        return true;
    }

    private static boolean copyTree(File src, File dest) {
        if (src.isFile()) {
            return copyFile(src, dest);
        }
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        File[] children = src.listFiles();
        if (children == null) {
            return false;
        }
        for (File child : children) {
            if (!copyTree(child, new File(dest, child.getName()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sizes of the apps of a backup: apkSize (APK or HAP files), dataSize (data store and tars),
     * twinDataSize (twin tar) and appRisk (1 when the installed version is newer than the
     * backed-up one), keyed by package, and the "apkName" bundle: each package's app name (the
     * backed-up archive's label, else the package). Message 79 carries them; 80 when only the
     * WeChat / QQ entries were asked for.
     *
     * @param params task parameters, modules are the package names
     * @param dir directory holding the app files
     * @param suffix suffix of the app data store (".db" or ".tar")
     * @param packages package information of the client, unused when null
     */
    public void getRestoreApksInfoRaw(BackupTaskParams params, String dir, String suffix, ArrayList packages) {
        Bundle result = new Bundle();
        Bundle apkName = new Bundle();
        Context context = params.context;
        for (String pkg : params.modules) {
            if (pkg == null || BackupAbortChecker.isAborted()) {
                continue;
            }
            long apkSize = fileSize(dir, pkg + ".apk") + fileSize(dir, pkg + ".hap");
            File splitDir = SdCardFileOperateUtils.getFile(dir, pkg);
            if (splitDir.isDirectory()) {
                apkSize += FileHelper.getDirectorySize(splitDir);
            }
            long dataSize = fileSize(dir, pkg + suffix);
            if (!".tar".equals(suffix)) {
                dataSize += fileSize(dir, pkg + ".tar");
            }
            Bundle info = new Bundle();
            info.putLong("apkSize", apkSize);
            info.putLong("dataSize", dataSize);
            info.putLong("twinDataSize", fileSize(dir, pkg + BackupObjectBase.TWIN_TAR_SUFFIX));
            info.putInt("appRisk", isNewerInstalled(context, dir, pkg) ? 1 : 0);
            result.putBundle(pkg, info);
            apkName.putString(pkg, appName(context, dir, pkg));
        }
        result.putBundle("apkName", apkName);
        boolean isTencentOnly = params.modules.length > 0 && TENCENT_APPS.containsAll(Arrays.asList(params.modules));
        ConfigManager.dispatchObjectBundleMessage(params.callback, isTencentOnly ? MSG_MORE_APP_INFO : MSG_APP_INFO,
            params.subDir, result);
    }

    private static long fileSize(String dir, String name) {
        File file = SdCardFileOperateUtils.getFile(dir, name);
        return file.isFile() ? file.length() : 0L;
    }

    private static String appName(Context context, String dir, String pkg) {
        String path = dir + File.separator + pkg + ".apk";
        PackageInfo archive = context == null ? null : ConfigManager.getArchiveInfo(context, path);
        if (archive == null || archive.applicationInfo == null) {
            return pkg;
        }
        archive.applicationInfo.sourceDir = path;
        archive.applicationInfo.publicSourceDir = path;
        return archive.applicationInfo.loadLabel(context.getPackageManager()).toString();
    }

    private static boolean isNewerInstalled(Context context, String dir, String pkg) {
        if (context == null) {
            return false;
        }
        PackageInfo archive = ConfigManager.getArchiveInfo(context, dir + File.separator + pkg + ".apk");
        int installed = BackupAbortChecker.installedVersion(context, pkg);
        return archive != null && installed > archive.versionCode;
    }

    /**
     * Entry of one contact account for the module list of a restore.
     *
     * @param accountNames name + type of the accounts on this device, null to accept every account
     * @param size size of the account's data
     * @param spec account record of the backup
     * @return the bundle
     */
    public Bundle buildAccountBundle(HashSet<String> accountNames, long size, BackupModuleSpec spec) {
        Bundle bundle = new Bundle();
        String name = spec.getModuleName();
        String type = spec.getSuffix();
        bundle.putString("AccountName", name);
        bundle.putString("AccountType", type);
        bundle.putInt("ModuleCount", spec.getRecordCount());
        bundle.putLong("ModuleSize", size);
        bundle.putBoolean("is_module_supported", accountNames == null || accountNames.contains(name + type));
        return bundle;
    }

    /**
     * Logs the apps whose restore has not started, once the restore ends.
     *
     * @param params task parameters
     */
    public void logRestoreApkResult(BackupTaskParams params) {
        if (params == null) {
            return;
        }
        int left = 0;
        for (String module : params.modules) {
            if (BackupObject.isFollowingRestoreModule(module)) {
                left++;
            }
        }
        LogUtil.logInfoArgs(TAG, "restore finished, modules = ", params.modules.length, ", not started = ", left,
            ", aborted = ", BackupAbortChecker.isAborted());
    }

    /**
     * A backup directory found under a location.
     */
    public static class PathEntry {
        private final String path;

        public PathEntry(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
