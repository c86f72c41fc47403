/*
 * Worker that drains the shared batch queue and writes each FileBatch into its own numbered tar
 * under outputDir. Several workers can run at once. The static LOCK guards the shared fileIndex
 * used in tar names and activeThreadCount. The first worker to start fires onStart, and the last
 * one to leave fires onFinish and resets the TaskState. Each worker waits on the queue monitor
 * while the queue is empty and the selector has not marked the state done. Entries are named by
 * their path relative to basePath and sized from the file length, with short reads padded with
 * zeros.
 */
package app.backup.tar;

import android.os.Process;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import app.util.StreamUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;

/**
 * 用于进行多线程打包 Slice of large File List
 */

public class TarFileThread implements Runnable {

    /**
     * Guards fileIndex, activeThreadCount and the started check across all workers.
     */
    private static final Object LOCK = new Object();

    /**
     * Static and never reset in this class, so tar numbers keep rising across batches and workers;
     * for example, base name d gives d0.tar, d1.tar and so on.
     */
    private static int fileIndex;

    private static int activeThreadCount;

    private String tarFilePath;

    /**
     * A 16384-byte copy buffer, which padEntry also fills with zeros; each worker has its own.
     */
    private byte[] buffer = new byte[16384];

    private String basePath;
    private String outputDir;
    private String tarBaseName;

    private BufferedInputStream inputStream;
    private FileInputStream fileInput;
    private TarArchiveEntry currentEntry;
    private TarArchiveOutputStream tarOutput;

    private TarProgressListener selector;

    private long entryStartTime = 0;
    private long prepareTimeMs = 0;
    private long writeTimeMs = 0;
    private long closeTimeMs = 0;
    private long writeDirTimeMs = 0;
    private long prepareTimeSum = 0;
    private long writeTimeSum = 0;
    private long closeTimeSum = 0;
    private final TaskState taskState;

    public TarFileThread(String basePath, String outputDir, TarProgressListener selector, TaskState state) {
        this.basePath = basePath;
        this.outputDir = outputDir;
        if (this.basePath != null) {
            // Last path component of basePath, used as the prefix of every tar name.
            this.tarBaseName = new File(this.basePath).getName();
        }
        this.selector = selector;
        this.taskState = state;

    }

    /**
     * Only sets the shared flag; running workers stop at their next entry and the selector at its
     * next file.
     */
    public void cancel() {
        if (taskState == null) {
            return;
        }
        synchronized (taskState) {
            taskState.cancel();
        }
    }

    /**
     * Strips the canonical basePath prefix from the file's canonical path; for example, base /a/b
     * and file /a/b/c/x give /c/x. A file outside basePath keeps its full path, and a null file, a
     * missing base or an IOException yields an empty name.
     */
    private String getRelativePath(File file) {
        String temp = "";
        try {
            if (file != null) {
                temp = file.getCanonicalPath();
                if (this.basePath == null) {
                    return "";
                }
                String base = new File(this.basePath).getCanonicalPath();
                if (temp.startsWith(base)) {
                    temp = temp.substring(base.length());
                }
                return temp;
            }
        } catch (IOException e) {
            LogUtil.logDebug("TarFileThreadAsc", "getRelativePath error");
        }
        return "";
    }

    /**
     * Closes the tar and reports its path, file count and on-disk length. Then it adds the
     * per-batch timings into the run totals and zeroes them.
     */
    private void finishBatch(FileBatch FileBatch, long start) {
        StreamUtils.closeStream(tarOutput);
        if (selector == null) {
            return;
        }
        selector.onProgress(tarFilePath, FileBatch.getFiles().size(), new File(tarFilePath).length());
        LogUtil.logDebugArgs("TarFileThreadAsc", "WeChatTarTask: ", tarBaseName, "-",
            Thread.currentThread().getName(), "-", fileIndex, ".tar"
            , ", cost_time_single_file = ", System.currentTimeMillis() - start
            , ", tar_file_count = ", FileBatch.getFiles().size(), ", tar_file_size = ", FileBatch.getPackageSize()
            , ", queue_size = ", TarFileSelector.getBatchQueue().size(), ", prepareTarEntryTime = ", prepareTimeMs
            , ", writeTarTime = ", writeTimeMs, ", closeTarFileTime = ", closeTimeMs, ", writeTarDirTime = ", writeDirTimeMs);
        prepareTimeSum += prepareTimeMs;
        writeTimeSum += writeTimeMs;
        closeTimeSum += closeTimeMs;
        prepareTimeMs = 0;
        writeTimeMs = 0;
        closeTimeMs = 0;
    }

    /**
     * Writes the remaining zero bytes in pieces of at most the buffer size until the entry's
     * declared size is reached.
     */
    private void padEntry(long remaining) throws IOException {
        Arrays.fill(buffer, (byte) 0);
        while (remaining > 0) {
            int n = (int) Math.min(buffer.length, remaining);
            tarOutput.write(buffer, 0, n);
            remaining -= n;
        }
    }

    /**
     * Writes one file as a tar entry whose size is set to file.length() before copying. If fewer
     * bytes are read, the finally block pads the gap with zeros before closing the entry, because
     * the tar stream expects exactly the declared size. IO errors go to onError and the batch goes
     * on with the next file; only a cancel throws.
     */
    private void writeFileEntry(File file) throws TarCancelException {
        int len;
        long written = 0;
        boolean entryOpen = false;
        if (taskState != null) {
            if (taskState.isCancelled()) {
                throw new TarCancelException();
            }
        }
        try {
            entryStartTime = System.currentTimeMillis();
            currentEntry = new TarArchiveEntry(getRelativePath(file));
            currentEntry.setSize(file.length());
            if (tarOutput != null) {
                tarOutput.putArchiveEntry(currentEntry);
                entryOpen = true;
                this.fileInput = SdCardFileOperateUtils.getFileInputStream(file);
                // The entry is already open at this point, so the finally block pads its whole
                // size with zeros.
                if (this.fileInput == null) {
                    return;
                }
                this.inputStream = new BufferedInputStream(this.fileInput);
                prepareTimeMs += (System.currentTimeMillis() - entryStartTime);
                entryStartTime = System.currentTimeMillis();
                while ((len = this.inputStream.read(buffer, 0, 16384)) != -1) {
                    tarOutput.write(buffer, 0, len);
                    written += len;
                }
                writeTimeMs += (System.currentTimeMillis() - entryStartTime);
            }
        } catch (IOException e) {
            LogUtil.logErrorArgs("TarFileThreadAsc", "File IO error,tarFilePath = ", StorageVolumeUtil.maskFileName(tarFilePath));
            if (selector != null) {
                selector.onError(tarFilePath, e);
            }
        } finally {
            try {
                entryStartTime = System.currentTimeMillis();
                StreamUtils.closeStream(this.inputStream);
                StreamUtils.closeStream(this.fileInput);
                this.inputStream = null;
                this.fileInput = null;
                if (tarOutput != null) {
                    if (entryOpen) {
                        // written counts the copied bytes; for example, a size of 1000 with 600
                        // bytes read pads 400 zeros.
                        padEntry(currentEntry.getSize() - written);
                    }
                    tarOutput.closeArchiveEntry();
                }
                currentEntry = null;
                closeTimeMs += (System.currentTimeMillis() - entryStartTime);
            } catch (IOException e) {
                LogUtil.logErrorArgs("TarFileThreadAsc", "File close error,tarFilePath = ", StorageVolumeUtil.maskFileName(tarFilePath));
                if (selector != null) {
                    selector.onError(tarFilePath, e);
                }
            }
        }
    }

    /**
     * Takes the batch at the head of the queue (fewest files) under the queue lock, then builds
     * its tar outside the lock so other workers can take batches meanwhile.
     */
    private void processNextBatch() {
        FileBatch fileBatch = null;
        synchronized (TarFileSelector.getBatchQueue()) {
            if (!TarFileSelector.getBatchQueue().isEmpty()) {
                fileBatch = TarFileSelector.getBatchQueue().get(0);
                TarFileSelector.getBatchQueue().remove(0);
            }
        }
        // A cancelled run takes the remaining batches off the queue without writing a tar for them.
        if (fileBatch == null || taskState.isCancelled()) {
            return;
        }
        synchronized (LOCK) {
            // Reserving the index under LOCK keeps two workers from producing the same tar name.
            this.tarFilePath = this.outputDir + File.separator + tarBaseName + (fileIndex++) + ".tar";

        }
        try {
            openTarOutput();
        } catch (IOException e) {
            LogUtil.logErrorArgs("TarFileThreadAsc", "File not found,tarFilePath = ", StorageVolumeUtil.maskFileName(tarFilePath));
            if (selector != null) {
                selector.onError(tarFilePath, e);
            }
        }
        // openTarOutput leaves tarOutput null when no output stream could be opened, and then the
        // batch is dropped.
        if (tarOutput == null) {
            LogUtil.logInfo("TarFileThreadAsc", "tarArchiveOutputStream is null, return");
            return;
        }
        tarOutput.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
        for (File file : fileBatch.getFiles()) {
            try {
                writeFileEntry(file);
            } catch (TarCancelException e) {
                if (selector != null) {
                    LogUtil.logError("TarFileThreadAsc", "WeChatTarTask Canceled");
                    selector.onCancel();
                }
                // A cancel stops this batch, but finishBatch still closes and reports the partial
                // tar.
                break;
            }
        }
        finishBatch(fileBatch, System.currentTimeMillis());
    }

    /**
     * Closes any previous stream, creates outputDir if needed and opens tarFilePath. GNU long-file
     * mode keeps names over 100 characters, and star big-number mode allows entry sizes beyond the
     * classic octal field.
     */
    private void openTarOutput() throws FileNotFoundException {
        StreamUtils.closeStream(tarOutput);
        tarOutput = null;
        File file = SdCardFileOperateUtils.getFile(outputDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                LogUtil.logError("TarFileThreadAsc", "mkdirs failed.");
            }
        }
        FileOutputStream fos = SdCardFileOperateUtils.getFileOutputStream(tarFilePath);
        if (fos != null) {
            this.tarOutput = new TarArchiveOutputStream(fos);
            tarOutput.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
            tarOutput.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_STAR);
        }
    }

    @Override
    public void run() {
        long start = 0;
        LogUtil.logDebug("TarFileThreadAsc", "WeChatTarTask: starting a thread");
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        // Without a listener or a state the worker returns before registering, so it never counts
        // toward activeThreadCount.
        if (selector == null || taskState == null) {
            return;
        }
        // Only the first worker of a run sees started as false, so onStart fires once per run.
        synchronized (LOCK) {
            if (!taskState.isStarted()) {
                selector.onStart();
                taskState.markStarted();
            }
            activeThreadCount++;
        }
        start = System.currentTimeMillis();

        // Leaves only when the queue is empty and the selector has marked the state done, and
        // otherwise waits while the queue is empty. After waking, processNextBatch may find the
        // queue empty again because another worker took the batch, and then it simply returns.
        while (true) {
            synchronized (TarFileSelector.getBatchQueue()) {
                if (TarFileSelector.getBatchQueue().isEmpty() && taskState.isDone()) {
                    break;
                }
                try {
                    if (TarFileSelector.getBatchQueue().isEmpty()) {
                        LogUtil.logInfoArgs("TarFileThreadAsc", "WeChatTarTask: ", Thread.currentThread().getName(), ": wait for tar list");
                        TarFileSelector.getBatchQueue().wait();
                    }
                } catch (InterruptedException e) {
                    LogUtil.logErrorArgs("TarFileThreadAsc", "Interrupted,tarFilePath = ", StorageVolumeUtil.maskFileName(tarFilePath));
                    // An interrupt is reported as an error, but the loop keeps going.
                    selector.onError(tarFilePath, e);
                }
            }
            processNextBatch();
        }
        LogUtil.logInfoArgs("TarFileThreadAsc", "WeChatTarTask: ", Thread.currentThread().getName(), ", cost_time = ", (System.currentTimeMillis() - start),
            ", prepareTarEntryTimeSum = ", prepareTimeSum, ", writeTarFileTimeSum = ", writeTimeSum + ", closeTarFileTimeSum = ", closeTimeSum);
        // The last worker to leave wakes any workers still waiting, fires onFinish and resets the
        // state so a later run starts fresh.
        synchronized (LOCK) {
            activeThreadCount--;
            if (TarFileSelector.getBatchQueue().isEmpty()) {
                synchronized (TarFileSelector.getBatchQueue()) {
                    LogUtil.logInfoArgs("TarFileThreadAsc", "WeChatTarTask: ", Thread.currentThread().getName(), ": finished and notify others!");
                    TarFileSelector.getBatchQueue().notifyAll();
                }
            }
            if (taskState.isStarted() && activeThreadCount == 0) {
                selector.onFinish();
                taskState.reset();
            }
        }
    }

    /**
     * Events from the selector and the workers; one run can deliver onCancel from the selector and
     * from several workers.
     */
    public static interface TarProgressListener {
        void onProgress(String tarFilePath, long fileNum, long fileSize);

        void onStart();

        void onFinish();

        void onCancel();

        void onError(String tarFilePath, Exception e);

    }

    private static class TarCancelException extends Exception {
    }
}
