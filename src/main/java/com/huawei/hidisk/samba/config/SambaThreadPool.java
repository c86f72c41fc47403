/*
 * Runs tasks on a lazily created shared executor, rebuilding it under a lock if it is missing or
 * shut down.
 */
package com.huawei.hidisk.samba.config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class SambaThreadPool {

    private static volatile ThreadPoolExecutor executor;

    private static ReentrantLock lock = new ReentrantLock();

    public static void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (executor == null || executor.isShutdown()) {
            try {
                lock.lock();
                if (executor == null || executor.isShutdown()) {
                    // With an unbounded queue the pool never grows past its one core thread, so
                    // tasks run one at a time in submission order.
                    executor = new ThreadPoolExecutor(1, 5, 60L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue());
                }
            } finally {
                lock.unlock();
            }
        }
        executor.execute(runnable);
    }
}
