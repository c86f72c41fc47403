/*
 * Single-method callback that is handed the Task itself through onComplete.
 */
package task;

import com.huawei.hmf.tasks.Task;

public interface TaskListener<TResult> {

    void onComplete(Task<TResult> task);

}
