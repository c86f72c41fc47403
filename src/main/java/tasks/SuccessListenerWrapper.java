/*
 * Forwards only successful, uncancelled results to an OnSuccessListener on a chosen executor.
 * cancel clears the listener under the lock the callback holds, so later runnables skip it.
 */
package tasks;

import com.huawei.hmf.tasks.Task;

import task.OnSuccessListener;
import task.TaskCompletionListener;

import java.util.concurrent.Executor;

/**
 * 用于将执行流切换到指定线程池，在此线程池中完成 user 的回调
 * 同时该 wrapper 可以被取消以避免 user 回调的调用
 */
public final class SuccessListenerWrapper<TResult> implements TaskCompletionListener<TResult> {

    public Executor executor;

    public OnSuccessListener<TResult> listener;

    public final Object lock = new Object();

    public SuccessListenerWrapper(Executor executor, OnSuccessListener<TResult> listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void onComplete(Task<TResult> result) {
        // The result is fetched with getResult on the executor thread, after this success check
        // has passed.
        if (result.isSuccessful() && !result.isCanceled()) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    synchronized (lock) {
                        if (listener != null) {
                            listener.onSuccess(result.getResult());
                        }
                    }
                }
            });
        }
    }

    @Override
    public final void cancel() {
        // Waiting on the lock lets a callback in progress finish before the listener is cleared.
        synchronized (lock) {
            listener = null;
        }
    }
}
