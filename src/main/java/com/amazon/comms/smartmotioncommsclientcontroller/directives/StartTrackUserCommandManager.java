package com.amazon.comms.smartmotioncommsclientcontroller.directives;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.theia.sm.client.gen.StartTrackUserDirectiveEvent;

/**
 * Manager class for Start Tracking User directive.
 */
public class StartTrackUserCommandManager {

    private static final CommsLogger log = CommsLogger.getLogger(StartTrackUserCommandManager.class);

    private SmartMotionCommsClientManager smartMotionCommsClientManager;
    private Handler workerThreadHandler;

    /**
     * Creates an instance of {@code @StartTrackUserCommandManager}.
     * @param smartMotionCommsClientManager {@code SmartMotionCommsClientManager} instance.
     * @param workerThreadHandler {@code Handler} instance used for posting onto smc worker thread.
     */
    public StartTrackUserCommandManager(@NonNull SmartMotionCommsClientManager smartMotionCommsClientManager,
                                  @NonNull Handler workerThreadHandler) {
        this.smartMotionCommsClientManager = smartMotionCommsClientManager;
        this.workerThreadHandler = workerThreadHandler;
    }

    /**
     * Processes start tracking user directive.
     * @param event {@code StartTrackUserDirectiveEvent} instance.
     */
    public void onStartTrackUserDirective(StartTrackUserDirectiveEvent event) {
        // The work runs on the smc worker thread, so this returns at once. The metric and the
        // follow change then run in post order with the other directives posted to the same
        // handler. The event is not read.
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                log.i("Received Start Track User Directive.");
                // The metric is sent before following is enabled, so it is recorded even if
                // enabling throws.
                smartMotionCommsClientManager.notifySmartMotionMetricEvent("VUIStartFollow");
                smartMotionCommsClientManager.enableFollowing(true);
            }
        });
    }
}
