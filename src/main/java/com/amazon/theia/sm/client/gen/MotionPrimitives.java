package com.amazon.theia.sm.client.gen;

import android.util.Log;

import com.amazon.theia.sm.client.CommandResponse;
import com.amazon.theia.sm.client.ErrorCode;
import com.amazon.theia.sm.client.Promise;
import com.amazon.theia.sm.client.PromiseBase;
import com.amazon.theia.sm.client.internal.DistributedObject;
import com.amazon.theia.sm.client.internal.Extension;
import com.amazon.theia.sm.client.internal.LiveObject;
import com.amazon.theia.sm.client.internal.PrimitiveType;
import com.amazon.theia.sm.client.util.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Simple singular motion entry points for smart motion extension
 */
public class MotionPrimitives extends Extension {
    public static String TAG = LogUtil.generateTag(MotionPrimitives.class);

    // Live Objects
    private SmartMotionStateLiveObject mSmartMotionStateLiveObject;

    /** 
     * Return a reference to the point in time value of smartMotionState
     * 
     * @return  Interface for smartMotionState information
     */
    public SmartMotionState getSmartMotionState() { return mSmartMotionStateLiveObject.getItem(); }

    /**
     * Attach a callback to be invoked when the value of smartMotionState changes.
     * 
     * @param callback  Method to be invoked when smartMotionState changes.
     * @return  Unique identifier of the attached callback if removal is necessary.
     */
    public int onSmartMotionStateUpdated(LiveObject.UpdateCallback<SmartMotionState> callback) { return mSmartMotionStateLiveObject.onUpdate(callback); }

    /**
     * Remove a previously attached callback for a smartMotionState.
     * 
     * @param id    Unique identifier of the previously attached callback.
     */
    public void offSmartMotionStateUpdated(int id) { mSmartMotionStateLiveObject.removeUpdate(id); }

    /** 
     * Start perform actively following an entity and framing it.
     * 
     * @param followAndFrameOptions  FollowAndFrame command options.
     * @return                       Promise containing primitive motion handle.
     */
    public Promise<FollowAndFrameHandle> followAndFrame(FollowAndFrameOptions followAndFrameOptions) {
        // The promise is returned at once and settled later by one of the two response callbacks.
        Promise<FollowAndFrameHandle> promise = new Promise<>();
        MotionPrimitives caller = this;
        CommandResponse.SuccessCallback success = json -> {
            try {
                // A missing "result" object, or a result the handle cannot be built from, ends up
                // here and is reported as InvalidRequest instead of escaping as an exception.
                JSONObject result = json.getJSONObject("result");
                FollowAndFrameHandle followAndFrameHandle = FollowAndFrameHandle.deserialize(result);
                (caller.mMessageManager).addObject(followAndFrameHandle);
                promise.onThen(followAndFrameHandle);
            } catch (Exception e) {
                String msg = "followAndFrame failed to deserialize payload" + e;
                promise.getPromiseError().onError(ErrorCode.InvalidRequest, msg);
            }
        };

        // Errors reported for the command pass through with their own code and message unchanged.
        CommandResponse.FailureCallback failure = (errorCode, errorMsg) -> {
            promise.getPromiseError().onError(errorCode, errorMsg);
        };

        CommandResponse commandResponse = new CommandResponse(success, failure);
        (caller.mMessageManager).sendCommand(commandResponse, "followAndFrame", mId, followAndFrameOptions);
        return promise;
    }

    /** 
     * Turn to the specified absolute angle.
     * 
     * @param gotoAngleOptions  GotoAngle command options.
     * @return                  Promise containing primitive motion handle.
     */
    public Promise<MotionHandle> gotoPosition(GotoAngleOptions gotoAngleOptions) {
        Promise<MotionHandle> promise = new Promise<>();
        MotionPrimitives caller = this;
        CommandResponse.SuccessCallback success = json -> {
            try {
                JSONObject result = json.getJSONObject("result");
                MotionHandle motionHandle = MotionHandle.deserialize(result);
                (caller.mMessageManager).addObject(motionHandle);
                promise.onThen(motionHandle);
            } catch (Exception e) {
                String msg = "gotoPosition failed to deserialize payload" + e;
                promise.getPromiseError().onError(ErrorCode.InvalidRequest, msg);
            }
        };

        CommandResponse.FailureCallback failure = (errorCode, errorMsg) -> {
            promise.getPromiseError().onError(errorCode, errorMsg);
        };

        CommandResponse commandResponse = new CommandResponse(success, failure);
        (caller.mMessageManager).sendCommand(commandResponse, "gotoPosition", mId, gotoAngleOptions);
        return promise;
    }

    /** 
     * Go to the specified vector.
     * 
     * @param gotoVectorOptions  GotoVector command options.
     * @return                   Promise containing primitive motion handle.
     */
    public Promise<MotionHandle> gotoVector(GotoVectorOptions gotoVectorOptions) {
        Promise<MotionHandle> promise = new Promise<>();
        MotionPrimitives caller = this;
        CommandResponse.SuccessCallback success = json -> {
            try {
                JSONObject result = json.getJSONObject("result");
                MotionHandle motionHandle = MotionHandle.deserialize(result);
                (caller.mMessageManager).addObject(motionHandle);
                promise.onThen(motionHandle);
            } catch (Exception e) {
                String msg = "gotoVector failed to deserialize payload" + e;
                promise.getPromiseError().onError(ErrorCode.InvalidRequest, msg);
            }
        };

        CommandResponse.FailureCallback failure = (errorCode, errorMsg) -> {
            promise.getPromiseError().onError(errorCode, errorMsg);
        };

        CommandResponse commandResponse = new CommandResponse(success, failure);
        (caller.mMessageManager).sendCommand(commandResponse, "gotoVector", mId, gotoVectorOptions);
        return promise;
    }

    /** 
     * Return to the rest position of the device.
     * 
     * @return  Promise containing primitive motion handle.
     */
    public Promise<MotionHandle> gotoRestPosition() {
        Promise<MotionHandle> promise = new Promise<>();
        MotionPrimitives caller = this;
        CommandResponse.SuccessCallback success = json -> {
            try {
                JSONObject result = json.getJSONObject("result");
                MotionHandle motionHandle = MotionHandle.deserialize(result);
                (caller.mMessageManager).addObject(motionHandle);
                promise.onThen(motionHandle);
            } catch (Exception e) {
                String msg = "gotoRestPosition failed to deserialize payload" + e;
                promise.getPromiseError().onError(ErrorCode.InvalidRequest, msg);
            }
        };

        CommandResponse.FailureCallback failure = (errorCode, errorMsg) -> {
            promise.getPromiseError().onError(errorCode, errorMsg);
        };

        CommandResponse commandResponse = new CommandResponse(success, failure);
        (caller.mMessageManager).sendCommand(commandResponse, "gotoRestPosition", mId);
        return promise;
    }

    /** 
     * Prevent the device motor from responding to motion commands until reengaged.
     * 
     * @return  Status of the attempt to disengage.
     */
    public PromiseBase disengageMotor() {
        PromiseBase promise = new Promise<>();
        // The response body is ignored, and any success reply resolves the promise with no value.
        CommandResponse.SuccessCallback success = json -> { promise.onThen(); };

        CommandResponse.FailureCallback failure = (errorCode, errorMsg) -> {
            promise.getPromiseError().onError(errorCode, errorMsg);
        };

        CommandResponse commandResponse = new CommandResponse(success, failure);
        (mMessageManager).sendCommand(commandResponse, "disengageMotor", mId);
        return promise;
    }

    /** 
     * Allow the device motor to respond to motion commands again after having been disengaged.
     * 
     * @return  Status of the attempt to reengage.
     */
    public PromiseBase reengageMotor() {
        PromiseBase promise = new Promise<>();
        // The response body is ignored, and any success reply resolves the promise with no value.
        CommandResponse.SuccessCallback success = json -> { promise.onThen(); };

        CommandResponse.FailureCallback failure = (errorCode, errorMsg) -> {
            promise.getPromiseError().onError(errorCode, errorMsg);
        };

        CommandResponse commandResponse = new CommandResponse(success, failure);
        (mMessageManager).sendCommand(commandResponse, "reengageMotor", mId);
        return promise;
    }

    /** 
     * Set motion policy for the device.
     * 
     * @param motionPolicyInfo  MotionPolicyInfo settings.
     * @return                  Status of the attempt to set policy.
     */
    public PromiseBase setMotionPolicy(MotionPolicyInfo motionPolicyInfo) {
        PromiseBase promise = new Promise<>();
        // The response body is ignored, and any success reply resolves the promise with no value.
        CommandResponse.SuccessCallback success = json -> { promise.onThen(); };

        CommandResponse.FailureCallback failure = (errorCode, errorMsg) -> {
            promise.getPromiseError().onError(errorCode, errorMsg);
        };

        CommandResponse commandResponse = new CommandResponse(success, failure);
        (mMessageManager).sendCommand(commandResponse, "setMotionPolicy", mId, motionPolicyInfo);
        return promise;
    }

    /** 
     * clear motion policy for the device.
     * 
     * @return                Status of the attempt to clear policy.
     */
    public PromiseBase clearMotionPolicy() {
        PromiseBase promise = new Promise<>();
        // The response body is ignored, and any success reply resolves the promise with no value.
        CommandResponse.SuccessCallback success = json -> { promise.onThen(); };

        CommandResponse.FailureCallback failure = (errorCode, errorMsg) -> {
            promise.getPromiseError().onError(errorCode, errorMsg);
        };

        CommandResponse commandResponse = new CommandResponse(success, failure);
        (mMessageManager).sendCommand(commandResponse, "clearMotionPolicy", mId);
        return promise;
    }

    /** 
     * Set whether this API is handling MOTION directives.
     * 
     * @param enabled  Whether MOTION directives are handled.
     * @return         Status of the attempt to set enabled.
     */
    public PromiseBase canHandleMotionDirectives(Boolean enabled) {
        PromiseBase promise = new Promise<>();
        CommandResponse.SuccessCallback success = json -> { promise.onThen(); };

        CommandResponse.FailureCallback failure = (errorCode, errorMsg) -> {
            promise.getPromiseError().onError(errorCode, errorMsg);
        };

        CommandResponse commandResponse = new CommandResponse(success, failure);
        (mMessageManager).sendCommand(commandResponse, "canHandleMotionDirectives", mId, new PrimitiveType(enabled));
        return promise;
    }

    /** 
     * Return state of Amazon SmartMotion Map APIs
     * 
     * @return  Promise containing SmartMotion Map state.
     */
    public Promise<SmartMotionMapState> getSmartMotionMapState() {
        Promise<SmartMotionMapState> promise = new Promise<>();
        CommandResponse.SuccessCallback success = json -> {
            try {
                JSONObject result = json.getJSONObject("result");
                // Unlike the motion commands, this result is not added to the message manager. It
                // is only handed to the promise.
                SmartMotionMapState smartMotionMapState = SmartMotionMapState.deserialize(result);
                promise.onThen(smartMotionMapState);
            } catch (Exception e) {
                String msg = "getSmartMotionMapState failed to deserialize payload" + e;
                promise.getPromiseError().onError(ErrorCode.InvalidRequest, msg);
            }
        };

        CommandResponse.FailureCallback failure = (errorCode, errorMsg) -> {
            promise.getPromiseError().onError(errorCode, errorMsg);
        };

        CommandResponse commandResponse = new CommandResponse(success, failure);
        (mMessageManager).sendCommand(commandResponse, "getSmartMotionMapState", mId);
        return promise;
    }

    /** 
     * MotionPrimitive Entity State Change Event
     * 
     * Registers a callback for entityState events.
     * 
     * @param callback  Method to be invoked when an entityState event occurs.
     */
    public void onEntityState(DistributedObject.EventCallback<Entity[]> callback) {
        Log.i(TAG, "Registering callback for: entityState.");
        // Duplicates are not checked, so registering the same callback twice makes it fire twice
        // per event.
        mEventCallbacks.get("entityState").add(callback);
        MotionPrimitives caller = this;

        // Putting the dispatcher again on every registration is harmless. Each copy reads the
        // current callback list, so the last one installed behaves like the first.
        mEventCommands.put("entityState", object -> {
            // entityState is the only event here whose payload is a JSON array. It is decoded
            // once, and the same array goes to every callback, so a callback that changes it
            // affects the ones after it.
            Entity[] payload = Entity.deserializeArray(object.getJSONArray("payload"));
            // The callback list is looked up when the event arrives, so callbacks registered after
            // this dispatcher was installed are included. The list is copy-on-write, so a callback
            // that registers or clears callbacks during dispatch does not disturb this loop.
            for (DistributedObject.EventCallback<Entity[]> cb : (caller.mEventCallbacks).get("entityState")) {
                // The list accepts null entries, so a null passed to onEntityState stays
                // registered and is skipped here instead of failing the dispatch.
                if (cb == null) {
                    continue;
                }
                cb.onEvent(payload);
            }
        });
    }

    /** 
     * Unregisters a callback from an entityState event.
     * 
     * @param callback  Method previously registered with {@link #onEntityState(DistributedObject.EventCallback callback)}.
     * @return          Whether or not the callback was registered for the event.
     */
    public boolean clearOnEntityStateCallback(DistributedObject.EventCallback<Entity[]> callback) {
        Log.i(TAG, "Unregistering callback for: entityState.");
        // Only one occurrence is removed. A callback registered twice stays registered once and
        // keeps firing.
        boolean success = mEventCallbacks.get("entityState").remove(callback);
        if (mEventCallbacks.get("entityState").isEmpty()) {
            Log.i(TAG, "Removing deserialization of entityState since no callbacks remain.");
            // With no callbacks left, the dispatcher becomes a no-op so incoming entityState
            // payloads are no longer deserialized. The next onEntityState installs the decoding
            // dispatcher again.
            mEventCommands.put("entityState", object -> {});
        }
        return success;
    }

    /** 
     * MotionPrimitive Motor Info Event
     * 
     * Registers a callback for motorInfo events.
     * 
     * @param callback  Method to be invoked when an motorInfo event occurs.
     */
    public void onMotorInfo(DistributedObject.EventCallback<MotorInfo> callback) {
        Log.i(TAG, "Registering callback for: motorInfo.");
        mEventCallbacks.get("motorInfo").add(callback);
        MotionPrimitives caller = this;

        // motorInfo is decoded once per event and the same object goes to every registered
        // callback, with null entries skipped.
        mEventCommands.put("motorInfo", object -> {
            MotorInfo payload = MotorInfo.deserialize(object.getJSONObject("payload"));
            for (DistributedObject.EventCallback<MotorInfo> cb : (caller.mEventCallbacks).get("motorInfo")) {
                if (cb == null) {
                    continue;
                }
                cb.onEvent(payload);
            }
        });
    }

    /** 
     * Unregisters a callback from an motorInfo event.
     * 
     * @param callback  Method previously registered with {@link #onMotorInfo(DistributedObject.EventCallback callback)}.
     * @return          Whether or not the callback was registered for the event.
     */
    public boolean clearOnMotorInfoCallback(DistributedObject.EventCallback<MotorInfo> callback) {
        Log.i(TAG, "Unregistering callback for: motorInfo.");
        boolean success = mEventCallbacks.get("motorInfo").remove(callback);
        if (mEventCallbacks.get("motorInfo").isEmpty()) {
            // Once the last callback is gone, motorInfo payloads are dropped without being decoded
            // until a new registration.
            Log.i(TAG, "Removing deserialization of motorInfo since no callbacks remain.");
            mEventCommands.put("motorInfo", object -> {});
        }
        return success;
    }

    /** 
     * MotionPrimitives Change in the state of the motor
     * 
     * Registers a callback for motorState events.
     * 
     * @param callback  Method to be invoked when an motorState event occurs.
     */
    public void onMotorState(DistributedObject.EventCallback<MotorStateEvent> callback) {
        Log.i(TAG, "Registering callback for: motorState.");
        mEventCallbacks.get("motorState").add(callback);
        MotionPrimitives caller = this;

        // motorState is decoded once per event and the same object goes to every registered
        // callback, with null entries skipped.
        mEventCommands.put("motorState", object -> {
            MotorStateEvent payload = MotorStateEvent.deserialize(object.getJSONObject("payload"));
            for (DistributedObject.EventCallback<MotorStateEvent> cb : (caller.mEventCallbacks).get("motorState")) {
                if (cb == null) {
                    continue;
                }
                cb.onEvent(payload);
            }
        });
    }

    /** 
     * Unregisters a callback from an motorState event.
     * 
     * @param callback  Method previously registered with {@link #onMotorState(DistributedObject.EventCallback callback)}.
     * @return          Whether or not the callback was registered for the event.
     */
    public boolean clearOnMotorStateCallback(DistributedObject.EventCallback<MotorStateEvent> callback) {
        Log.i(TAG, "Unregistering callback for: motorState.");
        boolean success = mEventCallbacks.get("motorState").remove(callback);
        if (mEventCallbacks.get("motorState").isEmpty()) {
            // Once the last callback is gone, motorState payloads are dropped without being
            // decoded until a new registration.
            Log.i(TAG, "Removing deserialization of motorState since no callbacks remain.");
            mEventCommands.put("motorState", object -> {});
        }
        return success;
    }

    /** 
     * Screen Tilt Change Event
     * 
     * Registers a callback for screenTilt events.
     * 
     * @param callback  Method to be invoked when an screenTilt event occurs.
     */
    public void onScreenTilt(DistributedObject.EventCallback<Float> callback) {
        Log.i(TAG, "Registering callback for: screenTilt.");
        mEventCallbacks.get("screenTilt").add(callback);
        MotionPrimitives caller = this;

        mEventCommands.put("screenTilt", object -> {
            // The JSON number is narrowed from double to float, for example 12.3456789 arrives as
            // about 12.345679. A non-numeric payload makes getDouble throw before any callback
            // runs.
            Float payload = (float) object.getDouble("payload");
            for (DistributedObject.EventCallback<Float> cb : (caller.mEventCallbacks).get("screenTilt")) {
                if (cb == null) {
                    continue;
                }
                cb.onEvent(payload);
            }
        });
    }

    /** 
     * Unregisters a callback from an screenTilt event.
     * 
     * @param callback  Method previously registered with {@link #onScreenTilt(DistributedObject.EventCallback callback)}.
     * @return          Whether or not the callback was registered for the event.
     */
    public boolean clearOnScreenTiltCallback(DistributedObject.EventCallback<Float> callback) {
        Log.i(TAG, "Unregistering callback for: screenTilt.");
        boolean success = mEventCallbacks.get("screenTilt").remove(callback);
        if (mEventCallbacks.get("screenTilt").isEmpty()) {
            // Once the last callback is gone, screenTilt values are dropped without being read
            // until a new registration.
            Log.i(TAG, "Removing deserialization of screenTilt since no callbacks remain.");
            mEventCommands.put("screenTilt", object -> {});
        }
        return success;
    }

    /** 
     * Wakeword Change Event
     * 
     * Registers a callback for wakeWordEvent events.
     * 
     * @param callback  Method to be invoked when an wakeWordEvent event occurs.
     */
    public void onWakeWordEvent(DistributedObject.EventCallback<WakeWordEvent> callback) {
        Log.i(TAG, "Registering callback for: wakeWordEvent.");
        mEventCallbacks.get("wakeWordEvent").add(callback);
        MotionPrimitives caller = this;

        // wakeWordEvent is decoded once per event and the same object goes to every registered
        // callback, with null entries skipped.
        mEventCommands.put("wakeWordEvent", object -> {
            WakeWordEvent payload = WakeWordEvent.deserialize(object.getJSONObject("payload"));
            for (DistributedObject.EventCallback<WakeWordEvent> cb : (caller.mEventCallbacks).get("wakeWordEvent")) {
                if (cb == null) {
                    continue;
                }
                cb.onEvent(payload);
            }
        });
    }

    /** 
     * Unregisters a callback from an wakeWordEvent event.
     * 
     * @param callback  Method previously registered with {@link #onWakeWordEvent(DistributedObject.EventCallback callback)}.
     * @return          Whether or not the callback was registered for the event.
     */
    public boolean clearOnWakeWordEventCallback(DistributedObject.EventCallback<WakeWordEvent> callback) {
        Log.i(TAG, "Unregistering callback for: wakeWordEvent.");
        boolean success = mEventCallbacks.get("wakeWordEvent").remove(callback);
        if (mEventCallbacks.get("wakeWordEvent").isEmpty()) {
            // Once the last callback is gone, wakeWordEvent payloads are dropped without being
            // decoded until a new registration.
            Log.i(TAG, "Removing deserialization of wakeWordEvent since no callbacks remain.");
            mEventCommands.put("wakeWordEvent", object -> {});
        }
        return success;
    }

    /** 
     * Frame State Change Event
     * 
     * Registers a callback for frameState events.
     * 
     * @param callback  Method to be invoked when an frameState event occurs.
     */
    public void onFrameState(DistributedObject.EventCallback<FrameEvent> callback) {
        Log.i(TAG, "Registering callback for: frameState.");
        mEventCallbacks.get("frameState").add(callback);
        MotionPrimitives caller = this;

        // frameState is decoded once per event and the same object goes to every registered
        // callback, with null entries skipped.
        mEventCommands.put("frameState", object -> {
            FrameEvent payload = FrameEvent.deserialize(object.getJSONObject("payload"));
            for (DistributedObject.EventCallback<FrameEvent> cb : (caller.mEventCallbacks).get("frameState")) {
                if (cb == null) {
                    continue;
                }
                cb.onEvent(payload);
            }
        });
    }

    /** 
     * Unregisters a callback from an frameState event.
     * 
     * @param callback  Method previously registered with {@link #onFrameState(DistributedObject.EventCallback callback)}.
     * @return          Whether or not the callback was registered for the event.
     */
    public boolean clearOnFrameStateCallback(DistributedObject.EventCallback<FrameEvent> callback) {
        Log.i(TAG, "Unregistering callback for: frameState.");
        boolean success = mEventCallbacks.get("frameState").remove(callback);
        if (mEventCallbacks.get("frameState").isEmpty()) {
            // Once the last callback is gone, frameState payloads are dropped without being
            // decoded until a new registration.
            Log.i(TAG, "Removing deserialization of frameState since no callbacks remain.");
            mEventCommands.put("frameState", object -> {});
        }
        return success;
    }

    /** 
     * MotionPrimitive FollowAndFrame State Change Event
     * 
     * Registers a callback for followState events.
     * 
     * @param callback  Method to be invoked when an followState event occurs.
     */
    public void onFollowState(DistributedObject.EventCallback<FollowEvent> callback) {
        Log.i(TAG, "Registering callback for: followState.");
        mEventCallbacks.get("followState").add(callback);
        MotionPrimitives caller = this;

        // followState is decoded once per event and the same object goes to every registered
        // callback, with null entries skipped.
        mEventCommands.put("followState", object -> {
            FollowEvent payload = FollowEvent.deserialize(object.getJSONObject("payload"));
            for (DistributedObject.EventCallback<FollowEvent> cb : (caller.mEventCallbacks).get("followState")) {
                if (cb == null) {
                    continue;
                }
                cb.onEvent(payload);
            }
        });
    }

    /** 
     * Unregisters a callback from an followState event.
     * 
     * @param callback  Method previously registered with {@link #onFollowState(DistributedObject.EventCallback callback)}.
     * @return          Whether or not the callback was registered for the event.
     */
    public boolean clearOnFollowStateCallback(DistributedObject.EventCallback<FollowEvent> callback) {
        Log.i(TAG, "Unregistering callback for: followState.");
        boolean success = mEventCallbacks.get("followState").remove(callback);
        if (mEventCallbacks.get("followState").isEmpty()) {
            // Once the last callback is gone, followState payloads are dropped without being
            // decoded until a new registration.
            Log.i(TAG, "Removing deserialization of followState since no callbacks remain.");
            mEventCommands.put("followState", object -> {});
        }
        return success;
    }

    /** 
     * MotionPrimitive Turn Directive Receive Event
     * 
     * Registers a callback for turnDirective events.
     * 
     * @param callback  Method to be invoked when an turnDirective event occurs.
     */
    public void onTurnDirective(DistributedObject.EventCallback<TurnDirectiveEvent> callback) {
        Log.i(TAG, "Registering callback for: turnDirective.");
        mEventCallbacks.get("turnDirective").add(callback);
        MotionPrimitives caller = this;

        // turnDirective is decoded once per event and the same object goes to every registered
        // callback, with null entries skipped.
        mEventCommands.put("turnDirective", object -> {
            TurnDirectiveEvent payload = TurnDirectiveEvent.deserialize(object.getJSONObject("payload"));
            for (DistributedObject.EventCallback<TurnDirectiveEvent> cb : (caller.mEventCallbacks).get("turnDirective")) {
                if (cb == null) {
                    continue;
                }
                cb.onEvent(payload);
            }
        });
    }

    /** 
     * Unregisters a callback from an turnDirective event.
     * 
     * @param callback  Method previously registered with {@link #onTurnDirective(DistributedObject.EventCallback callback)}.
     * @return          Whether or not the callback was registered for the event.
     */
    public boolean clearOnTurnDirectiveCallback(DistributedObject.EventCallback<TurnDirectiveEvent> callback) {
        Log.i(TAG, "Unregistering callback for: turnDirective.");
        boolean success = mEventCallbacks.get("turnDirective").remove(callback);
        if (mEventCallbacks.get("turnDirective").isEmpty()) {
            // Once the last callback is gone, turnDirective payloads are dropped without being
            // decoded until a new registration.
            Log.i(TAG, "Removing deserialization of turnDirective since no callbacks remain.");
            mEventCommands.put("turnDirective", object -> {});
        }
        return success;
    }

    /** 
     * MotionPrimitive Track User Directive Receive Event
     * 
     * Registers a callback for trackUserDirective events.
     * 
     * @param callback  Method to be invoked when an trackUserDirective event occurs.
     */
    public void onTrackUserDirective(DistributedObject.EventCallback<StartTrackUserDirectiveEvent> callback) {
        Log.i(TAG, "Registering callback for: trackUserDirective.");
        mEventCallbacks.get("trackUserDirective").add(callback);
        MotionPrimitives caller = this;

        // The event name trackUserDirective maps to StartTrackUserDirectiveEvent. It is decoded
        // once per event and the same object goes to every callback.
        mEventCommands.put("trackUserDirective", object -> {
            StartTrackUserDirectiveEvent payload = StartTrackUserDirectiveEvent.deserialize(object.getJSONObject("payload"));
            for (DistributedObject.EventCallback<StartTrackUserDirectiveEvent> cb : (caller.mEventCallbacks).get("trackUserDirective")) {
                if (cb == null) {
                    continue;
                }
                cb.onEvent(payload);
            }
        });
    }

    /** 
     * Unregisters a callback from an trackUserDirective event.
     * 
     * @param callback  Method previously registered with {@link #onTrackUserDirective(DistributedObject.EventCallback callback)}.
     * @return          Whether or not the callback was registered for the event.
     */
    public boolean clearOnTrackUserDirectiveCallback(DistributedObject.EventCallback<StartTrackUserDirectiveEvent> callback) {
        Log.i(TAG, "Unregistering callback for: trackUserDirective.");
        boolean success = mEventCallbacks.get("trackUserDirective").remove(callback);
        if (mEventCallbacks.get("trackUserDirective").isEmpty()) {
            // Once the last callback is gone, trackUserDirective payloads are dropped without
            // being decoded until a new registration.
            Log.i(TAG, "Removing deserialization of trackUserDirective since no callbacks remain.");
            mEventCommands.put("trackUserDirective", object -> {});
        }
        return success;
    }

    /** 
     * MotionPrimitive Stop Tracking Directive Receive Event
     * 
     * Registers a callback for stopTrackingDirective events.
     * 
     * @param callback  Method to be invoked when an stopTrackingDirective event occurs.
     */
    public void onStopTrackingDirective(DistributedObject.EventCallback<StopTrackUserDirectiveEvent> callback) {
        Log.i(TAG, "Registering callback for: stopTrackingDirective.");
        mEventCallbacks.get("stopTrackingDirective").add(callback);
        MotionPrimitives caller = this;

        // The event name stopTrackingDirective maps to StopTrackUserDirectiveEvent. It is decoded
        // once per event and the same object goes to every callback.
        mEventCommands.put("stopTrackingDirective", object -> {
            StopTrackUserDirectiveEvent payload = StopTrackUserDirectiveEvent.deserialize(object.getJSONObject("payload"));
            for (DistributedObject.EventCallback<StopTrackUserDirectiveEvent> cb : (caller.mEventCallbacks).get("stopTrackingDirective")) {
                if (cb == null) {
                    continue;
                }
                cb.onEvent(payload);
            }
        });
    }

    /** 
     * Unregisters a callback from an stopTrackingDirective event.
     * 
     * @param callback  Method previously registered with {@link #onStopTrackingDirective(DistributedObject.EventCallback callback)}.
     * @return          Whether or not the callback was registered for the event.
     */
    public boolean clearOnStopTrackingDirectiveCallback(DistributedObject.EventCallback<StopTrackUserDirectiveEvent> callback) {
        Log.i(TAG, "Unregistering callback for: stopTrackingDirective.");
        boolean success = mEventCallbacks.get("stopTrackingDirective").remove(callback);
        if (mEventCallbacks.get("stopTrackingDirective").isEmpty()) {
            // Once the last callback is gone, stopTrackingDirective payloads are dropped without
            // being decoded until a new registration.
            Log.i(TAG, "Removing deserialization of stopTrackingDirective since no callbacks remain.");
            mEventCommands.put("stopTrackingDirective", object -> {});
        }
        return success;
    }

    /** 
     * SmartMotion Map State Change Event
     * 
     * Registers a callback for smartMotionMapStateChange events.
     * 
     * @param callback  Method to be invoked when an smartMotionMapStateChange event occurs.
     */
    public void onSmartMotionMapStateChange(DistributedObject.EventCallback<SmartMotionMapState> callback) {
        Log.i(TAG, "Registering callback for: smartMotionMapStateChange.");
        mEventCallbacks.get("smartMotionMapStateChange").add(callback);
        MotionPrimitives caller = this;

        // Map state changes decode to the same SmartMotionMapState type that
        // getSmartMotionMapState returns.
        mEventCommands.put("smartMotionMapStateChange", object -> {
            SmartMotionMapState payload = SmartMotionMapState.deserialize(object.getJSONObject("payload"));
            for (DistributedObject.EventCallback<SmartMotionMapState> cb : (caller.mEventCallbacks).get("smartMotionMapStateChange")) {
                if (cb == null) {
                    continue;
                }
                cb.onEvent(payload);
            }
        });
    }

    /** 
     * Unregisters a callback from an smartMotionMapStateChange event.
     * 
     * @param callback  Method previously registered with {@link #onSmartMotionMapStateChange(DistributedObject.EventCallback callback)}.
     * @return          Whether or not the callback was registered for the event.
     */
    public boolean clearOnSmartMotionMapStateChangeCallback(DistributedObject.EventCallback<SmartMotionMapState> callback) {
        Log.i(TAG, "Unregistering callback for: smartMotionMapStateChange.");
        boolean success = mEventCallbacks.get("smartMotionMapStateChange").remove(callback);
        if (mEventCallbacks.get("smartMotionMapStateChange").isEmpty()) {
            // Once the last callback is gone, smartMotionMapStateChange payloads are dropped
            // without being decoded until a new registration.
            Log.i(TAG, "Removing deserialization of smartMotionMapStateChange since no callbacks remain.");
            mEventCommands.put("smartMotionMapStateChange", object -> {});
        }
        return success;
    }

    public MotionPrimitives() {
        // mId is the target of every command this class sends, so it is set before anything else.
        mId = "smartmotion:motionprimitives";

        mSmartMotionStateLiveObject = new SmartMotionStateLiveObject();

        // getSmartMotionState and the update callbacks all go through this one live object stored
        // under "smartMotionState".
        mLiveObjects.put("smartMotionState", mSmartMotionStateLiveObject);


        // Every event name is seeded with an empty callback list and a no-op dispatcher. The on
        // and clear methods therefore always find a list, and an event arriving before any
        // registration does nothing. A new event needs both entries here.
        mEventCallbacks.put("entityState", new CopyOnWriteArrayList<>());
        mEventCommands.put("entityState", object -> {});
        mEventCallbacks.put("motorInfo", new CopyOnWriteArrayList<>());
        mEventCommands.put("motorInfo", object -> {});
        mEventCallbacks.put("motorState", new CopyOnWriteArrayList<>());
        mEventCommands.put("motorState", object -> {});
        mEventCallbacks.put("screenTilt", new CopyOnWriteArrayList<>());
        mEventCommands.put("screenTilt", object -> {});
        mEventCallbacks.put("wakeWordEvent", new CopyOnWriteArrayList<>());
        mEventCommands.put("wakeWordEvent", object -> {});
        mEventCallbacks.put("frameState", new CopyOnWriteArrayList<>());
        mEventCommands.put("frameState", object -> {});
        mEventCallbacks.put("followState", new CopyOnWriteArrayList<>());
        mEventCommands.put("followState", object -> {});
        mEventCallbacks.put("turnDirective", new CopyOnWriteArrayList<>());
        mEventCommands.put("turnDirective", object -> {});
        mEventCallbacks.put("trackUserDirective", new CopyOnWriteArrayList<>());
        mEventCommands.put("trackUserDirective", object -> {});
        mEventCallbacks.put("stopTrackingDirective", new CopyOnWriteArrayList<>());
        mEventCommands.put("stopTrackingDirective", object -> {});
        mEventCallbacks.put("smartMotionMapStateChange", new CopyOnWriteArrayList<>());
        mEventCommands.put("smartMotionMapStateChange", object -> {});
    }
}
