/*
 * Holds back one SipClient begin-call intent until registration completes or a timeout fires, then
 * hands it to the BeginCallCommandProcessor. deferBeginCall caches the intent with timestamps and
 * arms a main-looper timer. onRegistered and the timer both route into dispatchBeginCallIntent,
 * which forwards the cached intent if the service is initialized. Dispatch always clears the cache
 * and cancels the timer afterwards. Received and timeout counts go to metrics.
 */
package com.amazon.comms.devicecalling.util;

import amazon.speech.simclient.directive.Directive;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.devicecalling.commands.BeginCallCommandProcessor;
import com.amazon.comms.devicecalling.commands.CommandProcessorFetcher;
import com.amazon.comms.instrumentation.Clocks;
import com.amazon.comms.instrumentation.ClocksImpl;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;

/**
 * Handles delay of BeginCall processing until registered, or the time has expired.
 */
public class DeferredBeginCallManager {
    private static final CommsLogger log = CommsLogger.getLogger(DeferredBeginCallManager.class);
    private static final String DEFERRED_BEGINCALL_METRICS_SOURCE = "RingService";
    private static final String RECEIVED_DEFERRED_BEGINCALL_METRICS_COUNTER = "ReceivedDeferredBeginCall";
    private static final String FAILED_DEFERRED_BEGINCALL_METRICS_COUNTER = "DeferredBegingCallFailure";

    /**
     * Supplies the wall-clock and elapsed-realtime values captured at the moment a begin call is
     * cached.
     */
    private final Clocks clocks = new ClocksImpl();
    /**
     * Bound to the main looper, so the timeout runnable runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final DirectiveIntentWrapper directiveIntentWrapper;
    private final CommandProcessorFetcher commandProcessorFetcher;
    /**
     * Delay in milliseconds for postDelayed; because updateTimeout treats 0 as cancel only, a zero
     * timeout arms no timer, and dispatch then waits for onRegistered.
     */
    private final long deferredBeginCallTimeout;
    private final MetricsManager metricsManager;

    /**
     * Only one begin call is held; a later deferBeginCall overwrites it and its timestamps and
     * restarts the timer.
     */
    private Intent cachedBeginCallIntent;
    private DeviceCallingService deviceCallingService;
    /**
     * Both timestamps are taken when caching, so the processor sees when the call arrived rather
     * than when it was dispatched.
     */
    private long elapsedRealTimeAtBeginCallCache;
    private long millisSinceEpochAtBeginCallCache;
    /**
     * Passes true so the dispatch metric records this as a timeout (value 1.0).
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dispatchBeginCallIntent(true);
        }
    };

    /**
     * Constructor
     * @param deviceCallingService device calling service
     * @param directiveIntentWrapper wrapper used to parse directives from intents
     * @param commandProcessorFetcher fetcher of the command processor for an intent
     * @param deferredBeginCallTimeout timeout value
     * @param metricsManager metrics manager
     */
    public DeferredBeginCallManager(DeviceCallingService deviceCallingService,
            DirectiveIntentWrapper directiveIntentWrapper,
            CommandProcessorFetcher commandProcessorFetcher,
            long deferredBeginCallTimeout,
            MetricsManager metricsManager) {

        this.deviceCallingService = deviceCallingService;
        this.deferredBeginCallTimeout = deferredBeginCallTimeout;
        this.directiveIntentWrapper = directiveIntentWrapper;
        this.commandProcessorFetcher = commandProcessorFetcher;
        this.metricsManager = metricsManager;
    }


    private void updateTimeout(final long timeout) {
        log.i("UpdateTimeout to:" + timeout);
        // Removing first keeps at most one pending timeout, so a repeated defer restarts the
        // countdown instead of adding a second one.
        handler.removeCallbacks(timeoutRunnable);

        if (timeout != 0) {
            handler.postDelayed(timeoutRunnable, timeout);
        }
    }

    /**
     * defered begincalls
     * @param beginCallIntent begincall intent
     */
    public void deferBeginCall(final Intent beginCallIntent) {
        Directive directive = directiveIntentWrapper.fromIntent(beginCallIntent);
        // Intents whose directive cannot be parsed or is in another namespace are not cached, and
        // they also discard any call cached earlier.
        if(directive != null && "SipClient".equals(directive.getNamespace())) {
            cachedBeginCallIntent = beginCallIntent;
            elapsedRealTimeAtBeginCallCache = clocks.getElapsedRealtime();
            millisSinceEpochAtBeginCallCache = clocks.getCurrentTimeMillis();
            updateTimeout(deferredBeginCallTimeout);
            recordDeferringBeginCall();
        } else {
            log.e(String.format("we have no directives for %s namespace", "SipClient"));
            clearDeferredBeginCall();
        }
    }

    /**
     * clear defered begincalls
     */
    public void clearDeferredBeginCall() {
        log.d("Clearing Cahced BeginCall");
        this.cachedBeginCallIntent = null;
        updateTimeout(0);
    }

    /**
     * When registration completes, dispatches the cached begin call if there is one.
     */
    public void onRegistered() {
        // Does nothing when no begin call is cached, for example after the timeout already
        // dispatched it.
        if(cachedBeginCallIntent != null) {
            log.i("OnRegistered, dispatching Cached BeginCall");
            dispatchBeginCallIntent(false);
        }
    }

    private void dispatchBeginCallIntent(final boolean timeout){
        // Needs both a cached intent and a service past Uninitialized; otherwise the call is only
        // logged, and the clear below still discards it.
        if(cachedBeginCallIntent != null && DeviceCallingService.State.Uninitialized != deviceCallingService.getState()){
            log.i("Dispatching Cached BeginCall");
            recordProcessingDeferredBeginCall(timeout);
            final Intent beginCallIntent = cachedBeginCallIntent;
            Directive directive = directiveIntentWrapper.fromIntent(beginCallIntent);
            // The fetcher must return a BeginCallCommandProcessor for this intent, or the cast
            // throws ClassCastException.
            BeginCallCommandProcessor processor = (BeginCallCommandProcessor) commandProcessorFetcher
                    .getProcessor(beginCallIntent);
            processor.processCommandPayload(beginCallIntent,
                    directive,
                    deviceCallingService,
                    elapsedRealTimeAtBeginCallCache,
                    millisSinceEpochAtBeginCallCache);
        } else {
            log.i(new StringBuilder()
                    .append("not dispatching cached begincall, cacheBeginCall(")
                    .append((cachedBeginCallIntent == null ? "null" : "not-null"))
                    .append(") deviceCallingServiceState=")
                    .append(deviceCallingService.getState())
                    .toString());
        }
        // Runs on both branches, cancelling the pending timer so a call dispatched on registration
        // is not dispatched again by the timeout.
        clearDeferredBeginCall();
    }

    /**
     * The failure counter is incremented by 1.0 for a timeout dispatch and by 0 for a registration
     * dispatch, so registration dispatches add nothing to it.
     */
    private void recordProcessingDeferredBeginCall(boolean failure) {
        metricsManager.addCounter(
                DEFERRED_BEGINCALL_METRICS_SOURCE, FAILED_DEFERRED_BEGINCALL_METRICS_COUNTER);
        metricsManager.incrementCounter(
                DEFERRED_BEGINCALL_METRICS_SOURCE,
                FAILED_DEFERRED_BEGINCALL_METRICS_COUNTER,
                failure ? 1.0 : 0);
        metricsManager.record(DEFERRED_BEGINCALL_METRICS_SOURCE);
    }

    /**
     * Every accepted deferral adds 1.0 to the received counter; comparing it with the failure
     * counter gives how many deferred calls timed out.
     */
    private void recordDeferringBeginCall() {
        metricsManager.addCounter(
                DEFERRED_BEGINCALL_METRICS_SOURCE, RECEIVED_DEFERRED_BEGINCALL_METRICS_COUNTER);
        metricsManager.incrementCounter(
                DEFERRED_BEGINCALL_METRICS_SOURCE,
                RECEIVED_DEFERRED_BEGINCALL_METRICS_COUNTER,
                1.0);
        metricsManager.record(DEFERRED_BEGINCALL_METRICS_SOURCE);
    }

}
