/*
 * Archives the contents of one source directory into a series of tar files named srcName plus a
 * running index, e.g. photos0.tar, photos1.tar. run() opens the first tar and passes each child to
 * addEntry, which recurses through addDirectory down to addFile. After every file attempt,
 * rotateTarIfNeeded checks the per-tar counters. Once a limit is reached it closes and reports the
 * current tar, resets the counters and opens the next one. fileCount, copiedBytes, tarIndex and
 * tarPath are mutable state shared by these methods, and cancel() sets a volatile flag that the
 * walk checks before each entry.
 */
package app.backup.tar;

import app.backup.store.BackupStore;
import app.util.StreamUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

/**
 * 本类是一个与备份任务对应的tar操作流水线的实现类，它汇集了所有tar操作和状态监听，并在run()开始启动实际备份操作
 *
 */
public final class TarTask implements Runnable {
    public final String srcPath;

    public final String destPath;

    public final File destDir;

    public final File srcDir;

    /**
     * Not final, so setSrcName can change the base name used for tars opened afterwards.
     */
    public String srcName;

    public final Callback callback;

    public final String moduleName;

    public TarArchiveOutputStream tarStream;

    public BackupStore taskInfo;

    public volatile boolean cancelled;

    /**
     * Files in the current tar only; reset to zero on each rotation.
     */
    public int fileCount;

    /**
     * Summed source lengths for the current tar only, not cumulative; reset on rotation.
     */
    public long copiedBytes;

    /**
     * Suffix for the next tar; openNextTar uses it before incrementing, so the first tar gets 0.
     */
    public int tarIndex;

    public String tarPath;

    public TarTask(String srcFilePath, String destFilePath, String module, BackupStore subTaskInfo, Callback listener) {
        srcPath = srcFilePath;
        destPath = destFilePath;
        destDir = SdCardFileOperateUtils.getFile(destPath);
        srcDir = SdCardFileOperateUtils.getFile(srcPath);
        srcName = srcDir.getName();
        callback = listener;
        moduleName = module;
        taskInfo = subTaskInfo;
    }

    public final boolean addEntry(File source, String parent) throws CancelledException {
        if (cancelled) {
            throw new CancelledException();
        }
        if (source.isDirectory()) {
            return addDirectory(source, parent);
        } else {
            return addFile(source, parent);
        }
    }

    /**
     * Writes an entry for every directory, empty or not, before recursing. Directory entries do
     * not count toward fileCount, and rotation happens inside addFile. So a directory entry and
     * some of its children can land in different tars; the children still carry the full prefix.
     */
    public final boolean addDirectory(File source, String parent) throws CancelledException {
        boolean isComplete = true;
        File[] files = source.listFiles();
        if (files == null || null == tarStream) {
            return false;
        }

        try {
            TarArchiveEntry tarEntry = new TarArchiveEntry(parent + source.getName() + File.separator);
            tarStream.putArchiveEntry(tarEntry);
            tarStream.closeArchiveEntry();
        } catch (IOException exception) {
            if (callback != null) {
                callback.onError(tarPath, exception);
            }
        }

        for (File child : files) {
            isComplete &= addEntry(child, parent + source.getName() + File.separator);
        }
        return isComplete;
    }

    /**
     * Rotation runs in finally, so it is checked after every attempt, including failed or skipped
     * ones, which add nothing to the counters.
     */
    public final boolean addFile(File source, String parent) throws CancelledException {
        if (cancelled) {
            throw new CancelledException();
        }

        BufferedInputStream in = null;
        FileInputStream fInStream = null;
        long fileSize = 0;
        boolean entryPut = false;
        try {
            fileSize = source.length();
            TarArchiveEntry dirEntry = new TarArchiveEntry(parent + source.getName());
            dirEntry.setSize(fileSize);

            if (null == tarStream) {
                return false;
            }
            fInStream = SdCardFileOperateUtils.getFileInputStream(source);
            if (null == fInStream) {
                return false;
            }
            tarStream.putArchiveEntry(dirEntry);
            // Set only after a successful put, so finally never closes an entry that was never
            // opened.
            entryPut = true;
            in = new BufferedInputStream(fInStream);
            int len = 0;
            byte[] data = new byte[16384];
            while ((len = in.read(data, 0, 16384)) != -1) {
                tarStream.write(data, 0, len);
            }
            // A file is counted only after it is fully copied, and it is never split across tars.
            // E.g. 99 MiB already counted plus a 5 MiB file gives a 104 MiB tar before rotation.
            copiedBytes += fileSize;
            fileCount++;
            return true;
        } catch (IOException exception) {
            return false;
        } finally {
            StreamUtils.close(in);
            StreamUtils.close(fInStream);
            try {
                if (null != tarStream && entryPut) {
                    tarStream.closeArchiveEntry();
                }
            } catch (IOException exception) {
                if (callback != null) {
                    callback.onError(tarPath, exception);
                }
            }
            rotateTarIfNeeded();
        }
    }

    /**
     * Rotates when either limit is reached, 104857600 bytes or 400 files. With no callback it
     * never rotates, so everything stays in one tar. The stream is closed before onFinish so the
     * reported file is complete. Counters are reset before openNextTar so the new tar starts from
     * zero.
     */
    public final void rotateTarIfNeeded() {
        // 当前tar未达到100MB且文件数未达到400时不切分
        if (copiedBytes < 104857600L && fileCount < 400) {
            return;
        }
        if (callback == null) {
            return;
        }
        StreamUtils.close(tarStream);
        callback.onFinish(tarPath, fileCount, copiedBytes, taskInfo);
        // Checks free space on the destination volume only after finishing a tar; a shortfall is
        // reported through onError with no path.
        if (destDir.getFreeSpace() < 104857600L) {
            try {
                LogUtil.logError(TarTask.class.getSimpleName(), "Waiting thread.interrupt or size available ... mCurrentTarSize = ",
                        copiedBytes, ", mCurrentTarFileCount = ", fileCount);
                // 通知外部可用空间不足
                callback.onError(String.valueOf(17), new IOException());
                // Waits one second once, then opens the next tar whether or not space was freed.
                // An InterruptedException here is caught and logged, and its throw clears the
                // interrupt status, so run()'s check will not see that interrupt.
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException exception) {
                LogUtil.logError(TarTask.class.getSimpleName(), "waiting for enough free space be interrupt");
            }
        }
        fileCount = 0;
        copiedBytes = 0;
        openNextTar();
    }

    /**
     * Builds the name before incrementing tarIndex, e.g. destPath/photos0.tar on the first call,
     * then photos1.tar. Creates the destination folder if needed and enables GNU long-file mode
     * for entry names over 100 characters.
     */
    public final void openNextTar() {
        try {
            StreamUtils.close(tarStream);
            tarPath = destPath + File.separator + srcName +tarIndex + ".tar";
            tarIndex++;
            File sourceDir = SdCardFileOperateUtils.getFile(destPath);
            if (!sourceDir.exists()) {
                boolean result = sourceDir.mkdirs();
                if (!result) {
                    LogUtil.logError(TarTask.class.getSimpleName(), "mkdirs failed.");
                }
            }
            FileOutputStream fos = SdCardFileOperateUtils.getFileOutputStream(tarPath);
            tarStream = new TarArchiveOutputStream(fos);
            tarStream.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
        } catch (IOException exception) {
            if (callback != null) {
                callback.onError(tarPath, exception);
            }
        }
    }

    /**
     * Takes effect at the next addEntry or addFile check; a file already being copied finishes
     * first.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Affects only tars opened after the call, so it must precede run() to rename every part.
     */
    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    /**
     * Without a callback it returns before onStart and onCleanup. An interrupt or an unlistable
     * source returns without onFinish for the current tar and without onError.
     */
    @Override
    public void run() {
        LogUtil.logInfoArgs(TarTask.class.getSimpleName(), "TarTask start. mSrcFilePath = ",
                StorageVolumeUtil.maskFileName(srcPath), ", mDestFilePath = ", StorageVolumeUtil.maskFileName(destPath),
                ", mModuleName = ", moduleName);
        if (callback == null) {
            return;
        }
        callback.onStart();
        try {
            openNextTar();
            File[] files = srcDir.listFiles();
            if (null == files) {
                LogUtil.logError(TarTask.class.getSimpleName(), "TarTask files is null");
                return;
            }

            for (File f : files) {
                // 如果外部线程申请的中断，本次压缩不再继续
                if (Thread.interrupted()) {
                    return;
                }

                // 排除通话录音
                if ("soundrecorder".equals(moduleName) && "CallRecord".equals(f.getName())) {
                    LogUtil.logInfo(TarTask.class.getSimpleName(), "sound recorder do not tar {SrcPath}/CallRecord.");
                    continue;
                }
                // The result is ignored, so a failed child neither stops the loop nor triggers an
                // error report here.
                addEntry(f, "");
            }

            // 如果还有未上报的结果
            if (fileCount > 0 || copiedBytes > 0) {
                // Reports the last partial tar. If rotation happened right on the final file, the
                // counters are zero and the freshly opened empty tar is not reported.
                StreamUtils.close(tarStream);
                callback.onFinish(tarPath, fileCount, copiedBytes, taskInfo);
            }
        } catch (CancelledException exception) {
            LogUtil.logError(TarTask.class.getSimpleName(), "TarTask mIsCanceled");
            // Tars completed before the cancel were already reported during rotation; the partial
            // current one gets no onFinish.
            callback.onCancel();
        } finally {
            StreamUtils.close(tarStream);
            // Reached on every path after onStart, including cancel, interrupt and an unlistable
            // source.
            callback.onCleanup();
        }
        LogUtil.logInfo(TarTask.class.getSimpleName(), "TarTask end.");
    }
    /**
     * tar操作状态监听接口
     *
     */
    public interface Callback {
        /**
         * tar主动取消的回调
         */
        void onCancel();

        /**
         * tar操作启动的回调
         */
        void onStart();

        /**
         * tar操作结束的回调
         *
         * @param path     向外部提供生成的tar的路径
         * @param count    该tar包文件数量
         * @param size     tar最终大小
         * @param newTaskInfo 子任务信息
         */
        void onFinish(String path, long count, long size, BackupStore newTaskInfo);

        /**
         *
         * tar操作错误的回调，会在异常类型发生时调用
         *
         * @param path tar生成的路径
         * @param exception 指定异常的类型
         */
        void onError(String path, IOException exception);

        /**
         *
         * tar清理资源的回调
         */
        void onCleanup();
    }

    /**
     * Checked exception used only to carry a cancel out of the recursive walk to run().
     */
    public static class CancelledException extends Exception {
        public CancelledException() {
        }
    }
}
