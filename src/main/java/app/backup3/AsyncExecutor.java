/*
 * Runs Runnables in the background on a shared ThreadPoolExecutor that execute creates on first
 * use and recreates after shutdown, guarding creation with the static lock. A null Runnable is
 * ignored.
 */
package app.backup3;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class AsyncExecutor {
    public static ReentrantLock lock = new ReentrantLock();

    public static volatile ThreadPoolExecutor executor;

    public static float scale;

    public static void execute(Runnable r) {
        if (r == null) {
            return;
        } else if (executor == null || executor.isShutdown()) {
            try {
                lock.lock();
                // Rechecked under the lock so that racing callers build only one pool.
                if (executor == null || executor.isShutdown()) {
                    executor = new ThreadPoolExecutor(0 , 2, 60L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<>());
                }
            } finally {
                lock.unlock();
            }
        }
        executor.execute(r);
    }

    public static float getScale() {
        return scale;
    }
}
