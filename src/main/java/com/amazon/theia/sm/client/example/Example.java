package com.amazon.theia.sm.client.example;

import android.content.Context;
import android.util.Log;

import com.amazon.theia.sm.client.ErrorCode;
import com.amazon.theia.sm.client.gen.AndroidSmartMotionClient;
import com.amazon.theia.sm.client.gen.ClientCommandsStateNames;
import com.amazon.theia.sm.client.gen.Entity;
import com.amazon.theia.sm.client.gen.GotoAngleOptions;
import com.amazon.theia.sm.client.gen.MotionHandle;
import com.amazon.theia.sm.client.gen.MotionPrimitives;
import com.amazon.theia.sm.client.gen.MotionStatus;
import com.amazon.theia.sm.client.gen.MotorInfo;
import com.amazon.theia.sm.client.gen.OnErrorPayload;
import com.amazon.theia.sm.client.gen.SmartMotionState;
import com.amazon.theia.sm.client.util.LogUtil;

/**
 * Example showing how to connect with Smart Motion from scratch
 */
public class Example {
    /**
     * Limits re-initialization. With 3, init runs at most 4 times in total: the first try plus 3
     * retries. The count is never reset, so the limit spans the whole lifetime of this object.
     */
    private static final int MAX_INITIALIZATION_RETRIES = 3;
    private static final String TAG = LogUtil.generateTag(Example.class);
    private AndroidSmartMotionClient client;
    private MotionPrimitives mPrimitives;
    private MotionHandle mMotionHandle;
    private int mInitRetryCount = 0;
    private Context mContext;
    public Example(Context context) {
        mContext = context;
    }

    /**
     * Connect to the SM framework through the client manager, if available.
     */
    public void onCreate() {
        client = new AndroidSmartMotionClient(mContext);
        initializeClient();
    }

    /**
     * Initialization sequence. Can be recalled if the service becomes unavailable.
     */
    private void initializeClient() {
        // The init error path also fires when the service disconnects later, so this call doubles
        // as the reconnect path.
        client.init().then(() -> Example.this.onInit()).error(this::onInitError);
    }

    /**
     * Called once the client has been initialized; registers the motion primitives and the
     * focus callbacks.
     */
    private void onInit() {
        client.registerMotionPrimitives().then(this::onRegisterMotionPrimitives).error(this::onRegisterError);
        // Focus can arrive before registration completes, so the focus callback checks
        // mPrimitives. onRegisterMotionPrimitives covers the other order by starting when focus is
        // already held.
        Example that = this;
        client.onFocusGained(() -> {
            if(that.mPrimitives != null) {
                that.start();
            }
        });
        client.onFocusLost(() -> {
            // Use this callback to clean up/end any running activities or tasks,
            // cancel animations, etc.
            Log.d(TAG, "Activity has lost focus.");
        });
    }

    /**
     * In this case we couldn't make a connection to SM Service nor process global even handlers.
     * Log and continue.
     * <p>
     * If service is not available, we want to try to re-initialize to see if it comes back.
     * </p>
     * <p>
     * Again, this should not be a common scenario, but will be good to handle for the worst case.
     * </p>
     *
     * @param code Enumeration for the error that occurred.
     * @param message A human-readable message indicating the nature of the error
     */
    void onInitError(ErrorCode code, String message) {
        Log.e(TAG, "Initialization issue occurred. Need to re-initialize. Code " + code.name() + " Message: " + message);
        // We are clearing the motion primitives because it will be out of date until we sucessfully initialize again.
        mPrimitives = null;
        if (mInitRetryCount < MAX_INITIALIZATION_RETRIES) {
            mInitRetryCount++;
            initializeClient();
        } else {
            Log.w(TAG, "Max number of initialization retries hit, will no longer try to re-initialize.");
        }
    }

    /**
     * In this case we were using a sepcific extension, but it was not available.
     * Log.  Nothing can be done.
     */
    void onRegisterError(ErrorCode code, String message) {
        Log.e(TAG, "Could not register " + message);
    }

    /**
     * Stores the registered motion primitives, subscribes to their events and starts the
     * sequence if focus is already held.
     */
    void onRegisterMotionPrimitives(MotionPrimitives primitives) {
        mPrimitives = primitives;
        SmartMotionState state = mPrimitives.getSmartMotionState();
        Log.d(TAG, "Motion State Message: " + state.getClientCommandsState().getMessage());
        mPrimitives.onSmartMotionStateUpdated( (s) -> { Log.d(TAG, "SmartMotionState updated");});
        mPrimitives.onEntityState(this::onEntities);
        mPrimitives.onMotorInfo(this::onMotor);
        // Covers the case where focus was gained before the primitives were registered.
        if (client.hasFocus()) {
            this.start();
        }
    }

    /**
     * start also gets called as part of the focus callback. Called, when someone requests focus
     * As well as initially, if focus has already been gained.
     */
    void start() {
        // Requires mPrimitives to be set; both callers guarantee that. Motion is attempted only
        // while client commands are ENABLED. Otherwise start returns and waits for the next focus
        // gain.
        if (mPrimitives.getSmartMotionState().getClientCommandsState().getState() != ClientCommandsStateNames.ENABLED) {
            // Client commands are not enabled; do not attempt motion.
            return;
        }

        // Simple GoTo
        GotoAngleOptions angleOptions = new GotoAngleOptions(2.0F);
        mPrimitives.gotoPosition(angleOptions)
                .then(this::handleGoToPosition)
                .error(this::handleGotoPositionError);
    }

    /**
     * This function is meant to demonstrate how entity state events can be leveraged.
     * @param entities Entity[] The status of all entities on the device.
     */
    void onEntities(Entity[] entities) {
        Log.d(TAG, "Got entity event");
    }

    /**
     * This function is meant to demonstrate how motor info events can be leveraged.
     * @param motorInfo MotorInfo The latest information about the state of the motor.
     */
    void onMotor(MotorInfo motorInfo) {
        Log.d(TAG, "Got motor event");
        Log.d(TAG, "Pos: " + motorInfo.getAngle());
        Log.d(TAG, "Vel: " + motorInfo.getVelocity());
    }

    void handleGoToPosition(MotionHandle motionHandle) {
    	// Saving MotionHandle for cancel call.
    	mMotionHandle = motionHandle;
        mMotionHandle.onFinished( (MotionStatus motionStatus) -> {
            Log.d(TAG, "Motion done with status " + motionStatus);
        });

        mMotionHandle.onError( (OnErrorPayload onErrorPayload) -> {
            // Here if you are determined your DOFs are endstopping for the
            // direction moving towards the endstop you might call cancelGotoPosition
            Log.d(TAG, "Motion error with status: " + onErrorPayload.getStatus());
            Log.d(TAG, "Motion error with message: " + onErrorPayload.getMessage());
        });
    }

    /**
     * Cancels motions if it is not already stopped. Not a good usecase for the demo.
     */
    void cancelGoToPosition() {
    	// Nothing to cancel before the first successful gotoPosition or after a completed cancel.
    	if (mMotionHandle == null) {
    		Log.e(TAG, "MotionHandle not available to cancel. Ignore.");
    		return;
    	}

        // mMotionHandle is cleared only after a successful cancel. On error it is kept, so cancel
        // can be tried again.
        mMotionHandle.cancel()
             .then(() -> {
            	 // Motion cancelled
            	 Log.d(TAG, "Motion Done");

            	 // Set MotionHandle to null so it can't be reused.
            	 mMotionHandle = null;
             })
             .error( (errorCode, message) -> {
                 // Encountered issue cancelling motion.
                 Log.d(TAG, "Failed to cancel with errorCode: " + errorCode.name() + " and message: " + message);
             });
    }

    /**
     * Here if you are determined your DOFs are endstopping for the
     * direction moving towards the endstop you might call cancelGotoPosition
     *
     * @param errorCode Enumeration for the error that occurred.
     *
     * @param message A human-readable message indicating the nature of the error
     */
    void handleGotoPositionError(ErrorCode errorCode, String message) {
        Log.d(TAG, "Failed to gotoposition with errorCode: " + errorCode.name() + " and message: " + message);
    }
}
