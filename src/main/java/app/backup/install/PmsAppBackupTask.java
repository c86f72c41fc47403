/*
 * Backs up and restores one installed app's private data by running package-manager backup or
 * restore sessions against a fixed temporary directory and moving its contents in and out of tar
 * files in the backup store. Backup recreates that directory, runs the session until its callback
 * reports finish, tars the result and encrypts it for encrypting stores. Restore picks a per-file
 * tar directory, a single tar or an older db flow, then decrypts and extracts into the directory.
 * It then clears the app's data and runs a restore session. Security methods create and check
 * messages joined with "_" and "**". Several helpers return true to mean failure.
 */
package app.backup.install;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.UserHandle;

import com.huawei.android.app.PackageManagerEx;
import com.huawei.android.backup.service.logic.BackupControlBranch;
import com.huawei.android.backup.service.logic.AppInfoDataPart;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.logic.installedapps.Utils;
import com.huawei.android.backup.service.logic.installedapps.pms.PmsBackupSessionCallback;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;

import app.appdata.DbDataRestoreTask;
import app.backup.entry.TarEntry;
import backupinfo.ModuleInfoUtils;
import app.backup.security.BackupSecurity;
import app.backup.store.BackupStore;
import app.backup.tar.SaveAppDataToTar;
import app.crypto.EncryptManager;
import app.crypto.FileCipher;
import app.crypto.StoreHandlerDecrypt;
import app.crypto.StoreHandlerEncrypt;
import app.intent.ApkUtils;
import app.intent.IntentExtrasUtil;
import app.twin.TwinAppUtils;
import app.util.VersionConfig;
import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;

// PURPOSE: This class provides backup and restore functionality for installed application data managed by the Package Manager Service (PMS).
public class PmsAppBackupTask extends AppBackupTask {
    // Tag for logging operations related to PMS app backup.
    private static final String TAG = "BackupInstallAppPms";
    /**
     * Working directory shared by every flow: user-0 backup sessions and tar extraction write
     * here, restore sessions read from here, and encrypted tars are decrypted into its
     * "_tempEncrypt" child. Backup and restore recreate it at the start and delete it at the end
     * or on failure.
     */
    private static final String TEMP_APP_PATH = "/data/data/com.huawei.localBackup/files/backup/tempApp";
    /**
     * In debug builds the backup session writes here; encryptTarFileWithIndex and
     * copyTarFileWithIndex read the tar from here for index 0, and for any index in debug builds.
     */
    private static final String TEMP_TAR_PATH = "/data/data/com.huawei.localBackup/files/backup/tempTar";

    /**
     * Static and shared by all instances; decryptDataFile registers each new progress receiver
     * with it and unregisters the receiver after decryption.
     */
    public static final IntentFilter decryptFilter = new IntentFilter();

    static {
        // Only broadcasts whose action equals this string reach DecryptProgressReceiver, so a
        // broadcast under any other action is not forwarded to the callback.
        decryptFilter.addAction("DecryptProgressBroadcast");
    }

    /**
     * Set by startPmsPrepare to TEMP_APP_PATH with a trailing separator and used as the
     * destination for sessions of a user id above zero; it stays null until that method runs.
     */
    public String tempAppDir;
    /**
     * Written only by validateTwinApp, and only when the twin tar exists and the check message has
     * a third part; otherwise it keeps its previous value, so read it together with hasTwinApp.
     */
    public boolean isTwinOk;
    /**
     * Set to true by validateTwinApp when a twin tar is found; nothing in this class sets it back
     * to false, so it stays true for the life of the instance.
     */
    public boolean hasTwinApp;

    // PURPOSE: Recreates a directory, deleting it if it exists and creating a new one.
    private boolean recreateDirectory(String tempPath) {
        // PURPOSE: Recreates the specified directory.
        return FileHelper.recreateDirectory(SdCardFileOperateUtils.getFile(tempPath));
    }

    // PURPOSE: Deletes a temporary path.
    private void deleteTempPath(String tempPath) {
        // PURPOSE: Deletes the temporary directory or file at the given path.
        FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(tempPath));
    }

    // PURPOSE: Constructs the file extension based on the backup type.
    public final String getFileSuffix(boolean isDebug) {
        // PURPOSE: Returns .hap or the default suffix.
        String tempBackuAppSuffix = FileHelper.getApkExtension();
        // Debug builds always use ".hap", replacing the default extension computed just above.
        if (isDebug) {
            tempBackuAppSuffix = ".hap";
        }
        return tempBackuAppSuffix;
    }

    // PURPOSE: Builds a backup application path.
    public final String buildBackupPath(String backupFilePath, String tempBackuAppSuffix) {
        // PURPOSE: Constructs the full path for the backup file.
        StringBuilder sb = new StringBuilder(SdCardFileOperateUtils.getFile(backupFilePath).getParent());
        // Places the app file beside the backup file: backupFilePath "/b/x/data.tar", module
        // "com.a" and suffix ".hap" give "/b/x/com.a.hap". The path needs a parent directory,
        // since a null getParent() makes the StringBuilder constructor throw.
        sb.append(File.separator).append(backupFileModuleInfo.getName()).append(tempBackuAppSuffix);
        return sb.toString();
    }

    // PURPOSE: Determines the tar path based on backup store and user ID.
    public final String getTarPath(Context context, BackupStore storeHandler, int userId) {
        // PURPOSE: Constructs the tar file path, handling twin app cases.
        String tarPath = storeHandler.getStorePath() + File.separator +
            backupFileModuleInfo.getName() + ".tar";
        // The twin user id is looked up on every call; when userId equals it the default name is
        // replaced. For example, store "/s" and module "com.a" give "/s/com.a.tar" for the main
        // user and "/s/com.a#TwinApp.tar" for the twin user.
        int twinUserId = TwinAppUtils.getTwinUserId(context);
        if (userId == twinUserId) {
            tarPath = storeHandler.getStorePath() + File.separator +
                backupFileModuleInfo.getName() + "#TwinApp.tar";
        }
        return tarPath;
    }

    // PURPOSE: Checks if a source directory is valid.
    public final boolean checkSourceDirectory(File sourceParentFile) {
        // PURPOSE: Validates that the provided file is a directory.
        if (!sourceParentFile.isDirectory()) {
            // isDirectory() is false both for a regular file and for a path that does not exist,
            // so both cases reach this branch.
            LogUtil.error(TAG, "sourceParentFile is file!");
            return false;
        }
        return true;
    }

    /**
     * One step of the backup polling loop in prepareBackupDataByPms. It sleeps 100 ms, then checks
     * the session's exception flag and the global abort flag. Each flag that is set finishes the
     * session, sends backup failed, releases the store, deletes TEMP_APP_PATH and makes the result
     * false. With neither flag set, the incoming value is returned unchanged. When both are set,
     * the cleanup steps and the failure message run twice.
     */
    public final boolean pollPrepareResult(BackupStore storeHandler,
                                           Callback callback,
                                           Object obj,
                                           boolean isPrepareBackupDataResult,
                                           PmsBackupSessionCallback pmsCallback) {
        // Paces the caller's while loop so it polls the session's finish flag every 100 ms instead
        // of spinning.
        BackupServiceUtils.sleep(100);
        if (pmsCallback.isTaskIdException()) {
            LogUtil.warn(TAG,
                "[isPrepareBackupDataResult] PMS Exception, mTaskIdException: ",
                pmsCallback.isTaskIdException());
            PackageManagerEx.finishBackupSession(pmsCallback.getSessionId());
            sendMsg(2, 0, 0, callback, obj); // TAG: MAGIC_VALUE 2, backup failed
            storeHandler.release();
            deleteTempPath(TEMP_APP_PATH);
            // The caller breaks out of its loop as soon as this method returns false.
            isPrepareBackupDataResult = false;
        }
        // task abort.
        if (BackupObjectBase.isAbort()) {
            LogUtil.error(TAG, "backupData: isAbort.");
            sendMsg(2, 0, 0, callback, obj); // TAG: MAGIC_VALUE 2, backup failed
            PackageManagerEx.finishBackupSession(pmsCallback.getSessionId());
            storeHandler.release();
            deleteTempPath(TEMP_APP_PATH);
            isPrepareBackupDataResult = false;
        }
        // The caller only enters its loop after a successful start, so with no stop condition this
        // returns true and polling goes on.
        return isPrepareBackupDataResult;
    }

    /**
     * Starts the backup session and returns whether the start call succeeded. Debug builds send
     * output to TEMP_TAR_PATH with a trailing separator for any user. Otherwise a user id above
     * zero uses tempAppDir through startBackupAsUser, and user 0 or a negative id uses startBackup
     * with TEMP_APP_PATH. Example: in a release build, userId 10 goes to ".../tempApp/" as that
     * user, and userId 0 goes to ".../tempApp".
     */
    public final boolean startPmsPrepare(Context context,
                                         int userId,
                                         boolean isDebugVersion,
                                         PmsBackupSessionCallback pmsCallback) {
        boolean startOK;
        // Assigned before the branch, so the field is set even when the debug or user-0 branch is
        // taken.
        tempAppDir = new StringBuilder(TEMP_APP_PATH).append(File.separator).toString();
        if (isDebugVersion) {
            startOK = PmsUtil.startBackupAsUser(context,
                backupFileModuleInfo.getName(),
                TEMP_TAR_PATH + File.separator,
                pmsCallback, userId);
        } else if (userId > 0) {
            startOK = PmsUtil.startBackupAsUser(context,
                backupFileModuleInfo.getName(), tempAppDir, pmsCallback, userId);
        } else {
            startOK = PmsUtil.startBackup(context,
                backupFileModuleInfo.getName(),
                TEMP_APP_PATH, pmsCallback, userId);
        }
        return startOK;
    }

    // PURPOSE: Prepares backup data.
    public final boolean prepareBackupData(Context context,
        BackupStore storeHandler, Callback callback, Object object) {
        // PURPOSE: Prepares the data for backup.
        return prepareBackupDataByPms(context, storeHandler, callback, object, 0);
    }

    // PURPOSE: Prepares backup data using PMS.
    public boolean prepareBackupDataByPms(Context context,
        BackupStore storeHandler, Callback callback, Object object, int userId) {
        // PURPOSE: Prepares backup data using PMS.
        if (context == null || storeHandler == null) {
            // A null context or store stops before any session starts, so there is no session to
            // finish and no store to release.
            LogUtil.error(TAG, "[prepareBackupDataByPms] context or storeHandler is null");
            sendMsg(2, 0, 0, callback, object); // TAG: MAGIC_VALUE 2, backup failed
            return false;
        }
        // The flag starts false, then takes the start result and then each polling result. The
        // method returns true only when the session starts and finishes with no exception flag,
        // abort or thrown exception.
        boolean isPrepareSuccess = false;
        boolean isDebugVersion = VersionConfig.isDebugEnabled();
        // A fresh callback per call; the loop below reads its finish and exception flags, which
        // change while the session runs, and its session id is used to finish the session.
        PmsBackupSessionCallback pmsCallback = new PmsBackupSessionCallback();
        try {
            isPrepareSuccess = startPmsPrepare(context, userId, isDebugVersion, pmsCallback);
            if (!isPrepareSuccess) {
                LogUtil.error(TAG, "PackageManagerEx start task fail.");
                sendMsg(2, 0, 0, callback, object); // TAG: MAGIC_VALUE 2, backup failed
                deleteTempPath(TEMP_APP_PATH);
                // A failed start may leave no session id, so only a non-negative id is finished.
                if (pmsCallback.getSessionId() >= 0) {
                    PackageManagerEx.finishBackupSession(pmsCallback.getSessionId());
                }
                storeHandler.release();
                return false;
            }
            // Ends when the callback reports finish, or earlier when pollPrepareResult reports an
            // exception or abort after doing its own cleanup.
            while (!pmsCallback.isTaskIdFinish()) {
                isPrepareSuccess = pollPrepareResult(
                    storeHandler, callback, object, isPrepareSuccess, pmsCallback);
                if (!isPrepareSuccess) {
                    LogUtil.info(TAG, "!isPrepareBackupDataResult, break");
                    isPrepareSuccess = false;
                    break;
                }
            }
            // Runs after a normal finish and also after the break, so on an exception or abort the
            // session is finished once more here.
            PackageManagerEx.finishBackupSession(pmsCallback.getSessionId());
            return isPrepareSuccess;
        } catch (InvalidParameterException e) {
            // Both catches hand the cleanup to onPrepareBackupFailed with the same arguments and
            // return false; they differ only in the log text.
            LogUtil.error(TAG, "PMS invalid parameter");
            onPrepareBackupFailed(callback, object, pmsCallback, storeHandler);
            return false;
        } catch (Exception e) {
            LogUtil.error(TAG, "[prepareBackupDataByPms] PMS");
            onPrepareBackupFailed(callback, object, pmsCallback, storeHandler);
            return false;
        }
    }

    // PURPOSE: Prepares for restoring data tar. Returns true when the restore cannot go on.
    public final boolean prepareRestoreDataTar(Context context,
        BackupStore storeHandler, Callback callback, Object object) {
        // PURPOSE: Prepares the temporary directory for restoring tar data.
        if (context == null || storeHandler == null) {
            LogUtil.error(TAG, "[restoreDataTar] context or storeHandler is null");
            sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
            return true;
        }
        // prepareTempDirForRestore returns true on failure, having already sent restore failed.
        // This method passes that on: it returns true to stop the caller and false when the
        // directory was recreated.
        if (!prepareTempDirForRestore(callback, object)) {
            return false;
        }
        return true;
    }

    /**
     * Decrypts the store's data file through the store handler. When encryption is on, a
     * DecryptProgressReceiver is registered for the duration of the decrypt call, so progress
     * broadcasts become callback messages with the file's size before decryption as the total. A
     * null store returns without decrypting or sending a message.
     */
    @Override
    public void decryptDataFile(Context context, BackupStore storeHandler, Callback callback) {
        LogUtil.info(TAG, "decryptDataFile start");
        if (storeHandler == null) {
            LogUtil.info(TAG, "storeHandler is null");
            return;
        }
        String decryptFilePath = storeHandler.getDataFilePath();
        int encryptType = EncryptManager.getEncryptType();
        // PURPOSE: If encryption is enabled, decrypt the file and send progress updates.
        if (EncryptManager.isEncryptEnabled(encryptType)) {
            File decryptFile = SdCardFileOperateUtils.getFile(storeHandler.getDataFilePath());
            // Read before decryption starts; this length becomes arg2 of every progress message.
            int decryptFileSize = (int) decryptFile.length();
            LocalBroadcastManager localManager = LocalBroadcastManager.getInstance(context);
            if (localManager != null) {
                DecryptProgressReceiver decryptReceiver = new DecryptProgressReceiver(
                    callback, decryptFileSize);
                try {
                    // A failed registration is only logged; decryption still runs, just without
                    // progress messages.
                    localManager.registerReceiver(decryptReceiver, decryptFilter);
                } catch (IllegalStateException exception) {
                    LogUtil.error(TAG, "decryptDataFile: registerReceiver FAIL.");
                }
                storeHandler.decryptFile(decryptFilePath);
                // Unregistered right after decryptFile returns, so broadcasts sent later are not
                // forwarded.
                localManager.unregisterReceiver(decryptReceiver);
            }
        } else {
            // Without encryption the same decryptFile call runs, but no receiver is registered and
            // no progress is reported.
            storeHandler.decryptFile(decryptFilePath);
        }
        LogUtil.info(TAG, "decryptDataFile end");
    }

    // PURPOSE: Renames temporary application directories.
    public final void renameTempAppDirs() {
        // Renames entries under TEMP_APP_PATH: every subdirectory whose name contains the module
        // name is renamed to exactly the module name, for example "com.a_0" becomes "com.a". A
        // missing temp directory or a failed listing makes this a no-op, and rename results are
        // only logged.
        File tempDir = SdCardFileOperateUtils.getFile(TEMP_APP_PATH);
        if (!tempDir.isDirectory()) {
            return;
        }
        File[] childFiles = tempDir.listFiles();
        if (childFiles == null) {
            return;
        }
        for (File appDir : childFiles) {
            if (appDir != null && appDir.isDirectory()) {
                String dirName = appDir.getName();
                // This is a substring match, so "com.ab" also matches module "com.a", and a
                // directory already named "com.a" matches too.
                if (dirName.contains(backupFileModuleInfo.getName())) {
                    boolean isRenameSuccess = appDir.renameTo(
                        SdCardFileOperateUtils.getFile(tempDir, backupFileModuleInfo.getName()));
                    LogUtil.debug(
                        TAG, "isRenameSuccess = ", isRenameSuccess);
                }
            }
        }
    }

    /**
     * Runs SaveAppDataToTar.restoreApkDataFromTar with TEMP_APP_PATH and tempAppPath as its two
     * paths. Only a result of 5 counts as failure; any other value returns true. On failure,
     * handleRestoreFailure deletes tempAppPath if it is a "_tempEncrypt" path, deletes
     * TEMP_APP_PATH and sends restore failed.
     */
    public final boolean unTarAppData(Callback callback,
        Context context, Object obj, String tempAppPath) {
        // PURPOSE: Untars the application data from a tar file.
        String targetPath = TEMP_APP_PATH;
        LogUtil.debug(TAG, "start unTar files. desPath = ",
            StorageVolumeUtil.maskPath(tempAppPath),
            ", backupFileModuleInfo.getName() = ",
            backupFileModuleInfo.getName());
        SaveAppDataToTar restoreApp = new SaveAppDataToTar(
            context, targetPath, tempAppPath, callback, backupFileModuleInfo.getName(), obj);
        if (restoreApp.restoreApkDataFromTar() == 5) { // TAG: MAGIC_VALUE 5, restore failed
            LogUtil.error(TAG, "restoreData fail");
            handleRestoreFailure(callback, obj, tempAppPath);
            return false;
        }
        return true;
    }

    // PURPOSE: Restores application data from a database backup.
    public void restoreDataDb(Context context,
                              BackupStore storeHandler,
                              Callback callback,
                              Object object) {
        // PURPOSE: Restores data from the database.
        if (context != null && storeHandler != null) {
            // Older restore flow, used by restoreData when no tar exists in the store. The order
            // is: check the data file, recreate TEMP_APP_PATH, run DbDataRestoreTask with that
            // directory, clear the app data if needCleanData is set, then run a restore session.
            // The first check only sends restore failed; later failures also delete TEMP_APP_PATH.
            File decryptFile = SdCardFileOperateUtils.getFile(
                storeHandler.getDataFilePath());
            // Either check returning false stops the restore before TEMP_APP_PATH is touched.
            if (!canRestoreData(context)
                || !FileHelper.deleteEmptyFile(decryptFile)) {
                LogUtil.error(TAG, "restoreData_Db: checkFile fail");
                sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
                return;
            } else if (!recreateDirectory(TEMP_APP_PATH)) {
                // A failed recreate is only logged; the restore goes on with whatever the
                // directory holds.
                LogUtil.error(TAG, "[restoreDataDb] FileHelper deleteAndCreateNewDir fail");
            }
            DbDataRestoreTask dataRestoreTask = new DbDataRestoreTask(context, storeHandler,
                callback, backupFileModuleInfo.getName(), object, TEMP_APP_PATH);
            int code = dataRestoreTask.restore();
            // Only code 5 is treated as failure; any other code continues to the clearing step.
            if (code == 5) { // TAG: MAGIC_VALUE 5, restore failed
                LogUtil.error(TAG, "data restore fail");
                deleteTempPath(TEMP_APP_PATH);
                sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
                return;
            }
            // Clearing comes after the data is staged and before the session, so a failed clear
            // stops before any restore session starts.
            if (needCleanData
                && !clearAppData(context, backupFileModuleInfo.getName())) {
                LogUtil.error(TAG, "cleanAppData fail.");
                deleteTempPath(TEMP_APP_PATH);
                sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
                return;
            }
            // restoreDbDataByPms sends its own failure message, so only the temp directory is
            // removed here; on success TEMP_APP_PATH is left in place.
            if (!restoreDbDataByPms(context, callback, object)) {
                LogUtil.error(TAG, "restoreDbDataByPms fail.");
                deleteTempPath(TEMP_APP_PATH);
            }
            return;
        }
        LogUtil.error(TAG, "[restoreDataDb] context or storeHandler is null");
        sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
    }

    // PURPOSE: Restores application data from a tar file.
    public boolean restoreDataTar(Context context,
                                  BackupStore storeHandler,
                                  Callback callback,
                                  Object object, int userId) {
        // PURPOSE: Restores data from a tar file.
        if (context != null && storeHandler != null) {
            // Single-tar restore. It recreates TEMP_APP_PATH and, for decrypting stores, decrypts
            // the tar into "_tempEncrypt". In release builds it extracts the tar for the current
            // user and renames the extracted directories. It then clears the user's app data and
            // runs the restore session through restoreTarData. Returns true only when every step
            // succeeds.
            if (!recreateDirectory(TEMP_APP_PATH)) {
                LogUtil.error(TAG, "[restoreDataTar] FileHelper deleteAndCreateNewDir fail");
                sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
                return false;
            }
            // Must follow the recreate above, which would otherwise delete the marker.
            createTempMarkerFile();
            String tarName;
            // For plain stores the store path itself is passed on as the tar location; decrypting
            // stores replace it below.
            tarName = storeHandler.getStorePath();
            if (storeHandler instanceof StoreHandlerDecrypt) {
                LogUtil.info(TAG, "Is StoreHandlerDecrypt, will deEncrypt.");
                // getTarPath picks "#TwinApp.tar" for the twin user, but the decrypted copy is
                // always written as "<name>.tar". For example, store "/s" and module "com.a"
                // decrypt "/s/com.a.tar" into ".../tempApp/_tempEncrypt/com.a.tar", and tarName
                // becomes ".../tempApp/_tempEncrypt".
                String tarFilePath = getTarPath(context, storeHandler, userId);
                tarName = TEMP_APP_PATH + File.separator +
                    "_tempEncrypt";
                String desFilePath = tarName + File.separator +
                    backupFileModuleInfo.getName() + ".tar";
                if (!BackupServiceUtils.decryptTarFile(
                    tarFilePath, desFilePath, (StoreHandlerDecrypt) storeHandler)) {
                    LogUtil.info(TAG, "decryptTarFile fail");
                    // Deletes the "_tempEncrypt" directory and TEMP_APP_PATH, then sends restore
                    // failed.
                    handleRestoreFailure(callback, object, tarName);
                    return false;
                }
            }
            // Debug builds skip extraction and renaming and go straight to clearing and the
            // restore session.
            if (!VersionConfig.isDebugEnabled()) {
                // Extraction runs only when userId is this process's user; the renaming below runs
                // for any user.
                if (userId == UserHandle.myUserId()) {
                    if (!unTarAppData(callback, context, object, tarName)) {
                        return false;
                    }
                }
                renameTempAppDirs();
            }
            // cleanAppData returns true on failure, after doing its own cleanup and sending its
            // own message.
            if (cleanAppData(context, callback, object, userId, tarName)) {
                return false;
            }
            return restoreTarData(context, callback, object, userId, tarName);
        }
        LogUtil.error(TAG, "[restoreDataTar] context or storeHandler is null");
        sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
        return false;
    }

    /**
     * Adds no behaviour; every argument goes to the superclass unchanged.
     */
    @Override
    public int restoreFromUri(Context context, Uri uri, String str, Callback callback, Object obj) {
        return super.restoreFromUri(context, uri, str, callback, obj);
    }

    public boolean restoreAppDataTar(Context context,
                                     BackupStore storeHandler,
                                     Callback callback,
                                     Object object, int userId) {
        // PURPOSE: Restores application data from a tar file.
        if (prepareRestoreDataTar(context, storeHandler, callback, object)) {
            // prepareRestoreDataTar has already sent restore failed when it returns true.
            return false;
        }
        // PURPOSE: Decrypts and untars data files.
        String tarName = storeHandler.getStorePath();
        // Newer layout: the store keeps a "<name>_appDataTar" directory of encrypted tars, for
        // example "/s/com.a_appDataTar". Each tar is decrypted into ".../tempApp/_tempEncrypt" and
        // extracted one by one.
        if (storeHandler instanceof StoreHandlerDecrypt) {
            LogUtil.info(TAG, "Is StoreHandlerDecrypt, will deEncrypt.");
            String encryptDirPath = storeHandler.getStorePath() + File.separator +
                backupFileModuleInfo.getName() + "_appDataTar";
            File fileDir = new File(encryptDirPath);
            tarName = TEMP_APP_PATH + File.separator +
                "_tempEncrypt";
            // Accepts any name containing ".tar", so a name such as "x.tar.part" is taken as well.
            File[] listFiles = fileDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    // PURPOSE: Checks if the filename contains '.tar'
                    if (name == null) {
                        return false;
                    }
                    return name.contains(".tar");
                }
            });
            // validateFilesExist returns true when the directory is missing or its listing is
            // null, and the restore stops here.
            if (validateFilesExist(fileDir, listFiles)) {
                return false;
            }
            // One list shared by all tars in decryptAndUntarFiles and passed to each
            // restoreApkDataFromTarWithList call.
            ArrayList<TarEntry> unTarList = new ArrayList<>();
            SaveAppDataToTar restoreApp = new SaveAppDataToTar(context, TEMP_APP_PATH,
                tarName, callback, backupFileModuleInfo.getName(), object);
            // PURPOSE: Decrypts and untars files after validation.
            if (decryptAndUntarFiles(new RestoreArgs((StoreHandlerDecrypt) storeHandler, callback,
                object, listFiles), userId, unTarList, restoreApp)) {
                // decryptAndUntarFiles returns true on failure, after calling
                // handleRestoreFailure.
                return false;
            }
        } else if (userId == UserHandle.myUserId()) {
            // Plain stores extract the single tar, and only for this process's user.
            if (!unTarAppData(callback, context, object, tarName)) {
                return false;
            }
        }
        // Unlike in restoreDataTar, renaming here also runs in debug builds.
        renameTempAppDirs();
        if (cleanAppData(context, callback, object, userId, tarName)) {
            return false;
        }
        // Created after extraction and clearing, whereas restoreDataTar creates it right after
        // recreating the directory.
        createTempMarkerFile();
        return restoreTarData(context, callback, object, userId, tarName);
    }

    /**
     * Runs a restore session for this process's user over TEMP_APP_PATH and polls its callback
     * every 100 ms. The loop runs until the finish flag is set. An exception or abort on a poll
     * sends restore failed, finishes the session and sets the result to false, and both are
     * checked again on each later poll. Start failures and thrown exceptions also send restore
     * failed and finish the session.
     */
    public final boolean restoreDbDataByPms(Context context,
        Callback callback, Object object) {
        // PURPOSE: Restores database data using the Package Manager Service.
        PmsBackupSessionCallback pmsCallback = new PmsBackupSessionCallback();
        boolean isContinue = false;
        try {
            isContinue = PmsUtil.startRestore(context, backupFileModuleInfo.getName(),
                TEMP_APP_PATH, pmsCallback, UserHandle.myUserId());
            if (!isContinue) {
                LogUtil.error(TAG, "PackageManagerEx restoreData fail.");
                sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
                // No task was started, so none will finish.
                PackageManagerEx.finishBackupSession(pmsCallback.getSessionId());
                return false;
            }
            while (!pmsCallback.isTaskIdFinish()) {
                BackupServiceUtils.sleep(100);
                if (pmsCallback.isTaskIdException()) {
                    LogUtil.warn(
                        TAG, "[restoreDbDataByPms] PMS Exception, mTaskIdException: ",
                        pmsCallback.isTaskIdException());
                    PackageManagerEx.finishBackupSession(pmsCallback.getSessionId());
                    sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
                    isContinue = false;
                }
                // task abort.
                if (BackupObjectBase.isAbort()) {
                    LogUtil.error(TAG, "restoreData_Db: isAbort.");
                    sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
                    PackageManagerEx.finishBackupSession(pmsCallback.getSessionId());
                    isContinue = false;
                }
            }
            // Runs after every loop exit, so a session stopped by an exception or abort is
            // finished again here.
            PackageManagerEx.finishBackupSession(pmsCallback.getSessionId());
            return isContinue;
        } catch (InvalidParameterException e) {
            sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
            LogUtil.error(TAG, "PMS InvalidParameterException");
            PackageManagerEx.finishBackupSession(pmsCallback.getSessionId());
            return false;
        } catch (Exception e) {
            sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
            LogUtil.error(TAG, "[restoreDbDataByPms] PMS Exception");
            PackageManagerEx.finishBackupSession(pmsCallback.getSessionId());
            return false;
        }
    }

    /**
     * Decrypts each listed tar from "<store>/<name>_appDataTar" into TEMP_APP_PATH/"_tempEncrypt"
     * under its own name. For this process's user only, it then extracts the tar through
     * restoreApp. The first failure calls handleRestoreFailure and returns true; otherwise returns
     * false, including for an empty list. The file array must be non-null, which restoreAppDataTar
     * checks first.
     */
    public final boolean decryptAndUntarFiles(RestoreArgs restoreArgs,
                                              int userId,
                                              ArrayList<TarEntry> unTarList,
                                              SaveAppDataToTar restoreApp) {
        // PURPOSE: Decrypts and untars multiple application data files sequentially.
        File[] listFiles = RestoreArgs.getFiles(restoreArgs);
        StoreHandlerDecrypt storeHandler = RestoreArgs.getStore(restoreArgs);
        // Rebuilt here from the store path, so it must match the directory the caller listed, for
        // example "/s/com.a_appDataTar".
        String appDataDir = storeHandler.getStorePath() + File.separator +
            backupFileModuleInfo.getName() + "_appDataTar";
        String tarName = TEMP_APP_PATH + File.separator +
            "_tempEncrypt";
        for (File encryptedTarFile : listFiles) {
            String name = encryptedTarFile.getName();
            String encryptedFilePath = appDataDir + File.separator + name;
            String decryptedFilePath = tarName + File.separator + name;
            if (!BackupServiceUtils.decryptTarFile(
                encryptedFilePath, decryptedFilePath, storeHandler)) {
                LogUtil.info(TAG, "decryptTarFile fail");
                handleRestoreFailure(RestoreArgs.getCallback(restoreArgs),
                    RestoreArgs.getObject(restoreArgs), tarName);
                return true;
            }
            // For other users the decrypted tars stay in "_tempEncrypt" without being extracted.
            if (userId == UserHandle.myUserId()
                && restoreApp.restoreApkDataFromTarWithList(name, unTarList) == 5) { // TAG: MAGIC_VALUE 5, restore failed
                LogUtil.error(TAG, "restoreData fail");
                handleRestoreFailure(RestoreArgs.getCallback(restoreArgs),
                    RestoreArgs.getObject(restoreArgs), tarName);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the restore session. TEMP_APP_PATH is deleted on both outcomes, and on failure
     * tempFilePath too if it is a "_tempEncrypt" path. Both callers put "_tempEncrypt" under
     * TEMP_APP_PATH, so deleting TEMP_APP_PATH removes it as well.
     */
    public final boolean restoreTarData(Context context,
        Callback callback, Object object, int userId, String tempFilePath) {
        // PURPOSE: Restores application data from a tar file.
        if (restoreTarDataByPms(context, callback, object, tempFilePath, userId)) {
            deleteTempPath(TEMP_APP_PATH);
            return true;
        }
        LogUtil.error(TAG, "restoreTarDataByPms fail.");
        deleteTempEncryptFile(tempFilePath);
        deleteTempPath(TEMP_APP_PATH);
        return false;
    }

    /**
     * Chooses the restore flow from isRestoreNewData, then restores media and external files. A
     * failed data restore deletes "<store>/<name>.db" and returns false. The media and external
     * helpers return true on failure after sending restore failed. The method returns true only
     * when all three steps succeed.
     */
    public final boolean restoreDataEntry(Context context,
                                          BackupStore storeHandler,
                                          Callback callback, Object object,
                                          boolean isRestoreNewData) {
        // PURPOSE: Restores application data from a backup entry.
        if (isRestoreNewData) {
            if (!restoreAppDataTar(context, storeHandler, callback, object,
                UserHandle.myUserId())) {
                LogUtil.error(TAG, "restoreData_Tar failed!");
                deleteTempPath(storeHandler.getStorePath()
                    + File.separator +
                    backupFileModuleInfo.getName() + ".db");
                return false;
            }
        } else {
            if (!restoreDataTar(context, storeHandler, callback, object, UserHandle.myUserId())) {
                LogUtil.error(TAG, "restoreData_Tar failed!");
                deleteTempPath(storeHandler.getStorePath()
                    + File.separator +
                    backupFileModuleInfo.getName() + ".db");
                return false;
            }
        }
        if (restoreWechatMediaFiles(context, storeHandler, callback, object)) {
            return false;
        }
        if (restoreExternalData(context, storeHandler, callback, object)) {
            return false;
        }
        return true;
    }

    /**
     * Same polling pattern as restoreDbDataByPms, but for the given user and with a second abort
     * condition limited to one package name. After an exception or abort, a non-zero result from
     * finishing the session returns false at once, without sending restore failed.
     */
    public final boolean restoreTarDataByPms(Context context, Callback callback,
                                             Object object, String tarName, int userId) {
        // PURPOSE: Restores application data from a tar file using the PMS.
        PmsBackupSessionCallback pmsCallback = new PmsBackupSessionCallback();
        boolean isContinue = false;
        try {
            isContinue = PmsUtil.startRestore(context, backupFileModuleInfo.getName(),
                TEMP_APP_PATH, pmsCallback, userId);
            if (!isContinue) {
                LogUtil.error(TAG, "PackageManagerEx restoreData fail.");
                sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
                // No task was started, so none will finish.
                PackageManagerEx.finishBackupSession(pmsCallback.getSessionId());
                return false;
            }
            while (!pmsCallback.isTaskIdFinish()) {
                BackupServiceUtils.sleep(100);
                if (pmsCallback.isTaskIdException()) {
                    LogUtil.warn(
                        TAG, "[restoreTarDataByPms] PMS Exception, mTaskIdException: ",
                        pmsCallback.isTaskIdException());
                    if (PackageManagerEx.finishBackupSession(pmsCallback.getSessionId()) != 0) {
                        LogUtil.error(TAG, "finish pms session exception.");
                        return false;
                    }
                    sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
                    isContinue = false;
                }
                // task abort.
                if (BackupObjectBase.isAbort()
                    || ("com.tencent.mm".equals(backupFileModuleInfo.getName())
                    && BackupObjectBase.isWeChatAbort())) {
                    LogUtil.error(TAG, "restoreData_Tar: isAbort.");
                    if (PackageManagerEx.finishBackupSession(pmsCallback.getSessionId()) != 0) {
                        LogUtil.error(TAG, "finish pms session exception.");
                        return false;
                    }
                    sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
                    isContinue = false;
                }
            }
            // Also reached after an exception or abort whose finish call returned zero, so those
            // sessions are finished a second time.
            PackageManagerEx.finishBackupSession(pmsCallback.getSessionId());
            return isContinue;
        } catch (InvalidParameterException exception) {
            sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
            LogUtil.error(TAG, "InvalidParameterException");
            PackageManagerEx.finishBackupSession(pmsCallback.getSessionId());
            return false;
        } catch (Exception e) {
            sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
            LogUtil.error(TAG, "[restoreTarDataByPms] PMS error");
            PackageManagerEx.finishBackupSession(pmsCallback.getSessionId());
            return false;
        }
    }

    /**
     * Entry point of restore. It requires PMS support, then picks the data source:
     * "<store>/<name>_appDataTar" when per-file tars are supported and that path exists, otherwise
     * "<store>/<name>.tar". If the chosen path exists the tar flow runs and the leftover
     * "<name>.db" is deleted afterwards; otherwise the older db flow runs. Example: store "/s" and
     * module "com.a", with support on and "/s/com.a_appDataTar" present, take the new flow.
     */
    @Override
    public void restoreData(Context context,
        BackupStore storeHandler, Callback callback, Object object) {
        // PURPOSE: Coordinates the restoration of application data.
        LogUtil.info(TAG, "restoreData start.");
        if (!PmsUtil.isSupportPms()) {
            LogUtil.error(TAG, "restoreData: not support pms!");
            sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
            return;
        }
        String dbName = storeHandler.getStorePath()
            + File.separator +
            backupFileModuleInfo.getName() + ".tar";
        boolean isRestoreNewData = false;
        // Support is checked before existence, so when support is off the "_appDataTar" directory
        // is ignored even if it is present.
        if (BackupServiceUtils.isAppDataTarSupported(BackupObjectBase.EXECUTE_PARAMETER)) {
            String encryptedTar = storeHandler.getStorePath()
                + File.separator
                + backupFileModuleInfo.getName() + "_appDataTar";
            File encryptedTarFile = SdCardFileOperateUtils.getFile(encryptedTar);
            if (encryptedTarFile.exists()) {
                isRestoreNewData = true;
                dbName = encryptedTar;
            }
        }
        File restoreTar = SdCardFileOperateUtils.getFile(dbName);
        boolean isRestoreDbOK = false;
        if (restoreTar.exists()) {
            LogUtil.info(TAG, "use new way, restore app data by tar. restoreData_Tar");
            isRestoreDbOK = restoreDataEntry(
                context, storeHandler, callback, object, isRestoreNewData);
            // restoreDataEntry has already sent the failure message and deleted the .db path.
            if (!isRestoreDbOK) {
                return;
            }
            // Reached only after a successful tar restore.
            deleteTempPath(storeHandler.getStorePath()
                + File.separator +
                backupFileModuleInfo.getName() + ".db");
        } else {
            LogUtil.info(TAG, "use old way, restore app data by db. restoreData_Db");
            // Runs when neither tar path exists; restoreDataDb sends its own messages.
            restoreDataDb(context, storeHandler, callback, object);
        }
        LogUtil.info(TAG, "restoreData end.");
    }

    /**
     * Returns true on failure after sending restore failed, so callers stop on true.
     */
    public final boolean restoreWechatMediaFiles(Context context,
        BackupStore storeHandler, Callback callback, Object object) {
        // PURPOSE: Restores wechat files.
        if (!restoreWechatMediaData(context, storeHandler,
            backupFileModuleInfo.isCopyFileEncrypt(), UserHandle.myUserId())) {
            LogUtil.error(TAG, "restoreWechatMediaFiles failed!");
            sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
            return true;
        }
        return false;
    }

    /**
     * Same contract as restoreWechatMediaFiles but for external files: true means failure, and
     * restore failed has already been sent.
     */
    public final boolean restoreExternalData(Context context,
        BackupStore storeHandler, Callback callback, Object object) {
        if (!restoreExternalFiles(context, storeHandler,
            backupFileModuleInfo.isCopyFileEncrypt(), UserHandle.myUserId())) {
            LogUtil.error(TAG, "restoreExternalData failed!");
            sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
            return true;
        }
        return false;
    }

    /**
     * Encrypts tempPath into tarName with the store's key, IV and salt, then deletes the plain
     * source. Returns true on failure. A failed encryption leaves the source in place, and a
     * failed delete leaves both the encrypted target and the source.
     */
    public final boolean encryptTarAndReplace(StoreHandlerEncrypt storeHandler,
        String tempPath, FileCipher fileCiper, String tarName) {
        // PURPOSE: Encrypts a tar file and replaces the original.
        if (!fileCiper.encryptFile(tempPath, tarName,
            storeHandler.getKey(), storeHandler.getIv(), storeHandler.getSalt())) {
            LogUtil.error(TAG, "[careful]tar encrypt failed, cause appDataFailed");
            return true;
        }
        // PURPOSE: Deletes the original, unencrypted temporary file.
        File sourceFile = SdCardFileOperateUtils.getFile(tempPath);
        if (!sourceFile.delete()) {
            LogUtil.error(TAG, "[careful]sourceFile delete failed, case appDataFailed");
            return true;
        }
        return false;
    }

    /**
     * Check for a multi-HAP backup. It returns true when valid, the opposite direction from
     * validateSplitSecurity. It lists HAP files in "<parent of backupFilePath>/<name>/", copies
     * each into the private directory and verifies it there. It then verifies the backup file
     * against the text after the last "_" in validateMsg. Null arguments, an unlistable directory,
     * a failed setup of the private directory or a failed HAP check give false.
     */
    public final boolean validateMultiHapSecurity(
        String validateMsg, String backupFilePath) {
        // PURPOSE: Validates security for multiple HAP files.
        if (validateMsg == null || backupFilePath == null) {
            return false;
        }
        BackupSecurity backupSecurity = new BackupSecurity();
        String password;
        boolean isPmsDecrypted = false;
        // PURPOSE: Checks the encryption type to get the correct password.
        int encryptType = EncryptManager.getEncryptType();
        // Type 0 uses the default password with the decrypted flag off; any other type uses the
        // user's password with the flag on. The other validators repeat the same choice.
        if (encryptType == 0) {
            password = backupSecurity.getDefaultPassword();
        } else {
            // PURPOSE: Gets encryption password if encrypted.
            password = EncryptManager.getPassword();
            isPmsDecrypted = true;
        }
        StringBuilder sb = new StringBuilder(SdCardFileOperateUtils.getFile(
            backupFilePath).getParent());
        // Example: backupFilePath "/b/x/data.tar" and module "com.a" list "/b/x/com.a/".
        sb.append(File.separator).append(backupFileModuleInfo.getName()).append(File.separator);
        File backupApkPath = SdCardFileOperateUtils.getFile(sb.toString());
        File[] multiHapFiles = backupApkPath.listFiles(new HapFileFilter());
        if (multiHapFiles == null) {
            LogUtil.error(TAG, "multiHapFiles is null!");
            return false;
        }
        // PURPOSE: Validates each HAP file in the multi-HAP archive.
        if (validateMultiHapFiles(backupSecurity, password, isPmsDecrypted, multiHapFiles)) {
            return false;
        }
        File backupFile = SdCardFileOperateUtils.getFile(backupFilePath);
        // Example: "h1**h2_d9" has its last "_" at index 6, so "d9" is checked against the backup
        // file. Without any "_", the index is -1 and the whole message is used.
        int underlineIndex = validateMsg.lastIndexOf("_");
        // A message ending in "_", or a missing backup file, skips the data check and returns true
        // once the HAP checks have passed.
        if (backupFile.exists() && underlineIndex != (validateMsg.length() - 1)) {
            validateMsg = validateMsg.substring(underlineIndex + 1);
            return backupSecurity.verifyCheckMsg(
                password, validateMsg, backupFilePath, isPmsDecrypted);
        }
        return true;
    }

    // Returns true when the validation fails.
    public final boolean validateSplitSecurity(String backupFilePath, boolean isDebugVersion,
        boolean isPmsSplit) {
        // PURPOSE: Validates security for a split application backup.
        BackupSecurity backupSecurity = new BackupSecurity();
        // With isPmsSplit only the "inner_main" entry is validated. Otherwise the app file is
        // validated first, then each ".tar" in the backupFilePath directory against the check
        // message looked up by that tar's file name.
        String password;
        boolean isPmsDecrypted = false;
        // PURPOSE: Determines encryption password for split apps.
        int encryptType = EncryptManager.getEncryptType();
        if (encryptType == 0) {
            password = backupSecurity.getDefaultPassword();
        } else {
            password = EncryptManager.getPassword();
            isPmsDecrypted = true;
        }
        if (isPmsSplit) {
            // Example: "/b/com.a" becomes "/b/com.a/inner_main". validateAppSecurity then cuts the
            // path at the module name, so the name must appear in it.
            backupFilePath = backupFilePath + File.separator + "inner_main";
            LogUtil.info(TAG, "validateSecurityForSplit PmsSplit return");
            return validateAppSecurity(backupFilePath, isDebugVersion, backupSecurity, password,
                isPmsDecrypted);
        }
        // PURPOSE: Validates the main APK and data files for split apps.
        if (validateAppSecurity(backupFilePath, isDebugVersion, backupSecurity, password,
            isPmsDecrypted)) {
            return true;
        }
        File appDataTarDir = SdCardFileOperateUtils.getFile(backupFilePath);
        File[] listFiles = appDataTarDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                // PURPOSE: Checks if the filename contains ".tar"
                if (name == null) {
                    return false;
                }
                return name.contains(".tar");
            }
        });
        if (listFiles == null) {
            LogUtil.error(TAG, "multiTarFiles is null!");
            return false;
        }
        // PURPOSE: Validates each tar file in split apps.
        for (File tarFile : listFiles) {
            // Each tar's check message is found by its file name, for example "com.a_1.tar", and
            // verified against the tar's full path under backupFilePath.
            String tarFileName = tarFile.getName();
            String newName = backupFilePath + File.separator + tarFileName;
            String name = ModuleInfoUtils.lookupCheckMsg(tarFileName, backupFileModuleInfo);
            if (!backupSecurity.verifyCheckMsg(password, name, newName, isPmsDecrypted)) {
                LogUtil.info(TAG, " validateSecurityV3Info checkMsgV3Tar fail");
                return true;
            }
        }
        return false;
    }

    /**
     * Derives the twin tar path beside the backup file, for example "/b/com.a.tar" gives
     * "/b/com.a#TwinApp.tar", and verifies it against the third "_" part of the check message. The
     * results go only to hasTwinApp and isTwinOk. A path without a separator returns early and
     * changes neither field.
     */
    public final void validateTwinApp(String backupFilePath, String password,
        boolean isPmsDecrypted, BackupSecurity backupSecurity, String[] checkMsg) {
        // PURPOSE: Validates the security of twin applications.
        int index = backupFilePath.lastIndexOf(File.separator);
        if (index < 0 || index > backupFilePath.length()) {
            LogUtil.info(TAG, "fileName error");
            return;
        }
        String twinTarPath = backupFilePath.substring(0, index) + File.separator
            + backupFileModuleInfo.getName() + "#TwinApp.tar";
        LogUtil.debug(TAG, "twinTarPath = ", StorageVolumeUtil.maskPath(twinTarPath));
        if (SdCardFileOperateUtils.getFile(twinTarPath).exists() && checkMsg.length > 2) {
            hasTwinApp = true;
            isTwinOk = backupSecurity.verifyCheckMsg(
                password, checkMsg[2], twinTarPath, isPmsDecrypted);
            LogUtil.debug(TAG, "isTwinValidateSuccess = ", isTwinOk);
        }
    }

    // PURPOSE: Determines if the given store handler can be handled by this task.
    @Override
    public boolean canHandle(BackupStore storeHandler) {
        // Accepts every non-null store, whether it encrypts or decrypts.
        return storeHandler != null;
    }

    // PURPOSE: Gets the SDK version of the application.
    @Override
    public int getSdkVersion() {
        // An apk-only module reports 1 at once; otherwise the value comes from the "app" bundle,
        // keyed by module name.
        if (isApkOnly()) {
            return 1;
        }
        Bundle appBundle = null;
        // PURPOSE: Retrieves the application bundle from global parameters.
        if (BackupObjectBase.EXECUTE_PARAMETER.containsKey("app")) {
            appBundle = BundleUtils.getSafeBundle(BackupObjectBase.EXECUTE_PARAMETER, "app");
        }
        // This default of 3 is used when the bundle is absent or has no entry for the module.
        int sdkVersion = 3;
        if (appBundle != null) {
            // Set before reading so the bundle can unparcel values of that class.
            appBundle.setClassLoader(AppInfoDataPart.class.getClassLoader());
            sdkVersion = BundleUtils.getSafeInt(appBundle, backupFileModuleInfo.getName(), 3);
        }
        return sdkVersion;
    }

    // PURPOSE: Creates a V3 security information message for the backup.
    @Override
    public boolean createSecurityV3Info(String backupFilePath) {
        LogUtil.info(TAG, "createSecurityV3Info");
        if (backupFileModuleInfo == null) {
            return false;
        }
        String twinStr = "";
        if (!super.createSecurityV3Info(backupFilePath)) {
            File backupFile = SdCardFileOperateUtils.getFile(backupFilePath);
            if (backupFile.exists()) {
                return false;
            }
        } else {
            twinStr = backupFileModuleInfo.getCheckMsgV3();
        }
        BackupSecurity backupSecurity = new BackupSecurity();
        String password;
        String securityV3Msg;
        // PURPOSE: Generates security message based on encryption type.
        int encryptType = EncryptManager.getEncryptType();
        if (encryptType == 0) {
            password = backupSecurity.getDefaultPassword();
            securityV3Msg = backupSecurity.createCheckMsg(
                password, getBackupFilePath(), false);
        } else {
            password = EncryptManager.getPassword();
            // PURPOSE: Checks for multiple backup files.
            boolean multiBackUpFiles = (splitFiles != null) && !splitFiles.isEmpty();
            if (multiBackUpFiles) {
                // PURPOSE: Builds a security message for multiple backup files.
                securityV3Msg = buildSplitCheckMsg(splitFiles, backupSecurity, password);
            } else {
                securityV3Msg = backupSecurity.createCheckMsg(
                password, getBackupFilePath(), true);
            }
        }
        // PURPOSE: Combines the security messages and sets the result in module info.
        if (securityV3Msg == null || twinStr == null) {
            // Either part being null returns false and leaves the stored message unchanged.
            return false;
        }
        // The initial capacity of 3 only sizes the buffer; it grows as the parts are appended.
        StringBuffer checkMsg = new StringBuffer(3);
        checkMsg.append(securityV3Msg);
        checkMsg.append("_");
        checkMsg.append(twinStr);
        backupFileModuleInfo.setCheckMsgV3(checkMsg.toString());
        return true;
    }

    // PURPOSE: Creates a split V3 security information message.
    @Override
    public boolean createSplitSecurityV3Info(String backupFilePath) {
        // Adds a check message for "<backupFilePath>/<name>", built from getBackupFilePath(). For
        // a ".hap" file it then adds one message per split file when ActionFlag is 0, or one per
        // getBackupFileList entry for any other flag. Any null message returns false; a file that
        // is not ".hap" adds only the first message.
        BackupSecurity backupSecurity = new BackupSecurity();
        String fileName = getBackupFilePath();
        String securityV3Msg = buildSecurityMsg(backupSecurity, fileName);
        if (securityV3Msg == null) {
            return false;
        }
        backupFilePath = backupFilePath + File.separator + backupFileModuleInfo.getName();
        ModuleInfoUtils.addCheckMsg(securityV3Msg, backupFilePath, backupFileModuleInfo);
        // A missing ActionFlag defaults to 0, which selects the split-files branch.
        int actionFlag = BundleUtils.getSafeInt(
            BackupObjectBase.EXECUTE_PARAMETER, "ActionFlag", 0);
        LogUtil.debug(TAG, "createSplitSecurityV3Info actionFlag = ", actionFlag);
        // PURPOSE: Handles different actions for split app security info.
        if (actionFlag == 0 && fileName != null && fileName.endsWith(".hap")) {
            if (splitFiles != null && splitFiles.size() != 0) {
                // PURPOSE: Creates security info for multiple split HAP files.
                for (File hapFile : splitFiles) {
                    securityV3Msg = buildSecurityMsg(backupSecurity, hapFile.getPath());
                    if (securityV3Msg == null) {
                        return false;
                    }
                    ModuleInfoUtils.addCheckMsg(securityV3Msg, hapFile.getPath(), backupFileModuleInfo);
                }
            }
        } else if (fileName != null && fileName.endsWith(".hap")) {
            if (getBackupFileList() == null || getBackupFileList().size() == 0) {
                // A null or empty file list still counts as success, since the main message was
                // already added above.
                return true;
            }
            // PURPOSE: Creates security info for a list of backup files.
            for (String hapFile : getBackupFileList()) {
                securityV3Msg = buildSecurityMsg(backupSecurity, hapFile);
                if (securityV3Msg == null) {
                    return false;
                }
                ModuleInfoUtils.addCheckMsg(securityV3Msg, hapFile, backupFileModuleInfo);
            }
        } else {
            LogUtil.debug(TAG, "not care actionFlag = ", actionFlag);
        }
        return true;
    }

    // PURPOSE: Marks the record total based on the existence and size of the data file.
    @Override
    public void markRecordTotal(BackupStore storeHandler) {
        // The count is raised only when the data file exists and is non-empty; otherwise the
        // earlier value stays, such as the one set by isBackupSupported.
        if (storeHandler != null && storeHandler.getDataFilePath() != null) {
            File tarPath = SdCardFileOperateUtils.getFile(storeHandler.getDataFilePath());
            if (tarPath.exists() && tarPath.length() > 0) {
                backupFileModuleInfo.setRecordTotal(2);
            }
        }
    }

    // Returns true when the directory does not exist and cannot be created.
    public final boolean ensureDirectory(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.info(TAG, "mkdirs fail, return");
            return true;
        }
        return false;
    }

    // Validates the app file (and its split files) copied to the private directory.
    // Returns true when the validation fails.
    public final boolean validateAppSecurity(String backupFilePath, boolean isDebugVersion,
        BackupSecurity backupSecurity, String password, boolean isPmsDecrypted) {
        // Both paths are cut at the first occurrence of the module name, so backupFilePath must
        // contain that name or substring throws. Example: "/b/com.a/inner_main" with suffix ".hap"
        // gives app file "/b/com.a.hap" and directory "/b/com.a".
        String fileSuffix = getFileSuffix(isDebugVersion);
        String appFilePath = new StringBuilder(backupFilePath.substring(0,
            backupFilePath.indexOf(backupFileModuleInfo.name)))
            .append(backupFileModuleInfo.getName()).append(fileSuffix).toString();
        String appDirPath = new StringBuilder(backupFilePath.substring(0,
            backupFilePath.indexOf(backupFileModuleInfo.name)))
            .append(backupFileModuleInfo.getName()).toString();
        File appFile = SdCardFileOperateUtils.getFile(appFilePath);
        File appDir = SdCardFileOperateUtils.getFile(appDirPath);
        // The listing filter follows the suffix: the HAP filter for ".hap" and the APK filter
        // otherwise.
        File[] appDirFiles = appDir.listFiles(".hap".equals(fileSuffix)
            ? new HapFileFilter() : new ApkFileFilter());
        // When deleteEmptyFile returns true for the app file, the single file and any split files
        // are copied into the private directory and checked there. Otherwise the method falls
        // through to validateHapFiles on the directory.
        if (FileHelper.deleteEmptyFile(appFile)) {
            String privateDir = "/data/data/com.huawei.localBackup/files/backup/tempPrivateApp/"
                + backupFileModuleInfo.getName();
            String privateFilePath = privateDir + File.separator
                + backupFileModuleInfo.getName() + fileSuffix;
            File privateFile = SdCardFileOperateUtils.getFile(privateFilePath);
            if (ensureDirectory(new File(privateDir))) {
                return true;
            }
            // The destination comes first and the source second, as in every copyFile call in this
            // class; the result is ignored.
            Utils.copyFile(privateFile, appFile);
            if (appDir.exists()) {
                copyFilesToDir(appDirFiles, privateDir);
            }
            String checkMsg = ModuleInfoUtils.lookupCheckMsg(backupFileModuleInfo.getName(), backupFileModuleInfo);
            // Modules on the only-restore-data list skip verification and pass.
            boolean isOnlyRestoreData = BackupServiceUtils.getOnlyRestoreDataList()
                .contains(backupFileModuleInfo.getName());
            LogUtil.debug(TAG, "isOnlyRestoreDate = ", isOnlyRestoreData);
            if (!isOnlyRestoreData
                && !backupSecurity.verifyCheckMsg(password, checkMsg, privateFilePath, isPmsDecrypted)) {
                // In release builds a failed check fails at once. Debug builds fail only when
                // deleteEmptyFile returns true for the private file and no HAP in the private
                // directory matches.
                if (!isDebugVersion) {
                    return true;
                }
                if (FileHelper.deleteEmptyFile(privateFile)
                    && isHapCheckFailed(privateDir, backupSecurity, password, isPmsDecrypted, checkMsg)) {
                    return true;
                }
            }
            return false;
        }
        // validateHapFiles returns true when all files pass, hence the negation.
        return !validateHapFiles(backupFilePath, backupSecurity, password, isPmsDecrypted);
    }

    // Copies the HAP files to the private directory and validates each one.
    // Returns true when all of them pass.
    public final boolean validateHapFiles(String backupFilePath, BackupSecurity backupSecurity,
        String password, boolean isPmsDecrypted) {
        // Uses the same cut at the module name as validateAppSecurity, so "/b/com.a/inner_main"
        // lists HAPs in "/b/com.a". The private directory is not emptied first, so HAP files left
        // there by earlier calls are verified too. An empty listing passes.
        File[] hapFiles = SdCardFileOperateUtils.getFile(backupFilePath.substring(0,
            backupFilePath.indexOf(backupFileModuleInfo.name)) + backupFileModuleInfo.getName())
            .listFiles(new HapFileFilter());
        if (hapFiles == null) {
            return false;
        }
        String privateDir = "/data/data/com.huawei.localBackup/files/backup/tempPrivateApp/"
            + backupFileModuleInfo.getName();
        if (ensureDirectory(new File(privateDir))) {
            return false;
        }
        copyFilesToDir(hapFiles, privateDir);
        File[] privateHapFiles = SdCardFileOperateUtils.getFile(privateDir).listFiles(new HapFileFilter());
        if (privateHapFiles == null) {
            return false;
        }
        for (File hapFile : privateHapFiles) {
            if (!backupSecurity.verifyCheckMsg(password,
                ModuleInfoUtils.lookupCheckMsg(hapFile.getName(), backupFileModuleInfo),
                hapFile.getPath(), isPmsDecrypted)) {
                // Stops at the first mismatch.
                return false;
            }
        }
        return true;
    }

    // Copies the HAP files to the private directory and validates each one.
    // Returns true when the validation fails.
    public final boolean validateMultiHapFiles(BackupSecurity backupSecurity, String password,
        boolean isPmsDecrypted, File[] hapFiles) {
        // Checks each HAP against its own message from getHapCheckMsg and returns true at the
        // first mismatch. An empty listing returns false, meaning success.
        String privateDir = "/data/data/com.huawei.localBackup/files/backup/tempPrivateApp/"
            + backupFileModuleInfo.getName();
        File privateDirFile = new File(privateDir);
        if (!privateDirFile.exists()) {
            boolean isMkDir = privateDirFile.mkdirs();
            if (!isMkDir) {
                LogUtil.debug(TAG, "isMkDir: ", isMkDir);
                return true;
            }
        }
        copyFilesToDir(hapFiles, privateDir);
        File[] privateHapFiles = SdCardFileOperateUtils.getFile(privateDir).listFiles(new HapFileFilter());
        if (privateHapFiles == null) {
            LogUtil.error(TAG, "multiHapFiles is null!");
            return true;
        }
        for (File hapFile : privateHapFiles) {
            String name = hapFile.getName();
            String hapPath = privateDir + File.separator + name;
            if (!backupSecurity.verifyCheckMsg(password, getHapCheckMsg(name, backupFileModuleInfo),
                hapPath, isPmsDecrypted)) {
                LogUtil.info(TAG, " validateSecurityV3Info checkMsg fail");
                return true;
            }
        }
        return false;
    }

    // Returns true when no HAP file in the directory matches the check message.
    public final boolean isHapCheckFailed(String dirPath, BackupSecurity backupSecurity,
        String password, boolean isPmsDecrypted, String checkMsg) {
        // Returns true for an unlistable directory, so a missing directory counts as a failed
        // check.
        File[] hapFiles = SdCardFileOperateUtils.getFile(dirPath).listFiles(new HapFileFilter());
        if (hapFiles == null) {
            return true;
        }
        boolean isMatched = false;
        // Stops at the first HAP whose check passes.
        for (File hapFile : hapFiles) {
            if (backupSecurity.verifyCheckMsg(password, checkMsg, hapFile.getPath(), isPmsDecrypted)) {
                isMatched = true;
                break;
            }
        }
        return !isMatched;
    }

    // Recreates the temporary app directory. Returns true when it fails.
    public final boolean prepareTempDirForRestore(Callback callback, Object object) {
        if (!recreateDirectory(TEMP_APP_PATH)) {
            LogUtil.error(TAG, "[restoreDataTar] FileHelper deleteAndCreateNewDir fail");
            sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
            return true;
        }
        return false;
    }

    // Clears the app data for the user. Returns true when it fails.
    public final boolean cleanAppData(Context context, Callback callback, Object object,
        int userId, String tempFilePath) {
        // Clears data for the given user, not only the current one. A failure also deletes a
        // "_tempEncrypt" tempFilePath and TEMP_APP_PATH, then sends restore failed.
        if (!clearUserAppData(context, backupFileModuleInfo.getName(), userId)) {
            LogUtil.error(TAG, "cleanAppData fail.");
            handleRestoreFailure(callback, object, tempFilePath);
            return true;
        }
        return false;
    }

    /**
     * files must be non-null; each file is copied under its own name into dirPath, and the copy
     * results are ignored.
     */
    public final void copyFilesToDir(File[] files, String dirPath) {
        for (File file : files) {
            String name = file.getName();
            Utils.copyFile(new File(dirPath, name), file);
        }
    }

    // Copies the app file and its split files into the private directory.
    public final void copyFileToPrivateDir(String fileSuffix, String sourcePath, String targetPath) {
        // Copies sourcePath to targetPath, then any APK splits from "<source parent>/<name>" into
        // the target's directory. Any copyFile result other than 14 is only logged, and the split
        // copy still runs. Example: source "/b/com.a.hap" and target "/p/com.a/com.a.hap" take
        // splits from "/b/com.a" into "/p/com.a".
        File targetFile = new File(targetPath);
        File sourceFile = new File(sourcePath);
        if (Utils.copyFile(targetFile, sourceFile) != 14) {
            LogUtil.debug(TAG, "copy to private dir fail: ", backupFileModuleInfo.getName() + fileSuffix);
        }
        File parentFile = sourceFile.getParentFile();
        File splitDir = new File(parentFile, backupFileModuleInfo.getName());
        if (splitDir.exists()) {
            File[] splitFileList = splitDir.listFiles(new ApkFileFilter());
            String parent = targetFile.getParent();
            if (parent != null && splitFileList != null) {
                copyFilesToDir(splitFileList, parent);
            }
        }
    }

    // PURPOSE: Checks if backup is supported for the given application.
    @Override
    public boolean isBackupSupported() {
        // The module info is updated before the bundle is checked, so SDK support and the record
        // count are set even when this method returns false.
        Bundle appBundle = BundleUtils.getSafeBundle(
            BackupObjectBase.EXECUTE_PARAMETER, "app");
        backupFileModuleInfo.setSdkSupport(8);
        backupFileModuleInfo.setRecordTotal(1);
        return appBundle != null;
    }

    public final void createTempMarkerFile() {
        // PURPOSE: Creates a temporary marker file.
        if (Build.VERSION.SDK_INT > 29) {
            // SDK levels above 29 skip the marker entirely.
            return;
        }
        // The file is recreated empty on each call, and a failure is only logged.
        File txtFile = new File(TEMP_APP_PATH,
            backupFileModuleInfo.getName() + ".txt");
        try {
            if (txtFile.exists()) {
                boolean isDelete = txtFile.delete();
                LogUtil.debug(TAG, "txt file exists, isDelete = ", isDelete);
            }
            txtFile.createNewFile();
        } catch (IOException e) {
            LogUtil.error(TAG, "make txt file error");
        }
        LogUtil.debug(TAG, "txt file exists = ", txtFile.exists());
    }

    public final void deleteTempEncryptFile(String tarPath) {
        if (BackupServiceUtils.isEmpty(tarPath)) {
            return;
        }
        // Only paths containing "_tempEncrypt" are deleted, so passing a plain store path, as the
        // unencrypted flows do, never removes backup data.
        if (tarPath.contains("_tempEncrypt")) {
            LogUtil.info(TAG, "will delete TEMP file.");
            FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(tarPath));
        }
    }

    /**
     * Backup order: check support and the store, prepare the app, recreate TEMP_APP_PATH and back
     * up media files. Then run the session, tar its output and, for encrypting stores, encrypt the
     * tar. Each early failure sends backup failed. After the tar step, TEMP_APP_PATH and
     * "<store>/<name>.db" are deleted unless encryption failed.
     */
    @Override
    public void backupData(Context context, BackupStore storeHandler,
                           Callback callback, Object object) {
        // PURPOSE: Backs up the tar file data.
        LogUtil.info(TAG, "backupData");
        if (!PmsUtil.isSupportPms() || storeHandler == null) {
            LogUtil.error(TAG, "backupData: not support pms!");
            sendMsg(2, 0, 0, callback, object); // TAG: MAGIC_VALUE 2, backup failed
            return;
        }
        // The result is not checked; the backup continues either way.
        prepareAppForBackup(context, backupFileModuleInfo.getName());
        if (!recreateDirectory(TEMP_APP_PATH)) {
            LogUtil.error(TAG, "[backupData] FileHelper deleteAndCreateNewDir fail");
            sendMsg(2, 0, 0, callback, object); // TAG: MAGIC_VALUE 2, backup failed
            return;
        }
        if (!backupWechatMediaFiles(context, storeHandler)) {
            LogUtil.error(TAG, "backupWechatMediaFiles fail");
            sendMsg(2, 0, 0, callback, object); // TAG: MAGIC_VALUE 2, backup failed
            storeHandler.release();
            deleteTempPath(TEMP_APP_PATH);
            return;
        }
        // prepareBackupData has already sent backup failed and cleaned up on its failure paths.
        if (!prepareBackupData(context, storeHandler, callback, object)) {
            LogUtil.error(TAG, "backupData: prepareBackupData fail.");
            return;
        }
        String tempFilePath = storeHandler.getStorePath();
        // Uses the same pairing of working directory and store path as the restore flows.
        SaveAppDataToTar backupApp = new SaveAppDataToTar(context, TEMP_APP_PATH,
                                                          tempFilePath, callback, backupFileModuleInfo.getName(), object);
        // PURPOSE: Backs up application data to a tar file.
        int result = backupApp.backupApkData(false);
        // PURPOSE: Handles backup result and performs encryption if necessary.
        if (result == 2) { // TAG: MAGIC_VALUE 2, backup failed
            LogUtil.error(TAG, "restorePmsAppData.backupApkData to tar fail");
            sendMsg(2, 0, 0, callback, object); // TAG: MAGIC_VALUE 2, backup failed
            storeHandler.release();
            // A failed tar step sets the record count back to the value isBackupSupported sets,
            // and markRecordTotal is skipped.
            backupFileModuleInfo.setRecordTotal(1);
        } else {
            LogUtil.info(TAG, "Backup tar data success.");
            StoreHandlerEncrypt encryptHandler = (storeHandler instanceof StoreHandlerEncrypt)
                    ? (StoreHandlerEncrypt) storeHandler : null;
            // encryptTarFile reads the tar from TEMP_TAR_PATH and writes "<store>/<name>.tar"; a
            // missing temp tar counts as success.
            if (encryptHandler != null && !encryptTarFile(tempFilePath, encryptHandler)) {
                LogUtil.error(TAG, "[careful]encryptTarFile failed!");
                sendMsg(2, 0, 0, callback, object); // TAG: MAGIC_VALUE 2, backup failed
                deleteTempPath(TEMP_APP_PATH);
                storeHandler.release();
                return;
            }
            // Also runs for plain stores, raising the count when the data file is non-empty.
            markRecordTotal(storeHandler);
        }
        // This cleanup runs after both failed and successful tar steps; only the
        // encryption-failure path returns before it.
        deleteTempPath(TEMP_APP_PATH);
        deleteTempPath(storeHandler.getStorePath() + File.separator +
            backupFileModuleInfo.getName() + ".db");
    }

    /**
     * The first delete removes tempFilePath1 only when it is a "_tempEncrypt" path; the failure
     * message goes out after both deletes.
     */
    public final void handleRestoreFailure(Callback callback, Object object, String tempFilePath1) {
        // PURPOSE: Handles the common cleanup and failure signaling for any restore failure.
        deleteTempEncryptFile(tempFilePath1);
        deleteTempPath(TEMP_APP_PATH);
        sendMsg(5, 0, 0, callback, object); // TAG: MAGIC_VALUE 5, restore failed
    }

    /**
     * Returns true when valid. Split backups go to validateSplitSecurity, whose result is negated.
     * A split backup is one with per-file tars supported and "**" in the message, or a PMS split.
     * Other "**" messages go to validateMultiHapSecurity. Otherwise the "_" parts are checked in
     * order: part 0 against a private copy of the app file, part 1 against the backup file, and
     * part 2 against the twin tar. The twin result is kept in isTwinOk and does not affect the
     * return value.
     */
    @Override
    public boolean validateSecurityV3Info(String backupFileName, boolean isDebugVersion) {
        // PURPOSE: Validates the security information for the backup.
        if (backupFileName == null
                || backupFileModuleInfo == null
                || backupFileModuleInfo.getCheckMsgV3() == null) {
            return false;
        }
        LogUtil.debug(TAG, "validateSecurityV3Info, isPmsSplit =",
                backupFileModuleInfo.getIsPmsSplit());
        boolean isPmsSplit = backupFileModuleInfo.getIsPmsSplit()
                && !ApkUtils.isSplitUnsupported();
        boolean isSplit = BackupServiceUtils.isAppDataTarSupported(BackupObjectBase.EXECUTE_PARAMETER)
                && backupFileModuleInfo.getCheckMsgV3().contains("**");
        if (isSplit || isPmsSplit) {
            return !validateSplitSecurity(backupFileName, isDebugVersion, isPmsSplit);
        }

        if (backupFileModuleInfo.getCheckMsgV3().contains("**")) {
            return validateMultiHapSecurity(backupFileModuleInfo.getCheckMsgV3(),
                    backupFileName);
        }

        BackupSecurity backupSecurity = new BackupSecurity();
        String password;
        boolean isPmsDecrypted;
        int encryptType = EncryptManager.getEncryptType();
        if (encryptType == 0) {
            password = backupSecurity.getDefaultPassword();
            isPmsDecrypted = false;
        } else {
            password = EncryptManager.getPassword();
            isPmsDecrypted = true;
        }
        String fileSuffix = getFileSuffix(isDebugVersion);
        String backupAppPath = buildBackupPath(backupFileName, fileSuffix);
        // Example: "a1_b2_c3" gives three parts; "__" splits into an empty array and returns false
        // below.
        String[] checkMsg = backupFileModuleInfo.getCheckMsgV3().split("_");
        if (checkMsg.length < 1) {
            return false;
        }
        String tempPath = "/data/data/com.huawei.localBackup/files/backup/tempPrivateApp/"
                + backupFileModuleInfo.getName();
        // ensureDirectory returns true when the private directory cannot be created.
        if (ensureDirectory(new File(tempPath))) {
            return false;
        }
        String tempFilePath = tempPath + File.separator +
                backupFileModuleInfo.getName() + fileSuffix;
        copyFileToPrivateDir(fileSuffix, backupAppPath, tempFilePath);
        if (!backupSecurity.verifyCheckMsg(password, checkMsg[0], tempFilePath, isPmsDecrypted)) {
            return false;
        }
        File backupFile = SdCardFileOperateUtils.getFile(backupFileName);
        // A missing backup file or a one-part message passes once the app file check has
        // succeeded.
        if (!backupFile.exists() || checkMsg.length <= 1) {
            return true;
        }
        validateTwinApp(backupFileName, password, isPmsDecrypted, backupSecurity, checkMsg);
        return backupSecurity.verifyCheckMsg(password, checkMsg[1], backupFileName, isPmsDecrypted);
    }

    public final boolean encryptTarFile(String tarPath, StoreHandlerEncrypt storeHandler) {
        return encryptTarFileWithIndex(tarPath, storeHandler, 0);
    }

    /**
     * The plain counterpart of encryptTarFileWithIndex: the temp tar is copied into tarPath under
     * the same name. A missing temp tar counts as success.
     */
    public boolean copyTarFileWithIndex(String tarPath, int tarIndex) {
        // Example with module "com.a": index 0 copies TEMP_TAR_PATH/com.a.tar to
        // "<tarPath>/com.a.tar", and index 1 in a release build copies TEMP_APP_PATH/com.a.tar to
        // "<tarPath>/com.a#TwinApp.tar".
        String name = backupFileModuleInfo.getName();
        String target = tarPath + File.separator + name + (tarIndex == 0 ? ".tar" : "#TwinApp.tar");
        File tempTar = SdCardFileOperateUtils.getFile((!VersionConfig.isDebugEnabled() && tarIndex != 0
            ? TEMP_APP_PATH : TEMP_TAR_PATH) + File.separator + name + ".tar");
        return !tempTar.exists() || BackupControlBranch.copyFile(tempTar, SdCardFileOperateUtils.getFile(target));
    }

    /**
     * Returns true on success, unlike encryptTarAndReplace. Index 0 targets "<name>.tar" and any
     * other index "<name>#TwinApp.tar". The source is TEMP_TAR_PATH/<name>.tar, except for a
     * non-zero index in release builds, which reads TEMP_APP_PATH/<name>.tar. A missing source
     * returns true with nothing written.
     */
    public boolean encryptTarFileWithIndex(
        String tarPath, StoreHandlerEncrypt storeHandler, int tarIndex) {
        // PURPOSE: Encrypts a tar file.
        String targetFilePath;
        if (tarIndex == 0) {
            targetFilePath = tarPath + File.separator +
                backupFileModuleInfo.getName() + ".tar";
        } else {
            targetFilePath = tarPath + File.separator +
                backupFileModuleInfo.getName() + "#TwinApp.tar";
        }
        String tempFilePath;
        if (!VersionConfig.isDebugEnabled() && tarIndex != 0) {
            tempFilePath = TEMP_APP_PATH + File.separator +
                backupFileModuleInfo.getName() + ".tar";
        } else {
            tempFilePath = TEMP_TAR_PATH + File.separator +
                backupFileModuleInfo.getName() + ".tar";
        }
        LogUtil.debug(TAG, "Need Encrypt -> ", StorageVolumeUtil.maskPath(targetFilePath));
        File tempTarFile = SdCardFileOperateUtils.getFile(tempFilePath);
        if (!tempTarFile.exists()) {
            LogUtil.info(TAG, "tempTarFile null or not exist, need not encrypt file.");
            return true;
        }
        File encryptFile = SdCardFileOperateUtils.getFile(targetFilePath);
        boolean isCreate = false;
        try {
            // PURPOSE: Creates or recreates the encrypted file.
            if (!encryptFile.exists()) {
                // An existing target is deleted and created again empty; a failed delete or an
                // IOException returns false before any encryption.
                isCreate = encryptFile.createNewFile();
            } else {
                boolean isDelete = encryptFile.delete();
                // PURPOSE: Handles file creation and deletion failures.
                if (isDelete) {
                    isCreate = encryptFile.createNewFile();
                } else {
                    LogUtil.error(TAG, "delete failed ");
                    return false;
                }
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "encryptFile.createNewFile");
            return false;
        }
        // A false create result is only logged, and encryption still proceeds.
        if (!isCreate) {
            LogUtil.error(TAG, "encryptFile existed!");
        }

        // PURPOSE: Performs the file encryption.
        if (storeHandler != null) {
            // encryptTarAndReplace returns true on failure, so its result is negated; on success
            // the plain source tar has been deleted.
            return !encryptTarAndReplace(
                storeHandler, tempFilePath, EncryptManager.getEncryptHelper(3), targetFilePath);
        }
        return true;
    }

    // PURPOSE: Validates the existence of files for restoration.
    public final boolean validateFilesExist(
        File fileDir, File[] files) {
        // PURPOSE: Validates if the source directory and files exist.
        if (!checkSourceDirectory(fileDir)) {
            // Returns true when restoring cannot go on: the path is missing or not a directory, or
            // its listing is null.
            return true;
        }
        if (files == null) {
            LogUtil.error(TAG, "files is null!");
            return true;
        }
        return false;
    }

    // PURPOSE: Builds a security message for a given string.
    public final String buildSecurityMsg(BackupSecurity backupSecurity, String checkMsg) {
        // PURPOSE: Generates a security message for a given file path.
        String password = EncryptManager.getPassword();
        // Always uses the user's password with the encrypted flag on, whatever the encryption
        // type; the string argument is the path the message is made for.
        return backupSecurity.createCheckMsg(
            password, checkMsg, true);
    }

    /**
     * Carries the decrypting store, callback, token and tar list into decryptAndUntarFiles. The
     * static getters take the instance as their argument, and getObject returns the token.
     */
    public static class RestoreArgs {
        public StoreHandlerDecrypt store;
        public Callback callback;
        public Object token;
        public File[] files;

        public RestoreArgs(StoreHandlerDecrypt store,
            Callback callback, Object token, File[] files) {
            this.store = store;
            this.callback = callback;
            this.token = token;
            this.files = files;
        }

        public static File[] getFiles(RestoreArgs restoreArgs) {
            return restoreArgs.files;
        }

        public static StoreHandlerDecrypt getStore(RestoreArgs restoreArgs) {
            return restoreArgs.store;
        }

        public static Callback getCallback(RestoreArgs restoreArgs) {
            return restoreArgs.callback;
        }

        public static Object getObject(RestoreArgs restoreArgs) {
            return restoreArgs.token;
        }
    }

    /**
     * Turns decryption progress broadcasts into callback messages. arg1 is half the decrypted size
     * so far and arg2 is the total given at construction: 1000 bytes decrypted of 4000 gives arg1
     * 500 and arg2 4000. Broadcasts without a "KeyFilePath" extra are ignored, and a missing size
     * counts as 0.
     */
    public static class DecryptProgressReceiver extends BroadcastReceiver {
        public Callback callback;
        public int totalSize;

        public DecryptProgressReceiver(Callback callback, int totalSize) {
            // PURPOSE: Initializes BroadcastReceiver for decryption progress.
            this.callback = callback;
            this.totalSize = totalSize;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // PURPOSE: Handles broadcast messages for decryption progress updates.
            if (intent == null) {
                return;
            }
            int currentSize = IntentExtrasUtil.getIntExtra(intent, "KeyDecryptedSize", 0);
            String filePath = IntentExtrasUtil.getStringExtra(intent, "KeyFilePath");
            if (filePath != null && callback != null) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.arg1 = currentSize / 2;
                msg.arg2 = totalSize;
                callback.handleMessage(msg);
            }
        }
    }

}
