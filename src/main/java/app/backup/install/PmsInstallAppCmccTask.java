/*
 * Backs up and restores one app's data through a package manager backup session, staging the files
 * in a fixed directory under /data/data and packing or unpacking them with SaveAppDataToTar.
 * backupData recreates the staging dir, runs a session through runPmsBackupTask, then tars the
 * staged output into the backup store. restoreData unpacks the tar into the staging dir, clears
 * the app's data, then runs a session through runPmsRestoreTask. Both session runners poll a fresh
 * PmsBackupSessionCallback every 100 ms and finish the session on each path out of the polling
 * loop. Progress and failure are reported as numbered messages through sendMsg.
 */
package app.backup.install;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;

import com.huawei.android.app.PackageManagerEx;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.logic.installedapps.pms.PmsBackupSessionCallback;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;

import app.backup.store.BackupStore;
import app.backup.tar.SaveAppDataToTar;
import app.util.VersionConfig;
import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import java.io.File;
import java.security.InvalidParameterException;

public class PmsInstallAppCmccTask extends AppBackupTask {
    @Override
    public void decryptDataFile(Context context, BackupStore backupPath, Handler.Callback callback) {
        LogUtil.logInfo("BackupInstallAppCMCCPms", "not need decryptDataFile");
    }

    @Override
    public void restoreData(Context context, BackupStore backupPath, Handler.Callback callback, Object restoreStorageEngine) {
        // Without PMS support the module is reported with message 5 and nothing on disk is
        // touched.
        if (!PmsUtil.isPmsVersionSupported()) {
            LogUtil.logError("BackupInstallAppCMCCPms", "restoreData: not support pms!");
            sendMsg(5, 0, 0, callback, restoreStorageEngine);
            return;
        }
        // Wiping and recreating the staging dir keeps leftovers from an earlier session out of the
        // unpacked data; a failure is only logged and the restore still goes on.
        boolean deleteAndCreateSuccess = deleteAndCreateDir("/data/data/com.huawei.localBackup/files/backup");
        if (!deleteAndCreateSuccess) {
            LogUtil.logError("BackupInstallAppCMCCPms", "FileHelper deleteAndCreateNewDir fail");
        }
        // The archive is expected at the backup path plus the module name and ".tar", so a module
        // named com.example.app maps to com.example.app.tar.
        File appDataDestFile = SdCardFileOperateUtils.getFile(getBackupPath(backupPath), backupFileModuleInfo.getName() + ".tar");
        // Message 5 is sent when HDC support is absent or FileHelper.deleteEmptyFile returns false
        // for the archive; the later branches run only when both checks pass.
        if (!isHdcSupported(context) || !FileHelper.deleteEmptyFile(appDataDestFile)) {
            sendMsg(5, 0, 0, callback, restoreStorageEngine);
        } else if (new SaveAppDataToTar(context, "/data/data/com.huawei.localBackup/files/backup", getBackupPath(backupPath), callback, backupFileModuleInfo.getName(), restoreStorageEngine).restoreApkDataFromTar() == 2) {
            LogUtil.logInfo("BackupInstallAppCMCCPms", "restoreData fail");
            deleteDir("/data/data/com.huawei.localBackup/files/backup");
            sendMsg(2, 0, 0, callback, restoreStorageEngine);
        } else if (!cleanAppData(context, backupFileModuleInfo.getName())) {
            LogUtil.logInfo("BackupInstallAppCMCCPms", "cleanAppData fail.");
            deleteDir("/data/data/com.huawei.localBackup/files/backup");
            sendMsg(2, 0, 0, callback, restoreStorageEngine);
        } else {
            // A new callback per run holds the session id and the finish and exception flags that
            // runPmsRestoreTask polls.
            PmsBackupSessionCallback sessionCallback = new PmsBackupSessionCallback();
            try {
                runPmsRestoreTask(context, callback, restoreStorageEngine, sessionCallback);
            } catch (InvalidParameterException e) {
                sendMsg(2, 0, 0, callback, restoreStorageEngine);
                LogUtil.logError("BackupInstallAppCMCCPms", "invalid parameter");
                PackageManagerEx.finishBackupSession(sessionCallback.getSessionId());
                deleteDir("/data/data/com.huawei.localBackup/files/backup");
                return;
            } catch (Exception e) {
                sendMsg(2, 0, 0, callback, restoreStorageEngine);
                LogUtil.logError("BackupInstallAppCMCCPms", "PMS fail!");
                PackageManagerEx.finishBackupSession(sessionCallback.getSessionId());
                deleteDir("/data/data/com.huawei.localBackup/files/backup");
                return;
            }
            // Reached whenever runPmsRestoreTask returns normally, whether it succeeded or had
            // already reported a failure and removed the staging dir itself.
            deleteDir("/data/data/com.huawei.localBackup/files/backup");
        }
    }

    @Override
    public boolean isAllowed(BackupStore backupPath) {
        return true;
    }

    @Override
    public int getBackupMode() {
        // The mode resolves in order: fixed mode yields 1; otherwise an int keyed by module name
        // in the "app" bundle of EXECUTE_PARAMETER, with 3 as the fallback argument; otherwise the
        // global application mode. Once the bundle exists, the global mode is not consulted even
        // if the module name is absent from it.
        if (isFixedMode()) {
            return 1;
        }
        Bundle appModuleBundle = null;
        if (BackupObjectBase.EXECUTE_PARAMETER.containsKey("app")) {
            appModuleBundle = BundleUtils.getSafeBundle(BackupObjectBase.EXECUTE_PARAMETER, "app");
        }
        if (appModuleBundle != null) {
            return BundleUtils.getSafeInt(appModuleBundle, backupFileModuleInfo.getName(), 3);
        }
        return BackupObjectBase.getBackupApplicationMode();
    }

    @Override
    public void skipRecordTotal(BackupStore savePath) {
        LogUtil.logInfo("BackupInstallAppCMCCPms", "not need setRecordTotal");
    }

    /**
     * Sends message 15 before copying, then forwards doCopyApk's result as a message and returns
     * 1; a result of 17 is returned directly without being forwarded.
     */
    public int copyApk(Context context, BackupStore backupPath, Handler.Callback callback, Object backupStorageEngine) {
        sendMsg(15, 0, 0, callback, backupStorageEngine);
        int msgCopyApk = doCopyApk(context, getBackupPath(backupPath), callback, backupStorageEngine);
        LogUtil.logInfoArgs("BackupInstallAppCMCCPms", "copyApk msgCopyApk:", msgCopyApk);
        if (msgCopyApk == 17) {
            return 17;
        }
        sendMsg(msgCopyApk, 0, 0, callback, backupStorageEngine);
        return 1;
    }

    /**
     * Returns FileHelper.recreateDirectory's result; both callers only log a false return.
     */
    public final boolean deleteAndCreateDir(String path) {
        return FileHelper.recreateDirectory(SdCardFileOperateUtils.getFile(path));
    }

    public final void deleteDir(String path) {
        FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(path));
    }

    /**
     * Starts a PMS backup of this module into the staging dir and blocks until the session ends.
     * Debug builds use the tar-based start with a trailing 0, other builds the directory-based
     * start. On failure it sends message 2, discards the store if one is given, and deletes the
     * staging dir; callers detect this by isTaskIdFinish still being false.
     */
    public final void runPmsBackupTask(Context context, BackupStore backupPath, Handler.Callback callback, Object backupStorageEngine, PmsBackupSessionCallback sessionCallback) {
        boolean backupTaskStartSuccess;
        if (VersionConfig.isDebugEnabled()) {
            backupTaskStartSuccess = PmsUtil.backupTarStart(context, backupFileModuleInfo.getName(), "/data/data/com.huawei.localBackup/files/backup", sessionCallback, 0);
        } else {
            backupTaskStartSuccess = PmsUtil.backupDirStart(context, backupFileModuleInfo.getName(), "/data/data/com.huawei.localBackup/files/backup", sessionCallback);
        }
        if (!backupTaskStartSuccess) {
            LogUtil.logInfo("BackupInstallAppCMCCPms", "PackageManagerEx start task fail.");
            sendMsg(2, 0, 0, callback, backupStorageEngine);
            deleteDir("/data/data/com.huawei.localBackup/files/backup");
            // A failed start may leave no valid session, so the id is finished only when it is
            // non-negative.
            if (sessionCallback.getSessionId() >= 0) {
                PackageManagerEx.finishBackupSession(sessionCallback.getSessionId());
            }
            if (backupPath != null) {
                backupPath.discard();
            }
            return;
        }
        // Poll the PMS session until the task finishes, fails or is aborted.
        while (true) {
            // Finish is checked before sleeping, so a session that is already done exits at once,
            // while exception and abort are checked only after a 100 ms sleep; a 3 s session takes
            // about 30 passes.
            if (sessionCallback.isTaskIdFinish()) {
                break;
            }
            BackupServiceUtils.sleep(100);
            // The exception flag wins over a user abort when both are set on the same pass.
            if (sessionCallback.isTaskIdException()) {
                LogUtil.logInfoArgs("BackupInstallAppCMCCPms", "PMS Exception, mTaskIdException: ", sessionCallback.isTaskIdException());
                PackageManagerEx.finishBackupSession(sessionCallback.getSessionId());
                sendMsg(2, 0, 0, callback, backupStorageEngine);
                if (backupPath != null) {
                    backupPath.discard();
                }
                deleteDir("/data/data/com.huawei.localBackup/files/backup");
                return;
            } else if (BackupObjectBase.isAbort()) {
                sendMsg(2, 0, 0, callback, backupStorageEngine);
                PackageManagerEx.finishBackupSession(sessionCallback.getSessionId());
                if (backupPath != null) {
                    backupPath.discard();
                }
                deleteDir("/data/data/com.huawei.localBackup/files/backup");
                return;
            }
        }
        // The loop breaks only on finish, so this closes a session that succeeded.
        PackageManagerEx.finishBackupSession(sessionCallback.getSessionId());
    }

    /**
     * Restore counterpart of runPmsBackupTask for the calling user's id, with the same 100 ms
     * polling. A failed start sends message 2 and removes the staging dir but finishes no session,
     * and no backup store is discarded on any path.
     */
    public final void runPmsRestoreTask(Context context, Handler.Callback callback, Object restoreStorageEngine, PmsBackupSessionCallback sessionCallback) {
        if (!PmsUtil.restoreDirStart(context, backupFileModuleInfo.getName(), "/data/data/com.huawei.localBackup/files/backup", sessionCallback, UserHandle.myUserId())) {
            LogUtil.logInfo("BackupInstallAppCMCCPms", "PackageManagerEx restoreData fail.");
            deleteDir("/data/data/com.huawei.localBackup/files/backup");
            sendMsg(2, 0, 0, callback, restoreStorageEngine);
            return;
        }
        // Poll the PMS session until the task finishes, fails or is aborted.
        while (true) {
            if (sessionCallback.isTaskIdFinish()) {
                break;
            }
            BackupServiceUtils.sleep(100);
            if (sessionCallback.isTaskIdException()) {
                LogUtil.logInfoArgs("BackupInstallAppCMCCPms", "PMS Exception, mTaskIdException: ", sessionCallback.isTaskIdException());
                PackageManagerEx.finishBackupSession(sessionCallback.getSessionId());
                sendMsg(2, 0, 0, callback, restoreStorageEngine);
                deleteDir("/data/data/com.huawei.localBackup/files/backup");
                return;
            } else if (BackupObjectBase.isAbort()) {
                sendMsg(2, 0, 0, callback, restoreStorageEngine);
                PackageManagerEx.finishBackupSession(sessionCallback.getSessionId());
                deleteDir("/data/data/com.huawei.localBackup/files/backup");
                return;
            }
        }
        PackageManagerEx.finishBackupSession(sessionCallback.getSessionId());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int runCopyApk(Context context, BackupStore savePath, Handler.Callback callback, Object restoreStorageEngine) {
        return copyApk(context, savePath, callback, restoreStorageEngine);
    }

    @Override
    public void backupData(Context context, BackupStore backupPath, Handler.Callback callback, Object backupStorageEngine) {
        prepareBackup(context, backupFileModuleInfo.getName());
        // PMS support is checked after prepareBackup has already run; without support message 5 is
        // sent and the staging dir is left untouched.
        if (!PmsUtil.isPmsVersionSupported()) {
            LogUtil.logError("BackupInstallAppCMCCPms", "backupData: not support pms!");
            sendMsg(5, 0, 0, callback, backupStorageEngine);
            return;
        }
        prepareBackup(context, backupFileModuleInfo.getName());
        // Recreating the staging dir clears output from a previous module; a failure is only
        // logged.
        boolean deleteAndCreateSuccess = deleteAndCreateDir("/data/data/com.huawei.localBackup/files/backup");
        if (!deleteAndCreateSuccess) {
            LogUtil.logError("BackupInstallAppCMCCPms", "FileHelper deleteAndCreateNewDir fail");
        }
        PmsBackupSessionCallback sessionCallback = new PmsBackupSessionCallback();
        try {
            runPmsBackupTask(context, backupPath, callback, backupStorageEngine, sessionCallback);
            // A false finish flag means runPmsBackupTask already reported the failure and cleaned
            // up, so nothing is tarred.
            if (!sessionCallback.isTaskIdFinish()) {
                return;
            }
        } catch (InvalidParameterException e) {
            handlePmsError(callback, backupStorageEngine, sessionCallback, backupPath);
            LogUtil.logError("BackupInstallAppCMCCPms", "InvalidParameterException");
            return;
        } catch (Exception e) {
            handlePmsError(callback, backupStorageEngine, sessionCallback, backupPath);
            LogUtil.logError("BackupInstallAppCMCCPms", "PMS error");
            return;
        }
        // Packs the staging dir that PMS filled into this module's entry under the backup path.
        SaveAppDataToTar appDataToTar = new SaveAppDataToTar(context, "/data/data/com.huawei.localBackup/files/backup", getBackupPath(backupPath), callback, backupFileModuleInfo.getName(), backupStorageEngine);
        // A result of 2 marks failure: message 2 is sent, the store entry is discarded and the
        // record total is set to 1; any other result calls skipRecordTotal, which only logs.
        if (appDataToTar.backupApkData(false) == 2) {
            LogUtil.logInfo("BackupInstallAppCMCCPms", "backup fail");
            sendMsg(2, 0, 0, callback, backupStorageEngine);
            if (backupPath != null) {
                backupPath.discard();
            }
            backupFileModuleInfo.setRecordTotal(1);
        } else {
            skipRecordTotal(backupPath);
        }
        // The staging dir is removed after tarring on both outcomes.
        deleteDir("/data/data/com.huawei.localBackup/files/backup");
    }
}
