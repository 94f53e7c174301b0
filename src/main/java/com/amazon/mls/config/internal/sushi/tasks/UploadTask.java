/*
 * Runs one upload. It waits up to 10 seconds for the uploader future, then calls upload.
 * Interrupts and execution failures are logged and counted as failures. Anything else, including a
 * timeout or a null uploader, is logged and counted under the uncaught metric.
 */
package com.amazon.mls.config.internal.sushi.tasks;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.processing.Task;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class UploadTask extends Task {
    private static final long TIMEOUT_SECONDS = 10;

    private final Future<Uploader> uploader;

    public UploadTask(final Future<Uploader> uploader) {
        this.uploader = uploader;
    }

    @Override
    public void execute() {
        LogcatProxy.log("Executing Sushi UploadTask...");
        try {
            // A TimeoutException is not in the first catch, so it reaches the Throwable branch.
            uploader.get(TIMEOUT_SECONDS, TimeUnit.SECONDS).upload();
            LogcatProxy.log("Sushi UploadTask completed successfully");
        } catch (InterruptedException | ExecutionException ex) {
            LogcatProxy.log(LogLevel.ERROR, "Sushi upload task failed.", ex);
            InternalMetrics.logCounter("sushi_upload_task_failed_w", 1);
        } catch (Throwable t) {
            LogcatProxy.log(LogLevel.ERROR, "Uncaught MLS Sushi exception for UploadTask.", t);
            InternalMetrics.logCounter("sushi_upload_task_uncaught_e", 1);
        }
    }
}
