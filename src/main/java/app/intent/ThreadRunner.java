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
     * Runs the task on a one-shot executor whose worker thread carries the given name
     *
     * @param run        Runnable
     * @param threadName threadName
     */
    public static void runOnNamedThread(Runnable run, String threadName) {
        ThreadPoolExecutor exec =
                new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                        r -> new Thread(r, threadName));
        // The name is set on the executor's worker; the caller's thread keeps its own name.
        exec.execute(run);
        // Shutdown still lets the queued task run, then the single worker ends.
        exec.shutdown();
    }
}
