/*
 * Client-side proxy for one remote object, whose id is set in the constructor: each command method
 * sends a named command with an optional argument through the inherited mMessageManager and
 * returns a promise that the response later settles. Value-returning commands read the response's
 * "result" field, turn it into a typed value, and register handle results with the message manager
 * before resolving. Events use two inherited maps keyed by event name: mEventCallbacks holds the
 * registered listeners, and mEventCommands holds the function that turns a raw payload into a
 * typed event and fans it out. The constructor must seed both maps for every event, because the
 * register and clear methods look their entries up without a null check.
 */
package com.amazon.theia.sm.client.gen;

import android.util.Log;

import com.amazon.theia.sm.client.CommandResponse;
import com.amazon.theia.sm.client.ErrorCode;
import com.amazon.theia.sm.client.Promise;
import com.amazon.theia.sm.client.PromiseBase;
import com.amazon.theia.sm.client.internal.ArrayType;
import com.amazon.theia.sm.client.internal.DistributedObject;
import com.amazon.theia.sm.client.internal.Extension;
import com.amazon.theia.sm.client.internal.PrimitiveType;
import com.amazon.theia.sm.client.util.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The fields this class works through (mId, mMessageManager, mEventCallbacks, mEventCommands) come
 * from Extension; this class fills them in and reads them but does not declare them.
 */
public class SmartMotionInternal extends Extension {
    /**
     * Log tag built from the class by LogUtil and used for every registration and unregistration
     * message below.
     */
    public static String TAG = LogUtil.generateTag(SmartMotionInternal.class);

    /**
     * Seeds one empty listener list and one no-op command per event, 11 events in all, so that a
     * payload arriving before any listener registers is read and dropped instead of failing a map
     * lookup.
     */
    public SmartMotionInternal() {
        // Passed as the target id to every sendCommand call below, so every command in this class
        // addresses this single remote object; changing it redirects all of them.
        this.mId = "smartmotion:smartmotioninternal";
        // Create event callback list and no-op deserializer for each event, will be modified if external callbacks added.
        mEventCallbacks.put("trace", new CopyOnWriteArrayList<>());
        // The list is a CopyOnWriteArrayList so that a dispatch loop iterates a snapshot while
        // listeners are added or removed on other threads, without
        // ConcurrentModificationException.
        mEventCommands.put("trace", obj -> { });

        mEventCallbacks.put("motionOptionsUpdated", new CopyOnWriteArrayList<>());
        mEventCommands.put("motionOptionsUpdated", obj -> { });

        mEventCallbacks.put("candidateWWSSL", new CopyOnWriteArrayList<>());
        mEventCommands.put("candidateWWSSL", obj -> { });

        mEventCallbacks.put("fusionWwMetaData", new CopyOnWriteArrayList<>());
        mEventCommands.put("fusionWwMetaData", obj -> { });

        mEventCallbacks.put("WWAckResultEvent", new CopyOnWriteArrayList<>());
        mEventCommands.put("WWAckResultEvent", obj -> { });

        mEventCallbacks.put("motionCommandBlocked", new CopyOnWriteArrayList<>());
        mEventCommands.put("motionCommandBlocked", obj -> { });

        mEventCallbacks.put("pickUp", new CopyOnWriteArrayList<>());
        mEventCommands.put("pickUp", obj -> { });

        mEventCallbacks.put("putDown", new CopyOnWriteArrayList<>());
        mEventCommands.put("putDown", obj -> { });

        mEventCallbacks.put("sslSceneChange", new CopyOnWriteArrayList<>());
        mEventCommands.put("sslSceneChange", obj -> { });

        mEventCallbacks.put("backdriveOutOfRange", new CopyOnWriteArrayList<>());
        mEventCommands.put("backdriveOutOfRange", obj -> { });

        // Each key string here must match, character for character, the one used by the matching
        // on/clear pair; a mismatch leaves get() returning null there and throws
        // NullPointerException on the first registration.
        mEventCallbacks.put("canHandleMotionDirectivesEventReceived", new CopyOnWriteArrayList<>());
        mEventCommands.put("canHandleMotionDirectivesEventReceived", obj -> { });

    }

    /**
     * Sends the presence events as one argument; the array is wrapped in ArrayType so the message
     * manager handles it as an array instead of a single object.
     */
    public PromiseBase onPresenceEvent(PresenceEvent[] presenceEvent) {
        // The promise is typed Void and handed back as PromiseBase, so callers can only observe
        // completion or failure, never a value.
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        // The promise is returned as soon as the command is queued; it settles later, when one of
        // the two callbacks above runs.
        mMessageManager.sendCommand(commandResponse, "onPresenceEvent", mId, new ArrayType(presenceEvent));
        return promise;
    }

    /**
     * The wake word event object goes to sendCommand as is, without the ArrayType or PrimitiveType
     * wrappers used for arrays and boxed values elsewhere in this class.
     */
    public PromiseBase onWakeWordEvent(WakeWordEvent wakeWordEvent) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "onWakeWordEvent", mId, wakeWordEvent);
        return promise;
    }

    /**
     * Same fire-and-acknowledge pattern, with the SSL event as the single argument; the reply
     * carries no data.
     */
    public PromiseBase onSslEvent(SSLEvent sslEvent) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "onSslEvent", mId, sslEvent);
        return promise;
    }

    /**
     * Forwards one accelerometer event; the promise only signals that the remote side accepted the
     * command.
     */
    public PromiseBase onAccelerometerEvent(AccelerometerEvent accelerometerEvent) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "onAccelerometerEvent", mId, accelerometerEvent);
        return promise;
    }

    /**
     * Takes no argument, so sendCommand gets only the command name and target id.
     */
    public PromiseBase stopCurrentMotion() {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "stopCurrentMotion", mId);
        return promise;
    }

    /**
     * Unlike the void commands, the promise resolves with a SelfMapHandle built from the reply,
     * and fails with InvalidRequest if that reply cannot be read.
     */
    public Promise<SelfMapHandle> performSelfMap(ObstacleMapEvent request) {
        Promise<SelfMapHandle> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> {
            try {
                // getJSONObject throws when "result" is missing or is not a JSON object, for
                // example {"result":null}; that exception falls through to the catch below.
                SelfMapHandle result = SelfMapHandle.deserialize(response.getJSONObject("result"));
                // The handle is registered with mMessageManager before the promise resolves, so
                // registration has already happened when the caller's then-handler receives it.
                mMessageManager.addObject(result);
                promise.onThen(result);
            } catch (Exception ex) {
                promise.getPromiseError().onError(ErrorCode.InvalidRequest,
                        "performSelfMap failed to deserialize payload" + ex);
            }
        };
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "performSelfMap", mId, request);
        return promise;
    }

    /**
     * Same flow as performSelfMap but yields a MotionHandle; it takes the same GotoAngleOptions as
     * systemGotoPosition and differs from it only in the command name sent.
     */
    public Promise<MotionHandle> gotoPositionSpecial(GotoAngleOptions gotoAngleOptions) {
        Promise<MotionHandle> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> {
            try {
                // The MotionHandle is read from the nested "result" object and, as with the other
                // handle results, registered before the caller sees it.
                MotionHandle result = MotionHandle.deserialize(response.getJSONObject("result"));
                mMessageManager.addObject(result);
                promise.onThen(result);
            } catch (Exception ex) {
                promise.getPromiseError().onError(ErrorCode.InvalidRequest,
                        "gotoPositionSpecial failed to deserialize payload" + ex);
            }
        };
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "gotoPositionSpecial", mId, gotoAngleOptions);
        return promise;
    }

    /**
     * Resolves with the remote side's yes/no answer and registers nothing, since a Boolean is not
     * an object the message manager tracks.
     */
    public Promise<Boolean> canRunSelfMap() {
        Promise<Boolean> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> {
            try {
                // The org.json getBoolean also accepts the strings "true" and "false" in any case;
                // a reply such as {"result":"yes"} throws and ends as InvalidRequest.
                Boolean result = response.getBoolean("result");
                promise.onThen(result);
            } catch (Exception ex) {
                promise.getPromiseError().onError(ErrorCode.InvalidRequest,
                        "canRunSelfMap failed to deserialize payload" + ex);
            }
        };
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "canRunSelfMap", mId);
        return promise;
    }

    /**
     * Resolves with a MotionStatus decoded from an integer code rather than from a JSON object.
     */
    public Promise<MotionStatus> runHomingRoutine() {
        Promise<MotionStatus> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> {
            try {
                // getInt fails for a missing or non-numeric "result", and MotionStatus.deserialize
                // then maps the int; both failure modes land in the catch below as InvalidRequest.
                MotionStatus result = MotionStatus.deserialize(response.getInt("result"));
                promise.onThen(result);
            } catch (Exception ex) {
                promise.getPromiseError().onError(ErrorCode.InvalidRequest,
                        "runHomingRoutine failed to deserialize payload" + ex);
            }
        };
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "runHomingRoutine", mId);
        return promise;
    }

    /**
     * Takes no argument and resolves with no value; unlike runHomingRoutine, no status comes back
     * from the remote side.
     */
    public PromiseBase retryHoming() {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "retryHoming", mId);
        return promise;
    }

    /**
     * Reuses the ObstacleMapEvent type that performSelfMap takes, but only asks for an
     * acknowledgement and returns no handle.
     */
    public PromiseBase setObstacleAngles(ObstacleMapEvent obstacleMapEvent) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "setObstacleAngles", mId, obstacleMapEvent);
        return promise;
    }

    /**
     * Forwards a camera state event; the reply body is ignored.
     */
    public PromiseBase setCameraState(CameraStateEvent cameraStateEvent) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "setCameraState", mId, cameraStateEvent);
        return promise;
    }

    /**
     * Forwards a heat map event as the single argument; completion is the only signal returned.
     */
    public PromiseBase onCVHeatMap(HumanDetectionHeatMapEvent heatMapEvent) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "onCVHeatMap", mId, heatMapEvent);
        return promise;
    }

    /**
     * Forwards self-mapping data from the vision side; the promise resolves with no value.
     */
    public PromiseBase onCVSelfMapping(CVSelfMappingData req) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "onCVSelfMapping", mId, req);
        return promise;
    }

    /**
     * One of two paired commands with no argument; setScreenOff sends the opposite command name
     * through the same pattern.
     */
    public PromiseBase setScreenOn() {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "setScreenOn", mId);
        return promise;
    }

    /**
     * Counterpart of setScreenOn; the two are independent sends, so their replies may arrive in
     * either order if both are issued back to back.
     */
    public PromiseBase setScreenOff() {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "setScreenOff", mId);
        return promise;
    }

    /**
     * Sends the policy info with the start command; stopSkill below takes no argument.
     */
    public PromiseBase startSkill(MotionPolicyInfo motionPolicyInfo) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "startSkill", mId, motionPolicyInfo);
        return promise;
    }

    /**
     * No argument is needed to stop; the command name alone identifies the request.
     */
    public PromiseBase stopSkill() {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "stopSkill", mId);
        return promise;
    }

    /**
     * Sends the same MotionPolicyInfo type as startSkill, under a different command name.
     */
    public PromiseBase setMotionPolicyFromSkillState(MotionPolicyInfo motionPolicyInfo) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "setMotionPolicyFromSkillState", mId, motionPolicyInfo);
        return promise;
    }

    /**
     * Argument-free command; resolution means only that the remote side acknowledged it.
     */
    public PromiseBase touch() {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "touch", mId);
        return promise;
    }

    /**
     * Pairs with setMotionDisabled; the two are separate argument-free commands rather than one
     * command with a flag.
     */
    public PromiseBase setMotionEnabled() {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "setMotionEnabled", mId);
        return promise;
    }

    /**
     * Counterpart of setMotionEnabled, built the same way.
     */
    public PromiseBase setMotionDisabled() {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "setMotionDisabled", mId);
        return promise;
    }

    /**
     * Argument-free command; the pickUp event registered through onPickUp below arrives separately
     * and is not tied to this promise.
     */
    public PromiseBase pickUpDone() {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "pickUpDone", mId);
        return promise;
    }

    /**
     * Argument-free command; resolves with no value once acknowledged.
     */
    public PromiseBase wakeWordCancel() {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "wakeWordCancel", mId);
        return promise;
    }

    /**
     * Same request type and handle result as gotoPositionSpecial; only the command name differs.
     */
    public Promise<MotionHandle> systemGotoPosition(GotoAngleOptions gotoAngleOptions) {
        Promise<MotionHandle> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> {
            try {
                // The reply's "result" object becomes a MotionHandle, which is registered with the
                // message manager before the promise resolves.
                MotionHandle result = MotionHandle.deserialize(response.getJSONObject("result"));
                mMessageManager.addObject(result);
                promise.onThen(result);
            } catch (Exception ex) {
                // A malformed reply or a failing addObject ends the promise as InvalidRequest with
                // the exception text appended to the reason.
                promise.getPromiseError().onError(ErrorCode.InvalidRequest,
                        "systemGotoPosition failed to deserialize payload" + ex);
            }
        };
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "systemGotoPosition", mId, gotoAngleOptions);
        return promise;
    }

    /**
     * Argument-free stop command; unlike stopCurrentMotion it is sent under its own name, and the
     * remote side tells them apart.
     */
    public PromiseBase systemStopMotion() {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "systemStopMotion", mId);
        return promise;
    }

    /**
     * Forwards the configuration object as the single argument; the reply body is ignored.
     */
    public PromiseBase overrideCoordinationConfig(CoordinationConfigOptional coordinationConfigOptional) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "overrideCoordinationConfig", mId, coordinationConfigOptional);
        return promise;
    }

    /**
     * The boxed Boolean is wrapped in PrimitiveType so the message manager sends it as a bare
     * value rather than as a serializable object.
     */
    public PromiseBase setWakeWordAckEnabled(Boolean wakeWordAckEnabled) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "setWakeWordAckEnabled", mId, new PrimitiveType(wakeWordAckEnabled));
        return promise;
    }

    /**
     * Forwards the turn directive event; this and the two track-user methods below follow the same
     * acknowledge-only pattern.
     */
    public PromiseBase onTurnDirectiveReceived(TurnDirectiveInternalEvent turnDirectiveInternalEvent) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "onTurnDirectiveReceived", mId, turnDirectiveInternalEvent);
        return promise;
    }

    /**
     * Forwards a start-tracking directive event; completion is the only thing reported back.
     */
    public PromiseBase onStartTrackUserDirectiveReceived(StartTrackUserDirectiveInternalEvent startTrackUserDirectiveInternalEvent) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "onStartTrackUserDirectiveReceived", mId, startTrackUserDirectiveInternalEvent);
        return promise;
    }

    /**
     * Counterpart of onStartTrackUserDirectiveReceived, sending a stop-tracking event.
     */
    public PromiseBase onStopTrackUserDirectiveReceived(StopTrackUserDirectiveInternalEvent stopTrackUserDirectiveInternalEvent) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "onStopTrackUserDirectiveReceived", mId, stopTrackUserDirectiveInternalEvent);
        return promise;
    }

    /**
     * Forwards a thermal event; the promise resolves with no value.
     */
    public PromiseBase onThermalEvent(ThermalEvent thermalEvent) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "onThermalEvent", mId, thermalEvent);
        return promise;
    }

    /**
     * The Float is wrapped in PrimitiveType, as for the other boxed arguments, before being sent.
     */
    public PromiseBase setCustomRestPosition(Float restPosition) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "setCustomRestPosition", mId, new PrimitiveType(restPosition));
        return promise;
    }

    /**
     * Forwards the ignore-shutter event object as is; the reply carries no data.
     */
    public PromiseBase onIgnoreShutterState(IgnoreShutterEvent ignoreShutterEvent) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "onIgnoreShutterState", mId, ignoreShutterEvent);
        return promise;
    }

    /**
     * Forwards the default tracking mode value as the single argument.
     */
    public PromiseBase onDefaultTrackingModeEvent(DefaultTrackingMode defaultTrackingMode) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "onDefaultTrackingModeEvent", mId, defaultTrackingMode);
        return promise;
    }

    /**
     * Forwards the centroid tracking type as the single argument; acknowledge-only.
     */
    public PromiseBase onCentroidTrackingType(CentroidTrackingType centroidTrackingType) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "onCentroidTrackingType", mId, centroidTrackingType);
        return promise;
    }

    /**
     * Boxed Boolean argument, wrapped in PrimitiveType like setWakeWordAckEnabled.
     */
    public PromiseBase useDewarp(Boolean data) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "useDewarp", mId, new PrimitiveType(data));
        return promise;
    }

    /**
     * Forwards the map state object; the promise resolves with no value.
     */
    public PromiseBase setSmartMotionMapState(SmartMotionMapState smartMotionMapState) {
        Promise<Void> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> promise.onThen();
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "setSmartMotionMapState", mId, smartMotionMapState);
        return promise;
    }

    /**
     * Resolves with a DewarpInfo read from "result"; unlike the handle results, it is not passed
     * to addObject.
     */
    public Promise<DewarpInfo> getDewarpInfo() {
        Promise<DewarpInfo> promise = new Promise<>();
        CommandResponse.SuccessCallback successCallback =
                (JSONObject response) -> {
            try {
                // A missing or non-object "result" makes getJSONObject throw, and the catch turns
                // that into InvalidRequest.
                DewarpInfo result = DewarpInfo.deserialize(response.getJSONObject("result"));
                promise.onThen(result);
            } catch (Exception ex) {
                promise.getPromiseError().onError(ErrorCode.InvalidRequest,
                        "getDewarpInfo failed to deserialize payload" + ex);
            }
        };
        CommandResponse.FailureCallback failureCallback =
                (ErrorCode code, String reason) -> promise.getPromiseError().onError(code, reason);
        CommandResponse commandResponse =
                new CommandResponse(successCallback, failureCallback);
        mMessageManager.sendCommand(commandResponse, "getDewarpInfo", mId);
        return promise;
    }

    /**
     * Registering installs a live command for "trace" in place of the no-op, so from then on each
     * trace payload is deserialized once and passed to every listener in the list.
     */
    public void onTrace(final EventCallback<TraceEvent> eventCallback) {
        Log.i(TAG, "Registering callback for: trace.");
        // Add callback then update deserialization command
        mEventCallbacks.get("trace").add(eventCallback);
        // The command is replaced on every registration; the new lambda behaves the same as the
        // old one, because it reads the listener list at dispatch time rather than capturing it.
        mEventCommands.put("trace", (JSONObject payload) -> {
            // getJSONObject throws the checked JSONException when "payload" is missing or is not
            // an object; it is not caught here, so it leaves the command before any listener runs.
            TraceEvent event = TraceEvent.deserialize(payload.getJSONObject("payload"));

            // Trigger user callbacks
            for (EventCallback<TraceEvent> callback : mEventCallbacks.get("trace")) {
                // A null listener can be added, since CopyOnWriteArrayList accepts null, so null
                // entries are skipped here; they still keep the list non-empty.
                if (callback != null) {
                    // The same TraceEvent instance goes to every listener, in registration order;
                    // a listener that throws stops the loop, and later listeners miss that event.
                    callback.onEvent(event);
                }
            }
        });
    }

    /**
     * Returns whether a matching listener was found; List.remove drops only the first equal entry,
     * so a listener registered twice needs two clears.
     */
    public boolean clearOnTraceCallback(EventCallback<TraceEvent> eventCallback) {
        Log.i(TAG, "Unregistering callback for: trace.");
        // Remove callback
        boolean result = mEventCallbacks.get("trace").remove(eventCallback);

        // Remove event command if last removed
        if (mEventCallbacks.get("trace").isEmpty()) {
            Log.i(TAG, "Removing deserialization of trace since no callbacks remain.");
            // Once the last listener is gone, the no-op is restored so later trace payloads are no
            // longer deserialized; this also runs when the list was already empty.
            mEventCommands.put("trace", obj -> { });
        }
        return result;
    }

    /**
     * The motionOptionsUpdated payload is a plain string, not an object, so no deserialize step is
     * needed before fan-out.
     */
    public void onMotionOptionsUpdated(final EventCallback<String> eventCallback) {
        Log.i(TAG, "Registering callback for: motionOptionsUpdated.");
        // Add callback then update deserialization command
        mEventCallbacks.get("motionOptionsUpdated").add(eventCallback);
        mEventCommands.put("motionOptionsUpdated", (JSONObject payload) -> {
            // The org.json getString turns a non-string value into its text, so a payload of 5
            // reaches listeners as "5"; a missing key throws JSONException.
            String event = payload.getString("payload");

            // Trigger user callbacks
            for (EventCallback<String> callback : mEventCallbacks.get("motionOptionsUpdated")) {
                if (callback != null) {
                    callback.onEvent(event);
                }
            }
        });
    }

    /**
     * Same removal rule as the trace clear: first equal entry only, and the no-op is restored once
     * the list is empty.
     */
    public boolean clearOnMotionOptionsUpdatedCallback(EventCallback<String> eventCallback) {
        Log.i(TAG, "Unregistering callback for: motionOptionsUpdated.");
        // Remove callback
        boolean result = mEventCallbacks.get("motionOptionsUpdated").remove(eventCallback);

        // Remove event command if last removed
        if (mEventCallbacks.get("motionOptionsUpdated").isEmpty()) {
            Log.i(TAG, "Removing deserialization of motionOptionsUpdated since no callbacks remain.");
            mEventCommands.put("motionOptionsUpdated", obj -> { });
        }
        return result;
    }

    /**
     * Each payload is turned into one CandidateWWSSLEvent that all listeners share.
     */
    public void onCandidateWWSSL(final EventCallback<CandidateWWSSLEvent> eventCallback) {
        Log.i(TAG, "Registering callback for: candidateWWSSL.");
        // Add callback then update deserialization command
        mEventCallbacks.get("candidateWWSSL").add(eventCallback);
        mEventCommands.put("candidateWWSSL", (JSONObject payload) -> {
            // Deserialization happens once per payload, before the loop, not once per listener.
            CandidateWWSSLEvent event = CandidateWWSSLEvent.deserialize(payload.getJSONObject("payload"));

            // Trigger user callbacks
            for (EventCallback<CandidateWWSSLEvent> callback : mEventCallbacks.get("candidateWWSSL")) {
                if (callback != null) {
                    callback.onEvent(event);
                }
            }
        });
    }

    /**
     * The returned boolean reports only whether the given listener was present, not whether the
     * event's command was reset.
     */
    public boolean clearOnCandidateWWSSLCallback(EventCallback<CandidateWWSSLEvent> eventCallback) {
        Log.i(TAG, "Unregistering callback for: candidateWWSSL.");
        // Remove callback
        boolean result = mEventCallbacks.get("candidateWWSSL").remove(eventCallback);

        // Remove event command if last removed
        if (mEventCallbacks.get("candidateWWSSL").isEmpty()) {
            Log.i(TAG, "Removing deserialization of candidateWWSSL since no callbacks remain.");
            mEventCommands.put("candidateWWSSL", obj -> { });
        }
        return result;
    }

    /**
     * Registration follows the trace pattern, with FusionWwMetaData as the typed event.
     */
    public void onFusionWwMetaData(final EventCallback<FusionWwMetaData> eventCallback) {
        Log.i(TAG, "Registering callback for: fusionWwMetaData.");
        // Add callback then update deserialization command
        mEventCallbacks.get("fusionWwMetaData").add(eventCallback);
        mEventCommands.put("fusionWwMetaData", (JSONObject payload) -> {
            FusionWwMetaData event = FusionWwMetaData.deserialize(payload.getJSONObject("payload"));

            // Trigger user callbacks
            for (EventCallback<FusionWwMetaData> callback : mEventCallbacks.get("fusionWwMetaData")) {
                if (callback != null) {
                    callback.onEvent(event);
                }
            }
        });
    }

    /**
     * Restores the no-op command when no listeners remain, so FusionWwMetaData payloads stop being
     * deserialized.
     */
    public boolean clearOnFusionWwMetaDataCallback(EventCallback<FusionWwMetaData> eventCallback) {
        Log.i(TAG, "Unregistering callback for: fusionWwMetaData.");
        // Remove callback
        boolean result = mEventCallbacks.get("fusionWwMetaData").remove(eventCallback);

        // Remove event command if last removed
        if (mEventCallbacks.get("fusionWwMetaData").isEmpty()) {
            Log.i(TAG, "Removing deserialization of fusionWwMetaData since no callbacks remain.");
            mEventCommands.put("fusionWwMetaData", obj -> { });
        }
        return result;
    }

    /**
     * The event key and its payload type share the name WWAckResultEvent; the key string must
     * still match the constructor's seed exactly.
     */
    public void onWWAckResultEvent(final EventCallback<WWAckResultEvent> eventCallback) {
        Log.i(TAG, "Registering callback for: WWAckResultEvent.");
        // Add callback then update deserialization command
        mEventCallbacks.get("WWAckResultEvent").add(eventCallback);
        mEventCommands.put("WWAckResultEvent", (JSONObject payload) -> {
            WWAckResultEvent event = WWAckResultEvent.deserialize(payload.getJSONObject("payload"));

            // Trigger user callbacks
            for (EventCallback<WWAckResultEvent> callback : mEventCallbacks.get("WWAckResultEvent")) {
                if (callback != null) {
                    callback.onEvent(event);
                }
            }
        });
    }

    /**
     * Drops the first matching listener and resets the command once the list empties.
     */
    public boolean clearOnWWAckResultEventCallback(EventCallback<WWAckResultEvent> eventCallback) {
        Log.i(TAG, "Unregistering callback for: WWAckResultEvent.");
        // Remove callback
        boolean result = mEventCallbacks.get("WWAckResultEvent").remove(eventCallback);

        // Remove event command if last removed
        if (mEventCallbacks.get("WWAckResultEvent").isEmpty()) {
            Log.i(TAG, "Removing deserialization of WWAckResultEvent since no callbacks remain.");
            mEventCommands.put("WWAckResultEvent", obj -> { });
        }
        return result;
    }

    /**
     * Payloads become MotionCommandBlockedEvent objects, delivered to each non-null listener in
     * turn.
     */
    public void onMotionCommandBlocked(final EventCallback<MotionCommandBlockedEvent> eventCallback) {
        Log.i(TAG, "Registering callback for: motionCommandBlocked.");
        // Add callback then update deserialization command
        mEventCallbacks.get("motionCommandBlocked").add(eventCallback);
        mEventCommands.put("motionCommandBlocked", (JSONObject payload) -> {
            MotionCommandBlockedEvent event = MotionCommandBlockedEvent.deserialize(payload.getJSONObject("payload"));

            // Trigger user callbacks
            for (EventCallback<MotionCommandBlockedEvent> callback : mEventCallbacks.get("motionCommandBlocked")) {
                if (callback != null) {
                    callback.onEvent(event);
                }
            }
        });
    }

    /**
     * Same clear logic as the other events; an unknown listener returns false but may still
     * trigger the reset if the list is empty.
     */
    public boolean clearOnMotionCommandBlockedCallback(EventCallback<MotionCommandBlockedEvent> eventCallback) {
        Log.i(TAG, "Unregistering callback for: motionCommandBlocked.");
        // Remove callback
        boolean result = mEventCallbacks.get("motionCommandBlocked").remove(eventCallback);

        // Remove event command if last removed
        if (mEventCallbacks.get("motionCommandBlocked").isEmpty()) {
            Log.i(TAG, "Removing deserialization of motionCommandBlocked since no callbacks remain.");
            mEventCommands.put("motionCommandBlocked", obj -> { });
        }
        return result;
    }

    /**
     * pickUp carries no data: the payload object is never read, so a payload without a "payload"
     * key still reaches listeners.
     */
    public void onPickUp(final EventCallback<Void> eventCallback) {
        Log.i(TAG, "Registering callback for: pickUp.");
        // Add callback then update deserialization command
        mEventCallbacks.get("pickUp").add(eventCallback);
        mEventCommands.put("pickUp", (JSONObject payload) -> {

            // Trigger user callbacks
            for (EventCallback<Void> callback : mEventCallbacks.get("pickUp")) {
                if (callback != null) {
                    // Listeners receive null as the event, matching the Void type parameter.
                    callback.onEvent(null);
                }
            }
        });
    }

    /**
     * Clearing the last pickUp listener restores the no-op, after which pickUp notifications are
     * dropped.
     */
    public boolean clearOnPickUpCallback(EventCallback<Void> eventCallback) {
        Log.i(TAG, "Unregistering callback for: pickUp.");
        // Remove callback
        boolean result = mEventCallbacks.get("pickUp").remove(eventCallback);

        // Remove event command if last removed
        if (mEventCallbacks.get("pickUp").isEmpty()) {
            Log.i(TAG, "Removing deserialization of pickUp since no callbacks remain.");
            mEventCommands.put("pickUp", obj -> { });
        }
        return result;
    }

    /**
     * Like pickUp, putDown ignores the payload and only signals that the event happened.
     */
    public void onPutDown(final EventCallback<Void> eventCallback) {
        Log.i(TAG, "Registering callback for: putDown.");
        // Add callback then update deserialization command
        mEventCallbacks.get("putDown").add(eventCallback);
        mEventCommands.put("putDown", (JSONObject payload) -> {

            // Trigger user callbacks
            for (EventCallback<Void> callback : mEventCallbacks.get("putDown")) {
                if (callback != null) {
                    // null is passed because EventCallback<Void> has no value to carry.
                    callback.onEvent(null);
                }
            }
        });
    }

    /**
     * Same first-match removal and empty-list reset as the other events.
     */
    public boolean clearOnPutDownCallback(EventCallback<Void> eventCallback) {
        Log.i(TAG, "Unregistering callback for: putDown.");
        // Remove callback
        boolean result = mEventCallbacks.get("putDown").remove(eventCallback);

        // Remove event command if last removed
        if (mEventCallbacks.get("putDown").isEmpty()) {
            Log.i(TAG, "Removing deserialization of putDown since no callbacks remain.");
            mEventCommands.put("putDown", obj -> { });
        }
        return result;
    }

    /**
     * Payloads are deserialized into SSLSceneChangeEvent and shared by all listeners.
     */
    public void onSslSceneChange(final EventCallback<SSLSceneChangeEvent> eventCallback) {
        Log.i(TAG, "Registering callback for: sslSceneChange.");
        // Add callback then update deserialization command
        mEventCallbacks.get("sslSceneChange").add(eventCallback);
        mEventCommands.put("sslSceneChange", (JSONObject payload) -> {
            SSLSceneChangeEvent event = SSLSceneChangeEvent.deserialize(payload.getJSONObject("payload"));

            // Trigger user callbacks
            for (EventCallback<SSLSceneChangeEvent> callback : mEventCallbacks.get("sslSceneChange")) {
                if (callback != null) {
                    callback.onEvent(event);
                }
            }
        });
    }

    /**
     * Resets the sslSceneChange command to the no-op once no listeners remain.
     */
    public boolean clearOnSslSceneChangeCallback(EventCallback<SSLSceneChangeEvent> eventCallback) {
        Log.i(TAG, "Unregistering callback for: sslSceneChange.");
        // Remove callback
        boolean result = mEventCallbacks.get("sslSceneChange").remove(eventCallback);

        // Remove event command if last removed
        if (mEventCallbacks.get("sslSceneChange").isEmpty()) {
            Log.i(TAG, "Removing deserialization of sslSceneChange since no callbacks remain.");
            mEventCommands.put("sslSceneChange", obj -> { });
        }
        return result;
    }

    /**
     * Payloads become BackdriveOutOfRangeEvent objects; a malformed payload throws before any
     * listener runs.
     */
    public void onBackdriveOutOfRange(final EventCallback<BackdriveOutOfRangeEvent> eventCallback) {
        Log.i(TAG, "Registering callback for: backdriveOutOfRange.");
        // Add callback then update deserialization command
        mEventCallbacks.get("backdriveOutOfRange").add(eventCallback);
        mEventCommands.put("backdriveOutOfRange", (JSONObject payload) -> {
            BackdriveOutOfRangeEvent event = BackdriveOutOfRangeEvent.deserialize(payload.getJSONObject("payload"));

            // Trigger user callbacks
            for (EventCallback<BackdriveOutOfRangeEvent> callback : mEventCallbacks.get("backdriveOutOfRange")) {
                if (callback != null) {
                    callback.onEvent(event);
                }
            }
        });
    }

    /**
     * Same clear semantics: returns whether the listener was found and restores the no-op when the
     * list is empty.
     */
    public boolean clearOnBackdriveOutOfRangeCallback(EventCallback<BackdriveOutOfRangeEvent> eventCallback) {
        Log.i(TAG, "Unregistering callback for: backdriveOutOfRange.");
        // Remove callback
        boolean result = mEventCallbacks.get("backdriveOutOfRange").remove(eventCallback);

        // Remove event command if last removed
        if (mEventCallbacks.get("backdriveOutOfRange").isEmpty()) {
            Log.i(TAG, "Removing deserialization of backdriveOutOfRange since no callbacks remain.");
            mEventCommands.put("backdriveOutOfRange", obj -> { });
        }
        return result;
    }

    /**
     * The event key and the payload type name differ here: events arrive under
     * "canHandleMotionDirectivesEventReceived" and are read as SetClientDirectiveHandling.
     */
    public void onCanHandleMotionDirectivesEventReceived(final EventCallback<SetClientDirectiveHandling> eventCallback) {
        Log.i(TAG, "Registering callback for: canHandleMotionDirectivesEventReceived.");
        // Add callback then update deserialization command
        mEventCallbacks.get("canHandleMotionDirectivesEventReceived").add(eventCallback);
        mEventCommands.put("canHandleMotionDirectivesEventReceived", (JSONObject payload) -> {
            // The typed value comes from the nested "payload" object, as for the other
            // object-carrying events.
            SetClientDirectiveHandling event = SetClientDirectiveHandling.deserialize(payload.getJSONObject("payload"));

            // Trigger user callbacks
            for (EventCallback<SetClientDirectiveHandling> callback : mEventCallbacks.get("canHandleMotionDirectivesEventReceived")) {
                if (callback != null) {
                    callback.onEvent(event);
                }
            }
        });
    }

    /**
     * Removing the last listener restores the no-op for this key, which ends deserialization of
     * these payloads.
     */
    public boolean clearOnCanHandleMotionDirectivesEventReceivedCallback(EventCallback<SetClientDirectiveHandling> eventCallback) {
        Log.i(TAG, "Unregistering callback for: canHandleMotionDirectivesEventReceived.");
        // Remove callback
        boolean result = mEventCallbacks.get("canHandleMotionDirectivesEventReceived").remove(eventCallback);

        // Remove event command if last removed
        if (mEventCallbacks.get("canHandleMotionDirectivesEventReceived").isEmpty()) {
            Log.i(TAG, "Removing deserialization of canHandleMotionDirectivesEventReceived since no callbacks remain.");
            mEventCommands.put("canHandleMotionDirectivesEventReceived", obj -> { });
        }
        return result;
    }

}
