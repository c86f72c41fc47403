package task;

/**
 * Called with the result once a task has completed successfully and was not cancelled.
 *
 * @param <TResult> Represents the result of the task
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
