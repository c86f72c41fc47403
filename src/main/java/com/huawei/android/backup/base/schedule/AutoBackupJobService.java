/*
 * Runs a scheduled job that decides whether an automatic backup should start now. onStartJob
 * stores the job parameters and checks the condition for the storage type saved in the config_info
 * store. If the condition is met, it starts the polling backup service and registers a local
 * broadcast receiver; otherwise it finishes the job at once. The receiver calls jobFinished with
 * the stored parameters when the finish action arrives, so the job stays open until that broadcast
 * is sent, and onDestroy unregisters the receiver. Every jobFinished call here asks for a
 * reschedule, and both callbacks always return true.
 */
package com.huawei.android.backup.base.schedule;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import config.ConfigStore;

import app.autobackup.AutoBackupUtils;

import app.ui.UiUtil;

import app.util3.LogUtil;

public class AutoBackupJobService extends JobService {

    /**
     * Set on each start before the receiver is registered; the receiver reads this field when the
     * finish broadcast arrives, so it finishes the job whose parameters were stored last.
     */
    public JobParameters mJobParameters;

    public BroadcastReceiver mJobServiceFinishReceiver;

    /**
     * Returns 0 when the store cannot be opened, which isAutoBackupConditionMet treats like any
     * unhandled type and reports as not met.
     */
    public static int getStorageType(Context aContext) {
        ConfigStore preferences = null;

        try {
            preferences = new ConfigStore(aContext, "config_info");
        } catch (IllegalStateException e) {
            LogUtil.logError("AutoBackupJobService", "get sp error");
        }

        if (preferences == null) {
            return 0;
        }

        return preferences.getInt("cur_backupstoragetype");
    }

    /**
     * Registers at most once per service instance. Later starts keep the existing receiver, which
     * still sees newer parameters because it reads mJobParameters at receive time.
     */
    public final void registerJobFinishReceiver() {
        if (mJobServiceFinishReceiver != null) {
            LogUtil.logInfo("AutoBackupJobService", "jobServiceFinishReceiver already init");
            return;
        }

        mJobServiceFinishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context aContext, Intent aIntent) {
                LogUtil.logInfo("AutoBackupJobService", "onReceive");

                if (null == aContext || null == aIntent) {
                    LogUtil.logInfo("AutoBackupJobService", "context or intent null");
                    return;
                }

                if ("com.huawei.localBackup.AutoBackupJobService.finish".equals(aIntent.getAction())) {
                    LogUtil.logInfo("AutoBackupJobService", "onReceive, finish job");
                    // Passing true asks the scheduler to run the job again later rather than drop
                    // it.
                    jobFinished(mJobParameters, true);
                }
            }
        };

        IntentFilter jobServiceFinishFilter = new IntentFilter();
        jobServiceFinishFilter.addAction("com.huawei.localBackup.AutoBackupJobService.finish");
        LocalBroadcastManager.getInstance(this).registerReceiver(mJobServiceFinishReceiver, jobServiceFinishFilter);
    }

    /**
     * Only types 3 and 8 can yield true, each through its own AutoBackupUtils check; type 0 from a
     * failed store read and every other type give false.
     */
    public final boolean isAutoBackupConditionMet() {
        boolean isConditionMet = false;
        int storageType = getStorageType(getApplicationContext());

        if (storageType == 3) {
            isConditionMet = AutoBackupUtils.canSdAutoBackup(getApplicationContext());
        } else if (storageType == 8) {
            isConditionMet = AutoBackupUtils.canSharedFolderAutoBackup(getApplicationContext());
        } else {
            LogUtil.logInfo("AutoBackupJobService", "do not care type");
        }

        return isConditionMet;
    }

    @Override
    public void onDestroy() {
        LogUtil.logInfo("AutoBackupJobService", "onDestroyJob");
        // The field stays null when the condition was never met, so nothing is unregistered in
        // that case.
        if (mJobServiceFinishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mJobServiceFinishReceiver);
        }
        super.onDestroy();
    }


    @Override
    public boolean onStartJob(JobParameters aJobParameters) {
        // With no parameters there is nothing to pass to jobFinished, so the job is just reported
        // as ongoing.
        if (null == aJobParameters) {
            LogUtil.logInfo("AutoBackupJobService", "onStartJob, params is null");
            return true;
        }

        LogUtil.enableFileLogging(true, this);

        mJobParameters = aJobParameters;
        int mJobId = aJobParameters.getJobId();
        LogUtil.logInfoArgs("AutoBackupJobService", "onStartJob, jobId: ", mJobId);
        if (isAutoBackupConditionMet()) {
            LogUtil.logInfo("AutoBackupJobService", "onStartJob, condition ok");
            UiUtil.startPollingBackupService(getApplicationContext());
            // Registered after the polling service is started, so jobFinished is deferred until
            // the finish broadcast arrives.
            registerJobFinishReceiver();
        } else {
            LogUtil.logInfo("AutoBackupJobService", "onStartJob, condition not ok");
            jobFinished(aJobParameters, true);
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters aJobParameters) {
        if (null == aJobParameters) {
            LogUtil.logInfo("AutoBackupJobService", "onStopJob, params is null");
            return true;
        }

        int jobId = aJobParameters.getJobId();
        LogUtil.logInfoArgs("AutoBackupJobService", "onStopJob, jobId: ", jobId);
        // A stop from the system is also answered with a reschedule request, and the true return
        // asks for the same.
        jobFinished(aJobParameters, true);
        return true;
    }
}
