package com.amazon.mls.config.internal.sushi.uploader;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.SystemClock;

import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.internal.core.processing.TaskExecutor;
import com.amazon.mls.config.internal.sushi.SushiRecorder;
import com.amazon.mls.config.internal.sushi.tasks.CompletableFuture;
import com.amazon.mls.config.internal.sushi.tasks.UploadTask;
import com.amazon.mls.config.internal.sushi.tasks.Uploader;

import java.io.File;

/**
 * The periodic job {@link BackupUploaderScheduler} schedules: uploads the files of the sushi
 * directory named in the job's extras, so they go out even when the app is never backgrounded.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BackupUploaderService extends JobService {
    private final TaskExecutor taskExecutor = new TaskExecutor();

    @Override
    public boolean onStartJob(final JobParameters params) {
        final PersistableBundle extras = params.getExtras();
        final String parentDir = extras.getString("PARENT_DIR");
        final String sourceGroup = extras.getString("SOURCE_GROUP");
        final long maxStorageBytes = extras.getLong("MAX_STORAGE_BYTES");
        final long schedulingTime = extras.getLong("SCHEDULING_TIME");
        if (parentDir == null || sourceGroup == null) {
            LogcatProxy.log("BackupUploader job without a directory or source group; nothing to upload");
            return false;
        }
        LogcatProxy.logForAutomation("BackupUploader running for " + parentDir + ", "
                + (SystemClock.elapsedRealtime() - schedulingTime) + " ms after scheduling");

        // This job is the scheduled one: the recorder must not cancel and schedule it again.
        BackupUploaderScheduler.setShouldScheduleBackupUploader(false);
        final CompletableFuture<Uploader> uploader = new CompletableFuture<>();
        uploader.complete(SushiRecorder.getSushiRecorderInstance(
                new File(parentDir), sourceGroup, maxStorageBytes, getApplicationContext()));
        taskExecutor.execute(new Task() {
            @Override
            public void execute() {
                new UploadTask(uploader).execute();
                jobFinished(params, false);
            }
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // The periodic job runs again at its next interval.
        return false;
    }
}
