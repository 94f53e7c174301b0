package com.amazon.comms.smartmotioncommsclientcontroller.directives;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.theia.sm.client.gen.MotionTargetType;
import com.amazon.theia.sm.client.gen.TurnDirectiveEvent;

import java.util.Locale;

/**
 * Manager class for Turn Directive.
 */
public class TurnCommandManager {

    private static final CommsLogger log = CommsLogger.getLogger(TurnCommandManager.class);

    private SmartMotionCommsClientManager smartMotionCommsClientManager;
    private Handler workerThreadHandler;

    /**
     * Creates an instance of {@code @TurnCommandManager}.
     * @param smartMotionCommsClientManager {@code SmartMotionCommsClientManager} instance.
     * @param workerThreadHandler {@code Handler} instance used for posting onto smc worker thread.
     */
    public TurnCommandManager(@NonNull SmartMotionCommsClientManager smartMotionCommsClientManager,
                                  @NonNull Handler workerThreadHandler) {
        this.smartMotionCommsClientManager = smartMotionCommsClientManager;
        this.workerThreadHandler = workerThreadHandler;
    }

    /**
     * Processes turn directive.
     * @param turnEvent {@code TurnDirectiveEvent} instance.
     */
    public void onTurnDirective(TurnDirectiveEvent turnEvent) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                log.i(String.format(Locale.US, "Received Turn Directive with Direction|Angle|MotorAngle : %s | %f | %f ",
                        turnEvent.getDirection(), turnEvent.getTurnAngle(), turnEvent.getPositionAtUtterance()));
                // Following is disabled after the turn target is set. It is also disabled when the
                // direction is not handled and no turn is made.
                handleTurn(turnEvent);
                smartMotionCommsClientManager.disableFollowing();
            }
        });
    }

    /**
     * Handles turning left, right or around by the specified turn angle.
     * @param event {@code TurnDirectiveEvent} instance.
     */
    private void handleTurn(TurnDirectiveEvent event) {
        float gotoPosition;
        // Get where the device was pointing at the time of the utterance.
        float currentPosition = event.getPositionAtUtterance();
        // Targets are computed from the position at the utterance, not the current motor position,
        // so a device that moved since the user spoke still turns from where it was then.
        switch (event.getDirection()) {
            // Example: position 10 with angle 90 gives -80.
            case LEFT:
                // Target position is rotated left.
                gotoPosition = currentPosition - event.getTurnAngle();
                smartMotionCommsClientManager.notifySmartMotionMetricEvent("VUITurnLeft");
                break;
            case RIGHT:
                // Target position is rotated right.
                gotoPosition = currentPosition + event.getTurnAngle();
                smartMotionCommsClientManager.notifySmartMotionMetricEvent("VUITurnRight");
                break;
            // AROUND turns toward the centre. With angle 180, position 30 gives -150 and position
            // -30 gives 150. Position 0 takes the else branch and gives 180.
            case AROUND:
                // Target position is rotated around by the turn angle, towards the center.
                if (currentPosition > 0) {
                    gotoPosition = currentPosition - event.getTurnAngle();
                } else {
                    gotoPosition = currentPosition + event.getTurnAngle();
                }
                smartMotionCommsClientManager.notifySmartMotionMetricEvent("VUITurnAround");
                break;
            // Unknown directions send no metric and no motion.
            default:
                return;
        }

        // ABSOLUTE because the target was already computed as an absolute position from the
        // utterance position.
        smartMotionCommsClientManager.gotoPosition(gotoPosition, MotionTargetType.ABSOLUTE, true);
    }
}
