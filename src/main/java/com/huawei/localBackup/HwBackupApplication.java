/*
 * Application class that sets up logging at startup and turns on debug logging when a global
 * setting asks for it. The activity-tracking overrides only delegate to the base application.
 */
package com.huawei.localBackup;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.huawei.android.backup.base.HwBackupBaseApplication;

import java.util.List;

import app.util3.LogUtil;

public class HwBackupApplication extends HwBackupBaseApplication {
    private static final String LOG_TAG = "HwBackupApplication";
    private static final String PERSIST_HIVIEW_REMOTE_LOG = "hiview_remote_log_state";

    @Override
    public void finishAllActivities() {
        super.finishAllActivities();
    }

    @Override
    public List<Activity> getActivities() {
        return super.getActivities();
    }

    @Override
    public boolean isTopActivity(Activity activity) {
        return super.isTopActivity(activity);
    }

    @Override
    public void removeActivity(Activity activity) {
        super.removeActivity(activity);
    }

    @Override
    public void addActivity(Activity activity) {
        super.addActivity(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // LogUtil is initialised before debug logging may be enabled below.
        LogUtil.init(this);
        if (isRemoteLogEnabled(this)) {
            LogUtil.enableDebugLogging();
            LogUtil.logInfo(LOG_TAG, "remoteLogState is open");
        }
    }

    /**
     * Returns true only when the global hiview_remote_log_state string starts with "9", for
     * example "9" or "91". A null context, a missing setting or an IllegalStateException while
     * reading all give false.
     */
    public static boolean isRemoteLogEnabled(Context context) {
        if (context == null) {
            return false;
        }
        String remoteLogState = null;
        try {
            remoteLogState = Settings.Global.getString(context.getContentResolver(), PERSIST_HIVIEW_REMOTE_LOG);
        } catch (IllegalStateException unused) {
            LogUtil.logError(LOG_TAG, "get remote log state error");
        }
        LogUtil.logInfoArgs(LOG_TAG, "init remoteLogState: ", remoteLogState);
        return remoteLogState != null && remoteLogState.startsWith("9");
    }
}
