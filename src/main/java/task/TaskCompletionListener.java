package task;

import com.huawei.hmf.tasks.Task;

/**
 * Listener that is notified with the task once it completes and that can be cancelled.
 *
 * @param <TResult> Represents the result of the task
 */
public interface TaskCompletionListener<TResult> {

    /**
     * The method is called back when the task is completed.
     *
     * @param task This parameter represents the task instance, and clients can get the result or
     *             exception information of this task through this instance
     */
    public void onComplete(Task<TResult> task);

    /**
     * Withdraws this listener; what cancelling stops is left to the implementation.
     */
    void cancel();

}
