/*
 * Shared pool with 8 core threads, at most 400, a 10-slot queue and a global cancel switch. submit
 * records futures; cancelAll sets cancelled and cancels and clears every recorded future; resume
 * clears the flag so submissions are accepted again.
 */
package backup.threads;

import app.util3.LogUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolsUtils {

    public static final Object lock = new Object();

    /**
     * With the default AbortPolicy, submit throws RejectedExecutionException once 400 threads are
     * busy and the queue is full.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(8, 400, 0L,
        TimeUnit.SECONDS, new ArrayBlockingQueue(10));

    public static Set<Future<?>> futures = Collections.synchronizedSet(new HashSet<Future<?>>(16));

    public static volatile boolean cancelled = false;

    public static void cancelAll() {
        cancelled = true;
        LogUtil.logInfoArgs("ThreadPoolsUtils", "cancel : ", futures.size());
        synchronized (lock) {
            for (Future<?> future : futures) {
                future.cancel(true);
            }
            // Futures leave the set only here; submit never prunes finished ones.
            futures.clear();
        }
    }

    public static void submit(Runnable task) {
        if ((task == null) || cancelled) {
            return;
        }
        LogUtil.logInfoArgs("ThreadPoolsUtils", "ActiveCount = ", executor.getActiveCount());
        Future<?> future = executor.submit(task);
        synchronized (lock) {
            // Rechecked under the lock, because cancelAll may run between the first check and
            // executor.submit; the late future is cancelled instead of being recorded after the
            // clear.
            if (cancelled) {
                future.cancel(true);
            } else {
                futures.add(future);
            }
        }
    }

    public static void resume() {
        cancelled = false;
    }
}
