package jp.welvetra.metrocheckin.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import java.util.concurrent.TimeUnit;

import jp.welvetra.metrocheckin.service.MyJobService;

/**
 * Job Helper for Building A Job for Task Execution
 */

public class JobBuilderHelper {
    /**
     * Scheduling again with this same id replaces the pending job instead of adding a second one.
     */
    public static final int EVERY_DAY_JOB = 1111;

    public static void initJobs (Context context) {
        ComponentName cn = new ComponentName(context, MyJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(EVERY_DAY_JOB, cn);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);//means only if connected
        // 1 day is 86,400,000 ms, and the system picks when in each period the job runs.
        builder.setPeriodic(TimeUnit.DAYS.toMillis(1));//repeat daily
        // The manifest needs the RECEIVE_BOOT_COMPLETED permission, or schedule throws.
        builder.setPersisted(true);//means can restore after reboot
        builder.setRequiresCharging(false);//means can run with battery
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        js.schedule(builder.build());
    }
}
