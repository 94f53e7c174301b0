package com.amazon.mls.config.internal.defaults;

import android.app.Application;
import android.content.Context;

import com.amazon.mls.api.events.Event;
import com.amazon.mls.api.internal.EventWithMetadata;
import com.amazon.mls.api.loggers.Logger;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.core.Priority;
import com.amazon.mls.config.internal.core.processing.TaskExecutor;
import com.amazon.mls.config.internal.sushi.background.ProcessLifecycleTracker;
import com.amazon.mls.config.internal.sushi.tasks.BackgroundUploadInitializingTask;
import com.amazon.mls.config.internal.sushi.tasks.CompletableFuture;
import com.amazon.mls.config.internal.sushi.tasks.InitializationTask;
import com.amazon.mls.config.internal.sushi.tasks.Uploader;
import com.amazon.mls.config.internal.sushi.tasks.WriteTask;
import com.amazon.mls.config.internal.sushi.tasks.Writer;
import com.amazon.mls.config.loggers.LoggerFactory;
import com.amazon.mls.config.settings.RuntimeSettings;

/**
 * The logger factory MLS uses unless a custom one is configured. It writes events to sushi files
 * and uploads them when the app goes to the background and on the backup upload job. All work runs
 * in order on one task thread: the recorder's setup first, then each write.
 */
public class DefaultLoggerFactory implements LoggerFactory {
    private final TaskExecutor taskExecutor;
    private final CompletableFuture<Writer> writerFuture;
    private final Logger logger;

    public DefaultLoggerFactory(RuntimeSettings runtimeSettings) {
        taskExecutor = new TaskExecutor();
        writerFuture = new CompletableFuture<>();
        final CompletableFuture<Uploader> uploaderFuture = new CompletableFuture<>();

        taskExecutor.execute(new InitializationTask(writerFuture, uploaderFuture, runtimeSettings, Priority.NORMAL));

        final Context context = runtimeSettings.getAndroidContext();
        if (context != null && context.getApplicationContext() instanceof Application) {
            ProcessLifecycleTracker.init((Application) context.getApplicationContext());
        }
        taskExecutor.execute(new BackgroundUploadInitializingTask(uploaderFuture, taskExecutor));

        logger = new Logger() {
            @Override
            public void log(Event event) {
                // The metadata is taken now, when the event is logged.
                final TransportedEvent transportedEvent = new TransportedEvent(
                        new EventWithMetadata(event, ConfigurationApi.getInstance().getEventMetadata()));
                taskExecutor.execute(new WriteTask(writerFuture, transportedEvent));
            }
        };
    }

    @Override
    public Logger getLogger() {
        return logger;
    }
}
