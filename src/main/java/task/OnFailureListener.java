package task;

/**
 * Called with the exception once a task has failed and was not cancelled.
 */
public interface OnFailureListener {
    void onFailure(Exception exception);
}
