/*
 * When run, registers a process lifecycle listener that starts an upload each time the app goes to
 * the background. Each upload is queued as a new task on the given executor, and that task blocks
 * on the uploader future until initialization completes it. If the tracker was never initialized,
 * nothing is registered and no background uploads happen.
 */
package com.amazon.mls.config.internal.sushi.tasks;

import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.internal.core.processing.TaskExecutor;
import com.amazon.mls.config.internal.sushi.background.ProcessLifecycleTracker;

public class BackgroundUploadInitializingTask extends Task {

    private final CompletableFuture<Uploader> sushiUploader;
    private final TaskExecutor mlsExecutor;

    public BackgroundUploadInitializingTask(final CompletableFuture<Uploader> sushiUploader,
                                            final TaskExecutor taskExecutor) {
        this.sushiUploader = sushiUploader;
        this.mlsExecutor = taskExecutor;
    }

    @Override
    public void execute() {
        hookBackupUploader();
    }

    private void hookBackupUploader() {
        ProcessLifecycleTracker cycleTracker = ProcessLifecycleTracker.getInstance();
        // getInstance stays null until ProcessLifecycleTracker.init has run.
        if (cycleTracker != null) {
            cycleTracker.addProcessLifecycleListener(new ProcessLifecycleTracker.LifecycleListener() {
                @Override
                public void onForeground() { }

                @Override
                public void onBackground() {
                    // onBackground is called on the main thread; queuing a task keeps the blocking
                    // get and the upload off that thread.
                    mlsExecutor.execute(
                            new Task() {
                                @Override
                                public void execute() {
                                    try {
                                        // get has no timeout here, so this task waits as long as
                                        // the uploader future takes to complete.
                                        sushiUploader.get().upload();
                                    } catch (InterruptedException e) {
                                        // Restore the interrupted status.
                                        Thread.currentThread().interrupt();
                                    }
                                }
                            }
                    );
                }
            });
        }
    }
}
