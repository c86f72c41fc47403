/*
 * Wraps a ThreadPoolExecutor with a bounded queue and keeps the Future of each submitted task so
 * that all of them can be cancelled at once. execute wraps each task in SafeRunnable so that its
 * exceptions are logged. It records the future under the static LOCK, which cancelAll also takes.
 * When the pool and the queue are full, RejectedTaskHandler only logs and drops the task.
 */
package app.intent;

import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.util3.LogUtil;

/**
 * 线程池管理动作
 *
 * 用于处理线程任务添加与通知删除等通用操作
 */
public class ThreadExecutor {
    /**
     * Static, so every ThreadExecutor instance shares it and execute and cancelAll serialize
     * across all pools.
     */
    public static final Object LOCK = new Object();
    public final ThreadPoolExecutor executor;
    /**
     * This class removes entries only in cancelAll, so finished futures stay here until then.
     */
    public Set<Future<?>> futures = Collections.synchronizedSet(new HashSet<Future<?>>(16));

    /**
     * 构造函数
     *
     * @param coreSize      coreSize
     * @param maximumSize   maximumSize
     * @param maxWorkqueueTasks maxWorkqueueTasks
     */
    public ThreadExecutor(int coreSize, int maximumSize, int maxWorkqueueTasks) {
        // 构造有界队列的线程池
        executor = new ThreadPoolExecutor(coreSize, maximumSize, 0L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(maxWorkqueueTasks), new RejectedTaskHandler());
    }

    /**
     * 删除任务
     */
    public void cancelAll() {
        synchronized (LOCK) {
            for (Future<?> future : futures) {
                // cancel(true) interrupts running tasks and keeps queued ones from starting.
                future.cancel(true);
            }

            futures.clear();
        }
    }

    /**
     * 立即关闭线程池并返回尚未执行的任务列表
     *
     * @return List<Runnable>
     */
    public List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

    /**
     * 执行任务
     *
     * @param task 线程任务
     */
    public void execute(Runnable task) {
        if (task == null) {
            return;
        }

        LogUtil.logInfoArgs("ThreadExecutor", "Now ActiveCount = ", executor.getActiveCount());
        // Because the rejection handler does not throw, a rejected submit still returns a future,
        // which is recorded but never runs.
        Future<?> futureTask = executor.submit(new SafeRunnable(task));
        synchronized (LOCK) {
            futures.add(futureTask);
        }
    }

    // 捕获任务异常的包装类
    public static class SafeRunnable implements Runnable {
        // 被包装的任务
        public final Runnable task;

        // 构造函数
        public SafeRunnable(Runnable task) {
            this.task = task;
        }

        // 运行
        @Override
        public void run() {
            // Catches Exception but not Error.
            try {
                task.run();
            } catch (InvalidParameterException ex) {
                LogUtil.logError("ThreadExecutor", "Exception in thread");
            } catch (Exception ex) {
                LogUtil.logError("ThreadExecutor", "Exception in thread");
            }
        }
    }

    // 任务队列已满时发出丢弃提示
    public static class RejectedTaskHandler implements RejectedExecutionHandler {
        public RejectedTaskHandler() {
        }

        // 此方法在threadpoolexecutor无法接受请求时被调用
        @Override
        public void rejectedExecution(Runnable paramRunnable, ThreadPoolExecutor paramThreadPoolExecutor) {
            LogUtil.logError("ThreadExecutor", "ERROR!!! task queue full, task discarded");
        }
    }
}
