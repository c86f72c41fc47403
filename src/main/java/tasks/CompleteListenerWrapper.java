/*
 * Wraps a completion listener so its callback runs on a chosen executor and can be switched off.
 * cancel clears the listener under the same lock the callback holds.
 */
package tasks;

import com.huawei.hmf.tasks.Task;

import task.TaskListener;
import task.TaskCompletionListener;

import java.util.concurrent.Executor;

/**
 * 用于将执行流切换到指定线程池，在此线程池中完成 user 的回调
 * 同时该 wrapper 可以被取消以避免 user 回调的调用
 */
public final class CompleteListenerWrapper<TResult> implements TaskCompletionListener<TResult> {
    public Executor executor;

    public TaskListener<TResult> listener;

    public final Object lock = new Object();

    public CompleteListenerWrapper(Executor executor, TaskListener<TResult> listener) {
        this.listener = listener;
        this.executor = executor;
    }

    /**
     * @param result 进行回调的 task 对象
     */
    @Override
    public final void onComplete(Task<TResult> result) {
        // Posts for every outcome, whether success, failure or cancellation. The live-listener
        // check happens on the executor thread, so a cancel made before the runnable starts drops
        // the call.
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                synchronized (lock) {
                    if (listener != null) {
                        listener.onComplete(result);
                    }
                }
            }
        });
    }

    @Override
    public final void cancel() {
        // Taking the lock makes cancel wait for a callback that is already running.
        synchronized (lock) {
            listener = null;
        }
    }
}
