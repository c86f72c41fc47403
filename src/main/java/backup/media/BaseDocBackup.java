package backup.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import app.backup.store.BackupStore;
import app.util3.BundleUtils;

import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.model.BackupFileModuleInfo;

/**
 * Document module of a storage: backs up the chosen documents ("doc", code 506) into the record
 * and restores them, the way the media branches do their files.
 */
public class BaseDocBackup extends BackupMedia {
    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo() {
        return new BackupObject.BackupMediaModuleInfo();
    }

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo(Class<? extends BackupObject> className) {
        return new BackupObject.BackupMediaModuleInfo(className);
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long backupTotal, int bkType) {
        return getModuleItemTotal(context, 506, "doc");
    }

    /**
     * Count and size of the documents of a storage.
     *
     * @param context context
     * @param code media code of the storage (506 internal, 515 SD card)
     * @param name module name
     * @return ModuleCount and ModuleSize, or null when the documents cannot be counted
     */
    public Bundle getModuleItemTotal(Context context, int code, String name) {
        return getModuleInfoBundle(context, code, name);
    }

    @Override
    public int onBackup(Context context, BackupStore store, Handler.Callback handler, Object bundleListener) {
        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        String docFileName = BundleUtils.getSafeString(bundle, "key_doc_file_name", "");
        int phoneBackupMedia = BundleUtils.getSafeInt(bundle, "key_media_backup_location", 0);
        DestParams destInfo = new DestParams(context, store, handler, bundleListener);
        return backupMediaFiles(destInfo, docFileName, 506, phoneBackupMedia);
    }

    @Override
    public int onRestore(Context context, BackupStore store, Handler.Callback handlerCallback, Object bundleListener) {
        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        // Actions 2 and 4 read from the store's file path (net 0), the others the chosen files (net 1).
        int action = BundleUtils.getSafeInt(bundle, "ActionFlag", 1);
        boolean fromStore = action == 2 || action == 4;
        String srcFile = fromStore ? (store != null ? store.getFilePath() : "")
                : BundleUtils.getSafeString(bundle, "key_doc_file_name", "");
        int phoneRestoreMedia = BundleUtils.getSafeInt(bundle, "key_media_restore_location", 0);
        BackupTask mediaRestoreInfo = new BackupTask(srcFile, 506, phoneRestoreMedia, fromStore ? 0 : 1, null,
                handlerCallback, bundleListener, store);
        return restoreEncryptMediaBackupFile(context, mediaRestoreInfo);
    }
}
