package com.amazon.theia.sm.client.example;

import android.content.Context;
import android.util.Log;

import com.amazon.theia.sm.client.APIResponse;
import com.amazon.theia.sm.client.ErrorCode;
import com.amazon.theia.sm.client.gen.AndroidSmartMotionClient;
import com.amazon.theia.sm.client.gen.Entity;
import com.amazon.theia.sm.client.gen.GotoAngleOptions;
import com.amazon.theia.sm.client.gen.MotionHandle;
import com.amazon.theia.sm.client.gen.MotionStatus;
import com.amazon.theia.sm.client.gen.MotorInfo;
import com.amazon.theia.sm.client.gen.OnErrorPayload;
import com.amazon.theia.sm.client.util.LogUtil;

/**
 * This is a simple example of the SM client.
 */
public class ExampleDeprecated {

    private static final String TAG = LogUtil.generateTag(ExampleDeprecated.class);

    private Context context;
    private AndroidSmartMotionClient client;

    public ExampleDeprecated(Context context) {
        this.context = context;
    }

    /**
     * This would be done in onCreate
     *
     */
    public void onCreate() {
        client = new AndroidSmartMotionClient(this.context);
        // Resolves only after the bind and registerAll both succeed. If no service is found or
        // bound, neither callback runs.
        client.apiInit()
            .then(this::onApiInit)
            .error(this::onApiInitError);
    }

    /**
     * This would be done in onDestory
     *
     */
    public void onDestroy() {
        // apiClose has an empty body. The binding and the handler threads are released by destroy.
        client.apiClose();
        client.destroy();
    }

    /**
     * In this case we couldn't make a connection to SM Service.
     * Log the failure.
     * @param code Error
     * @param message Error Message
     */
    void onApiInitError(ErrorCode code, String message) {
        Log.e(TAG, "Could not open client");
    }

    /**
     * Called once the API has been initialized; sets up the focus and event callbacks.
     *
     * @param apiResponse Response as successful.
     */
    void onApiInit(APIResponse apiResponse) {
        // When focus is gained, move to the starting position.
        ExampleDeprecated that = this;
        // Each focus gain starts a new gotoPosition, and each one is cancelled right away in
        // handleGoToPosition.
        client.onFocusGained( () -> {
            GotoAngleOptions angleOptions = new GotoAngleOptions(2.0F);
                that.client.getMotionPrimitives()
                      .gotoPosition(angleOptions)
                      .then((MotionHandle motionHandle) -> { that.handleGoToPosition(motionHandle); })
                      .error((ErrorCode errorCode, String message) -> { that.handleGotoPositionError(errorCode, message); });
        });
        // Event subscriptions are set only after apiInit succeeds, since the primitives come from
        // registerAll.
        client.getMotionPrimitives().onEntityState(this::onEntities);
        client.getMotionPrimitives().onMotorInfo(this::onMotor);
        client.onFocusLost( () -> {
            // Use this callback to clean up/end any running activities or tasks,
            // cancel animations, etc.
            Log.d(TAG, "Activity has lost focus.");
        });
    }

    void onEntities(Entity[] entities) {
        Log.d(TAG, "Got entity event");
    }

    void onMotor(MotorInfo motorInfo) {
        Log.d(TAG, "Got motor event");
        Log.d(TAG, "Pos: " + motorInfo.getAngle());
        Log.d(TAG, "Vel: " + motorInfo.getVelocity());
    }

    /**
     * Attaches finish and error handlers, then cancels the motion at once without waiting for
     * onFinished. The handle is not kept, so no later cancel is possible.
     */
    void handleGoToPosition(MotionHandle motionHandle) {

        motionHandle.onFinished( (MotionStatus motionStatus) -> {
            Log.d(TAG, "Motion done with status " + motionStatus);
        });

        motionHandle.onError( (OnErrorPayload onErrorPayload) -> {
            // Here if you are determined your DOFs are endstopping for the
            // direction moving towards the endstop you might call cancelGotoPosition
            Log.d(TAG, "Motion error with status: " + onErrorPayload.getStatus());
            Log.d(TAG, "Motion error with message: " + onErrorPayload.getMessage());
        });

        motionHandle.cancel()
             .then( () -> {
                 // Motion Done
                 Log.d(TAG, "Motion Done");
             })
             .error( (ErrorCode errorCode, String message) -> {
                 Log.d(TAG, "Failed to cancel with errorCode: " + errorCode.name() + " and message: " + message);
             });
    }

    void handleGotoPositionError(ErrorCode errorCode, String message) {
        Log.d(TAG, "Failed to gotoposition with errorCode: " + errorCode.name() + " and message: " + message);
    }
}
