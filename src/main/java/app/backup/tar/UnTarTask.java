package app.backup.tar;

import app.util.StreamUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;
import com.huawei.android.backup.service.logic.BackupObjectBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * 本类是一个tar包的解析类，它将解析压缩包过程中得到的错误、结果等信息通过回调返回
 *
 */
public final class UnTarTask implements Runnable {
    // 解压路径
    public final String destPath;

    public final Callback callback;

    // 待解压的tar文件路径队列
    public final BlockingQueue<String> pendingQueue = new LinkedBlockingQueue<>();

    /**
     * stop() sets this flag and interrupts the worker, so a blocked take() wakes up.
     */
    public volatile boolean stopRequested;

    public volatile Thread workerThread;

    public UnTarTask(String loadPath, Callback listener) {
        destPath = loadPath;
        callback = listener;
    }

    public void stop() {
        stopRequested = true;
        // If run() has not yet recorded its thread, only the flag is set, and the loop exits at
        // its next check.
        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

    public final void extractAll(TarArchiveInputStream tarStream) throws IOException {
        TarArchiveEntry entry;
        // The next header is read before stopRequested is checked.
        while ((entry = tarStream.getNextTarEntry()) != null && !stopRequested) {
            if (BackupObjectBase.isAbort()) {
                LogUtil.logInfo(UnTarTask.class.getSimpleName(), "deArchive, isAbort break");
                break;
            }

            String filePath = entry.getName();
            File destFile = SdCardFileOperateUtils.getFile(destPath + File.separator + filePath);
            // 跳过会落到解压路径之外的条目
            String destRoot = SdCardFileOperateUtils.getFile(destPath).getCanonicalPath();
            String entryPath = destFile.getCanonicalPath();
            if (!entryPath.equals(destRoot) && !entryPath.startsWith(destRoot + File.separator)) {
                LogUtil.logWarnArgs(this.getClass().getSimpleName(), "entry out of dest path, skip : ",
                        StorageVolumeUtil.maskFileName(filePath));
                continue;
            }
            if (entry.isDirectory()) {
                boolean mkdirs = destFile.mkdirs();
                if (!mkdirs) {
                    LogUtil.logWarnArgs(this.getClass().getSimpleName(), "mkdirs fail : ", StorageVolumeUtil.maskFileName(destFile.getPath()));
                }
                continue;
            }
            // Reads only the current entry's data; read returns -1 at the end of that entry.
            extractFile(destFile, tarStream);
        }
    }

    public final void extractFile(File destFile, TarArchiveInputStream tis) throws IOException {
        File newDestFile = null;
        FileOutputStream out = null;
        BufferedOutputStream bos = null;

        // An existing file is moved aside to a "Copy" name first. After writing, an equal length
        // is taken as the same content and the moved copy is deleted.
        ensureParentDir(destFile);
        if (destFile.exists()) {
            LogUtil.logInfo(UnTarTask.class.getSimpleName(), "destFile is exist, will rename and move");
            newDestFile = uniqueFile(0, destFile, destFile.getName());
            boolean result1 = destFile.renameTo(newDestFile);
            if (!result1) {
                LogUtil.logError(UnTarTask.class.getSimpleName(), "this file rename failed, be careful.");
            }
        }
        try {
            out = SdCardFileOperateUtils.getFileOutputStream(destFile);
            // Returns without reading the entry; the next getNextTarEntry skips its remaining
            // bytes.
            if (null == out) {
                return;
            }
            bos = new BufferedOutputStream(out);
            int len = 0;
            byte[] buffer = new byte[16384];
            while ((len = tis.read(buffer, 0, 16384)) != -1) {
                bos.write(buffer, 0, len);
            }
        } finally {
            StreamUtils.close(bos);
            StreamUtils.close(out);
            if (null != newDestFile && destFile.length() == newDestFile.length()) {
                LogUtil.logInfo(UnTarTask.class.getSimpleName(), "file is same, will delete one.");
                boolean b = newDestFile.delete();
                if (!b) {
                    LogUtil.logError(UnTarTask.class.getSimpleName(), "newDestFile delete failed");
                }
            }
        }
    }

    /**
     * Produces "Copy a.txt", then "Copy(1) a.txt", "Copy(2) a.txt", and so on. Recursion depth
     * grows with the number of copies already present.
     */
    public final File uniqueFile(int num, File file, String name) {
        String newName;
        if (num > 0) {
            newName = String.format(Locale.ROOT, "Copy(%s) %s", String.valueOf(num), name);
        } else {
            newName = String.format(Locale.ROOT, "Copy %s", name);
        }
        File newFile = SdCardFileOperateUtils.getFile(file.getParent(), newName);
        if (newFile.exists()) {
            return uniqueFile(num + 1, file, name);
        }
        return newFile;
    }

    /**
     * 当父目录不存在时才执行创建，若父目录已存在时不执行。
     *
     * @param destFile 要处理的路径
     */
    public final void ensureParentDir(File destFile) {
        File dirs = destFile.getParentFile();
        if (!dirs.exists()) {
            boolean mkdirs = dirs.mkdirs();
            if (!mkdirs) {
                LogUtil.logWarnArgs(this.getClass().getSimpleName(),
                        "mkdir ParentDir If Not Exist mkdirs fail : ",
                        StorageVolumeUtil.maskFileName(dirs.getPath()));
            }
        }
    }

    public boolean enqueue(String metas) {
        // The queue is unbounded, so this does not block.
        return pendingQueue.offer(metas);
    }

    @Override
    public void run() {
        // Recorded so that stop() can interrupt this thread.
        workerThread = Thread.currentThread();
        while (!stopRequested) {
            // 如果外部线程申请的中断，本次解压不再继续
            if (Thread.interrupted()) {
                return;
            }
            try {
                // Blocks until a path is queued. An interrupt here ends the worker.
                String tarPath = pendingQueue.take();
                LogUtil.logInfoArgs(UnTarTask.class.getSimpleName(), "UnTarTask start. srcFilePath = ",
                        StorageVolumeUtil.maskFileName(tarPath),
                        ", mDestPath = ", StorageVolumeUtil.maskFileName(destPath));
                TarArchiveInputStream tarInputStream = null;
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = SdCardFileOperateUtils.getFileInputStream(tarPath);
                    tarInputStream = new TarArchiveInputStream(new BufferedInputStream(fileInputStream));
                    extractAll(tarInputStream);
                    // A stop suppresses onSuccess. A break caused by isAbort still reports
                    // success.
                    if (!stopRequested && callback != null) {
                        callback.onSuccess(tarPath);
                    }
                } catch (IOException exception) {
                    if (callback != null) {
                        callback.onError(tarPath, exception);
                    }
                } finally {
                    StreamUtils.close(tarInputStream);
                    StreamUtils.close(fileInputStream);
                }
                LogUtil.logInfo(UnTarTask.class.getSimpleName(), "UnTarTask end.");
            } catch (InterruptedException exception) {
                LogUtil.logWarn(UnTarTask.class.getSimpleName(), "queue taking be interrupt");
                break;
            }
        }
    }

    /**
     * Tar操作状态监听接口
     *
     */
    public interface Callback {
        /**
         * 单个tar成功的回调
         * @param path tar路径
         */
        void onSuccess(String path);

        /**
         * 单个或多个tar没有解析完成
         * @param path Tar文件路径
         * @param exception 异常
         */
        void onError(String path, IOException exception);
    }
}
