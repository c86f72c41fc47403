package app.intent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ThreadRunner
 *
 */
public class ThreadRunner {
    /**
     * Renames the calling thread and runs the task on a one-shot executor
     *
     * @param run        Runnable
     * @param threadName threadName
     */
    public static void runOnNamedThread(Runnable run, String threadName) {
        ThreadPoolExecutor exec =
                new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // The new name is set on the caller's thread, not on the executor's worker, and stays
        // after this returns.
        Thread.currentThread().setName(threadName);
        exec.execute(run);
        // Shutdown still lets the queued task run, then the single worker ends.
        exec.shutdown();
    }
}
