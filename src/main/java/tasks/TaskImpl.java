/*
 * Task that is completed once, by setResult or setException, and fans its outcome out to
 * registered callbacks. Each add method wraps the user listener in a wrapper bound to an executor,
 * the UI thread by default. addListener queues the wrapper, or calls it at once if the task is
 * already complete. Completion runs the queued wrappers and then drops the list, so late listeners
 * take the immediate path.
 */
package tasks;

import com.huawei.hmf.tasks.Task;

import task.OnFailureListener;
import task.OnSuccessListener;
import task.TaskCompletionListener;
import task.TaskExecutors;
import task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 相较于普通线程池，其添加了对任务执行结果进行监听响应功能；
 * 调用者可以根据任务完成的情况，我们会立即执行相应的处理操作
 */
public final class TaskImpl<TResult> extends Task<TResult> {

    /**
     * Set by whichever of setResult or setException runs first; later completion calls are
     * ignored.
     */
    public boolean completed;

    /**
     * Read without the lock; volatile makes writes visible across threads.
     */
    public volatile boolean cancelled;

    public TResult result;

    public final Object lock = new Object();

    public Exception exception;

    /**
     * Holds the wrappers registered before completion. notifyListeners sets it to null, and after
     * that addListener sees the task complete under the same lock and never touches it.
     */
    public List<TaskCompletionListener<TResult>> listeners = new ArrayList<>();

    /**
     * 在此处对具体 TaskCompletionListener 进行实例化，并为 task 对象注册添加进去
     * @param listener callback that maybe executed if certain conditions are met
     * @return 执行监听回调并最后收集到 task 任务列表中
     */
    @Override
    public final Task<TResult> addOnCompleteListener(TaskListener<TResult> listener) {
        return addCompleteListener(TaskExecutors.uiThread(), listener);
    }

    @Override
    public final Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addFailureListener(TaskExecutors.uiThread(), listener);
    }

    @Override
    public final Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return addSuccessListener(TaskExecutors.uiThread(), listener);
    }

    @Override
    public final Exception getException() {
        Exception exception2;
        synchronized (lock) {
            exception2 = exception;
        }
        return exception2;
    }

    @Override
    public final TResult getResult() {
        TResult result2;
        synchronized (lock) {
            if (exception != null) {
                // A failed task rethrows its exception wrapped in RuntimeException instead of
                // returning a result.
                throw new RuntimeException(exception);
            }
            result2 = result;
        }
        return result2;
    }

    @Override
    public final boolean isCanceled() {
        return cancelled;
    }

    @Override
    public final boolean isComplete() {
        boolean z;
        synchronized (lock) {
            z = completed;
        }
        return z;
    }

    @Override
    public final boolean isSuccessful() {
        boolean z;
        synchronized (lock) {
            z = completed && !isCanceled() && exception == null;
        }
        return z;
    }

    /**
     * 任务是否已完成，若任务完成则直接回调 listener，若任务未完成，则将进行添加
     */
    public final Task<TResult> addListener(TaskCompletionListener<TResult> listener) {
        boolean complete;
        synchronized (lock) {
            // Checking completion and queuing under one lock ensures a listener is either queued
            // before notifyListeners runs or called directly, never missed.
            complete = isComplete();
            if (!complete) {
                listeners.add(listener);
            }
        }

        // The wrapper is called outside the lock; the wrappers shown only hand work to their
        // executor.
        if (complete) {
            listener.onComplete(this);
        }
        return this;
    }

    /**
     * 设置异常
     */
    public final void setException(Exception exception) {
        synchronized (lock) {
            // A null exception still completes the task, and isSuccessful then reports true
            // because exception stays null.
            if (!completed) {
                completed = true;
                this.exception = exception;
                // Wakes any thread waiting on the lock before the listeners run.
                lock.notifyAll();
                notifyListeners();
                return;
            }
        }
    }

    /**
     * 设置执行结果
     */
    public final void setResult(TResult result) {
        synchronized (lock) {
            if (!completed) {
                completed = true;
                this.result = result;
                lock.notifyAll();
                notifyListeners();
            }
        }
    }

    public final Task<TResult> addCompleteListener(Executor executor, TaskListener<TResult> listener) {
        return addListener(new CompleteListenerWrapper(executor, listener));
    }

    public final Task<TResult> addFailureListener(Executor executor, OnFailureListener listener) {
        return addListener(new FailureListenerWrapper(executor, listener));
    }

    public final Task<TResult> addSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
        return addListener(new SuccessListenerWrapper(executor, listener));
    }

    public final void notifyListeners() {
        synchronized (lock) {
            // Runs while holding the lock, so each wrapper only posts its callback; the user code
            // runs later on the wrapper's executor.
            for (TaskCompletionListener onComplete : this.listeners) {
                try {
                    onComplete.onComplete(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e2) {
                    throw new RuntimeException(e2);
                }
            }
            this.listeners = null;
        }
    }
}
