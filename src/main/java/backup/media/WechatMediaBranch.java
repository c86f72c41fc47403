/*
 * Backs up and restores a media directory under code 517 through inherited BackupMedia helpers,
 * while reporting no item count or size. Backup reads the source name and location from
 * BackupObjectBase.EXECUTE_PARAMETER. Restore ignores that bundle and instead uses a MicroMsg
 * directory next to the store's file. Every size query, and performRestore, answers with zero or
 * empty values, so this module adds nothing to totals.
 */
package backup.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import app.backup.store.BackupStore;
import app.util3.BundleUtils;

import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.model.BackupFileModuleInfo;

import java.io.File;

public class WechatMediaBranch extends BackupMedia {
    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo() {
        return new BackupObject.BackupMediaModuleInfo();
    }

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo(Class<? extends BackupObject> className) {
        return new BackupObject.BackupMediaModuleInfo(className);
    }

    public Bundle getEmptyInfo() {
        return buildEmptyBundle();
    }

    /**
     * Both count and size are zero. getEmptyInfo, onBackupModulesDataItemTotal and
     * getModuleDataInfo each return a fresh bundle built here.
     */
    public final Bundle buildEmptyBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("ModuleCount", 0);
        bundle.putLong("ModuleSize", 0L);
        return bundle;
    }

    @Override
    public int onBackup(Context context, BackupStore store, Handler.Callback handler, Object bundleListener) {
        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        String wechatFileName = "";
        // Without key_wechat_file_name, the backup name stays "".
        if (bundle.containsKey("key_wechat_file_name")) {
            wechatFileName = BundleUtils.getSafeString(bundle,
                    "key_wechat_file_name");
        }
        int phoneBackupMedia = BundleUtils.getSafeInt(bundle,
                "key_media_backup_location", 0);
        DestParams destInfo = new DestParams(context, store, handler, bundleListener);
        return backupMediaFiles(destInfo, wechatFileName,
                517, phoneBackupMedia);
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long dataTotal, int mode) {
        return buildEmptyBundle();
    }

    @Override
    public int onRestore(Context context, BackupStore store, Handler.Callback handlerCallback,
    Object bundleListener) {
        String srcFile = "";
        if (store != null) {
            String bundleFilePath = store.getFilePath();
            // Replaces the last path segment, so a store path of /a/b/data.tar gives
            // /a/b/MicroMsg. With no store, srcFile stays "".
            int temp = bundleFilePath.lastIndexOf(File.separator);
            srcFile = bundleFilePath.substring(0, temp) + File.separator + "MicroMsg";
        }
        DestParams destInfo = new DestParams(context, store, handlerCallback, bundleListener);
        // Mode 517 and dest type 2 are set on destInfo before the call, and the same 2 is passed
        // again as backupMediaFromTask's last argument.
        destInfo.setMode(517);
        destInfo.setDestType(2);
        return backupMediaFromTask(destInfo, srcFile, 2);
    }

    @Override
    public Bundle getModuleDataInfo(Context context, int type, boolean flag, String name) {
        return buildEmptyBundle();
    }

    @Override
    public int performRestore(final String sdPath, Bundle bundle) {
        return 0;
    }
}
