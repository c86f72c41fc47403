/*
 * Backs up and restores one app's data over a socket through AppDataSocketTask instead of a
 * package manager session, using the module name and backup path. backupData calls runTask and
 * sets the record total from its result, while restoreData checks HDC support and the archive file
 * before calling start(). When AppContext reports no socket support, restore sends message 5 and
 * backup only logs. getBackupMode and copyApk follow the PMS task's scheme, with an added fallback
 * when the module has no entry in the "app" bundle.
 */
package app.backup.install;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import app.appdata.AppDataSocketTask;
import app.backup.store.BackupStore;
import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.utils.FileHelper;

import appdata.AppContext;

import java.io.File;

public class SocketInstallAppCmccTask extends AppBackupTask {
    @Override
    public void decryptDataFile(Context context, BackupStore backupPath, Handler.Callback callback) {
        LogUtil.logInfo("BackupInstallAppCMCCImp", "not need decryptDataFile");
    }

    @Override
    public void restoreData(Context context, BackupStore backupPath, Handler.Callback callback, Object restoreStorageEngine) {
        // The archive path is the backup path plus the module name and ".tar"; message 5 is sent
        // if HDC support is absent or FileHelper.deleteEmptyFile returns false for it.
        File appDataDestFile = SdCardFileOperateUtils.getFile(getBackupPath(backupPath), backupFileModuleInfo.getName() + ".tar");
        if (!isHdcSupported(context) || !FileHelper.deleteEmptyFile(appDataDestFile)) {
            sendMsg(5, 0, 0, callback, restoreStorageEngine);
        } else if (AppContext.isSocketSupported()) {
            // No message is sent here; the task is handed the callback and storage engine along
            // with the path and module name.
            new AppDataSocketTask(context, getBackupPath(backupPath), callback, backupFileModuleInfo.getName(), restoreStorageEngine).start();
        } else {
            LogUtil.logError("BackupInstallAppCMCCImp", "restoreData: not support socket!");
            sendMsg(5, 0, 0, callback, restoreStorageEngine);
        }
    }

    @Override
    public boolean isAllowed(BackupStore backupPath) {
        return true;
    }

    @Override
    public int getBackupMode() {
        if (isFixedMode()) {
            return 1;
        }
        Bundle appModuleBundle = null;
        if (BackupObjectBase.EXECUTE_PARAMETER.containsKey("app")) {
            appModuleBundle = BundleUtils.getSafeBundle(BackupObjectBase.EXECUTE_PARAMETER, "app");
        }
        // Falls back to the global mode both when the "app" bundle is missing and when it lacks a
        // key for this module, so the 3 passed to getSafeInt applies only when that key exists.
        if (appModuleBundle == null || !appModuleBundle.containsKey(backupFileModuleInfo.getName())) {
            return BackupObjectBase.getBackupApplicationMode();
        }
        return BundleUtils.getSafeInt(appModuleBundle, backupFileModuleInfo.getName(), 3);
    }

    @Override
    public void skipRecordTotal(BackupStore savePath) {
        LogUtil.logInfo("BackupInstallAppCMCCImp", "not need setRecordTotal");
    }

    /**
     * Message 15 is sent first; a doCopyApk result of 17 is returned without being forwarded, and
     * any other result is sent as a message and 1 is returned.
     */
    public int copyApk(Context context, BackupStore backupPath, Handler.Callback callback, Object backupStorageEngine) {
        sendMsg(15, 0, 0, callback, backupStorageEngine);
        int msgCopyApk = doCopyApk(context, getBackupPath(backupPath), callback, backupStorageEngine);
        LogUtil.logInfoArgs("BackupInstallAppCMCCImp", "copyApk msgCopyApk:", msgCopyApk);
        if (msgCopyApk == 17) {
            return 17;
        }
        sendMsg(msgCopyApk, 0, 0, callback, backupStorageEngine);
        return 1;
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
        if (AppContext.isSocketSupported()) {
            prepareBackup(context, backupFileModuleInfo.getName());
            boolean isSocketSuccess = true;
            // A runTask result of 2 keeps isSocketSuccess true and sets a record total of 1; any
            // other result calls skipRecordTotal, which only logs.
            if (new AppDataSocketTask(context, getBackupPath(backupPath), callback, backupFileModuleInfo.getName(), backupStorageEngine).runTask() != 2) {
                isSocketSuccess = false;
            }
            if (isSocketSuccess) {
                backupFileModuleInfo.setRecordTotal(1);
            } else {
                skipRecordTotal(backupPath);
            }
        } else {
            // Without socket support no message is sent through the callback, unlike restoreData,
            // which sends message 5.
            LogUtil.logInfo("BackupInstallAppCMCCImp", "backupData: not support socket!");
        }
    }
}
