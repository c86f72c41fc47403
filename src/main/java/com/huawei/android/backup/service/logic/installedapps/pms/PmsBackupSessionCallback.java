package com.huawei.android.backup.service.logic.installedapps.pms;

import android.os.IBackupSessionCallback;

import app.util3.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callback of one package-manager backup session. It records the last status reported for each
 * task, so a status that arrives before the caller has stored the task id is not lost. The task
 * of interest is the one set through setTaskId.
 */
public class PmsBackupSessionCallback extends IBackupSessionCallback.Stub {
    private static final String TAG = "PmsBackupSessionCallback";

    /**
     * Task finished.
     */
    private static final int STATUS_DONE = 0;

    /**
     * Task started.
     */
    private static final int STATUS_BEGIN = 1;

    /**
     * One slice of a split backup is ready; the task goes on.
     */
    private static final int STATUS_SLICE = 4;

    private final Map<Integer, Integer> taskStatus = new ConcurrentHashMap<>();

    private volatile int sessionId = -1;

    private volatile int taskId = -1;

    @Override
    public void onTaskStatusChanged(int sessionId, int taskId, int statusCode, String appendData) {
        LogUtil.logInfoArgs(TAG, "onTaskStatusChanged session = ", sessionId, ", task = ", taskId, ", status = ",
            statusCode);
        taskStatus.put(taskId, statusCode);
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /**
     * True once the current task reported that it is done.
     *
     * @return whether the task finished
     */
    public boolean isTaskIdFinish() {
        Integer status = taskStatus.get(taskId);
        return status != null && status == STATUS_DONE;
    }

    /**
     * True once the current task reported a failure or was stopped; a started task or a split
     * slice is no failure.
     *
     * @return whether the task failed
     */
    public boolean isTaskIdException() {
        Integer status = taskStatus.get(taskId);
        return status != null && status != STATUS_DONE && status != STATUS_BEGIN && status != STATUS_SLICE;
    }
}
