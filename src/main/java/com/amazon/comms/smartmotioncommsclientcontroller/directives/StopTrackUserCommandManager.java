package com.amazon.comms.smartmotioncommsclientcontroller.directives;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.theia.sm.client.gen.StopTrackUserDirectiveEvent;

/**
 * Manager class for Stop Tracking User directive.
 */
public class StopTrackUserCommandManager {

    private static final CommsLogger log = CommsLogger.getLogger(StopTrackUserCommandManager.class);

    private SmartMotionCommsClientManager smartMotionCommsClientManager;
    private Handler workerThreadHandler;

    /**
     * Creates an instance of {@code @StopTrackUserCommandManager}.
     * @param smartMotionCommsClientManager {@code SmartMotionCommsClientManager} instance.
     * @param workerThreadHandler {@code Handler} instance used for posting onto smc worker thread.
     */
    public StopTrackUserCommandManager(@NonNull SmartMotionCommsClientManager smartMotionCommsClientManager,
                                  @NonNull Handler workerThreadHandler) {
        this.smartMotionCommsClientManager = smartMotionCommsClientManager;
        this.workerThreadHandler = workerThreadHandler;
    }

    /**
     * Processes stop track user directive.
     * @param event {@code StopTrackUserDirectiveEvent} instance.
     */
    public void onStopTrackUserDirective(StopTrackUserDirectiveEvent event) {
        // The work runs on the smc worker thread, so this returns at once. The metric and the
        // follow change then run in post order with the other directives posted to the same
        // handler. The event is not read.
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                log.i("Received Stop Track User Directive.");
                // The metric is sent before following is disabled, so it is recorded even if
                // disabling throws.
                smartMotionCommsClientManager.notifySmartMotionMetricEvent("VUIStopFollow");
                smartMotionCommsClientManager.disableFollowing();
            }
        });
    }
}
