/*
 * Restores a local backup record into a fixed data directory and reports whether such a record
 * already exists. onRestore writes only when hasBackupRecord finds nothing: it wipes the
 * directory, unpacks the module through Utils.resolveFile, then resets permissions and encrypts
 * the files with initWithRetry. isSupported uses the same check, so the module stops being offered
 * once a record with an info.xml is present. The backup and item-count callbacks do nothing and
 * return 0 or null.
 */
package app.backup.restore;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.backup.service.logic.installedapps.Utils;
import com.huawei.android.backup.service.utils.FileHelper;

import app.backup.store.BackupStore;
import app.util.KeyEncryptUtils;
import app.util.StringUtils;
import app.util3.LogUtil;

import java.io.File;
import java.security.InvalidParameterException;

public class LocalBackupRecordRestore extends BackupObject {
    /**
     * Root that is wiped before a restore and again after a failed one; hasBackupRecord looks one
     * level down, in its Backup folder.
     */
    static final String LOCAL_BACKUP_DIR = "/data/hwbackup/Huawei";

    private static final String LOCAL_BACKUP_FULL_PATH = LOCAL_BACKUP_DIR + "/Backup";

    private static final String BACKUP_INFOXML_NAME = "info.xml";
    private static final String TAG = "LocalBackupRecordRestore";
    private static final String RUS_NAME_MARK = "__";

    /**
     * Inverted check: the module is supported only while no backup record exists on disk.
     */
    @Override
    public boolean isSupported(Context context) {
        return !hasBackupRecord();
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, boolean flag) {
        return null;
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long value, int type)
            throws InterruptedException {
        return null;
    }

    @Override
    public int onBackup(Context context, BackupStore store, Handler.Callback callback, Object object) {
        return 0;
    }

    @Override
    public int onRestore(Context context, BackupStore store, Handler.Callback callback, Object object) {
        LogUtil.logInfo(TAG, "onRestore in");
        // An empty module name or an existing record returns 5 without touching the disk, so an
        // existing record is never overwritten.
        if (!TextUtils.isEmpty(moduleName) && !hasBackupRecord()) {
            try {
                // Cleared first so leftovers from an earlier attempt cannot mix with the newly
                // unpacked files.
                FileHelper.deleteFilePath(LOCAL_BACKUP_DIR);
                int result = Utils.resolveFile(moduleName, store);
                if (result == 1) {
                    KeyEncryptUtils.refreshPermissions(new File(LOCAL_BACKUP_DIR));
                    // An encryption failure is only logged; the restore still returns 4 once the
                    // files were unpacked.
                    boolean encrypt = initWithRetry(context);
                    LogUtil.logInfo(TAG, "onRestore end, result=true encrypt=" + encrypt);
                    return 4;
                }
            } catch (InvalidParameterException e) {
                LogUtil.logErrorArgs(TAG, "onRestore param error:", e.getMessage());
            } catch (InterruptedException e2) {
                // Sets the interrupt flag again, since the InterruptedException from Thread.sleep
                // in initWithRetry cleared it, so callers can still see it.
                Thread.currentThread().interrupt();
                LogUtil.logErrorArgs(TAG, "onRestore interrupted:", e2.getMessage());
            } catch (Exception e1) {
                LogUtil.logErrorArgs(TAG, "onRestore error:", e1.getMessage());
            }
            // Reached on a resolve result other than 1 or on any caught exception, so a partial
            // restore is removed before returning 5.
            FileHelper.deleteFilePath(LOCAL_BACKUP_DIR);
            LogUtil.logInfo(TAG, "onRestore end, result=false");
        }
        return 5;
    }

    /**
     * Returns true at the first folder whose name contains the mark and whose backupFiles1 folder
     * has a first entry holding info.xml; a folder that fails any check is skipped, not treated as
     * the end of the search.
     */
    public static boolean hasBackupRecord() {
        File backupFile = new File(LOCAL_BACKUP_FULL_PATH);
        if (!backupFile.exists()) {
            LogUtil.logError(TAG, "backupDir not exist");
            return false;
        }
        String[] fuzzyList = backupFile.list((dir, name) -> isFuzzyDirName(dir, name));
        if (StringUtils.isEmpty(fuzzyList)) {
            LogUtil.logError(TAG, "FuzzyList is empty");
            return false;
        }
        for (String fuzzyName : fuzzyList) {
            String fullTargetPath = LOCAL_BACKUP_FULL_PATH + File.separator + fuzzyName + "/backupFiles1";
            File targetFile = new File(fullTargetPath);
            if (!targetFile.exists()) {
                LogUtil.logError(TAG, "backupFiles1 not exist");
                continue;
            }
            File[] timeFileList = targetFile.listFiles();
            if (timeFileList == null || timeFileList.length == 0) {
                LogUtil.logError(TAG, "timeFileList is empty");
                continue;
            }
            // Only the first entry is checked, and File.listFiles gives no ordering guarantee, so
            // which entry that is depends on the file system.
            String[] list = timeFileList[0].list((dir, name) -> isInfoXmlName(dir, name));
            if (StringUtils.isEmpty(list)) {
                continue;
            }
            LogUtil.logInfoArgs(TAG, "hasBackupRecord=", true);
            return true;
        }
        LogUtil.logInfoArgs(TAG, "hasBackupRecord=", false);
        return false;
    }

    /**
     * The dir argument is unused; it is there to match the FilenameFilter signature used by
     * hasBackupRecord.
     */
    public static boolean isFuzzyDirName(File dir, String name) {
        return name.contains(RUS_NAME_MARK);
    }

    public static boolean isInfoXmlName(File dir, String name) {
        return name.equals(BACKUP_INFOXML_NAME);
    }

    private static final int RETRY_INIT_KEY_TIMES = 5;
    private static final int RETRY_INIT_KEY_SLEEP_TIME = 2000;

    /**
     * Makes one attempt plus up to RETRY_INIT_KEY_TIMES retries: at most 6 calls and 5 sleeps of
     * 2000 ms, about 10 s, before returning false. An interrupt during a sleep propagates as
     * InterruptedException.
     */
    public static boolean initWithRetry(Context context) throws InterruptedException {
        boolean result = KeyEncryptUtils.getInstance().encryptFiles(context, true);
        int step = RETRY_INIT_KEY_TIMES;
        while (!result && step > 0) {
            Thread.sleep(RETRY_INIT_KEY_SLEEP_TIME);
            step--;
            result = KeyEncryptUtils.getInstance().encryptFiles(context, true);
        }
        return result;
    }
}
