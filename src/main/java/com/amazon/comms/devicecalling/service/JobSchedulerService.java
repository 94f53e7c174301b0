/*
 * Defers starting the calling service until a network is available. scheduleCallingService
 * flattens a supported broadcast intent into a PersistableBundle of strings and ints and schedules
 * a job under the caller's id. onStartJob rebuilds the intent from that bundle, points it at the
 * calling service class chosen by the resolver and starts it. The two converters must stay in
 * step, since each known action stores and restores its own extra under the same key.
 */
package com.amazon.comms.devicecalling.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PersistableBundle;
import android.os.StrictMode;

import com.amazon.comms.calling.service.DeviceCallingServiceResolver;
import com.amazon.comms.log.CommsLogger;

/**
 * This service is responsible for starting the DeviceCallingAndroidService in the background with
 * the intent that was stored in the job's extras.
 */
public class JobSchedulerService extends JobService {

    private static final CommsLogger log = CommsLogger.getLogger(JobSchedulerService.class);
    private static final String INTENT_ACTION_KEY = "intentAction";
    private static final String INTENT_DATA_KEY = "intentData";
    private static final String PRESENCE_BUNDLE_KEY = "activity_json";
    private static final String BOOT_BUNDLE_KEY = "android.intent.extra.user_handle";

    private static final String PRESENCE_INTENT_ACTION = "amazon.intent.action.broadcast_presence";
    private static final String BOOT_INTENT_ACTION = "android.intent.action.BOOT_COMPLETED";
    private static final String MY_PACKAGE_REPLACED_INTENT_ACTION = "android.intent.action.MY_PACKAGE_REPLACED";

    @Override
    public boolean onStartJob(final JobParameters params) {
        log.i("Starting DeviceCallingAndroidService due to " + params.getJobId());

        // The service resolver may read from disk, so disk reads are allowed for this block and
        // the previous policy is restored in finally.
        StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskReads();

        try {
            final Context appContext = getApplicationContext();
            Intent intent = getIntentFromPersistableBundle(params.getExtras());
            // Action, data and extras all come from the stored bundle; only the target class is
            // set here.
            intent.setClass(appContext, DeviceCallingServiceResolver.getCallingServiceImplementation(appContext));
            appContext.startService(intent);
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }

        // Not doing anything asynchronous, so return false. If we were doing asynchronous work, we will return
        // true and invoke jobFinished() on JobService
        return false;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        return false; // Not doing anything asynchronous, no need to reschedule
    }

    public static void scheduleCallingService(Context context, Intent intent, int jobId) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName componentName = new ComponentName(context.getPackageName(), JobSchedulerService.class.getName());
        // Scheduling with an id that already has a pending job replaces that job.
        JobInfo.Builder jobBuilder = new JobInfo.Builder(jobId, componentName);

        // It should only run when a network is available
        jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        jobBuilder.setExtras(getPersistableBundleFromIntent(intent));

        // A failure is only logged; the intent is not started by any other route.
        if (jobScheduler.schedule(jobBuilder.build()) == JobScheduler.RESULT_FAILURE) {
            log.e("Could not schedule job");
        }
    }

    /**
     * Only the action, the data URI as a string and one known extra per action survive; other
     * extras are dropped, and an unknown action keeps just its action and data.
     */
    private static PersistableBundle getPersistableBundleFromIntent(Intent intent) {
        PersistableBundle extras = new PersistableBundle();
        // This is to convert things in intent to Sting or an array of Strings. Important to record the intent and data.
        extras.putString(INTENT_ACTION_KEY, intent.getAction());
        extras.putString(INTENT_DATA_KEY, intent.getDataString());
        String action = intent.getAction();
        switch (action) {
            case PRESENCE_INTENT_ACTION:
                // Presence intents carry their payload as a string under "activity_json".
                extras.putString(PRESENCE_BUNDLE_KEY, intent.getExtras().getString(PRESENCE_BUNDLE_KEY));
                break;
            case MY_PACKAGE_REPLACED_INTENT_ACTION:
                break;
            case BOOT_INTENT_ACTION:
                // getInt returns 0 when the boot intent lacks the user handle extra, and that 0 is
                // what gets stored.
                extras.putInt(BOOT_BUNDLE_KEY, intent.getExtras().getInt(BOOT_BUNDLE_KEY));
                break;
            default:
                log.e("Invalid intent");
                break;
        }
        return extras;
    }

    private static Intent getIntentFromPersistableBundle(PersistableBundle extras) {
        String action = extras.getString(INTENT_ACTION_KEY);
        String data = extras.getString(INTENT_DATA_KEY);
        // A null stored data string gives an intent with no data URI instead of parsing null.
        Intent intent = new Intent(action, data == null ? null : Uri.parse(data));
        switch (action) {
            case PRESENCE_INTENT_ACTION:
                intent.putExtra(PRESENCE_BUNDLE_KEY, extras.getString(PRESENCE_BUNDLE_KEY));
                break;
            case MY_PACKAGE_REPLACED_INTENT_ACTION:
                break;
            case BOOT_INTENT_ACTION:
                // Mirrors the boot case in getPersistableBundleFromIntent, so the rebuilt intent
                // carries the same user handle value.
                intent.putExtra(BOOT_BUNDLE_KEY, extras.getInt(BOOT_BUNDLE_KEY));
                break;
            default:
                log.e("Invalid intent");
                break;
        }
        return intent;
    }
}
