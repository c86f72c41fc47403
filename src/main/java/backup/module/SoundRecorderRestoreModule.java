/*
 * Restores sound recorder data. onRestore uses the base restore for non-transactional stores and
 * otherwise restores from a content URI. onRestoreCopyFileList creates an UnTarTask for each path,
 * whose callback sets restoreDone, and hands it to DefaultLimitPolicy; untarChildFiles then
 * enqueues each tar file in that folder one at a time, polling restoreDone every 100 ms until the
 * callback fires or the backup is aborted, and deletes each archive afterwards. The volatile
 * restoreDone is the only handshake between the callback and the waiting loop, so archives are
 * unpacked strictly in sequence.
 */
package backup.module;

import android.content.Context;
import android.os.Handler;

import app.backup.store.BackupStore;
import app.backup.tar.UnTarTask;
import app.intent.DefaultLimitPolicy;
import app.util.StringUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import backup.copy.BaseBackupModule;

import com.huawei.android.backup.service.logic.BackupObjectBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SoundRecorderRestoreModule extends BaseBackupModule {
    /**
     * Volatile so the polling thread sees writes made on the callback thread; one flag is shared
     * by every task of this module instance.
     */
    public volatile boolean restoreDone = false;

    @Override
    public int onRestore(Context context, BackupStore sh, Handler.Callback callback, Object extra) {
        LogUtil.logInfo("BackupSoundRecorderModule", "onRestore, storeHandler.isSingle is" + sh.isTransactional());
        if (!sh.isTransactional()) {
            return super.onRestore(context, sh, callback, extra);
        }
        return super.restoreFromUri(context, sh, callback, "content://com.huawei.soundrecorder.backupProvider");
    }

    /**
     * 恢复文件流程，逐个目录解包其中的tar文件
     *
     * @param uriCopyFileList 要恢复的文件路径
     */
    @Override
    public void onRestoreCopyFileList(ArrayList<String> uriCopyFileList) {
        if (uriCopyFileList == null) {
            LogUtil.logError("BackupSoundRecorderModule", "[careful]uriCopyFileList is null, will return.");
            return;
        }
        int size = uriCopyFileList.size();
        // When abort is flagged, the loop stops and the remaining paths are skipped.
        for (int pathCount = 0;
             pathCount < size && !BackupObjectBase.isAbort();
             pathCount++) {
            UnTarTask task = createTaskListener(uriCopyFileList.get(pathCount));
            // The task is started before the folder check, so it is already running when archives
            // are enqueued; it is stopped on both branches below.
            DefaultLimitPolicy.getInstance().execute(task);
            File restoreTmpFolder = SdCardFileOperateUtils.getFile(uriCopyFileList.get(pathCount));
            // File.listFiles returns null when the path is not a directory or cannot be read.
            if (restoreTmpFolder == null || restoreTmpFolder.listFiles() == null) {
                LogUtil.logInfo("BackupSoundRecorderModule", "something is null. be careful.");
                task.stop();
                continue;
            }
            untarChildFiles(task, restoreTmpFolder);
            task.stop();
        }
    }

    public final void untarChildFiles(UnTarTask unTarTask, File restoreTmpFolder) {
        if (unTarTask == null || restoreTmpFolder == null) {
            return;
        }
        File[] filteredFiles = restoreTmpFolder.listFiles();
        if (filteredFiles == null) {
            return;
        }
        for (File resultFile : filteredFiles) {
            if (BackupObjectBase.isAbort()) {
                LogUtil.logInfo("BackupSoundRecorderModule", "doChildUnTarFile isAbort break");
                break;
            }
            if (resultFile == null) {
                continue;
            }
            String fileExtension = StringUtils.getExtension(resultFile.getName());
            // Only names whose extension contains ".tar" are unpacked; other files are skipped
            // before the try, so they are not deleted.
            if (fileExtension == null || !fileExtension.contains(".tar")) {
                continue;
            }
            try {
                // Reset before enqueueing, so a flag left by the previous archive cannot end this
                // wait early.
                restoreDone = false;
                unTarTask.enqueue(resultFile.getCanonicalPath());

                // 等待解包回调结束或任务中止
                while (!restoreDone && !BackupObjectBase.isAbort()) {
                    // An interrupt is only logged and polling goes on; the loop exits only when
                    // the callback fires or abort is flagged.
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException interruptedException) {
                        LogUtil.logError("BackupSoundRecorderModule", "InterruptedException");
                    }
                }
            } catch (IOException ioException) {
                LogUtil.logError("BackupSoundRecorderModule", "IOException happen");
            } finally {
                // The finally block deletes the archive whether unpacking succeeded, failed, threw
                // IOException or was aborted.
                if (!resultFile.delete()) {
                    LogUtil.logError("BackupSoundRecorderModule", "file delete failed");
                }
            }
        }
    }

    public final UnTarTask createTaskListener(String srcPath) {
        // Both outcomes set restoreDone, so the waiting loop resumes after an error too.
        return new UnTarTask(srcPath, new UnTarTask.Callback() {
            @Override
            public void onSuccess(String currentTarEntryPath) {
                LogUtil.logInfo("BackupSoundRecorderModule", "onFinish.");
                restoreDone = true;
            }

            @Override
            public void onError(String currentTarEntryPath, IOException error) {
                LogUtil.logError("BackupSoundRecorderModule", "onError.");
                restoreDone = true;
            }
        });
    }
}
