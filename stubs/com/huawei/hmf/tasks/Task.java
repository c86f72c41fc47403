// Stand-in for the HMF task SDK's result handle (com.huawei.hmf.tasks.Task). The app carries its own
// implementation of it (tasks.TaskImpl, completed through task.TaskCompletionSource); this is only
// the abstract base with the members that implementation overrides and its callers use.
package com.huawei.hmf.tasks;

import task.OnFailureListener;
import task.OnSuccessListener;
import task.TaskListener;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnCompleteListener(TaskListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Exception getException();

    public abstract TResult getResult();

    public abstract boolean isCanceled();

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();
}
