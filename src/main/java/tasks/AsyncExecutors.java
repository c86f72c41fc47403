/*
 * Supplies two kinds of executor: newBackgroundExecutor builds a fresh thread pool on each call,
 * and one shared executor posts work to the main thread's looper. The pool sizes derive from the
 * processor count, which is read once at class load.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AsyncExecutors {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * For example, 4 processors give 5 core threads and a maximum of 9.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    public static final AsyncExecutors INSTANCE = new AsyncExecutors();

    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    public final Executor mainThreadExecutor = new MainThreadExecutor();

    /**
     * 创建线程池,初始化线程池
     */
    public static ExecutorService newBackgroundExecutor() {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // With core timeout enabled, every idle thread exits after 1 second, so an unused pool
        // holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    /**
     * 获取主线程执行器
     */
    public static Executor getMainExecutor() {
        return INSTANCE.mainThreadExecutor;
    }

    public static final class MainThreadExecutor implements Executor {
        public MainThreadExecutor() {
        }

        @Override
        public final void execute(Runnable r) {
            // Posting queues the runnable even when called on the main thread, so it never runs
            // inline.
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
