/*
 * Static helpers for Task objects, plus a submit method that runs a Callable on an executor and
 * exposes its outcome as a task. submit completes a TaskCompletionSource with the call's result or
 * exception. CountDownListener releases a one-count latch on either outcome, so a thread can wait
 * on it.
 */
package tasks;

import android.os.Looper;

import com.huawei.hmf.tasks.Task;

import task.OnFailureListener;
import task.OnSuccessListener;
import task.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * 相较于普通线程池，其添加了对任务执行结果进行监听响应功能；
 * 调用者可以根据任务完成的情况，我们会立即执行相应的处理操作
 */
public final class Tasks {
    /**
     * Anything not successful, including a task still running or cancelled, becomes an
     * ExecutionException carrying the task's exception.
     */
    public static <TResult> TResult getResult(Task<TResult> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }

    public static void checkNotMainThread(String message) {
        // A thread without a looper has a null myLooper, so it passes this check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * 将 task 任务提交给线程池执行，在其方法体内部对 Task 的执行结果进行回调监听
     */
    public final <TResult> Task<TResult> submit(Executor executor, final Callable<TResult> callable) {
        final TaskCompletionSource<TResult> source = new TaskCompletionSource();

        // If execute itself throws, for example when the executor rejects the runnable, the
        // returned task fails with that exception instead of the error reaching the caller.
        try {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // Any Exception from the callable fails the task; Throwables that are not
                        // Exceptions are not caught here.
                        TResult result = callable.call();

                        source.setResult(result);
                    } catch (Exception e) {

                        source.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            source.setException(e);
        }

        return source.getTask();
    }

    public static final class CountDownListener<TResult> implements OnFailureListener, OnSuccessListener<TResult> {
        /**
         * The latch has a count of one, so the first success or failure callback releases every
         * waiter and later calls have no effect.
         */
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public final void onSuccess(TResult obj) {
            latch.countDown();
        }

        @Override
        public final void onFailure(Exception exception) {
            latch.countDown();
        }
    }
}
