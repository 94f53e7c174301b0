/*
 * Creates the recorder that serves as both writer and uploader, then completes both futures with
 * it so that waiting write and upload tasks can go ahead. The recorder lives in a fixed
 * subdirectory of the configured parent directory and uses a source group taken from test settings
 * or the application id. Any throwable during creation is logged and counted.
 */
package com.amazon.mls.config.internal.sushi.tasks;

import com.amazon.mls.config.internal.core.Priority;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.internal.core.util.Strings;
import com.amazon.mls.config.internal.defaults.TestUtils;
import com.amazon.mls.config.internal.sushi.SushiRecorder;
import com.amazon.mls.config.internal.sushi.util.FileUtils;
import com.amazon.mls.config.settings.RuntimeSettings;

public class InitializationTask extends Task {

    private static final String SUSHI_DIR = "sushi_normal";

    private final CompletableFuture<Writer> writerFuture;
    private final CompletableFuture<Uploader> uploaderFuture;
    private final RuntimeSettings runtimeSettings;
    private final Priority priority;

    public InitializationTask(CompletableFuture<Writer> writerFuture,
                              CompletableFuture<Uploader> uploaderFuture,
                              RuntimeSettings runtimeSettings,
                              final Priority priority) {
        this.writerFuture = writerFuture;
        this.uploaderFuture = uploaderFuture;
        this.runtimeSettings = runtimeSettings;
        this.priority = priority;
    }

    @Override
    public void execute() {
        LogcatProxy.logForAutomation("Executing Sushi InitializationTask...");
        SushiRecorder recorder = null;
        try {
            // One recorder instance completes both futures, so writes and uploads share the same
            // storage.
            recorder = SushiRecorder.getSushiRecorderInstance(
                FileUtils.getChildPath(runtimeSettings.getParentDir(), SUSHI_DIR),
                getSourceGroup(runtimeSettings),
                runtimeSettings.getMaxStorageSizeBytes(),
                runtimeSettings.getAndroidContext());
        } catch (Throwable t) {
            LogcatProxy.log(LogLevel.ERROR, "Uncaught MLS Sushi exception for InitializationTask.", t);
            InternalMetrics.logCounter("sushi_init_task_uncaught_e", 1);
        } finally {
            writerFuture.complete(recorder);
            uploaderFuture.complete(recorder);
            LogcatProxy.logForAutomation("Finished executing Sushi InitializationTask");
        }
    }

    RuntimeSettings getConfig() {
        return runtimeSettings;
    }

    /**
     * A non-empty test source group overrides the application id; a null or empty one falls back
     * to it.
     */
    private String getSourceGroup(final RuntimeSettings runtimeSettings) {
        final String testSourceGroup = new TestUtils(runtimeSettings.getAndroidContext()).getTestSourceGroup();
        if (Strings.isNotNullOrEmpty(testSourceGroup)) {
            return testSourceGroup;
        }
        return runtimeSettings.getApplicationId();
    }
}
