/*
 * Schedules, detects and cancels backup jobs through the system JobScheduler, and tells a running
 * job service to finish with a local broadcast. Each method that fetches the scheduler caches it
 * in a static field, and a static counter supplies job ids. startInternalJobScheduler picks an id
 * that no pending job uses, while startAutoBackupJob schedules only when no job for the
 * auto-backup service is pending.
 */
package app.autobackup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.backup.base.schedule.AutoBackupJobService;
import com.huawei.android.backup.base.schedule.InternalBackupJobService;

import java.util.List;

import app.util3.LogUtil;

public class JobSchedulerHelper {
    /**
     * Refreshed whenever a caller fetches the service; if the lookup returns something else, the
     * scheduler cached earlier is used.
     */
    public static JobScheduler jobScheduler;
    /**
     * Starts at 0 in each process and only grows; ids are taken by incrementing it first.
     */
    public static int jobIdCounter;

    public static void finishJobService(Context context) {
        if (context == null) {
            LogUtil.logInfo("JobSchedulerHelper", "finishJobScheduler context is null");
            return;
        }
        LogUtil.logInfo("JobSchedulerHelper", "finishJobScheduler");
        Intent intent = new Intent();
        intent.setAction("com.huawei.localBackup.AutoBackupJobService.finish");
        // Sent through LocalBroadcastManager, so only receivers registered in this process get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void cancelJobByClassName(Context context, final String className) {
        if (context == null) {
            LogUtil.logInfo("JobSchedulerHelper", "cancelJobScheduler context is null");
            return;
        }

        LogUtil.logInfo("JobSchedulerHelper", "cancelJobScheduler");
        Object infoService = context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (infoService instanceof JobScheduler) {
            jobScheduler = (JobScheduler) infoService;
        }
        if (jobScheduler == null) {
            LogUtil.logInfo("JobSchedulerHelper", "jobScheduler is null");
            return;
        }

        // Every pending job whose service class name equals className is cancelled, not just the
        // first.
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        for (JobInfo pendingJob : pendingJobs) {
            if (pendingJob == null || pendingJob.getService() == null) {
                LogUtil.logInfo("JobSchedulerHelper", "pendingJob is null");
                break;
            }
            String className1 = pendingJob.getService().getClassName();
            if (className.equals(className1)) {
                LogUtil.logInfo("JobSchedulerHelper", "has job, cancelJobScheduler");
                jobScheduler.cancel(pendingJob.getId());
            }
        }
    }

    /**
     * Takes one snapshot of the pending jobs and increments the counter until no job in it has
     * that id: a counter of 4 with pending ids 5 and 6 returns 7.
     */
    private static int nextFreeJobId(JobScheduler scheduler) {
        List<JobInfo> pendingJobs = scheduler.getAllPendingJobs();
        boolean inUse;
        do {
            jobIdCounter++;
            inUse = false;
            for (JobInfo pendingJob : pendingJobs) {
                if (pendingJob != null && pendingJob.getId() == jobIdCounter) {
                    inUse = true;
                    break;
                }
            }
        } while (inUse);
        return jobIdCounter;
    }

    /**
     * Matches on the job's service class name, so callers pass the fully qualified class name.
     */
    public static boolean hasPendingJob(JobScheduler jobScheduler, final String className) {
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        for (JobInfo pendingJob : pendingJobs) {
            if (pendingJob == null || pendingJob.getService() == null) {
                LogUtil.logInfo("JobSchedulerHelper", "pendingJob is null");
                break;
            }
            String className1 = pendingJob.getService().getClassName();
            if (className.equals(className1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * start job service
     *
     * @param context context
     */
    public static void startInternalJobScheduler(Context context) {
        if (context == null) {
            LogUtil.logInfo("JobSchedulerHelper", "startInternalJobScheduler, context null");
            return;
        }
        LogUtil.logInfo("JobSchedulerHelper", "startInternalJobScheduler");

        Object infoService = context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (infoService instanceof JobScheduler) {
            jobScheduler = (JobScheduler) infoService;
        }
        if (jobScheduler == null) {
            LogUtil.logInfo("JobSchedulerHelper", "jobScheduler is null");
            return;
        }

        ComponentName jobService = new ComponentName(context, InternalBackupJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(nextFreeJobId(jobScheduler), jobService);
        // Not kept across reboot; the job runs no sooner than 60 minutes and no later than 62
        // minutes after scheduling, with linear retry backoff starting at 30 seconds.
        builder.setPersisted(false);
        builder.setMinimumLatency(3600000L);
        builder.setOverrideDeadline(3720000L);
        builder.setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_LINEAR);
        JobInfo job = builder.build();
        // The scheduler's result code is only logged, not acted on.
        int result = jobScheduler.schedule(job);
        LogUtil.logInfo("JobSchedulerHelper", "jobid = " + jobIdCounter + ",result = " + result);
    }

    /**
     * start job service
     *
     * @param context context
     */
    public static void startAutoBackupJob(Context context) {
        if (context == null) {
            LogUtil.logInfo("JobSchedulerHelper", "startJobScheduler, context null");
            return;
        }
        LogUtil.logInfo("JobSchedulerHelper", "startJobScheduler");
        Object infoService = context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (infoService instanceof JobScheduler) {
            jobScheduler = (JobScheduler) infoService;
        }
        if (jobScheduler == null) {
            LogUtil.logInfo("JobSchedulerHelper", "jobScheduler is null");
            return;
        }
        // Stops a second auto-backup job from being scheduled while one is pending.
        if (hasPendingJob(jobScheduler, "com.huawei.android.backup.base.schedule.AutoBackupJobService")) {
            LogUtil.logInfo("JobSchedulerHelper", "jobScheduler already exists, return");
            return;
        }

        ComponentName jobService = new ComponentName(context, AutoBackupJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(++jobIdCounter, jobService);
        // Runs only while the device is charging, is kept across reboot, and retries with linear
        // backoff starting at 30 seconds.
        builder.setRequiresCharging(true);
        builder.setPersisted(true);
        builder.setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_LINEAR);
        JobInfo job = builder.build();
        jobScheduler.schedule(job);
    }
}
