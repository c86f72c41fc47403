/*
 * Restores a module and then marks each restored SD path with an empty .nomedia file. onRestore
 * returns 100 at once when copyAndOpenSingleDb reports 2, switches moduleName to "callRecorder"
 * for a transactional store, and then delegates to createNoMediaFiles. That method runs the base
 * restore and creates the marker files only when the base restore returns 4.
 */
package backup.module;

import android.content.Context;
import android.os.Handler;

import app.backup.store.BackupStore;
import app.intent.Next2HmosUtil;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import backup.copy.BaseBackupModule;

import com.huawei.android.backup.service.utils.BackupServiceUtils;

import java.io.File;
import java.io.IOException;

/**
 * uncoupled restore
 *
 */
public class UncoupledRestoreModule extends BaseBackupModule {

    @Override
    public int onRestore(Context context, BackupStore sh, Handler.Callback callback, Object extra) {
        if (Next2HmosUtil.copyAndOpenSingleDb(context, moduleName, sh) == 2) {
            return 100;
        }

        // A null store skips the rename; the rename happens before the base restore runs in
        // createNoMediaFiles.
        if (sh != null && sh.isTransactional()) {
            LogUtil.logInfoArgs("UncoupledModuleBase", moduleName, "onRestore: isSingle is true");
            moduleName = "callRecorder";
        }

        return this.createNoMediaFiles(context, sh, callback, extra);
    }

    /**
     * 恢复完成后在各恢复路径下创建.nomedia文件
     *
     * @param context Context
     * @param wrapper BackupStore
     * @param cb Handler.Callback
     * @param extra Object
     */
    public final int createNoMediaFiles(Context context, BackupStore wrapper, Handler.Callback cb, Object extra) {
        int restoreResult = super.onRestore(context, wrapper, cb, extra);
        // Any code other than 4 is returned unchanged and no marker files are created.
        if (restoreResult != 4) {
            LogUtil.logError("UncoupledModuleBase", "Not restore done!");
            return restoreResult;
        }
        if (restoreSdPathList == null || restoreSdPathList.size() == 0) {
            LogUtil.logError("UncoupledModuleBase", "restoreSdPathList is null or size is 0!");
            return restoreResult;
        }

        int size = restoreSdPathList.size();
        for (int i = 0; i < size; i++) {
            // Paths the utility flags are left without a marker.
            if (BackupServiceUtils.shouldSkipNoMedia(restoreSdPathList.get(i))) {
                continue;
            }
            File nomediaFile = SdCardFileOperateUtils
                    .getFile(restoreSdPathList.get(i) + File.separator + ".nomedia");
            // An existing marker is left as is; a false result or IOException is only logged, and
            // the base restore result is still returned.
            if (nomediaFile.exists()) {
                continue;
            }
            try {
                if (!nomediaFile.createNewFile()) {
                    LogUtil.logError("UncoupledModuleBase", "noMedia createNewFile false.");
                }
            } catch (IOException exception) {
                LogUtil.logError("UncoupledModuleBase", "noMedia createNewFile failed, IOException.");
            }
        }
        return restoreResult;
    }
}
