/*
 * Walks a directory tree on its own thread and splits its files into FileBatch chunks whose data
 * stays within 104857600 bytes, unless a single file is larger than that. Each closed batch goes
 * onto the shared static batchQueue, which is kept sorted by file count, and the TarFileThread
 * workers waiting on it are woken. The walk checks the shared TaskState for cancellation at every
 * file. A cancel makes the listener get onCancel, but the partly filled batch is still queued. At
 * the end it marks the TaskState done, so workers can leave once the queue drains.
 */
package app.backup.tar;

import android.os.Process;

import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 用于大文件列表的分块
 */

public class TarFileSelector implements Runnable {

    /**
     * Shared by every selector and every TarFileThread; notifyAll on this list is how workers
     * waiting for batches are woken.
     */
    public static final ArrayList<FileBatch> batchQueue = new ArrayList<>();

    private TarFileThread.TarProgressListener listener;

    /**
     * Byte, file and estimated tar totals of the open batch, zeroed each time a batch is queued.
     */
    private long currentFileSize = 0;

    private long currentFileCount = 0;

    private long currentPackageSize = 0;

    private String sourcePath;

    private volatile FileBatch currentBatch;

    private final TaskState cancelState;

    public TarFileSelector(String dirPath, TarFileThread.TarProgressListener listener, TaskState state) {
        this.sourcePath = dirPath;
        this.listener = listener;
        this.cancelState = state;
    }

    public static ArrayList<FileBatch> getBatchQueue() {
        synchronized (batchQueue) {
            return batchQueue;
        }
    }

    /**
     * Adds one 512-byte block per file plus two more. For example, 3 files give (3 + 2) * 512 =
     * 2560 bytes.
     */
    private void updateBatchStats() {
        // 512bytes for file infomation + 512bytes padding for last tar file.
        currentPackageSize += ((currentFileCount + 2) * 512);
        currentBatch.setStats(currentFileSize, currentFileCount, currentPackageSize);
    }

    private void selectFile(File file) throws CancelException {
        if (cancelState != null) {
            if (cancelState.isCancelled()) {
                throw new CancelException();
            }
        }
        if (file == null) {
            return;
        }
        // A batch is created whenever none is open yet.
        if (currentBatch == null) {
            currentBatch = new FileBatch();
        }

        // Directories recurse through selectDirectory and plain files join the open batch;
        // anything that is neither is skipped.
        if (file.isDirectory()) {
            this.selectDirectory(file);
        }

        if (file.isFile()) {
            addFileToBatch(file);
        }
    }

    private void addFileToBatch(File file) throws CancelException {
        if (cancelState != null) {
            if (cancelState.isCancelled()) {
                throw new CancelException();
            }
        }
        long filesize = 0;
        if (file == null) {
            return;
        }
        filesize = file.length();
        // Empty files are skipped unless named .nomedia, so empty .nomedia markers still reach the
        // tar.
        if (filesize == 0) {
            if (!".nomedia".equals(file.getName())) {
                return;
            }
        }
        if (currentFileSize > 104857600L) {
            LogUtil.logDebugArgs("TarFileSelectorAsc", currentPackageSize, currentPackageSize);
        }
        // Closes the open batch before adding a file that would push it past 104857600 bytes. The
        // count check lets an oversized file start a fresh batch alone instead of closing an empty
        // one. For example, with 90 MiB open, a 20 MiB file closes that batch and starts the next.
        if (currentFileCount > 0 && (currentFileSize + filesize) > 104857600L) {
            updateBatchStats();
            synchronized (batchQueue) {
                final ArrayList<FileBatch> q = getBatchQueue();
                q.add(currentBatch);
                // Re-sorting after each add keeps batches with fewer files at the front, where
                // workers take from.
                Collections.sort(q);
                q.notifyAll();
                LogUtil.logDebugArgs("TarFileSelectorAsc", "WeChatTarTask: tar_file_list_size = ", currentBatch.getFiles().size(), ", tar_file_size = ", currentBatch.getFileSize(), ", tar_package_size = ", currentPackageSize);
            }

            currentFileSize = 0;
            currentFileCount = 0;
            currentPackageSize = 0;
            currentBatch = new FileBatch();
        }
        currentBatch.addFile(file);
        currentFileSize += file.length();
        currentFileCount++;
    }

    private void selectDirectory(File dir) throws CancelException {
        if (dir == null) {
            return;
        }
        File[] fileList = dir.listFiles();
        // listFiles returns null for a directory it cannot read; that case and an empty directory
        // both add nothing.
        if (fileList == null || fileList.length == 0) {
            return;
        } else {
            for (File path : fileList) {
                selectFile(path);
            }
        }
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        File file = SdCardFileOperateUtils.getFile(sourcePath);
        try {
            selectFile(file);
        } catch (CancelException e) {
            if (listener != null) {
                listener.onCancel();
            }
        }

        // The last, partly filled batch is queued even after a cancel, and workers drop it when
        // they see the cancelled state.
        if (currentBatch != null) {
            updateBatchStats();
            synchronized (batchQueue) {
                final ArrayList<FileBatch> q = getBatchQueue();
                q.add(currentBatch);
                Collections.sort(q);
                q.notifyAll();
                LogUtil.logInfoArgs("TarFileSelectorAsc", "WeChatTarTask: tar_file_list_size = ", currentBatch.getFiles().size());
                currentFileSize = 0;
                currentFileCount = 0;
                currentPackageSize = 0;
                currentBatch = null;
            }
        }
        if (cancelState == null) {
            return;
        }
        // markDone lets workers that find the queue empty leave their loop instead of waiting
        // again.
        synchronized (cancelState) {
            cancelState.markDone();
        }
    }

    private static class CancelException extends Exception {
    }

}
