/*
 * Works out once, at class load, whether SMB backup is supported, and runs tasks on a lazily
 * created pool that is rebuilt after shutdown.
 */
package com.huawei.hidisk.samba.thread;

import com.huawei.hidisk.samba.client.SambaClient;

import com.huawei.hidisk.log.BackupNasLog;
import com.huawei.hidisk.samba.config.MountPathManager;
import com.huawei.hidisk.samba.config.SambaFileManager;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class SambaUtil {

    private static boolean supported;

    private static volatile ThreadPoolExecutor executor;

    private static ReentrantLock lock;

    static {
        try {
            // Supported needs the jcifs jar file or a SambaClient instance, and also a driver
            // version of 0. Any exception during the check counts as unsupported.
            supported = (new File(SambaFileManager.getJcifsJarPath()).exists() || SambaClient.getInstance(null) != null)
                    && MountPathManager.getDriverVersion() == 0;
        } catch (Exception e) {
            BackupNasLog.error("SambaUtil", "support check exception reason:" + e.getLocalizedMessage());
            supported = false;
        }
        lock = new ReentrantLock();
    }

    public static void execute(Runnable task) {
        if (task == null) {
            return;
        }

        if (executor == null || executor.isShutdown()) {
            try {
                lock.lock();
                if (executor == null || executor.isShutdown()) {
                    // With zero core threads and an unbounded queue, ThreadPoolExecutor never
                    // grows past one worker, so tasks run one at a time. The idle worker exits
                    // after 60 seconds.
                    executor = new ThreadPoolExecutor(0, 6, 60L,
                            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                }
            } finally {
                lock.unlock();
            }
        }
        executor.execute(task);
    }

    public static boolean isSupported() {
        return supported;
    }
}
