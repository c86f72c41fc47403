/*
 * Backs up and restores one app's data for the main user and, where present, a clone (twin) user.
 * On backup, backupData picks either the PMS-split route (listed big apps, or when normal backup
 * is unsupported) or a per-user loop that prepares data through PMS, tars the APK for user 0 and
 * then encrypts or copies the tar. Both routes end by backing up media and external data. On
 * restore, restoreData decides whether twin data may be restored, creating the clone user and
 * installing the twin app when needed, then restores each user ID from split folders or from
 * tar/db files. The static installedTwinApps list is filled on first use and shared by every
 * instance, and fixed temp folders are deleted after each step.
 */
package app.backup.install;

import android.content.Context;
import android.os.Handler;

import app.backup.store.BackupStore;
import app.backup.tar.SaveAppDataToTar;
import app.crypto.StoreHandlerEncrypt;
import app.util.PreferencesUtil;
import app.util.VersionConfig;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import app.twin.TwinAppUtils;

import java.io.File;
import java.util.List;
import java.util.Set;

public class BackupInstallTwinAppImp extends PmsAppBackupTask {
    private static final String TAG = "BackupInstallTwinAppImp";
    /**
     * Staging folder for APK data; every success and failure path that touches it deletes it
     * afterwards.
     */
    private static final String TEMP_APP_PATH = "/data/data/com.huawei.localBackup/files/backup/tempApp";
    /**
     * Tar staging folder used when the execute parameter is off; finishBackupData reads from it
     * and then clears it.
     */
    private static final String TEMP_TAR_PATH = "/data/data/com.huawei.localBackup/files/backup/tempTar";
    /**
     * Cache of apps with a twin install, null until queried; this class fills it only while it is
     * null, so later backups in the same process reuse the first answer.
     */
    public static List<String> installedTwinApps = null;

    /**
     * Bundles the four restore arguments so the restore helpers take one object; the getters hand
     * back the fields exactly as passed in.
     */
    public static class RestoreParams {
        public Context context;

        public BackupStore storeHandler;

        public Handler.Callback callback;

        public Object data;

        public RestoreParams(Context context, BackupStore storeHandler, Handler.Callback callback, Object data) {
            this.context = context;
            this.storeHandler = storeHandler;
            this.callback = callback;
            this.data = data;
        }

        public Handler.Callback getCallback() {
            return callback;
        }

        public Object getData() {
            return data;
        }

        public Context getContext() {
            return context;
        }

        public BackupStore getStoreHandler() {
            return storeHandler;
        }
    }

    /**
     * 把指定的path路径中的临时文件删除
     */
    private void deleteTempPath(String path) {
        // Handles a single file or a whole folder, because it removes the path recursively.
        FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(path));
    }

    /**
     * 恢复应用数据
     * @param context 上下文信息
     * @param storeHandler 存储对象
     * @param callback 回调
     * @param mProcess 消息附带对象
     */
    @Override
    public void restoreData(Context context, BackupStore storeHandler, Handler.Callback callback, Object mProcess) {
        LogUtil.logInfo(TAG, "restore twin app begin:" + backupFileModuleInfo.getName());
        // checkRestorePrecondition returns true to mean stop: a missing file path stops silently,
        // while an unready PMS sends code 5 first.
        if (storeHandler == null || checkRestorePrecondition(storeHandler, callback, mProcess)) {
            return;
        }
        boolean isPmsSplit = backupFileModuleInfo.getIsPmsSplit();
        LogUtil.logInfoArgs(TAG, "isPmsSplit = ", isPmsSplit);
        String backupDir = storeHandler.getParentDirectory();
        // The twin list is read from the backup folder with the reader that matches how backupData
        // stored it, recorded as the isPmsSplit flag.
        List<String> list = isPmsSplit ? TwinAppUtils.getPmsSplitTwinAppList(backupDir)
                : TwinAppUtils.getTwinAppList(backupDir);
        boolean isContainsTwinApp = list.contains(backupFileModuleInfo.getName());
        // hasTwinApp and isTwinOk are inherited flags; when twin data exists but failed
        // validation, only non-twin data goes on to be restored.
        if (isContainsTwinApp && hasTwinApp && !isTwinOk) {
            LogUtil.logInfo(TAG, "twin data validate fail, do not restore");
            isContainsTwinApp = false;
        }
        // -1 means there is no clone user yet; if creating one is supported, the ID is queried
        // again after creation.
        int twinId = TwinAppUtils.getCloneUserId(context);
        if (isContainsTwinApp && twinId == -1 && TwinAppUtils.isCreateCloneUserSupported()) {
            TwinAppUtils.createCloneUser(context, backupFileModuleInfo.getName());
            twinId = TwinAppUtils.getCloneUserId(context);
        }
        // Twin restore also needs the APK installed, a clone user present and the twin app
        // installed, which checkTwinAppInstalled tries to do on demand.
        isContainsTwinApp = isContainsTwinApp && checkTwinAppInstalled(context, twinId);
        LogUtil.logInfoArgs(TAG, "isContainsTwinApp = ", isContainsTwinApp);
        int[] clonedUserIds = TwinAppUtils.getRestoreUserIds(context, isContainsTwinApp);
        RestoreParams restoreParams = new RestoreParams(context, storeHandler, callback, mProcess);
        // Split restore needs both a split backup and device support; otherwise restoreDataByIndex
        // handles tar files or falls back to db files.
        if (isPmsSplit && TwinAppUtils.isPmsSplitSupported()) {
            restorePmsSplitData(restoreParams, clonedUserIds, twinId);
        } else {
            restoreDataByIndex(restoreParams, clonedUserIds, twinId);
        }
        LogUtil.logInfo(TAG, "restoreData end.");
    }

    /**
     * 使用PMS_SPLIT方式备份
     * @param context 上下文
     * @param storeHandler 存储对象
     * @param callback 回调
     * @param mProcess 消息附带对象
     */
    public final void backupPmsSplit(Context context, BackupStore storeHandler, Handler.Callback callback, Object mProcess) {
        LogUtil.logInfo(TAG, "pms split tar backup begin " + backupFileModuleInfo.getName());
        String name = backupFileModuleInfo.getName();
        // Every returned user ID is prepared first, even those the loop later skips.
        int[] clonedUserIds = TwinAppUtils.getBackupUserIds(context);
        if (installedTwinApps == null) {
            LogUtil.logDebug(TAG, "query installed twin app");
            installedTwinApps = TwinAppUtils.getInstalledTwinApps(context);
        }
        initUserData(context, name, clonedUserIds);
        for (int userId : clonedUserIds) {
            // Non-main users are skipped when the app has no twin install, so user 0 is always
            // backed up.
            if (!installedTwinApps.contains(name) && userId != 0) {
                continue;
            }
            // For parent "/x" and app "a", user 0 writes "/x/a_appDataTar/inner_main"; every
            // non-zero user writes "/x/a_appDataTar/inner_twin".
            StringBuffer targetTarPath = new StringBuffer(storeHandler.getParentDirectory()).append(File.separator)
                    .append(backupFileModuleInfo.getName()).append("_appDataTar")
                    .append(userId != 0 ? "/inner_twin" : "/inner_main");
            LogUtil.logInfoArgs(TAG, "targetTarPath = ", StorageVolumeUtil.maskFileName(targetTarPath.toString()));
            // On failure only the current user's folder is deleted, code 2 is sent and
            // media/external backup is skipped.
            if (!backupAppDataUsePmsSplit(context, storeHandler, targetTarPath.toString(), userId != 0, callback)) {
                LogUtil.logInfo(TAG, "backupAppDataUsePMSSplit fail, delete file");
                FileHelper.deleteFilePath(targetTarPath.toString());
                sendMsg(2, 0, 0, callback, mProcess);
                return;
            }
        }
        // Reached only when every user's split backup succeeded.
        backupMediaAndExternal(context, storeHandler, callback, mProcess);
    }

    /**
     * 备份应用apk数据
     * @param context 上下文信息
     * @param storeHandler 存储对象
     * @param callback 回调
     * @param mProcess 消息附带对象
     * @return true 表示备份失败
     */
    public final boolean backupApkDataToTar(Context context, BackupStore storeHandler, Handler.Callback callback, Object mProcess) {
        // With the execute parameter on, the tar is written through the store handler and module
        // info; with it off, it goes to TEMP_TAR_PATH by app name.
        boolean useParam = BackupServiceUtils.isParameterEnabled(BackupObjectBase.EXECUTE_PARAMETER);
        SaveAppDataToTar saveAppDataToTar = null;
        if (useParam) {
            saveAppDataToTar = new SaveAppDataToTar(context, TEMP_APP_PATH, storeHandler, callback, backupFileModuleInfo, mProcess);
        } else {
            saveAppDataToTar = new SaveAppDataToTar(context, TEMP_APP_PATH, TEMP_TAR_PATH, callback, backupFileModuleInfo.getName(), mProcess);
        }
        // A result of 2 counts as failure; this method returns true on failure, so callers stop
        // when it returns true.
        if (saveAppDataToTar.backupApkData(useParam) == 2) {
            LogUtil.logError(TAG, "restorePmsAppData.backupApkData to tar fail");
            // The parameter branch removes the "<name>_appDataTar" folder, while failBackup
            // removes "<name>.db" instead.
            if (useParam) {
                sendMsg(2, 0, 0, callback, mProcess);
                storeHandler.discard();
                backupFileModuleInfo.setRecordTotal(1);
                deleteTempPath(TEMP_APP_PATH);
                deleteTempPath(storeHandler.getParentDirectory() + File.separator + backupFileModuleInfo.getName() + "_appDataTar");
            } else {
                failBackup(storeHandler, callback, mProcess);
            }
            return true;
        }
        // On success only the APK staging folder goes; TEMP_TAR_PATH stays for finishBackupData.
        deleteTempPath(TEMP_APP_PATH);
        return false;
    }

    /**
     * Runs three steps in order: backupWechatMediaFiles, main external data, then twin external
     * data for apps in installedTwinApps. Each failure sends code 2, discards the store and clears
     * TEMP_APP_PATH.
     */
    public final void backupMediaAndExternal(Context context, BackupStore storeHandler, Handler.Callback callback, Object mProcess) {
        // The store is checked here too because backupPmsSplit calls this without checking it.
        if (!PmsUtil.isFinishMethodReady() || storeHandler == null) {
            LogUtil.logError(TAG, "backupData: not support pms!");
            sendMsg(2, 0, 0, callback, mProcess);
            return;
        }
        if (!backupWechatMediaFiles(context, storeHandler)) {
            LogUtil.logError(TAG, "backup Wechat MediaFiles fail");
            sendMsg(2, 0, 0, callback, mProcess);
            storeHandler.discard();
            deleteTempPath(TEMP_APP_PATH);
            return;
        }
        if (!backupExternalData(context, storeHandler, callback, false)) {
            LogUtil.logError(TAG, "backupExternalData fail");
            sendMsg(2, 0, 0, callback, mProcess);
            storeHandler.discard();
            deleteTempPath(TEMP_APP_PATH);
            return;
        }
        // Filled lazily here as well, since the split route and the normal route both end in this
        // method.
        if (installedTwinApps == null) {
            installedTwinApps = TwinAppUtils.getInstalledTwinApps(context);
        }
        // Passing true asks for the twin copy of external data; because this is the last step, no
        // return is needed after the failure cleanup.
        if (installedTwinApps.contains(backupFileModuleInfo.getName())
                && !backupExternalData(context, storeHandler, callback, true)) {
            LogUtil.logError(TAG, "backupExternalData twin fail");
            sendMsg(2, 0, 0, callback, mProcess);
            storeHandler.discard();
            deleteTempPath(TEMP_APP_PATH);
        }
    }

    /**
     * 完结备份工作
     * @param storeHandler 存储对象
     * @param callback 回调
     * @param mProcess 消息附带对象
     * @param userId 分身用户ID
     */
    public final void finishBackupData(BackupStore storeHandler, Handler.Callback callback, Object mProcess, int userId) {
        LogUtil.logInfo(TAG, "Backup data success.");
        // Encrypting stores get their tar encrypted into the record, plain ones a copy of it.
        // Failure discards the store and clears both temp folders.
        boolean isSaved = (storeHandler instanceof StoreHandlerEncrypt)
            ? encryptTarFileWithIndex(storeHandler.getParentDirectory(), (StoreHandlerEncrypt) storeHandler, userId)
            : copyTarFileWithIndex(storeHandler.getParentDirectory(), userId);
        if (!isSaved) {
            LogUtil.logError(TAG, "[careful]saving the tar file failed!");
            sendMsg(2, 0, 0, callback, mProcess);
            deleteTempPath(TEMP_APP_PATH);
            deleteTempPath(TEMP_TAR_PATH);
            storeHandler.discard();
            return;
        }
        // On success the record total is marked before the temp folders and "<parent>/<name>.db"
        // are removed.
        LogUtil.logInfoArgs(TAG, "storeHandler.getFullFileName() = ", StorageVolumeUtil.maskFileName(storeHandler.getFilePath()));
        markRecordTotal(storeHandler);
        deleteTempPath(TEMP_APP_PATH);
        deleteTempPath(TEMP_TAR_PATH);
        deleteTempPath(storeHandler.getParentDirectory() + File.separator + backupFileModuleInfo.getName() + ".db");
    }

    /**
     * For "/sd/backup/a.tar" this returns "/sd/backup"; a null path or one without a separator
     * returns "", so callers then build paths starting at the separator.
     */
    public final String getParentPath(BackupStore storeHandler) {
        String tempPath = storeHandler.getFilePath();
        String separator = File.separator;
        if (tempPath == null || !tempPath.contains(separator)) {
            return "";
        }
        return tempPath.substring(0, tempPath.lastIndexOf(separator));
    }

    /**
     * 备份失败后执行的操作
     * @param storeHandler 存储对象
     * @param callback 回调
     * @param mProcess 消息附带对象
     */
    public final void failBackup(BackupStore storeHandler, Handler.Callback callback, Object mProcess) {
        // Sends code 2, discards the store, sets the record total to 1 and clears the APK staging
        // folder and the .db file.
        sendMsg(2, 0, 0, callback, mProcess);
        storeHandler.discard();
        backupFileModuleInfo.setRecordTotal(1);
        deleteTempPath(TEMP_APP_PATH);
        deleteTempPath(storeHandler.getParentDirectory() + File.separator + backupFileModuleInfo.getName() + ".db");
    }

    /**
     * 检查分身应用是否已经安装，未安装时尝试安装
     * @param context 上下文信息
     * @param clonedUserId 分身ID
     * @return 是否可以恢复分身数据
     */
    public final boolean checkTwinAppInstalled(Context context, int clonedUserId) {
        // Checks run in order, and installing the twin app is tried only after the APK and the
        // clone user are both confirmed; it returns true when the twin app was already installed
        // or installs successfully.
        if (!isApkInstalled(context)) {
            LogUtil.logInfo(TAG, "apk not installed, can't restore data");
            return false;
        } else if(!TwinAppUtils.isCloneUserExist(context)){
            LogUtil.logInfo(TAG, "clone user is not exist, can't restore data");
            return false;
        } else if (!isTwinAppInstalled(context, clonedUserId)) {
            LogUtil.logInfo(TAG, "twin app is not install");
            if (!TwinAppUtils.installTwinApp(context, backupFileModuleInfo.getName(), clonedUserId)) {
                LogUtil.logInfo(TAG, "twin app install fail");
                return false;
            }
        }
        return true;
    }

    /**
     * 按用户ID依次恢复应用数据（tar方式或db方式）
     * @param params 恢复参数
     * @param clonedUserIds 分身ID列表
     * @param clonedUserId 目标分身ID
     */
    public final void restoreDataByIndex(RestoreParams params, int[] clonedUserIds, int clonedUserId) {
        // With app "a", user IDs {0, 10} and clone ID 10, user 0 reads "a.tar", or "a_appDataTar"
        // in parameter mode when that path exists, and user 10 always reads "a#TwinApp.tar".
        Context context = params.getContext();
        BackupStore storeHandler = params.getStoreHandler();
        Handler.Callback callback = params.getCallback();
        Object mProcess = params.getData();
        // Once set for one user, this flag stays true for every later user in the loop.
        boolean restoreAppPathFlag = false;
        boolean isParameter = BackupServiceUtils.isParameterEnabled(BackupObjectBase.EXECUTE_PARAMETER);
        for (int userId : clonedUserIds) {
            String srcFileStr = storeHandler.getParentDirectory() + File.separator
                    + backupFileModuleInfo.getName() + ".tar";
            if (isParameter && userId != clonedUserId) {
                String appDataTar = storeHandler.getParentDirectory() + File.separator +
                        backupFileModuleInfo.getName() + "_appDataTar";
                if (SdCardFileOperateUtils.getFile(appDataTar).exists()) {
                    srcFileStr = appDataTar;
                    restoreAppPathFlag = true;
                }
            }
            if (userId == clonedUserId) {
                srcFileStr = storeHandler.getParentDirectory() + File.separator + backupFileModuleInfo.getName() + "#TwinApp.tar";
            }
            File srcFile = SdCardFileOperateUtils.getFile(srcFileStr);
            LogUtil.logInfoArgs(TAG, "srcFileStr = ", StorageVolumeUtil.maskFileName(srcFileStr));
            // If the chosen tar is absent, restoreDataDb runs instead, and it is not given the
            // user ID.
            if (srcFile.exists()) {
                LogUtil.logInfo(TAG, "use new way, restore app data by tar. restoreData_Tar");
                boolean isSuccess = false;
                // The app-data-folder restore applies only to non-twin users whose source switched
                // to "_appDataTar".
                if (restoreAppPathFlag && userId != clonedUserId) {
                    isSuccess = restoreAppDataTar(context, storeHandler, callback, mProcess, userId);
                } else {
                    isSuccess = restoreDataTar(context, storeHandler, callback, mProcess, userId);
                }
                // A tar failure deletes the .db file and stops the remaining users without sending
                // a message here.
                if (!isSuccess) {
                    LogUtil.logError(TAG, "restoreData_Tar failed!");
                    deleteTempPath(storeHandler.getParentDirectory()
                            + File.separator + backupFileModuleInfo.getName() + ".db");
                    return;
                } else {
                    // True means media/external restore failed and already sent code 5; the loop
                    // stops and the .db file is not deleted.
                    if(restoreMediaAndExternal(context, storeHandler, callback, mProcess, userId)){
                        return;
                    }
                    deleteTempPath(storeHandler.getParentDirectory()
                            + File.separator + backupFileModuleInfo.getName() + ".db");
                }
            } else {
                LogUtil.logInfo(TAG, "use old way, restore app data by db. restoreData_Db");
                restoreDataDb(context, storeHandler, callback, mProcess);
            }
        }
    }

    /**
     * Returns true on failure, false on success. External data is not attempted when media restore
     * fails, and each failure sends code 5.
     */
    public final boolean restoreMediaAndExternal(Context context, BackupStore storeHandler, Handler.Callback callback,
                                         Object mProcess, int userId){
        if (!restoreWechatMediaFiles(context, storeHandler, backupFileModuleInfo.isCopyFileEncrypt(), userId)) {
            LogUtil.logError(TAG, "restoreWechatMediaFiles failed!");
            sendMsg(5, 0, 0, callback, mProcess);
            return true;
        }
        if (!restoreExternalData(context, storeHandler, backupFileModuleInfo.isCopyFileEncrypt(), userId)) {
            LogUtil.logError(TAG, "restoreExternalData failed!");
            sendMsg(5, 0, 0, callback, mProcess);
            return true;
        }
        return false;
    }

    /**
     * 恢复pmsSplit方式的应用数据
     * @param params 恢复参数
     * @param clonedUserIds 分身ID列表
     * @param clonedUserId 目标分身ID
     */
    public final void restorePmsSplitData(RestoreParams params, int[] clonedUserIds, int clonedUserId) {
        Context context = params.getContext();
        BackupStore storeHandler = params.getStoreHandler();
        Handler.Callback callback = params.getCallback();
        Object mProcess = params.getData();
        // The null check sits inside the loop, so null input breaks on the first user and nothing
        // is restored.
        for (int userId : clonedUserIds) {
            if (context == null || storeHandler == null) {
                LogUtil.logInfo(TAG, "restorePmsSplitDataResult context or storeHandler is null.");
                break;
            }
            // The parent comes from the store's file path here, not from getParentDirectory as in
            // the other methods.
            String parentPath = getParentPath(storeHandler);
            StringBuilder srcPathBuilder = new StringBuilder(parentPath).append(File.separator).append(backupFileModuleInfo.getName()).append("_appDataTar");
            // Only the clone ID reads inner_twin, and all other IDs read inner_main, matching the
            // folders written by backupPmsSplit.
            srcPathBuilder.append((userId != clonedUserId) ? "/inner_main" : "/inner_twin");
            String srcPath = srcPathBuilder.toString();
            LogUtil.logInfoArgs(TAG, "srcPath = ", StorageVolumeUtil.maskFileName(srcPath));
            boolean restoreResult = restoreInnerData(context, srcPath, userId, storeHandler, 2);
            // The APK staging folder is cleared after each user's inner restore, whatever its
            // result.
            FileHelper.deleteFilePath(TEMP_APP_PATH);
            LogUtil.logInfoArgs(TAG, "inner data restore end : ", restoreResult);
            // An inner-data failure sends code 5, but media and external restore still run for
            // that user.
            if (!restoreResult) {
                sendMsg(5, 0, 0, callback, mProcess);
            }
            if(restoreMediaAndExternal(context, storeHandler, callback, mProcess, userId)){
                LogUtil.logInfo(TAG, "externalData data restore fail");
                return;
            }
        }
    }

    /**
     * 对每个用户ID执行数据准备
     */
    public final void initUserData(Context context, String appName, int[] userIds) {
        for (int userId : userIds) {
            prepareUserData(context, appName, userId);
        }
    }

    /**
     * 恢复前置条件检测
     * @param storeHandler 存储对象
     * @param callback 回调
     * @param mProcess 消息附带对象
     * @return boolean true 检测不通过  false 检测通过
     */
    public final boolean checkRestorePrecondition(BackupStore storeHandler, Handler.Callback callback, Object mProcess) {
        // A null store or file path returns true without sending any message.
        if (storeHandler == null || storeHandler.getFilePath() == null) {
            LogUtil.logError(TAG, "restoreData : storeHandler or getFullFileName is null");
            return true;
        }
        if (!PmsUtil.isFinishMethodReady()) {
            LogUtil.logError(TAG, "restoreData: not support pms!");
            sendMsg(5, 0, 0, callback, mProcess);
            return true;
        }
        return false;
    }

    /**
     * 备份应用相关数据
     * @param context 上下文信息
     * @param storeHandler 存储对象
     * @param callback 回调
     * @param mProcess 消息附带对象
     */
    @Override
    public void backupData(Context context, BackupStore storeHandler, Handler.Callback callback, Object mProcess) {
        if (context == null || storeHandler == null) {
            return;
        }
        // A null set means no app is treated as big; overseas builds doing inner backup read the
        // alternate "big_app_set_inner" key.
        PreferencesUtil prefs = new PreferencesUtil(context, "config_info_service");
        Set<String> bigApps = prefs.getStringSet("big_app_set");
        if (VersionConfig.isOverseasEnabled() && BackupServiceUtils.isInnerBackup()) {
            bigApps = prefs.getStringSet("big_app_set_inner");
        }
        boolean isBigApp = (bigApps != null && bigApps.contains(backupFileModuleInfo.getName()));
        if (isBigApp) {
            LogUtil.logInfoArgs(TAG, "big app use pms split: ", backupFileModuleInfo.getName());
        }
        // Setting the split flag in module info is what later makes restoreData pick the split
        // list reader and split restore.
        if (TwinAppUtils.isPmsSplitSupported() && (isBigApp || !isNormalBackupSupported())) {
            backupFileModuleInfo.setIsPmsSplit(true);
            backupPmsSplit(context, storeHandler, callback, mProcess);
            return;
        }
        LogUtil.logInfo(TAG, "backup twin app begin " + backupFileModuleInfo.getName());
        String name = backupFileModuleInfo.getName();
        int[] clonedUserIds = TwinAppUtils.getBackupUserIds(context);
        if (installedTwinApps == null) {
            installedTwinApps = TwinAppUtils.getInstalledTwinApps(context);
        }
        initUserData(context, name, clonedUserIds);
        for (int userId : clonedUserIds) {
            if (!installedTwinApps.contains(name) && userId != 0) {
                continue;
            }
            // Negative user IDs are skipped, after the twin-install filter above.
            if (userId < 0) {
                continue;
            }
            // A failed prepare stops the whole backup, including media and external data.
            if (!prepareBackupDataByPms(context, storeHandler, callback, mProcess, userId)) {
                LogUtil.logError(TAG, "backupData: prepareBackupDataFailed fail.");
                return;
            }
            boolean isDebug = VersionConfig.isDebugEnabled();
            if (userId == 0 && !isDebug) {
                //debug环境下不备份主分身应用的apk
                if (backupApkDataToTar(context, storeHandler, callback, mProcess)) {
                    return;
                }
            }
            // In parameter mode, user 0's data skips finishBackupData and only the staging folders
            // are cleared; other users, and all users with the flag off, are finished through
            // finishBackupData.
            if(BackupServiceUtils.isParameterEnabled(BackupObjectBase.EXECUTE_PARAMETER) && userId == 0){
                deleteTempPath(TEMP_APP_PATH);
                deleteTempPath(TEMP_TAR_PATH);
            } else{
                finishBackupData(storeHandler, callback, mProcess, userId);
            }
        }
        // Media and external data are backed up once, after every user ID has been processed.
        backupMediaAndExternal(context, storeHandler, callback, mProcess);
    }
}
