/*
 * Adds external-storage backup and restore for the single package matched by isWechatApp; any
 * other module skips this work and reports success. Backup copies each matching external path into
 * a per-user folder under the store's parent directory. Restore reads from the folder built by
 * getWechatMediaPath, so both sides must agree on the module name, the _appDataTar suffix and the
 * /main or /twin segment. Backup picks /twin when isNormalBackup is true, while restore picks
 * /main when srcUserId is the calling user.
 */
package app.backup.install;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.UserHandle;
import android.text.TextUtils;

import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import app.backup.store.BackupStore;
import app.util3.BuildVersionUtils;
import app.util3.StorageVolumeUtil;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import java.io.File;
import java.util.Set;

public class BackupInstallHisuitAppImpl extends BackupInstallTwinAppImp {
    private static final String TAG = "BackupInstallHisuitApp";

    @Override
    public boolean restoreExternalData(Context context, BackupStore storeHandler, boolean isNeedBackupTwin,
                                       int srcUserId) {
        if (context == null || storeHandler == null) {
            LogUtil.logInfo(TAG, "restoreExternalData context or storeHandler is null.");
            return false;
        }

        if (!isWechatApp(moduleName)) {
            return true;
        }
        // External data is restored only for backup version 30 or higher; older backups return
        // true without copying anything.
        if (BackupObjectBase.getBackupVersion() >= 30) {
            Set<String> dataPathSet = BackupServiceUtils.getRestoreExternalDataPaths(context,
                    backupFileModuleInfo.getName(), srcUserId);
            if (dataPathSet == null || dataPathSet.size() == 0) {
                return true;
            }

            for (String dataPath : dataPathSet) {
                // Only paths containing the fixed MicroMsg segment are restored, and the temporary
                // app folder is deleted after each such path.
                if (dataPath.contains("com.tencent.mm/MicroMsg")) {
                    String srcPath = getWechatMediaPath(storeHandler, srcUserId);
                    LogUtil.logInfoArgs(TAG, "restoreWechatMediaFiles, srcPath = ", StorageVolumeUtil.maskFileName(srcPath),
                            ", targetPath = ", StorageVolumeUtil.maskFileName(dataPath));
                    restoreExternalFiles(context, srcPath, srcUserId, storeHandler, 1);
                    FileHelper.deleteFilePath("/data/data/com.huawei.localBackup/files/backup/tempApp");
                }
            }
        }

        return true;
    }

    public final boolean isWechatApp(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return false;
        }
        return "com.tencent.mm".equals(moduleName);
    }

    @Override
    public String getWechatMediaPath(BackupStore storeHandler, int srcUserId) {
        if (storeHandler == null) {
            return "";
        }
        if (srcUserId == UserHandle.myUserId()) {
            return new StringBuilder(storeHandler.getParentDirectory()).append(File.separator).
                    append(backupFileModuleInfo.getName()).append("_appDataTar").append("/main").toString();
        } else {
            return new StringBuilder(storeHandler.getParentDirectory()).append(File.separator).
                    append(backupFileModuleInfo.getName()).append("_appDataTar").append("/twin").toString();
        }
    }

    /**
     * Returns false for missing inputs, or at the first failed backupExternalFiles call, which
     * stops the loop; otherwise it returns true, including when there are no paths.
     */
    @Override
    public boolean backupExternalData(Context context, BackupStore storeHandler, Handler.Callback param,
                                      boolean isNormalBackup) {
        if (context == null || storeHandler == null || storeHandler.getParentDirectory() == null) {
            LogUtil.logInfo(TAG, "backupExternalData context or storeHandler is null.");
            return false;
        }
        // Other packages, and builds before API 30, skip external backup and report success.
        if (!isWechatApp(moduleName) || !BuildVersionUtils.isApi30OrLater()) {
            LogUtil.logInfo(TAG, "!isNormalBackup or !Android R, return");
            return true;
        }

        String userPath;
        LogUtil.logInfoArgs(TAG, "backup external data, isTwin = ", isNormalBackup);
        Set<String> dataPathSet = BackupServiceUtils.getBackupExternalDataPaths(context,
                backupFileModuleInfo.getName(), isNormalBackup);

        if (isNormalBackup) {
            userPath = "/twin";
        } else {
            userPath = "/main";
        }

        if (dataPathSet == null || dataPathSet.size() == 0) {
            return true;
        }
        for (String dataPath : dataPathSet) {
            File dataFile = SdCardFileOperateUtils.getFile(dataPath);
            // Only paths containing the MicroMsg segment are copied; every other external path is
            // ignored.
            if (dataPath.contains("com.tencent.mm/MicroMsg")) {
                if (Build.VERSION.SDK_INT < 30 && !dataFile.exists()) {
                    LogUtil.logInfoArgs(TAG, "backup external data", backupFileModuleInfo.getName(), "is not exists, not backup.");
                    continue;
                }
                String backupPath = new StringBuffer(storeHandler.getParentDirectory()).append(File.separator).
                        append(backupFileModuleInfo.getName()).append("_appDataTar").append(userPath).toString();
                if (!backupExternalFiles(context, storeHandler, backupPath, isNormalBackup, param)) {
                    return false;
                }
            }
        }
        return true;
    }
}
