package task;

import com.huawei.hmf.tasks.Task;

import tasks.TaskImpl;

/**
 * Provides a {@link Task} instance that the caller completes with a result or an exception.
 *
 * @param <TResult> Represents the execution result declared by the task.
 */
public class TaskCompletionSource<TResult> {

    /**
     * Created eagerly, one per source. getTask always returns this same instance, so every holder
     * sees the same completion.
     */
    public final TaskImpl<TResult> taskSource = new TaskImpl<>();

    /**
     * Get the {@link Task} instance bound to this TaskCompletionSource.
     *
     * @return {@link Task}
     */
    public Task<TResult> getTask() {
        return taskSource;
    }

    /**
     * Set this task execution exception.
     *
     * @param e the exception the task ended with
     */
    public void setException(Exception e) {
        // Whether a second setException or setResult is accepted is decided by TaskImpl, not here.
        taskSource.setException(e);
    }

    /**
     * Sets the execution result, that is, the return value of the task.
     *
     * @param tResult Represents the execution result of the task
     */
    public void setResult(TResult tResult) {
        taskSource.setResult(tResult);
    }

}
