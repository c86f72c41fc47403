/*
 * Stand-in for the vendor's system API com.huawei.android.app.ActivityManagerEx (visible tasks),
 * mapped onto the framework ActivityManager of the running application.
 */
package com.huawei.android.app;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Task queries that need no caller context.
 */
public final class ActivityManagerEx {
    private ActivityManagerEx() {
    }

    /**
     * @return the tasks the activity manager reports as running, top first; empty when unknown
     */
    public static List<ActivityManager.RunningTaskInfo> getVisibleTasks() {
        Application app = ActivityThread.currentApplication();
        ActivityManager am = app == null ? null
            : (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return Collections.emptyList();
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        return tasks == null ? Collections.emptyList() : tasks;
    }
}
