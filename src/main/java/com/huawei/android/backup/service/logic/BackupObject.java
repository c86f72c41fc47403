package com.huawei.android.backup.service.logic;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.android.backup.service.logic.BackupAbortChecker.TaskReporter;
import com.huawei.android.backup.service.model.BackupFileModuleInfo;
import com.huawei.android.backup.service.model.SingleBackupFileModuleInfo;
import com.huawei.android.backup.service.utils.BackupConstant;

import app.backup.store.BackupStore;
import app.util.StorageVolumeUtil;
import app.util3.BundleUtils;
import app.util3.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Base of every data module (apps, media, system data, uncoupled app providers). A branch builds
 * one object per module name, then runs onBackupPro / onRestorePro on it; the module info it
 * collects goes into the BackupFileModuleInfo table of the backup's info store.
 */
public abstract class BackupObject extends BackupObjectBase {
    /**
     * Same code as MSG_BACKUP_FILE_IS_NOT_EXIST, under the name some modules use.
     */
    public static final int MSG_BACKUP_FILE_IS_NOT_EXEIST = MSG_BACKUP_FILE_IS_NOT_EXIST;

    /**
     * Media modules.
     */
    public static final Set<String> BACKUP_MEDIA_SET = BackupConstant.BackupObject.BACKUP_MEDIA_SET;

    /**
     * System data modules.
     */
    public static final Set<String> BACKUP_SYSTEM_SET = BackupConstant.BackupObject.BACKUP_SYSTEM_SET;

    private static final String TAG = "BackupObject";

    /**
     * Table of the app version that wrote the backup.
     */
    private static final String VERSION_INFO_TABLE = "BackupFileVersionInfo";

    private static final String KEY_VERSION_CODE = "versionCode";

    private static final String KEY_VERSION_NAME = "versionName";

    private static final String MODULE_INFO_TABLE = "BackupFileModuleInfo";

    /**
     * Modules of the running restore that have not started yet.
     */
    private static final List<String> FOLLOWING_RESTORE_MODULES = Collections.synchronizedList(new ArrayList<String>());

    private static int verCurrentPhoneApk = 0;

    private static int verBackupApk = 0;

    private static int lastBackupSession = -1;

    /**
     * Name of the module this object backs up or restores.
     */
    public String moduleName;

    /**
     * Directory the backup is written to or read from (the backup location).
     */
    public String location;

    /**
     * Directory of this module's store files.
     */
    public String storePath;

    /**
     * Number of items this module handles in the running backup or restore.
     */
    public int subKeyTotalNumber = 0;

    /**
     * Paths on the storage that a restore wrote files to.
     */
    public ArrayList<String> restoreSdPathList = null;

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * Whether the module can be backed up on this device.
     *
     * @param context context
     * @return true unless a module says otherwise
     */
    public boolean isSupported(Context context) {
        return true;
    }

    /**
     * Type written into the module info: MODULE_TYPE_APP_OR_OLD_ITEM (0) for apps and old items,
     * MODULE_TYPE_SYSTEM_DATA_ITEM (1) for system data.
     *
     * @return the module type
     */
    public int getModuleType() {
        return MODULE_TYPE_APP_OR_OLD_ITEM;
    }

    /**
     * Count and size of the module's data for the selection screen (ModuleCount, ModuleSize).
     *
     * @param context context
     * @param isPcService true when asked for by the PC service
     * @return the bundle, or null when the module reports nothing
     */
    public Bundle onBackupModulesDataItemTotal(Context context, boolean isPcService) {
        return null;
    }

    /**
     * Count and size of the module's data for the selection screen (ModuleCount, ModuleSize).
     *
     * @param context context
     * @param maxSize largest size the selection may take
     * @param mode selection mode
     * @return the bundle, or null when the module reports nothing
     * @throws InterruptedException when the count is interrupted
     */
    public Bundle onBackupModulesDataItemTotal(Context context, long maxSize, int mode) throws InterruptedException {
        return onBackupModulesDataItemTotal(context, false);
    }

    /**
     * Data information of the module in a backup (count and size).
     *
     * @param context context
     * @param type location type of the backup
     * @param isPcService true when asked for by the PC service
     * @param path backup directory
     * @return the bundle, or null when the module reports nothing
     */
    public Bundle getModuleDataInfo(Context context, int type, boolean isPcService, String path) {
        return null;
    }

    /**
     * Counts what a backup holds for the module, without restoring.
     *
     * @param backupPath backup directory
     * @param bundle extra parameters, may be null
     * @return the count, 0 when nothing is there
     */
    public int performRestore(String backupPath, Bundle bundle) {
        return 0;
    }

    /**
     * Tells the module's data owner that the whole backup finished.
     */
    public void notifyBackupComplete() {
    }

    /**
     * Provider URIs the module is backed up from or restored to.
     *
     * @param context context
     * @param operation "backup" or "restore"
     * @return the URIs, empty when the module has none
     */
    public ArrayList<String> getUriList(Context context, String operation) {
        return new ArrayList<String>();
    }

    /**
     * Installs a package file given by a URI. Modules that cannot install report 5.
     *
     * @param context context
     * @param uri source of the package
     * @param savePath where the package file is kept
     * @param callback message callback
     * @param data message object
     * @return 4 when done, 5 on failure
     */
    public int restoreFromUri(Context context, Uri uri, String savePath, Handler.Callback callback, Object data) {
        LogUtil.logErrorArgs(TAG, "restoreFromUri not supported by ", moduleName);
        sendMsg(MSG_RESTORE_FAIL, 0, 0, callback, data);
        return MSG_RESTORE_FAIL;
    }

    /**
     * Tells the module's data owner about a new backup session.
     *
     * @param context context
     * @param module module name
     * @param session session name
     */
    public void toNewSession(Context context, String module, String session) {
    }

    /**
     * Builds the module info written for this module.
     *
     * @return the module info
     */
    public BackupFileModuleInfo buildBackupFileModuleInfo() {
        return new BackupFileModuleInfo();
    }

    /**
     * Builds the module info written for this module, naming the given class as its writer.
     *
     * @param cls module class
     * @return the module info
     */
    public BackupFileModuleInfo buildBackupFileModuleInfo(Class<? extends BackupObject> cls) {
        return new BackupFileModuleInfo(cls);
    }

    /**
     * Root of the storage that media are backed up to, chosen by key_media_backup_location of the
     * running task (0 = internal storage).
     *
     * @return the root path, or null when that storage is absent
     */
    public String getBackupToStorageRootPath() {
        int destType = BundleUtils.getSafeInt(EXECUTE_PARAMETER, "key_media_backup_location", 0);
        return StorageVolumeUtil.getStorageRootPath(HwBackupServiceBaseApplication.getInstance(), destType);
    }

    /**
     * Backs the module up into its store. The module info is set up before and filled by the
     * module; the branch writes it into the info store once the store is closed.
     *
     * @param context context
     * @param data store of the module
     * @param second further store some modules write to, may be null
     * @param reporter progress callback of the module
     * @param obj message object
     * @return number of items backed up; 0 when the module failed or had nothing
     */
    public int onBackupPro(Context context, BackupStore data, BackupStore second, TaskReporter reporter, Object obj) {
        subKeyTotalNumber = 0;
        backupFileModuleInfo = buildBackupFileModuleInfo(getClass());
        backupFileModuleInfo.setName(moduleName);
        backupFileModuleInfo.setType(getModuleType());
        backupFileModuleInfo.setSdkSupport(Build.VERSION.SDK_INT);
        int result = onBackup(context, data, reporter, obj);
        LogUtil.logInfoArgs(TAG, "onBackup ", moduleName, " result = ", result);
        if (result != MSG_BACKUP_DONE || isAbort()) {
            return 0;
        }
        int count = backupFileModuleInfo.getRecordTotal();
        if (count <= 0) {
            count = Math.max(subKeyTotalNumber, 1);
            backupFileModuleInfo.setRecordTotal(count);
        }
        return count;
    }

    /**
     * Same as onBackupPro without a further store.
     *
     * @param context context
     * @param data store of the module
     * @param reporter progress callback of the module
     * @param obj message object
     * @return number of items backed up
     */
    public int onBackupPro(Context context, BackupStore data, TaskReporter reporter, Object obj) {
        return onBackupPro(context, data, null, reporter, obj);
    }

    /**
     * Module info of the last backup of this object.
     *
     * @return the module info, null before a backup
     */
    public BackupFileModuleInfo getBackupFileModuleInfo() {
        return backupFileModuleInfo;
    }

    /**
     * Restores the module after checking its backup file against the check message of its module
     * info; the store file is opened (and decrypted) through openStore when it exists.
     *
     * @param context context
     * @param data store of the module
     * @param second second store of the module, may be null
     * @param reporter progress callback of the module
     * @param obj message object
     * @return the restore result (4 done, 5 failed, 22 file missing or changed)
     */
    public int onRestorePro(Context context, BackupStore data, BackupStore second, TaskReporter reporter, Object obj) {
        if (data == null) {
            sendMsg(MSG_RESTORE_FAIL, 0, 0, reporter, obj);
            return MSG_RESTORE_FAIL;
        }
        String path = data.getFilePath();
        if (backupFileModuleInfo != null && backupFileModuleInfo.getCheckMsgV3() != null
            && !validateRestoreFile(data, reporter, obj, path, false)) {
            return MSG_BACKUP_FILE_IS_NOT_EXIST;
        }
        if (path != null && new File(path).isFile() && !openStore(data, path)) {
            LogUtil.logErrorArgs(TAG, "open store failed, module ", moduleName);
            sendMsg(MSG_RESTORE_FAIL, 0, 0, reporter, obj);
            return MSG_RESTORE_FAIL;
        }
        return onRestore(context, data, reporter, obj);
    }

    /**
     * Opens (and decrypts) the module's store file before its restore.
     *
     * @return false when the store could not be opened
     */
    protected boolean openStore(BackupStore data, String path) {
        return data.openFile(path);
    }

    /**
     * Resets the per-run state shared by all modules before a backup or restore.
     */
    public static void prepare() {
        doPrepare();
        verBackupApk = 0;
    }

    /**
     * Writes one module info row into the info store.
     *
     * @param store info store
     * @param info module info
     * @return 1 when written
     */
    public static int writeModuleInfo(BackupStore store, BackupFileModuleInfo info) {
        if (store == null || info == null) {
            return 2;
        }
        return writeDynamicInfo(store, BackupFileModuleInfo.class, info);
    }

    /**
     * Reads every module info row of the info store.
     *
     * @param store info store
     * @return the module infos, empty when there are none
     */
    public static BackupFileModuleInfo[] readModuleInfoAll(BackupStore store) {
        Object[] rows = readDynamicInfo(store, BackupFileModuleInfo.class, MODULE_INFO_TABLE);
        BackupFileModuleInfo[] infos = new BackupFileModuleInfo[rows.length];
        for (int i = 0; i < rows.length; i++) {
            infos[i] = (BackupFileModuleInfo) rows[i];
        }
        return infos;
    }

    /**
     * Reads the module entries of a single-record (JSON) backup.
     *
     * @param store JSON store
     * @return the module entries, empty when there are none
     */
    public static SingleBackupFileModuleInfo[] readSingleModuleInfoAll(BackupStore store) {
        Object[] rows = readSingleDynamicInfo(store, SingleBackupFileModuleInfo.class, MODULE_INFO_TABLE);
        SingleBackupFileModuleInfo[] infos = new SingleBackupFileModuleInfo[rows.length];
        for (int i = 0; i < rows.length; i++) {
            infos[i] = (SingleBackupFileModuleInfo) rows[i];
        }
        return infos;
    }

    /**
     * Writes the version of this app into the info store.
     *
     * @param store info store
     * @param context context
     * @return 1 when written, 2 on failure
     */
    public static int writeVersionInfo(BackupStore store, Context context) {
        if (store == null || context == null) {
            return 2;
        }
        BackupConstant.VersionInfo versionInfo = BackupConstant.VersionInfo.getInstance(context);
        ContentValues value = new ContentValues();
        value.put(KEY_VERSION_CODE, versionInfo.getVersionCode());
        value.put(KEY_VERSION_NAME, versionInfo.getVersionName());
        return store.insert(VERSION_INFO_TABLE, value);
    }

    /**
     * Version code of the app that wrote the backup.
     *
     * @param store info store
     * @return the version code, 0 when the backup does not tell
     */
    public static int readSoftVersion(BackupStore store) {
        if (store == null) {
            return 0;
        }
        ContentValues[] values = store.queryAll(VERSION_INFO_TABLE);
        if (values == null) {
            return 0;
        }
        int version = 0;
        for (ContentValues value : values) {
            if (value != null && value.containsKey(KEY_VERSION_CODE)) {
                Integer code = value.getAsInteger(KEY_VERSION_CODE);
                version = code == null ? 0 : code;
            }
        }
        return version;
    }

    /**
     * Reads the version of the app that wrote the backup, kept for the modules of the restore.
     *
     * @param store info store
     * @return false only without a store
     */
    public static boolean readVersionInfo(BackupStore store) {
        if (store == null) {
            return false;
        }
        verBackupApk = readSoftVersion(store);
        LogUtil.logInfoArgs(TAG, "backup app version = ", verBackupApk, ", current = ", verCurrentPhoneApk);
        return true;
    }

    public static void setVerCurrentPhoneApk(int version) {
        verCurrentPhoneApk = version;
    }

    /**
     * Sets the modules the restore will go through, in order.
     *
     * @param modules module names
     */
    public static void setFollowingRestoreModules(String[] modules) {
        FOLLOWING_RESTORE_MODULES.clear();
        if (modules != null) {
            Collections.addAll(FOLLOWING_RESTORE_MODULES, modules);
        }
    }

    /**
     * Marks a module of the running restore as started.
     *
     * @param module module name
     */
    public static void removeFromFollowingRestoreModules(String module) {
        FOLLOWING_RESTORE_MODULES.remove(module);
    }

    /**
     * Whether the module is still to come in the running restore.
     *
     * @param module module name
     * @return true when it has not started yet
     */
    public static boolean isFollowingRestoreModule(String module) {
        return !TextUtils.isEmpty(module) && FOLLOWING_RESTORE_MODULES.contains(module);
    }

    public static int getLastBackupSession() {
        return lastBackupSession;
    }

    public static void setLastBackupSession(int session) {
        lastBackupSession = session;
    }

    /**
     * Module info of media modules.
     */
    public static class BackupMediaModuleInfo extends BackupFileModuleInfo {
        public BackupMediaModuleInfo() {
            super();
        }

        public BackupMediaModuleInfo(Class<? extends BackupObject> cls) {
            super(cls);
        }
    }
}
