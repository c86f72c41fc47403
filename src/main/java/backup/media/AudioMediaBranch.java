/*
 * Backs up and restores audio recordings as one media branch, handing the real work to inherited
 * BackupMedia helpers. Backup and restore read their options from the shared
 * BackupObjectBase.EXECUTE_PARAMETER bundle, so that bundle must be filled before onBackup or
 * onRestore runs. Restore chooses its source path from the action flag. When the bundle asks for
 * the restore_cmcc method, restore switches to a suffix-filtered copy instead of the encrypted
 * restore. The same 504 code is passed to every inherited call here.
 */
package backup.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import app.backup.store.BackupStore;
import app.util3.BundleUtils;
import app.util3.LogUtil;

import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.model.BackupFileModuleInfo;

public class AudioMediaBranch extends BackupMedia {
    private static final String MODULE_NAME = "audio";
    /**
     * These suffixes are the filter handed to both restoreMediaBackupFile in the restore_cmcc path
     * and countBackupFiles in performRestore.
     */
    public static String[] fileSuffixes = {
        ".amr", ".m4a", ".aac", ".3gpp"
    };

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo() {
        return new BackupObject.BackupMediaModuleInfo();
    }

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo(Class<? extends BackupObject> className) {
        return new BackupObject.BackupMediaModuleInfo(className);
    }

    @Override
    public int onBackup(Context context, BackupStore store, Handler.Callback handler, Object bundleListener) {
        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        // Empty string and 0 are the defaults when a key is missing, so an absent file name still
        // reaches backupMediaFiles as "".
        String audioFileName = BundleUtils.getSafeString(bundle, "key_audio_file_name", "");
        int phoneBackupMedia = BundleUtils.getSafeInt(bundle,
                "key_media_backup_location", 0);
        DestParams destInfo = new DestParams(context, store, handler, bundleListener);
        return backupMediaFiles(destInfo, audioFileName,
                504, phoneBackupMedia);
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long dataTotal, int mode) {
        return getModuleInfoBundle(context, 504,
                MODULE_NAME);
    }

    @Override
    public int onRestore(Context context, BackupStore store, Handler.Callback handlerCallback,
    Object bundleListener) {
        String srcFile;
        int net;
        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        int action = BundleUtils.getSafeInt(bundle, "ActionFlag", 1);

        // Actions 2 and 4 take the source path from the store and set net to 0; any other action,
        // including the default 1 when ActionFlag is absent, reads the path from the bundle and
        // sets net to 1.
        if (action == 2 || action == 4) {
            srcFile = (store != null) ? store.getFilePath() : "";
            net = 0;
        } else {
            if (bundle.containsKey("key_audio_file_name")) {
                srcFile = BundleUtils.getSafeString(bundle, "key_audio_file_name");
            } else {
                srcFile = "";
                LogUtil.logInfo("BackupMedia", "srcFile default value");
            }
            net = 1;
        }
        int phoneRestoreMedia = BundleUtils.getSafeInt(bundle,
                "key_media_restore_location", 0);

        String method = "restore_normal";
        if (bundle.containsKey("cmcc_restore_method")) {
            method = BundleUtils.getSafeString(bundle,
                    "cmcc_restore_method", "restore_normal");
        }
        // Only the exact string restore_cmcc takes this branch, and it returns before the
        // BackupTask below is built.
        if (method.equals("restore_cmcc")) {
            LogUtil.logInfo("BackupMedia", "AUDIO goto cmcc process");
            DestParams destInfo = new DestParams(context, store, handlerCallback, bundleListener);
            return restoreMediaBackupFile(destInfo, "/recording", "/Recordings", fileSuffixes);
        }

        BackupTask mediaRestoreInfo = new BackupTask(srcFile,
                504, phoneRestoreMedia, net, null,
                handlerCallback, bundleListener, store);
        return restoreEncryptMediaBackupFile(context, mediaRestoreInfo);
    }

    @Override
    public Bundle getModuleDataInfo(Context context, int type, boolean flag, String name) {
        return getMediaModuleDataInfo(context, type, 504, flag, name);
    }

    @Override
    public int performRestore(String backupPath, Bundle bundle) {
        return countBackupFiles(backupPath, "/recording", fileSuffixes);
    }
}
