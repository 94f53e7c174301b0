/*
 * Writes one event through the writer once its future is ready, waiting up to 10 seconds.
 * Interrupts and execution failures count as failures, while a timeout, a null writer or any other
 * throwable counts as uncaught; nothing is rethrown.
 */
package com.amazon.mls.config.internal.sushi.tasks;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.internal.defaults.TransportedEvent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class WriteTask extends Task {
    private static final long TIMEOUT_SECONDS = 10;

    private final Future<Writer> writerFuture;
    private final TransportedEvent message;

    public WriteTask(final CompletableFuture<Writer> writerFuture, final TransportedEvent message) {
        this.writerFuture = writerFuture;
        this.message = message;
    }

    @Override
    public void execute() {
        try {
            // If the writer is not ready in time, the event is not written, and the
            // TimeoutException is logged in the Throwable branch.
            writerFuture.get(TIMEOUT_SECONDS, TimeUnit.SECONDS).write(message);
        } catch (InterruptedException | ExecutionException ex) {
            LogcatProxy.log(LogLevel.ERROR, "Sushi write task failed.", ex);
            InternalMetrics.logCounter("sushi_write_task_failed_w", 1);
        } catch (Throwable t) {
            LogcatProxy.log(LogLevel.ERROR, "Uncaught MLS Sushi exception for WriteTask.", t);
            InternalMetrics.logCounter("sushi_write_task_uncaught_e", 1);
        }
    }
}
