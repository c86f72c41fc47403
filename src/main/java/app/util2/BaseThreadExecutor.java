/*
 * Wraps a ThreadPoolExecutor with a bounded queue. execute wraps each task in ExceptionSafeTask,
 * so exceptions are logged instead of escaping. The resulting Future is recorded in a set that is
 * pruned of finished entries on each call. When the pool and queue are full,
 * DiscardingRejectionHandler logs and cancels the task instead of throwing.
 */
package app.util2;

import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.util3.LogUtil;

/**
 * Thread pool executor based on ThreadPoolExecutor
 *
 */
public class BaseThreadExecutor {
    private static final String TAG = "BaseThreadExecutor";

    /**
     * Static, so one lock is shared by every executor instance, including DefaultThreadExecutor;
     * it makes the prune and the add in execute one step.
     */
    public static final Object LOCK = new Object();

    public final ThreadPoolExecutor mExecutor;

    /**
     * Finished futures are removed only when execute is called again, so after the last submission
     * the set may still hold completed ones.
     */
    public Set<Future<?>> mFutures = Collections.synchronizedSet(new HashSet<Future<?>>(16));

    /**
     * Threads above corePoolSize exit after 300 seconds idle. With a LinkedBlockingQueue of
     * capacity maxQueue, extra threads start only once the queue is full. A task arriving when
     * maxPoolSize threads are busy and the queue is full goes to the discarding handler.
     */
    public BaseThreadExecutor(int corePoolSize, int maxPoolSize, int maxQueue) {
        mExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 300L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(maxQueue), new DiscardingRejectionHandler());
    }

    /**
     * Execute task in thread pool
     *
     * @param runnable The task need to be executed
     */
    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        LogUtil.logInfoArgs(TAG, "Now ActiveCount = ", mExecutor.getActiveCount());
        // A rejected task still yields a Future here. It never runs; the handler cancels it.
        Future<?> future = mExecutor.submit(new ExceptionSafeTask(runnable));
        synchronized (LOCK) {
            mFutures.removeIf(Future::isDone);
            mFutures.add(future);
        }
    }

    /**
     * Logs and cancels the discarded task, so execute never throws for a full pool.
     */
    public static class DiscardingRejectionHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            LogUtil.logError(TAG, "ERROR!!! task queue full, task discarded");
            // submit hands the pool a FutureTask, which is a Future, so this branch cancels it. A
            // cancelled future reports isDone, so the next execute prunes it from mFutures.
            if (runnable instanceof Future) {
                ((Future<?>) runnable).cancel(false);
            }
        }
    }

    public static class ExceptionSafeTask implements Runnable {
        public final Runnable task;

        public ExceptionSafeTask(Runnable runnable) {
            this.task = runnable;
        }

        @Override
        public void run() {
            // Exceptions are logged and swallowed, so the Future completes normally; Errors are
            // not caught.
            try {
                task.run();
            } catch (InvalidParameterException e) {
                LogUtil.logError(TAG, "Exception Invalid Parameter");
            } catch (Exception e) {
                LogUtil.logError(TAG, "Exception in thread");
            }
        }
    }
}
