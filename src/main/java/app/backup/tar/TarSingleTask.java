/*
 * Packs the top-level contents of one source directory into a single tar file in the destination
 * folder and reports progress to a Callback. run() opens the tar stream, then passes each child to
 * addEntry. addEntry recurses through addDirectory down to addFile, which streams bytes into the
 * shared tarStream and adds to copiedBytes. The cancelled flag is checked before each entry; once
 * set, a CancelledException unwinds the walk back to run(). onFinish fires only after the stream
 * is closed, and only when copiedBytes is above zero.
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

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

/**
 * 本类是一个与备份任务对应的tar操作流水线的实现类，它汇集了所有tar操作和状态监听，并在run()开始启动实际备份操作
 *
 */
public final class TarSingleTask implements Runnable {
    public final String srcPath;

    public final String destPath;

    public final File destDir;

    public final File srcDir;

    public final String srcName;

    public final Callback callback;

    public final String moduleName;

    public TarArchiveOutputStream tarStream;
    public BackupStore taskInfo;

    /**
     * Volatile so that a write from another thread is seen by the archiving thread; it is read in
     * addEntry and addFile.
     */
    public volatile boolean cancelled;

    /**
     * Sum of source file lengths measured before copying, not bytes written to the tar; it decides
     * whether run() calls onFinish.
     */
    public long copiedBytes;

    public String tarPath;

    /**
     * srcName, the last element of the source path, later names the archive; e.g. source /x/photos
     * with destination /y gives /y/photos.tar.
     */
    public TarSingleTask(String srcFilePath, String destFilePath, String module, BackupStore subTaskInfo, Callback listener) {
        srcPath = srcFilePath;
        destPath = destFilePath;
        destDir = SdCardFileOperateUtils.getFile(destPath);
        srcDir = SdCardFileOperateUtils.getFile(srcPath);
        srcName = srcDir.getName();
        callback = listener;
        moduleName = module;
        taskInfo = subTaskInfo;
    }

    /**
     * A cancel seen here throws through every addDirectory frame up to run(), so the whole walk
     * stops, not just this entry.
     */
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
     * Entry names are parent plus this directory's name plus File.separator, so nested files get
     * paths like a/b/c.txt relative to the source root. Only an empty directory gets its own
     * entry. Non-empty directories appear only through their children's paths. Returns false if
     * listing fails or no stream is open.
     */
    public final boolean addDirectory(File source, String parent) throws CancelledException {
        boolean isComplete = true;
        File[] files = source.listFiles();
        if (files == null || null == tarStream) {
            return false;
        }

        if (0 == files.length) {
            try {
                TarArchiveEntry tarEntry = new TarArchiveEntry(parent + source.getName() + File.separator);
                tarStream.putArchiveEntry(tarEntry);
                tarStream.closeArchiveEntry();
            } catch (IOException exception) {
                if (callback != null) {
                    callback.onError(tarPath, exception);
                }
            }
        }

        // The &= keeps visiting the remaining children after one fails, so one bad file does not
        // drop its siblings but still makes the result false.
        for (File child : files) {
            isComplete &= addEntry(child, parent + source.getName() + File.separator);
        }
        return isComplete;
    }

    /**
     * Returns false without putting an entry when no stream is open or no input stream can be
     * obtained; entryOpen then stays false, so finally closes nothing in the tar. Data is copied
     * in 16 KiB chunks against the header size taken from length() before reading.
     */
    public final boolean addFile(File source, String parent) throws CancelledException {
        if (cancelled) {
            throw new CancelledException();
        }

        BufferedInputStream in = null;
        FileInputStream fInStream = null;
        long fileSize = 0;
        boolean entryOpen = false;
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
            // Set only after putArchiveEntry succeeds, so finally never closes an entry that was
            // never opened.
            entryOpen = true;
            in = new BufferedInputStream(fInStream);
            int len = 0;
            byte[] data = new byte[16384];
            while ((len = in.read(data, 0, 16384)) != -1) {
                tarStream.write(data, 0, len);
            }
            // Counted only after the whole read loop, so a failed copy adds nothing.
            copiedBytes += fileSize;
            return true;
        } catch (IOException exception) {
            // Read and write failures surface here only as the false return, which run() reports
            // through onError.
            return false;
        } finally {
            // closeArchiveEntry runs whenever an entry was put, because Commons Compress refuses a new
            // putArchiveEntry while the previous entry is open. Its failure, including a size
            // mismatch, goes to onError.
            StreamUtils.close(in);
            StreamUtils.close(fInStream);
            try {
                if (null != tarStream && entryOpen) {
                    tarStream.closeArchiveEntry();
                }
            } catch (IOException exception) {
                if (callback != null) {
                    callback.onError(tarPath, exception);
                }
            }
        }
    }

    /**
     * Closes any earlier stream, then creates the destination folder if needed; a mkdirs failure
     * is only logged. GNU long-file mode stores entry names longer than 100 characters instead of
     * rejecting them. When run() calls this and opening fails, tarStream stays null, so every
     * later addDirectory and addFile returns false.
     */
    public final void openTarStream() {
        try {
            StreamUtils.close(tarStream);
            tarPath = destPath + File.separator + srcName + ".tar";
            File sourceDir = SdCardFileOperateUtils.getFile(destPath);
            if (!sourceDir.exists()) {
                boolean result = sourceDir.mkdirs();
                if (!result) {
                    LogUtil.logError(TarSingleTask.class.getSimpleName(), "mkdirs failed.");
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
     * Without a callback it returns before doing any work. Each top-level child is added with an
     * empty parent. Thread.interrupted() clears the interrupt flag and ends the loop without
     * onCancel, but finally still closes the stream and reports any bytes copied.
     */
    @Override
    public void run() {
        LogUtil.logInfoArgs(TarSingleTask.class.getSimpleName(), "TarSingleTask start. mSrcFilePath = ",
                StorageVolumeUtil.maskFileName(srcPath), ", mDestFilePath = ", StorageVolumeUtil.maskFileName(destPath),
                ", mModuleName = ", moduleName);
        if (callback == null) {
            return;
        }
        callback.onStart();
        try {
            openTarStream();
            File[] files = srcDir.listFiles();
            if (null == files) {
                LogUtil.logError(TarSingleTask.class.getSimpleName(), "TarSingleTask files is null");
                // The planned tar path is still reported, and finally closes the stream that was
                // just opened.
                callback.onError(tarPath, new IOException("source directory cannot be listed"));
                return;
            }

            for (File f : files) {
                // 如果外部线程申请的中断，本次压缩不再继续
                if (Thread.interrupted()) {
                    return;
                }

                // A failed entry is reported and the loop goes on to the next child.
                if (!addEntry(f, "")) {
                    callback.onError(tarPath, new IOException("an entry could not be archived"));
                }
            }
        } catch(CancelledException exception) {
            LogUtil.logError(TarSingleTask.class.getSimpleName(), "TarSingleTask mIsCanceled");
            callback.onCancel();
        } finally {
            StreamUtils.close(tarStream);
            // A run that copied only zero-length files produces no onFinish. A cancel or interrupt
            // still produces one if bytes were copied earlier.
            if (copiedBytes > 0) {
                callback.onFinish(tarPath, copiedBytes, taskInfo);
            }
        }
        LogUtil.logInfo(TarSingleTask.class.getSimpleName(), "TarSingleTask end.");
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
         * @param size     tar最终大小
         * @param newTaskInfo 子任务信息
         */
        void onFinish(String path, long size, BackupStore newTaskInfo);

        /**
         *
         * tar操作错误的回调，会在异常类型发生时调用
         *
         * @param path tar生成的路径
         * @param exception 指定异常的类型
         */
        void onError(String path, IOException exception);
    }

    /**
     * Checked exception used only to carry a cancel out of the recursive walk to run().
     */
    public static class CancelledException extends Exception {
        public CancelledException() {
        }
    }
}
