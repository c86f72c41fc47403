/*
 * Forwards only failures to an OnFailureListener on a chosen executor; successful or cancelled
 * tasks post nothing. cancel clears the listener under the lock the callback holds.
 */
package tasks;

import com.huawei.hmf.tasks.Task;

import task.OnFailureListener;
import task.TaskCompletionListener;

import java.util.concurrent.Executor;

/**
 * 用于将执行流切换到指定线程池，在此线程池中完成 user 的回调
 * 同时该 wrapper 可以被取消以避免 user 回调的调用
 */
public final class FailureListenerWrapper<TResult> implements TaskCompletionListener<TResult> {
    public Executor executor;

    public OnFailureListener listener;

    public final Object lock = new Object();

    public FailureListenerWrapper(Executor executor, OnFailureListener listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void onComplete(Task<TResult> result) {
        // The task's exception is read on the executor thread when the callback runs, not at
        // completion time.
        if (!result.isSuccessful() && !result.isCanceled()) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    synchronized (lock) {
                        if (listener != null) {
                            listener.onFailure(result.getException());
                        }
                    }
                }
            });
        }
    }

    @Override
    public final void cancel() {
        // Waiting on the lock lets a callback in progress finish before the listener is cleared;
        // runnables that start later find null and skip the call.
        synchronized (lock) {
            listener = null;
        }
    }
}
