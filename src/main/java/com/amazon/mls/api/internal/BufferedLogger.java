package com.amazon.mls.api.internal;

import android.os.SystemClock;

import com.amazon.mls.api.events.Event;
import com.amazon.mls.api.loggers.Logger;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.metadata.EventMetadata;
import com.amazon.mls.config.settings.RuntimeSettings;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Wraps a Logger so events logged before MLS is configured are held and delivered later. A
 * scheduler retries every 2 seconds, and the initialization listener triggers an immediate try.
 */
public class BufferedLogger implements Logger {

    private static final long FLUSH_INTERVAL_SECONDS = 2L;
    private static final long METADATA_TIMEOUT_MILLIS = 5 * 1000;

    /* Buffer Limits */
    public static final int MAX_BUFFER_SIZE = 500;
    private static final int MAX_FLUSH_ATTEMPTS = 90;

    private final ConfigurationApi mlsConfiguration;

    /** Current {@link Logger} */
    private final Logger logger;

    /** Flag to keep track of initialization. */
    private boolean mlsInitialized;

    /** Buffer of events */
    private final LinkedList<Event> bufferedEvents;

    /** {@link ExecutorService} to manage scheduling the {@link Runnable} {@link #flushLogic} */
    private final ScheduledExecutorService flushExecutor;

    private final long initUptimeMillis;

    /** Variable to keep track of flush attempts. Once it reaches max attempts it destroys the flush scheduler. */
    private int flushAttemptCount;

    /** {@link Runnable} to acquire the monitor of the buffer and attempt to flush the events */
    private final Runnable flushLogic;

    public BufferedLogger(final ConfigurationApi mlsConfiguration, final Logger logger) {
        mlsInitialized = false;
        initUptimeMillis = SystemClock.uptimeMillis();

        this.mlsConfiguration = mlsConfiguration;
        this.logger = logger;

        bufferedEvents = new LinkedList<>();
        flushExecutor = Executors.newSingleThreadScheduledExecutor();
        flushAttemptCount = 0;

        flushLogic = new Runnable() {
            @Override
            public void run() {
                boolean isFlushed = attemptFlush();

                // Stops after one successful flush, or after 90 failed attempts, which is about
                // 180 seconds at the 2 second interval. From then on, log() only tries to log
                // directly.
                if(isFlushed || flushAttemptCount >= MAX_FLUSH_ATTEMPTS) {
                    LogcatProxy.log("Stopping the flush scheduler with flushCount=" + flushAttemptCount + " & flushAttempt=" + isFlushed);
                    flushExecutor.shutdownNow();
                } else {
                    // Only the single scheduler thread changes this count.
                    flushAttemptCount++;
                }
            }
        };

        flushExecutor.scheduleAtFixedRate(flushLogic, FLUSH_INTERVAL_SECONDS, FLUSH_INTERVAL_SECONDS, TimeUnit.SECONDS);
        // If MLS is already configured, the listener runs at once and queues a flush ahead of the
        // first scheduled tick.
        mlsConfiguration.addInitializationListener(new ConfigurationApiListener(flushExecutor, flushLogic));
    }

    @Override
    public void log(final Event event) {
        /*
         * Log directly when MLS is ready. Otherwise buffer the event so the flush scheduler can
         * deliver it later. If the buffer no longer accepts events, try once more to log directly.
         */
        if (attemptLog(event) == false) {
            if (bufferEvent(event) == false) {
                // This is a best effort to print the log
                attemptLog(event);
            }
        }
    }

    private boolean attemptLog(Event event) {
        if (!mlsConfiguration.isConfigured()) {
            return false;
        }

        RuntimeSettings mlsConfig = mlsConfiguration.getRuntimeSettings();

        if (mlsConfig == null) {
            LogcatProxy.log(LogLevel.ERROR, "attemptLog: MLS Config was null even when it was marked as initialized.");
            return false;
        }

        EventMetadata eventMetadata = mlsConfiguration.getEventMetadata();

        if (eventMetadata == null) {
            LogcatProxy.log(LogLevel.ERROR, "attemptLog: MLS EventMetadata was null even when it was marked as initialized.");
            return false;
        }

        // Hold events back until the metadata snapshot is available or the timeout has passed
        if (eventMetadata.getMetadataSnapshot() == null && metadataTimeoutNotReached()) {
            return false;
        }

        try {
            logger.log(event);
            return true;
        } catch (Exception e) {
            // Ignore
            return false;
        }
    }

    private boolean metadataTimeoutNotReached() {
        return SystemClock.uptimeMillis() - initUptimeMillis < METADATA_TIMEOUT_MILLIS;
    }

    private boolean bufferEvent(Event event) {

        // Once the scheduler has stopped, nothing would ever drain the buffer.
        if (flushExecutor.isShutdown()) {
            return false;
        }

        synchronized (bufferedEvents) {
            // Set after a full flush. The buffer is then closed and callers log directly.
            if (mlsInitialized) {
                return false;
            }

            // Keeps at most 500 events. When full, the oldest is dropped, so the 501st event
            // evicts the first.
            if (bufferedEvents.size() >= MAX_BUFFER_SIZE) {
                bufferedEvents.removeFirst();
            }

            bufferedEvents.add(event);

            return true;
        }
    }

    private boolean attemptFlush() {
        synchronized (bufferedEvents) {
            // An empty buffer counts as a failed attempt, so the scheduler keeps running until
            // events arrive or the 90 attempts are used up.
            if (bufferedEvents.size() == 0) {
                return false;
            }

            while (!bufferedEvents.isEmpty()) {
                Event event = bufferedEvents.peekFirst();
                // Each event leaves the buffer once logged. On the first failure the remaining
                // events stay buffered for the next attempt.
                if (!attemptLog(event)) {
                    return false;
                }
                bufferedEvents.removeFirst();
            }

            bufferedEvents.clear();
            mlsInitialized = true;
            return true;
        }
    }


    private static class ConfigurationApiListener implements ConfigurationApi.InitializationListener {
        private final ExecutorService executorService;
        private final Runnable flushLogic;

        public ConfigurationApiListener(final ExecutorService executorService, final Runnable flushLogic) {
            this.executorService = executorService;
            this.flushLogic = flushLogic;
        }

        @Override
        public void initializationComplete() {
            try {
                executorService.execute(flushLogic);
            } catch (RejectedExecutionException ignored) {
                // The flush scheduler has already been shut down.
            }
        }
    }
}
