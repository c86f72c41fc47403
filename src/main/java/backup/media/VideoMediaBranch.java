/*
 * Video module on top of BackupMedia. Each entry point reads its options from the shared
 * BackupObjectBase.EXECUTE_PARAMETER bundle and hands the work to inherited BackupMedia helpers
 * under media code 505. Backup wraps the context, store and callbacks into a DestParams for
 * backupMediaFiles. Restore either copies files plainly by suffix or builds a BackupTask for the
 * encrypted restore. Counting and module info go through the same code.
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

/**
 * Video module: backs up and restores .mp4, .3gp, .mkv and .webm files under module code 505.
 */
public class VideoMediaBranch extends BackupMedia {
    private static final String MODULE_NAME = "video";

    /**
     * One suffix list serves both the plain cmcc restore and performRestore's count, so editing it
     * changes both.
     */
    public static String[] fileSuffixes = {
        ".mp4", ".3gp", ".mkv", ".webm"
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
        // An absent key gives an empty file name.
        String videoFileName = BundleUtils.getSafeString(bundle, "key_video_file_name", "");
        // Backup location 0 is used when the bundle has no location key.
        int phoneBackupMedia = BundleUtils.getSafeInt(bundle, "key_media_backup_location", 0);
        DestParams destInfo = new DestParams(context, store, handler, bundleListener);
        return backupMediaFiles(destInfo, videoFileName, 505, phoneBackupMedia);
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long dataTotal, int mode) {
        // Count and size come from the shared helper, keyed by code 505 and the module name.
        return getModuleInfoBundle(context, 505, MODULE_NAME);
    }

    @Override
    public int onRestore(Context context, BackupStore store, Handler.Callback handlerCallback, Object bundleListener) {
        String srcFile;
        int net;
        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        // A missing ActionFlag reads as 1, so the source name is taken from the bundle.
        int action = BundleUtils.getSafeInt(bundle, "ActionFlag", 1);
        // Actions 2 and 4 read from the store's file path (net 0); other actions take the name
        // from the bundle (net 1).
        if (action == 2 || action == 4) {
            srcFile = (store != null) ? store.getFilePath() : "";
            net = 0;
        } else {
            srcFile = BundleUtils.getSafeString(bundle, "key_video_file_name", "");
            net = 1;
        }
        int phoneRestoreMedia = BundleUtils.getSafeInt(bundle, "key_media_restore_location", 0);
        // restore_cmcc does a plain copy of the files from /video to /Movies.
        String method = BundleUtils.getSafeString(bundle, "cmcc_restore_method", "restore_normal");
        // This check comes before the BackupTask is built, so the cmcc path uses neither srcFile,
        // net nor the restore location.
        if ("restore_cmcc".equals(method)) {
            LogUtil.logInfo("BackupMedia", "VIDEO goto cmcc process");
            DestParams destInfo = new DestParams(context, store, handlerCallback, bundleListener);
            return restoreMediaBackupFile(destInfo, "/video", "/Movies", fileSuffixes);
        }
        // The task carries the source, code 505, the target location and net to the encrypted
        // restore helper.
        BackupTask mediaRestoreInfo = new BackupTask(srcFile, 505, phoneRestoreMedia, net, null, handlerCallback,
            bundleListener, store);
        return restoreEncryptMediaBackupFile(context, mediaRestoreInfo);
    }

    @Override
    public Bundle getModuleDataInfo(Context context, int type, boolean flag, String name) {
        // Type, flag and name pass through unchanged; only the media code is fixed.
        return getMediaModuleDataInfo(context, type, 505, flag, name);
    }

    @Override
    public int performRestore(String backupPath, Bundle bundle) {
        // Counts files with the video suffixes under backupPath + "/video".
        return countBackupFiles(backupPath, "/video", fileSuffixes);
    }
}
