/*
 * Job that decides whether to show a restore reminder dialog, keeping a shown-count in
 * device-protected preferences. It stops without showing anything when there is no internal backup
 * record, the restored-data flag is 1, or a backup or restore is running. When the top activity is
 * known and is not the launcher, or is unknown while the device is active, it reschedules itself.
 * Below the "show_reminder" limit (default 1) it increments the count and shows the dialog with
 * false; after that it passes true.
 */
package com.huawei.android.backup.base.schedule;

import android.app.KeyguardManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;

import app.autobackup.JobSchedulerHelper;
import app.backup.BackupRecordUtils;
import app.ui.UiUtil;
import app.util.PreferencesUtil;
import app.util2.AutoBackupNoticeDialogUtils;
import app.util3.LogUtil;

/**
 * 内置存储备份提醒服务
 *
 */
public class InternalBackupJobService extends JobService {

    private static final String TAG = InternalBackupJobService.class.getSimpleName();
    public JobParameters jobParams;

    public final boolean isBackingOrRestoring(Context context) {
        PreferencesUtil sharePrefs = new PreferencesUtil(context, "config_info_service");
        return sharePrefs.getBoolean("is_backing_or_restoring");
    }

    /**
     * A locked keyguard counts as idle whatever the screen state; otherwise the device is idle
     * only when the screen is off.
     */
    public final boolean isDeviceIdleForJob(Context context) {
        boolean isDeviceIdle;
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.isKeyguardLocked()) {
            isDeviceIdle = true;
        } else {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            isDeviceIdle = !isScreenOn;
        }
        return isDeviceIdle;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (params == null) {
            LogUtil.i(TAG, "onStartJob, params is null");
            return true;
        }
        jobParams = params;

        int jobId = params.getJobId();
        // Pending jobs of this class are cancelled first, so the only follow-up job is the one
        // rescheduled below.
        JobSchedulerHelper.cancelJobByClassName(this, "com.huawei.android.backup.base.schedule.InternalBackupJobService"); // 取消存在的JobScheduler任务

        boolean hasInternalRecord = BackupRecordUtils.hasInternalRecord(this);
        int recordFlag = AutoBackupNoticeDialogUtils.getRestoredDataFlag(false, false);
        // Device-protected storage keeps the count readable before the user unlocks the device.
        SharedPreferences sp = createDeviceProtectedStorageContext()
                .getSharedPreferences("backup_alert_times", MODE_PRIVATE | MODE_MULTI_PROCESS);
        int times = sp.getInt("alert_time", 0);
        LogUtil.i(TAG, "onStartJob, times: ", times + ",jobId = " + jobId);

        if (!hasInternalRecord || recordFlag == 1 || isBackingOrRestoring(this)) {
            jobFinished(params, false);
            return true;
        }

        ComponentName cn = UiUtil.getTopActivityComponent();
        if ((cn == null && !isDeviceIdleForJob(this))|| (cn != null && !"com.huawei.android.launcher".equals(cn.getPackageName()))) {
            jobFinished(params, false);
            JobSchedulerHelper.startInternalJobScheduler(this);
            return true;
        }
        int maxTimes = sp.getInt("show_reminder", 1);

        // Example: max 1, stored 0 gives a count of 1 and showRestoreDialog(false); the next run
        // sees 1 and calls showRestoreDialog(true). A negative stored count also takes the else
        // branch.
        if (times >= 0 && times < maxTimes) {
            SharedPreferences.Editor editor = sp.edit();
            if(editor != null){
                editor.putInt("alert_time", times + 1).apply();
            }
            UiUtil.showRestoreDialog(false, this);
        } else {
            UiUtil.showRestoreDialog(true, this);
        }
        // Rescheduling is false here and on every path above, so the job is never retried by the
        // scheduler.
        jobFinished(params, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
