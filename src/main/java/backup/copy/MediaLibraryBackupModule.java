/*
 * Restores media library database files from a backup temp folder into a gallery app's database
 * directory. processMediaLibraryDb scans the media library folder, unpacks entries whose path
 * contains "database" from each .tar file and moves other files into its tmp subfolder. onRestore
 * then hands that tmp folder to a package-manager restore session, polls it until finished, closes
 * the session, deletes the staged files and notifies a content provider. The abort flag in
 * BackupObjectBase is checked at each stage to stop early.
 */
package backup.copy;

import android.content.Context;
import android.os.Handler;

import com.huawei.android.app.PackageManagerEx;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.logic.installedapps.Utils;
import com.huawei.android.backup.service.logic.installedapps.pms.PmsBackupSessionCallback;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;

import app.backup.install.PmsUtil;
import app.backup.store.BackupStore;
import app.util.StorageVolumeUtil;
import app.util3.LogUtil;
import app.util.StreamUtils;
import app.util3.TarUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class MediaLibraryBackupModule extends BaseBackupModule {
    private static final String TAG = "BackupMediaLibraryModule";

    /**
     * 将tar包中路径包含database的文件解压到tmp目录里
     * @param inArchive tar输入流
     * @throws IOException 输入输出异常
     */
    public final void extractDatabasesFromTar(TarArchiveInputStream inArchive) throws IOException {
        // Entries are read in stream order. Only the last path segment is kept, so
        // "a/databases/x.db" lands at tmp/x.db, and same-named files from different folders get
        // the same target path. An abort ends the loop quietly, with no exception.
        TarArchiveEntry entry = inArchive.getNextTarEntry();
        while (entry != null && !BackupObjectBase.isAbort()) {
            if (!entry.getName().contains("database")) {
                entry = inArchive.getNextTarEntry();
                continue;
            }
            String[] nameList = entry.getName().split("/");
            String fileName = nameList[nameList.length - 1];
            LogUtil.info(TAG, "db file in tar: ", fileName);

            File temp = new File(getTempDirPath() + fileName);
            File parentDir = temp.getParentFile();
            // A failed mkdirs is only logged; extraction is still attempted.
            if (!parentDir.exists() && !parentDir.mkdirs()) {
                LogUtil.info(TAG, "mkdir error ", parentDir.getName());
            }

            // This must run before getNextTarEntry, which moves the stream past the current
            // entry's data.
            TarUtils.extractFile(temp, inArchive);
            entry = inArchive.getNextTarEntry();
        }
    }

    /**
     * 删除文件路径下com.ohos.medialibrary.medialibrarydata目录文件
     */
    public final void deleteMediaLibraryDirs() {
        // This removes the tmp subfolder too, since getTempDirPath lies inside this folder.
        FileHelper.deleteRecursively(
                new File(FileHelper.getBackupFilesTempDir() + File.separator + "com.ohos.medialibrary.medialibrarydata"));

        if (StorageVolumeUtil.hasBackupRecord()) {
            FileHelper.deleteRecursively(
                    new File(FileHelper.getBackupFilesTempDir() + File.separator + "/manage.json"));
        }
    }

    /**
     * 获取com.ohos.medialibrary.medialibrarydata/tmp/的文件路径
     *
     * @return 文件路径
     */
    public final String getTempDirPath() {
        // The path ends with a separator, so callers append a bare file name.
        return FileHelper.getBackupFilesTempDir() + File.separator + "com.ohos.medialibrary.medialibrarydata"
                + File.separator + "tmp" + File.separator;
    }

    /**
     * destDir must end with a separator, as getTempDirPath's does. This is a rename, so no copy is
     * made, and it returns false if the rename fails.
     */
    public final boolean moveFileToDir(File file, String destDir) {
        // 目的文件
        File destFile = new File(destDir + file.getName());

        File dir = destFile.getParentFile();
        LogUtil.info(TAG, "db file: ", file.getName());
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.info(TAG, "mkdirs error ", dir.getName());
            return false;
        }

        if (!file.renameTo(destFile)) {
            LogUtil.error(TAG, "move file failed: ", destFile.getName());
            return false;
        }

        return true;
    }

    public final boolean restoreTarFile(File file) {
        FileInputStream input = null;
        try {
            // Only the file's name is used; the file is reopened from the media library folder,
            // which is the folder processMediaLibraryDb lists.
            input = new FileInputStream(FileHelper.getBackupFilesTempDir() + File.separator
                + "com.ohos.medialibrary.medialibrarydata" + File.separator + file.getName());
            // This returns true even if an abort stopped extraction partway.
            extractDatabasesFromTar(new TarArchiveInputStream(new BufferedInputStream(input)));
            return true;
        } catch (FileNotFoundException e) {
            LogUtil.error(TAG, "file is not exist.");
            return false;
        } catch (IOException ex) {
            LogUtil.error(TAG, "handle tar file IOException");
            return false;
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    public final boolean processMediaLibraryDb() {
        // listFiles returns null when the folder is missing or unreadable; that case and an empty
        // folder both count as failure.
        File[] dbFiles = new File(FileHelper.getBackupFilesTempDir() + File.separator
            + "com.ohos.medialibrary.medialibrarydata").listFiles();
        if (dbFiles == null || dbFiles.length == 0) {
            LogUtil.info(TAG, "src db file is null");
            return false;
        }
        // The listing is taken once, before extraction or moves add anything to tmp.
        for (File file : dbFiles) {
            // A false result makes onRestore delete the whole staged folder.
            if (BackupObjectBase.isAbort()) {
                return false;
            }
            // 如果是tar包，解压
            if (file.getName().endsWith(".tar")) {
                if (!restoreTarFile(file)) {
                    return false;
                }
            } else {
                if (!moveFileToDir(file, getTempDirPath())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns 5 on any failure and 4 once the session finishes and cleanup is done.
     */
    @Override
    public int onRestore(Context context, BackupStore obb, Handler.Callback callback, Object extras) {
        // 处理媒体库数据库文件，再通过pms恢复到图库目录
        if (!processMediaLibraryDb()) {
            deleteMediaLibraryDirs();
            LogUtil.info(TAG, "processMediaLibraryDb failed");
            return 5;
        }
        PmsBackupSessionCallback pmsCallback = new PmsBackupSessionCallback();
        // The staged tmp folder is restored through the callback's session into the app's database
        // directory.
        PmsUtil.restoreDir(pmsCallback, getTempDirPath(), "/data/user/0/com.huawei.photos/files/CloudClone/database/");
        // Polls every 250 ms. On a task exception or an abort, the session is finished, and a
        // nonzero result from that call returns 5.
        while (!pmsCallback.isTaskIdFinish()) {
            BackupServiceUtils.sleep(250);
            if (pmsCallback.isTaskIdException()) {
                if (PackageManagerEx.finishBackupSession(pmsCallback.getSessionId()) != 0) {
                    LogUtil.error(TAG, "doRestoreSingle finish pms session exception.");
                    return 5;
                }
            }
            if (BackupObjectBase.isAbort()) {
                if (PackageManagerEx.finishBackupSession(pmsCallback.getSessionId()) != 0) {
                    LogUtil.error(TAG, "doRestoreSingle finish pms session exception.");
                    return 5;
                }
            }
        }
        if (pmsCallback.isTaskIdFinish()) {
            // 关闭pms session
            PackageManagerEx.finishBackupSession(pmsCallback.getSessionId());
            LogUtil.info(TAG, "notify media library db restore complete");
            deleteMediaLibraryDirs();
            // The app is notified only after the staged files are deleted.
            Utils.notifyApp(context, "content://com.huawei.gallery.fullclone.provider.FullCloneDataProvider");
            return 4;
        }
        return 5;
    }
}
