package task;

import com.huawei.hmf.tasks.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class Tasks {
    /**
     * Shared scheduler used by submit for every call.
     */
    public static tasks.Tasks scheduler = new tasks.Tasks();

    /**
     * DES wait for task
     *
     * @param tTask T task
     * @throws ExecutionException exception
     * @throws InterruptedException exception
     * @param <TResult> Tresult
     * @return TResult
     */
    public static <TResult> TResult await(Task<TResult> tTask)
        throws ExecutionException, InterruptedException {
        // Guard before any blocking: the latch wait below must not run on the UI thread.
        tasks.Tasks.checkNotMainThread("await must not be called on the UI thread");
        // When the task is complete the result is read at once. Otherwise a listener is attached and this
        // thread blocks until it is released.
        if (tTask.isComplete()) {
            return tasks.Tasks.getResult(tTask);
        } else {
            tasks.Tasks.CountDownListener<TResult> listener =
                new tasks.Tasks.CountDownListener<>();
            // The same listener is registered for both success and failure.
            tTask.addOnSuccessListener(listener).addOnFailureListener(listener);
            // No timeout here: the thread waits until the listener releases the latch or the
            // thread is interrupted.
            listener.latch.await();
            return tasks.Tasks.getResult(tTask);
        }
    }

    /**
     * Async task
     *
     * @param callable callable
     * @param <TResult> Tresult
     * @return result
     */
    public static <TResult> Task<TResult> submit(Callable<TResult> callable) {
        // The callable runs on the shared background executor, not on the thread that calls
        // submit.
        return scheduler.submit(TaskExecutors.getBackgroundExecutor(), callable);
    }
}
