/*
 * Shared pool for large-file tasks with 4 core threads, at most 10, and a 200-slot queue; when it
 * is saturated, CallerRunsPolicy runs the task on the submitting thread. submit records each
 * future after pruning finished ones under a lock.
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

/**
 * 用于大文件的多线程并发
 */
public class BigMediaThreadPools {

    public static final Object lock = new Object();

    /**
     * Threads beyond the 4 core ones start only once the 200-slot queue is full.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 10, 0L,
            TimeUnit.SECONDS, new ArrayBlockingQueue(200),new ThreadPoolExecutor.CallerRunsPolicy());

    /**
     * Futures are added here; completed ones are dropped on each submit.
     */
    public static Set<Future<?>> futures = Collections.synchronizedSet(new HashSet<Future<?>>(16));

    public static boolean cancelled = false;

    public static void submit(Runnable task) {
        // A null task, or any task submitted after cancelled is set, is dropped silently.
        if ((task == null) || cancelled) {
            return;
        }
        LogUtil.logInfoArgs("ThreadPoolsUtilsBigMedia", "ActiveCount = ", executor.getActiveCount());
        Future<?> future = executor.submit(task);
        synchronized (lock) {
            // Pruning stops the set from growing with finished futures; holding the lock keeps
            // pruning and adding from interleaving with other submitters.
            futures.removeIf(Future::isDone);
            futures.add(future);
        }
    }
}
