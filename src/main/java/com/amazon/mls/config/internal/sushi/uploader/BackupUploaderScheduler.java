package com.amazon.mls.config.internal.sushi.uploader;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.SystemClock;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;

import java.util.Locale;
import java.util.Random;

/**
 * Class is responsible for scheduling or un-scheduling the Backup Uploader Service.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BackupUploaderScheduler {

    /**
     * Enum to indicate if on next schedule, we want to schedule the job or unschedule it
     */
    private enum SchedulerAction {
        Schedule,
        Unschedule,
        Skip
    }

    /**
     * MLS is not supported on API levels less than 21.
     */
    private static final int MINIMUM_SUPPORTED_RELEASE_LEVEL = 21;

    /**
     * Starts true so the first schedule() call schedules. It is cleared after scheduling, so later
     * calls skip until setShouldScheduleBackupUploader(true) is called.
     */
    private static boolean shouldScheduleBackupUploader = true;

    /**
     * Boolean to hold if the current device should be required to not run the scheduling alarm
     * this can be either due to the API level or a missing Job Scheduler Service
     */
    private static Boolean deviceNotSupported = null;

    /**
     * Schedules or un-schedules the backup uploader depending on the
     * current state of being set to run
     * @param sourceGroup the source group for the scheduler to run on
     * @param parentDir Dir to schedule a job
     * @param context Context to schedule that job on
     * @param maxStorageBytes the max storage size in bytes of directory given for upload
     */
    public synchronized static boolean schedule(String sourceGroup, String parentDir,
                                                Context context, long maxStorageBytes) {
        // Checked before the action, so an unsupported device never touches the flag or the job
        // scheduler. The answer is cached for the life of the process.
        if (deviceNotSupported(context)) {
            return false;
        }

        final SchedulerAction action = getSchedulerAction();

    	switch (action) {
            case Schedule:
            	// The job id is the hash of parentDir, the same id scheduleJob builds with.
            	// Cancelling first replaces any job already registered for this directory. Two
            	// directories whose strings hash equal would share one job id.
            	cancelSchedule(parentDir.hashCode(), context);
	            scheduleJob(parentDir, sourceGroup, context, maxStorageBytes);
	            // Cleared whether or not the system accepted the job. A failed schedule is only
	            // counted in scheduleJob, not retried by later calls.
	            shouldScheduleBackupUploader = false;
	            return true;

            case Unschedule:
            	cancelSchedule(parentDir.hashCode(), context);
                return false;

            default:
                return false;
        }
    }

    /**
     * Determine whether the current device supports scheduling the service
     * @param context Context of the caller.
     * @return True if Backup Uploader cannot be scheduled on this device.
     */
    private static boolean deviceNotSupported(Context context){
        // Null means not yet computed. It is computed once from the first caller's context and
        // reused for every later call.
        if (deviceNotSupported == null) {
            deviceNotSupported = false;

            if (Build.VERSION.SDK_INT < MINIMUM_SUPPORTED_RELEASE_LEVEL) {
                LogcatProxy.log(String.format(Locale.US,
                        "MLS BackupUploader is not supported on devices running API level (%d)." +
                                " Level %d or more required.",
                        Build.VERSION.SDK_INT, MINIMUM_SUPPORTED_RELEASE_LEVEL));

                deviceNotSupported = true;
            }

            // Reached even when the API level check already failed. A null service also marks the
            // device unsupported.
            JobScheduler jobScheduler =
                    (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);        	
	        if (jobScheduler == null){
	            LogcatProxy.log(LogLevel.ERROR, "Failed to get reference to Job Scheduler Service");
	            deviceNotSupported = true;
	        }
        }

        // Never null here, because the block above always assigns it before unboxing.
        return deviceNotSupported;
    }

    /**
     * Function to determine if on the next schedule action the scheduler should
     * schedule or unschedule MLS
     * @return SchedulerAction to use
     */
    private static SchedulerAction getSchedulerAction() {
        if (shouldScheduleBackupUploader) {
            return SchedulerAction.Schedule;
        }

    	return SchedulerAction.Skip;
    }

    /**
     * Schedules the job up for the caller, randomly picking a time between a range
     *  to schedule the job between.
     * @param context Context to schedule the job for.
     */
    private static void scheduleJob(String parentDir, String sourceGroup, Context context,
                                    long maxStorageBytes) {
        JobScheduler jobScheduler =
                (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        ComponentName uploader = new ComponentName(context.getApplicationContext(),
                BackupUploaderService.class);

        // The extras travel with the job as a PersistableBundle. SCHEDULING_TIME uses
        // elapsedRealtime, which counts from boot, so it is only comparable with readings taken
        // since the same boot.
        final PersistableBundle extras = new PersistableBundle();
        extras.putString("PARENT_DIR", parentDir);
        extras.putString("SOURCE_GROUP", sourceGroup);
        extras.putLong("MAX_STORAGE_BYTES", maxStorageBytes);

        /**
         * Add OS notion of current time.
         */
        extras.putLong("SCHEDULING_TIME", SystemClock.elapsedRealtime());

        /**
         * Scan window time (time between uploads) between 30 and 90 minutes
         */
        long scanInterval = 1000 * 60 * 30 + new Random().nextInt(1000 * 60 * 60);

        // The period is 30 minutes plus nextInt over one hour: 1,800,000 + 0..3,599,999 ms, so 30
        // to just under 90 minutes. A new value is picked on every call.
        JobInfo jobinfo = new JobInfo.Builder(parentDir.hashCode(), uploader)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(scanInterval)
                .setRequiresDeviceIdle(false)
                .setRequiresCharging(false)
                .setExtras(extras)
                .build();

        // A missing service is only counted, not logged, so the caller still sees schedule()
        // return true.
        if (jobScheduler != null){
            final int scheduleResult = jobScheduler.schedule(jobinfo);

            if (scheduleResult == JobScheduler.RESULT_SUCCESS) {
                LogcatProxy.logForAutomation(
                        "Successfully scheduled upload job; sourceGroup: " + sourceGroup +
                                "; sushiDir: " + parentDir);
            }
            else {
                LogcatProxy.log(LogLevel.ERROR,
                        "Failed to schedule upload job; sourceGroup: " + sourceGroup +
                                "; sushiDir: " + parentDir);

                InternalMetrics.logCounter("sushi_backup_uploader_schedule_failed_e");
            }
        }
        else{
            InternalMetrics.logCounter("sushi_backup_uploader_schedule_failed_e");
        }
    }
    
    /**
     * Cancels any current job for MLS to stop it from being scheduled.
     * @param context Context to unschedule the job for.
     */
    private static void cancelSchedule(int jobId, Context context) {
        JobScheduler jobScheduler =
                (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        
        if (jobScheduler != null) {
            LogcatProxy.log("Unschedule BackupUploader for MLS with jobId: " + jobId);
            jobScheduler.cancel(jobId);
        }
    }

    /**
     * Sets whether backup uploader should be scheduled.
     *
     * @param status value to set the shouldScheduleBackupUploader to.
     */
    public synchronized static void setShouldScheduleBackupUploader(boolean status) {
        // Setting true makes the next schedule() call cancel and re-register the job with a new
        // random period.
        shouldScheduleBackupUploader = status;
    }
}
