/*
 * Callbacks that FollowAndFrameCommandManager registers on each new follow-and-frame handle. The
 * finished and error callbacks both post a delayed task to the worker thread that calls
 * reset(true) on the manager, which drops the handle without cancelling it, clears its selections
 * and flags that a restart is required. The error path also reports a metric first, and
 * entity-selection events are accepted but ignored.
 */
package com.amazon.comms.smartmotioncommsclientcontroller.followandframe;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.theia.sm.client.gen.MotionStatus;
import com.amazon.theia.sm.client.gen.OnErrorPayload;
import com.amazon.theia.sm.client.gen.SelectedEntitiesEvent;

/**
 * Follow and Frame Handle callback util.
 */

public class FollowAndFrameHandleUtil {
    private static final CommsLogger log = CommsLogger.getLogger(FollowAndFrameHandleUtil.class);

    // Delay in milliseconds before handling a finished or failed handle
    private static final int CALLBACK_DELAY_FOR_NEW_HANDLE = 200;

    private FollowAndFrameCommandManager followAndFrameCommandManager;
    private SmartMotionCommsClientManager smartMotionCommsClientManager;
    private Handler workerThreadHandler;

    public FollowAndFrameHandleUtil(@NonNull FollowAndFrameCommandManager followAndFrameCommandManager,
                                    @NonNull SmartMotionCommsClientManager smartMotionCommsClientManager,
                                    @NonNull Handler workerThreadHandler) {
        this.followAndFrameCommandManager = followAndFrameCommandManager;
        this.smartMotionCommsClientManager = smartMotionCommsClientManager;
        this.workerThreadHandler = workerThreadHandler;
    }

    public void onHandleFinished(MotionStatus motionStatus) {
        workerThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log.i("FollowAndFrame command completed with code " + String.valueOf(motionStatus));
                // The handle has already finished, so reset(true) drops it without cancelling and
                // marks a restart as required.
                followAndFrameCommandManager.reset(true);
            }
        }, CALLBACK_DELAY_FOR_NEW_HANDLE);
    }

    public void onHandleError(OnErrorPayload onErrorPayload) {
        workerThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A metric is sent only when both the payload and its status are non-null; the
                // reset below runs in every case. For example, a status printing "X" produces
                // "FollowAndFrameHandleError_X".
                if (onErrorPayload != null && onErrorPayload.getStatus() != null) {
                    String errorStatus = onErrorPayload.getStatus().toString();
                    if (errorStatus != null) {
                        log.e("FollowAndFrame command completed with error: " + errorStatus);
                        String errorCode = "FollowAndFrameHandleError_" + errorStatus;
                        smartMotionCommsClientManager.notifySmartMotionMetricEvent(errorCode);
                    }
                }
                followAndFrameCommandManager.reset(true);
            }
        }, CALLBACK_DELAY_FOR_NEW_HANDLE);
    }

    /**
     * Registered on every handle so the callback slot is filled, but the event is discarded.
     */
    public void onEntitiesSelected(SelectedEntitiesEvent event) {
        // Entity selection events are not handled.
    }
}
