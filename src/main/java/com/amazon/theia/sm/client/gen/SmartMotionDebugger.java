/*
 * Client-side proxy for the "smartmotion:debugger" extension. Each command method bundles a
 * success and a failure callback into a CommandResponse, passes it with a command name and
 * optional argument to the inherited message manager, and returns a promise that only those
 * callbacks settle. Events are tracked in two inherited maps keyed by event name: one holds the
 * registered callbacks, the other the handler run for an incoming message of that name. The
 * constructor seeds both maps for seven events. Registering a callback installs a handler that
 * deserializes the payload and fans it out, and removing the last callback puts back a no-op
 * handler.
 */
package com.amazon.theia.sm.client.gen;

public class SmartMotionDebugger extends com.amazon.theia.sm.client.internal.Extension {

    /**
     * Log tag shared by every log call below; it is public and not final, so other code can
     * reassign it.
     */
    public static String TAG = com.amazon.theia.sm.client.util.LogUtil.generateTag(SmartMotionDebugger.class);

    public SmartMotionDebugger() {
        // Identifier sent as the target with every sendCommand call in this class, so all commands
        // and replies are scoped to this extension.
        mId = "smartmotion:debugger";
        // Each event gets an empty callback list here, before any on* or clearOn* method runs;
        // those methods call get(name) on this map and would throw a NullPointerException for an
        // unseeded name. CopyOnWriteArrayList lets dispatch loops iterate a snapshot while
        // callbacks are added or removed from another thread without a
        // ConcurrentModificationException.
        mEventCallbacks.put("bezier", new java.util.concurrent.CopyOnWriteArrayList<>());
        // A no-op handler is installed for each event until a callback registers, so an incoming
        // message of this name is accepted but its payload is neither deserialized nor delivered.
        mEventCommands.put("bezier", (message) -> {
        });
        mEventCallbacks.put("ssl", new java.util.concurrent.CopyOnWriteArrayList<>());
        mEventCommands.put("ssl", (message) -> {
        });
        mEventCallbacks.put("presence", new java.util.concurrent.CopyOnWriteArrayList<>());
        mEventCommands.put("presence", (message) -> {
        });
        mEventCallbacks.put("screenTilt", new java.util.concurrent.CopyOnWriteArrayList<>());
        mEventCommands.put("screenTilt", (message) -> {
        });
        mEventCallbacks.put("crop", new java.util.concurrent.CopyOnWriteArrayList<>());
        mEventCommands.put("crop", (message) -> {
        });
        mEventCallbacks.put("coordinationState", new java.util.concurrent.CopyOnWriteArrayList<>());
        mEventCommands.put("coordinationState", (message) -> {
        });
        // The metrics event is seeded like the others; its list must exist before onMetrics or
        // clearOnMetricsCallback is called.
        mEventCallbacks.put("metrics", new java.util.concurrent.CopyOnWriteArrayList<>());
        mEventCommands.put("metrics", (message) -> {
        });
    }

    /**
     * Sends "start" with no argument. The returned promise carries no value: any success reply
     * calls onThen() without reading the response.
     */
    public com.amazon.theia.sm.client.PromiseBase start() {
        com.amazon.theia.sm.client.Promise<Void> promise = new com.amazon.theia.sm.client.Promise<>();
        com.amazon.theia.sm.client.CommandResponse.SuccessCallback onSuccess = (response) -> promise.onThen();
        // Failure codes and messages are passed through unchanged to the promise's error handler,
        // and command methods with no result share this exact failure path.
        com.amazon.theia.sm.client.CommandResponse.FailureCallback onFailure = (errorCode, message) -> promise.getPromiseError().onError(errorCode, message);
        com.amazon.theia.sm.client.CommandResponse response = new com.amazon.theia.sm.client.CommandResponse(onSuccess, onFailure);
        // The promise is returned right after this call, and its outcome arrives only through the
        // callbacks bundled in the response.
        mMessageManager.sendCommand(response, "start", mId);
        return promise;
    }

    /**
     * Same flow as start with the command name "stop"; nothing here checks that start was sent
     * first.
     */
    public com.amazon.theia.sm.client.PromiseBase stop() {
        com.amazon.theia.sm.client.Promise<Void> promise = new com.amazon.theia.sm.client.Promise<>();
        com.amazon.theia.sm.client.CommandResponse.SuccessCallback onSuccess = (response) -> promise.onThen();
        com.amazon.theia.sm.client.CommandResponse.FailureCallback onFailure = (errorCode, message) -> promise.getPromiseError().onError(errorCode, message);
        com.amazon.theia.sm.client.CommandResponse response = new com.amazon.theia.sm.client.CommandResponse(onSuccess, onFailure);
        mMessageManager.sendCommand(response, "stop", mId);
        return promise;
    }

    /**
     * Sends the entity as the command argument and resolves with the integer read from the reply's
     * "result" field.
     */
    public com.amazon.theia.sm.client.Promise<Integer> updateVirtualEntity(EntityUpdate entity) {
        com.amazon.theia.sm.client.Promise<Integer> promise = new com.amazon.theia.sm.client.Promise<>();
        com.amazon.theia.sm.client.CommandResponse.SuccessCallback onSuccess = (response) -> {
            try {
                // If "result" is missing or not an int, getInt throws and the catch below turns
                // the error into an InvalidRequest failure instead of letting it escape the
                // callback.
                promise.onThen(response.getInt("result"));
            } catch(Exception e) {
                // The exception's string form is appended directly after the word "payload", so
                // the message reads e.g. "updateVirtualEntity failed to deserialize
                // payloadorg.json.JSONException: ...".
                String error = "updateVirtualEntity failed to deserialize payload" + e;
                promise.getPromiseError().onError(com.amazon.theia.sm.client.ErrorCode.InvalidRequest, error);
            }
        };
        com.amazon.theia.sm.client.CommandResponse.FailureCallback onFailure = (errorCode, message) -> promise.getPromiseError().onError(errorCode, message);
        com.amazon.theia.sm.client.CommandResponse response = new com.amazon.theia.sm.client.CommandResponse(onSuccess, onFailure);
        mMessageManager.sendCommand(response, "updateVirtualEntity", mId, entity);
        return promise;
    }

    /**
     * The Integer handle is wrapped in PrimitiveType before sending, so a bare value can travel
     * through the same sendCommand argument slot that takes structured objects elsewhere.
     */
    public com.amazon.theia.sm.client.PromiseBase destroyVirtualEntity(Integer handle) {
        com.amazon.theia.sm.client.Promise<Void> promise = new com.amazon.theia.sm.client.Promise<>();
        com.amazon.theia.sm.client.CommandResponse.SuccessCallback onSuccess = (response) -> promise.onThen();
        com.amazon.theia.sm.client.CommandResponse.FailureCallback onFailure = (errorCode, message) -> promise.getPromiseError().onError(errorCode, message);
        com.amazon.theia.sm.client.CommandResponse response = new com.amazon.theia.sm.client.CommandResponse(onSuccess, onFailure);
    	mMessageManager.sendCommand(response, "destroyVirtualEntity", mId, new com.amazon.theia.sm.client.internal.PrimitiveType(handle));
        return promise;
    }

    /**
     * Resolves with the string read from the reply's "result" field; a missing or non-string value
     * fails the promise with InvalidRequest.
     */
    public com.amazon.theia.sm.client.Promise<String> getMotionConfig() {
        com.amazon.theia.sm.client.Promise<String> promise = new com.amazon.theia.sm.client.Promise<>();
        com.amazon.theia.sm.client.CommandResponse.SuccessCallback onSuccess = (response) -> {
            try {
                promise.onThen(response.getString("result"));
            } catch(Exception e) {
                String error = "getMotionConfig failed to deserialize payload" + e;
                promise.getPromiseError().onError(com.amazon.theia.sm.client.ErrorCode.InvalidRequest, error);
            }
        };
        com.amazon.theia.sm.client.CommandResponse.FailureCallback onFailure = (errorCode, message) -> promise.getPromiseError().onError(errorCode, message);
        com.amazon.theia.sm.client.CommandResponse response = new com.amazon.theia.sm.client.CommandResponse(onSuccess, onFailure);
        mMessageManager.sendCommand(response, "getMotionConfig", mId);
        return promise;
    }

    /**
     * Same string-result flow as getMotionConfig with the command name "getTransformConfig".
     */
    public com.amazon.theia.sm.client.Promise<String> getTransformConfig() {
        com.amazon.theia.sm.client.Promise<String> promise = new com.amazon.theia.sm.client.Promise<>();
        com.amazon.theia.sm.client.CommandResponse.SuccessCallback onSuccess = (response) -> {
            try {
                promise.onThen(response.getString("result"));
            } catch(Exception e) {
                String error = "getTransformConfig failed to deserialize payload" + e;
                promise.getPromiseError().onError(com.amazon.theia.sm.client.ErrorCode.InvalidRequest, error);
            }
        };
        com.amazon.theia.sm.client.CommandResponse.FailureCallback onFailure = (errorCode, message) -> promise.getPromiseError().onError(errorCode, message);
        com.amazon.theia.sm.client.CommandResponse response = new com.amazon.theia.sm.client.CommandResponse(onSuccess, onFailure);
        mMessageManager.sendCommand(response, "getTransformConfig", mId);
        return promise;
    }

    /**
     * Same string-result flow with the command name "getGlobalConfig". No matching setter is shown
     * in this class.
     */
    public com.amazon.theia.sm.client.Promise<String> getGlobalConfig() {
        com.amazon.theia.sm.client.Promise<String> promise = new com.amazon.theia.sm.client.Promise<>();
        com.amazon.theia.sm.client.CommandResponse.SuccessCallback onSuccess = (response) -> {
            try {
                promise.onThen(response.getString("result"));
            } catch(Exception e) {
                String error = "getGlobalConfig failed to deserialize payload" + e;
                promise.getPromiseError().onError(com.amazon.theia.sm.client.ErrorCode.InvalidRequest, error);
            }
        };
        com.amazon.theia.sm.client.CommandResponse.FailureCallback onFailure = (errorCode, message) -> promise.getPromiseError().onError(errorCode, message);
        com.amazon.theia.sm.client.CommandResponse response = new com.amazon.theia.sm.client.CommandResponse(onSuccess, onFailure);
        mMessageManager.sendCommand(response, "getGlobalConfig", mId);
        return promise;
    }

    /**
     * The config string is wrapped in PrimitiveType like the handle in destroyVirtualEntity, and
     * success carries no value.
     */
    public com.amazon.theia.sm.client.PromiseBase setMotionConfig(String config) {
        com.amazon.theia.sm.client.Promise<Void> promise = new com.amazon.theia.sm.client.Promise<>();
        com.amazon.theia.sm.client.CommandResponse.SuccessCallback onSuccess = (response) -> promise.onThen();
        com.amazon.theia.sm.client.CommandResponse.FailureCallback onFailure = (errorCode, message) -> promise.getPromiseError().onError(errorCode, message);
        com.amazon.theia.sm.client.CommandResponse response = new com.amazon.theia.sm.client.CommandResponse(onSuccess, onFailure);
    	mMessageManager.sendCommand(response, "setMotionConfig", mId, new com.amazon.theia.sm.client.internal.PrimitiveType(config));
        return promise;
    }

    /**
     * The CropRegions object is passed as the argument without wrapping, unlike the primitive
     * arguments above.
     */
    public com.amazon.theia.sm.client.PromiseBase setCropRegions(CropRegions crop) {
        com.amazon.theia.sm.client.Promise<Void> promise = new com.amazon.theia.sm.client.Promise<>();
        com.amazon.theia.sm.client.CommandResponse.SuccessCallback onSuccess = (response) -> promise.onThen();
        com.amazon.theia.sm.client.CommandResponse.FailureCallback onFailure = (errorCode, message) -> promise.getPromiseError().onError(errorCode, message);
        com.amazon.theia.sm.client.CommandResponse response = new com.amazon.theia.sm.client.CommandResponse(onSuccess, onFailure);
        mMessageManager.sendCommand(response, "setCropRegions", mId, crop);
        return promise;
    }

    /**
     * Offsets are passed as-is, and success carries no value.
     */
    public com.amazon.theia.sm.client.PromiseBase setTimestampOffsets(TimestampOffsets offsets) {
        com.amazon.theia.sm.client.Promise<Void> promise = new com.amazon.theia.sm.client.Promise<>();
        com.amazon.theia.sm.client.CommandResponse.SuccessCallback onSuccess = (response) -> promise.onThen();
        com.amazon.theia.sm.client.CommandResponse.FailureCallback onFailure = (errorCode, message) -> promise.getPromiseError().onError(errorCode, message);
        com.amazon.theia.sm.client.CommandResponse response = new com.amazon.theia.sm.client.CommandResponse(onSuccess, onFailure);
        mMessageManager.sendCommand(response, "setTimestampOffsets", mId, offsets);
        return promise;
    }

    /**
     * Resolves with the int in "result"; a reply without it fails with InvalidRequest rather than
     * resolving to a default.
     */
    public com.amazon.theia.sm.client.Promise<Integer> getUptime() {
        com.amazon.theia.sm.client.Promise<Integer> promise = new com.amazon.theia.sm.client.Promise<>();
        com.amazon.theia.sm.client.CommandResponse.SuccessCallback onSuccess = (response) -> {
            try {
                promise.onThen(response.getInt("result"));
            } catch(Exception e) {
                String error = "getUptime failed to deserialize payload" + e;
                promise.getPromiseError().onError(com.amazon.theia.sm.client.ErrorCode.InvalidRequest, error);
            }
        };
        com.amazon.theia.sm.client.CommandResponse.FailureCallback onFailure = (errorCode, message) -> promise.getPromiseError().onError(errorCode, message);
        com.amazon.theia.sm.client.CommandResponse response = new com.amazon.theia.sm.client.CommandResponse(onSuccess, onFailure);
        mMessageManager.sendCommand(response, "getUptime", mId);
        return promise;
    }

    /**
     * Sends a command with no argument, and the promise resolves on any success reply without
     * reading the response.
     */
    public com.amazon.theia.sm.client.PromiseBase simulatePickUp() {
        com.amazon.theia.sm.client.Promise<Void> promise = new com.amazon.theia.sm.client.Promise<>();
        com.amazon.theia.sm.client.CommandResponse.SuccessCallback onSuccess = (response) -> promise.onThen();
        com.amazon.theia.sm.client.CommandResponse.FailureCallback onFailure = (errorCode, message) -> promise.getPromiseError().onError(errorCode, message);
        com.amazon.theia.sm.client.CommandResponse response = new com.amazon.theia.sm.client.CommandResponse(onSuccess, onFailure);
        mMessageManager.sendCommand(response, "simulatePickUp", mId);
        return promise;
    }

    /**
     * Same argument-less, value-less flow as simulatePickUp.
     */
    public com.amazon.theia.sm.client.PromiseBase simulateMotorFault() {
        com.amazon.theia.sm.client.Promise<Void> promise = new com.amazon.theia.sm.client.Promise<>();
        com.amazon.theia.sm.client.CommandResponse.SuccessCallback onSuccess = (response) -> promise.onThen();
        com.amazon.theia.sm.client.CommandResponse.FailureCallback onFailure = (errorCode, message) -> promise.getPromiseError().onError(errorCode, message);
        com.amazon.theia.sm.client.CommandResponse response = new com.amazon.theia.sm.client.CommandResponse(onSuccess, onFailure);
        mMessageManager.sendCommand(response, "simulateMotorFault", mId);
        return promise;
    }

    /**
     * Sends the options and resolves with a MotionHandle built from the JSON object in the reply's
     * "result" field.
     */
    public com.amazon.theia.sm.client.Promise<com.amazon.theia.sm.client.gen.MotionHandle> executeBezier(ExecuteBezierOptions options) {
        com.amazon.theia.sm.client.Promise<com.amazon.theia.sm.client.gen.MotionHandle> promise = new com.amazon.theia.sm.client.Promise<>();
        com.amazon.theia.sm.client.CommandResponse.SuccessCallback onSuccess = (response) -> {
            try {
                com.amazon.theia.sm.client.gen.MotionHandle result = com.amazon.theia.sm.client.gen.MotionHandle.deserialize(response.getJSONObject("result"));
                // The handle is passed to addObject before onThen runs, so a caller's then-handler
                // only ever receives a handle the message manager has already been given. If
                // deserialize throws, neither step happens and the promise fails with
                // InvalidRequest.
                mMessageManager.addObject(result);
                promise.onThen(result);
            } catch(Exception e) {
                String error = "executeBezier failed to deserialize payload" + e;
                promise.getPromiseError().onError(com.amazon.theia.sm.client.ErrorCode.InvalidRequest, error);
            }
        };
        com.amazon.theia.sm.client.CommandResponse.FailureCallback onFailure = (errorCode, message) -> promise.getPromiseError().onError(errorCode, message);
        com.amazon.theia.sm.client.CommandResponse response = new com.amazon.theia.sm.client.CommandResponse(onSuccess, onFailure);
        mMessageManager.sendCommand(response, "executeBezier", mId, options);
        return promise;
    }

    /**
     * Identical to executeBezier apart from the options type and the command name.
     */
    public com.amazon.theia.sm.client.Promise<com.amazon.theia.sm.client.gen.MotionHandle> executeTrapezoid(ExecuteTrapezoidOptions options) {
        com.amazon.theia.sm.client.Promise<com.amazon.theia.sm.client.gen.MotionHandle> promise = new com.amazon.theia.sm.client.Promise<>();
        com.amazon.theia.sm.client.CommandResponse.SuccessCallback onSuccess = (response) -> {
            try {
                com.amazon.theia.sm.client.gen.MotionHandle result = com.amazon.theia.sm.client.gen.MotionHandle.deserialize(response.getJSONObject("result"));
                mMessageManager.addObject(result);
                promise.onThen(result);
            } catch(Exception e) {
                String error = "executeTrapezoid failed to deserialize payload" + e;
                promise.getPromiseError().onError(com.amazon.theia.sm.client.ErrorCode.InvalidRequest, error);
            }
        };
        com.amazon.theia.sm.client.CommandResponse.FailureCallback onFailure = (errorCode, message) -> promise.getPromiseError().onError(errorCode, message);
        com.amazon.theia.sm.client.CommandResponse response = new com.amazon.theia.sm.client.CommandResponse(onSuccess, onFailure);
        mMessageManager.sendCommand(response, "executeTrapezoid", mId, options);
        return promise;
    }

    /**
     * Adds the callback to the bezier list, then replaces the handler. The new handler reads the
     * list at dispatch time, so callbacks added later are also reached.
     */
    public void onBezier(com.amazon.theia.sm.client.internal.DistributedObject.EventCallback<BezierEvent> callback) {
        android.util.Log.i(SmartMotionDebugger.TAG, "Registering callback for: bezier.");
        // A null callback or a repeated one is stored as given. A callback added twice receives
        // each event twice and needs two clear calls to remove fully.
        mEventCallbacks.get("bezier").add(callback);
        mEventCommands.put("bezier", (message) -> {
            // The "payload" object is deserialized once per message, and every callback in the
            // list receives the same BezierEvent instance.
            com.amazon.theia.sm.client.gen.BezierEvent msg = com.amazon.theia.sm.client.gen.BezierEvent.deserialize(message.getJSONObject("payload"));
            for (com.amazon.theia.sm.client.internal.DistributedObject.EventCallback cb : mEventCallbacks.get("bezier")) {
                // Null entries can be in the list because add does not reject them, so they are
                // skipped here rather than invoked.
                if (cb != null) {
                    cb.onEvent(msg);
                }
            }
        });
    }

    /**
     * Returns whether the callback was found. remove drops only its first occurrence, so the
     * result is false when the callback was never registered or is already gone.
     */
    public boolean clearOnBezierCallback(com.amazon.theia.sm.client.internal.DistributedObject.EventCallback<BezierEvent> cb) {
        android.util.Log.i(SmartMotionDebugger.TAG, "Unregistering callback for: bezier.");
        boolean result = mEventCallbacks.get("bezier").remove(cb);
        // Once the list is empty the handler reverts to a no-op, so later bezier messages are no
        // longer deserialized. A later onBezier call installs the dispatching handler again.
        if (mEventCallbacks.get("bezier").isEmpty()) {
            android.util.Log.i(SmartMotionDebugger.TAG, "Removing deserialization of bezier since no callbacks remain.");
            mEventCommands.put("bezier", (message) -> {
            });
        }
        return result;
    }
    /**
     * Same register-and-dispatch pattern as onBezier, with a JSON-object payload deserialized as
     * SSLEvent.
     */
    public void onSsl(com.amazon.theia.sm.client.internal.DistributedObject.EventCallback<SSLEvent> callback) {
        android.util.Log.i(SmartMotionDebugger.TAG, "Registering callback for: ssl.");
        mEventCallbacks.get("ssl").add(callback);
        mEventCommands.put("ssl", (message) -> {
            com.amazon.theia.sm.client.gen.SSLEvent msg = com.amazon.theia.sm.client.gen.SSLEvent.deserialize(message.getJSONObject("payload"));
            for (com.amazon.theia.sm.client.internal.DistributedObject.EventCallback cb : mEventCallbacks.get("ssl")) {
                if (cb != null) {
                    cb.onEvent(msg);
                }
            }
        });
    }

    /**
     * Same removal rules as clearOnBezierCallback, applied to the ssl list.
     */
    public boolean clearOnSslCallback(com.amazon.theia.sm.client.internal.DistributedObject.EventCallback<SSLEvent> cb) {
        android.util.Log.i(SmartMotionDebugger.TAG, "Unregistering callback for: ssl.");
        boolean result = mEventCallbacks.get("ssl").remove(cb);
        if (mEventCallbacks.get("ssl").isEmpty()) {
            android.util.Log.i(SmartMotionDebugger.TAG, "Removing deserialization of ssl since no callbacks remain.");
            mEventCommands.put("ssl", (message) -> {
            });
        }
        return result;
    }
    /**
     * Unlike the object events, the presence payload is a JSON array, and callbacks receive the
     * whole PresenceEvent array in one call.
     */
    public void onPresence(com.amazon.theia.sm.client.internal.DistributedObject.EventCallback<PresenceEvent[]> callback) {
        android.util.Log.i(SmartMotionDebugger.TAG, "Registering callback for: presence.");
        mEventCallbacks.get("presence").add(callback);
        mEventCommands.put("presence", (message) -> {
            // getJSONArray throws if "payload" is an object or missing, so the sender must send an
            // array for this event.
            com.amazon.theia.sm.client.gen.PresenceEvent[] msg = com.amazon.theia.sm.client.gen.PresenceEvent.deserializeArray(message.getJSONArray("payload"));
            for (com.amazon.theia.sm.client.internal.DistributedObject.EventCallback cb : mEventCallbacks.get("presence")) {
                if (cb != null) {
                    cb.onEvent(msg);
                }
            }
        });
    }

    /**
     * Same removal rules as clearOnBezierCallback. An empty presence list disables array
     * deserialization for later messages.
     */
    public boolean clearOnPresenceCallback(com.amazon.theia.sm.client.internal.DistributedObject.EventCallback<PresenceEvent[]> cb) {
        android.util.Log.i(SmartMotionDebugger.TAG, "Unregistering callback for: presence.");
        boolean result = mEventCallbacks.get("presence").remove(cb);
        if (mEventCallbacks.get("presence").isEmpty()) {
            android.util.Log.i(SmartMotionDebugger.TAG, "Removing deserialization of presence since no callbacks remain.");
            mEventCommands.put("presence", (message) -> {
            });
        }
        return result;
    }
    /**
     * Same pattern as onBezier, with the payload deserialized as ScreenTiltEvent.
     */
    public void onScreenTilt(com.amazon.theia.sm.client.internal.DistributedObject.EventCallback<ScreenTiltEvent> callback) {
        android.util.Log.i(SmartMotionDebugger.TAG, "Registering callback for: screenTilt.");
        mEventCallbacks.get("screenTilt").add(callback);
        mEventCommands.put("screenTilt", (message) -> {
            com.amazon.theia.sm.client.gen.ScreenTiltEvent msg = com.amazon.theia.sm.client.gen.ScreenTiltEvent.deserialize(message.getJSONObject("payload"));
            for (com.amazon.theia.sm.client.internal.DistributedObject.EventCallback cb : mEventCallbacks.get("screenTilt")) {
                if (cb != null) {
                    cb.onEvent(msg);
                }
            }
        });
    }

    /**
     * Removes one occurrence from the screenTilt list and resets the handler once none remain.
     */
    public boolean clearOnScreenTiltCallback(com.amazon.theia.sm.client.internal.DistributedObject.EventCallback<ScreenTiltEvent> cb) {
        android.util.Log.i(SmartMotionDebugger.TAG, "Unregistering callback for: screenTilt.");
        boolean result = mEventCallbacks.get("screenTilt").remove(cb);
        if (mEventCallbacks.get("screenTilt").isEmpty()) {
            android.util.Log.i(SmartMotionDebugger.TAG, "Removing deserialization of screenTilt since no callbacks remain.");
            mEventCommands.put("screenTilt", (message) -> {
            });
        }
        return result;
    }
    /**
     * Same pattern as onBezier, with the payload deserialized as CropEvent.
     */
    public void onCrop(com.amazon.theia.sm.client.internal.DistributedObject.EventCallback<CropEvent> callback) {
        android.util.Log.i(SmartMotionDebugger.TAG, "Registering callback for: crop.");
        mEventCallbacks.get("crop").add(callback);
        mEventCommands.put("crop", (message) -> {
            com.amazon.theia.sm.client.gen.CropEvent msg = com.amazon.theia.sm.client.gen.CropEvent.deserialize(message.getJSONObject("payload"));
            for (com.amazon.theia.sm.client.internal.DistributedObject.EventCallback cb : mEventCallbacks.get("crop")) {
                if (cb != null) {
                    cb.onEvent(msg);
                }
            }
        });
    }

    /**
     * Removes one occurrence from the crop list and resets the handler once none remain.
     */
    public boolean clearOnCropCallback(com.amazon.theia.sm.client.internal.DistributedObject.EventCallback<CropEvent> cb) {
        android.util.Log.i(SmartMotionDebugger.TAG, "Unregistering callback for: crop.");
        boolean result = mEventCallbacks.get("crop").remove(cb);
        if (mEventCallbacks.get("crop").isEmpty()) {
            android.util.Log.i(SmartMotionDebugger.TAG, "Removing deserialization of crop since no callbacks remain.");
            mEventCommands.put("crop", (message) -> {
            });
        }
        return result;
    }
    /**
     * Like presence, this event expects a JSON array payload and hands callbacks the whole
     * CoordinationStateType array.
     */
    public void onCoordinationState(com.amazon.theia.sm.client.internal.DistributedObject.EventCallback<CoordinationStateType[]> callback) {
        android.util.Log.i(SmartMotionDebugger.TAG, "Registering callback for: coordinationState.");
        mEventCallbacks.get("coordinationState").add(callback);
        mEventCommands.put("coordinationState", (message) -> {
            com.amazon.theia.sm.client.gen.CoordinationStateType[] msg = com.amazon.theia.sm.client.gen.CoordinationStateType.deserializeArray(message.getJSONArray("payload"));
            for (com.amazon.theia.sm.client.internal.DistributedObject.EventCallback cb : mEventCallbacks.get("coordinationState")) {
                if (cb != null) {
                    cb.onEvent(msg);
                }
            }
        });
    }

    /**
     * Removes one occurrence from the coordinationState list and resets the handler once none
     * remain.
     */
    public boolean clearOnCoordinationStateCallback(com.amazon.theia.sm.client.internal.DistributedObject.EventCallback<CoordinationStateType[]> cb) {
        android.util.Log.i(SmartMotionDebugger.TAG, "Unregistering callback for: coordinationState.");
        boolean result = mEventCallbacks.get("coordinationState").remove(cb);
        if (mEventCallbacks.get("coordinationState").isEmpty()) {
            android.util.Log.i(SmartMotionDebugger.TAG, "Removing deserialization of coordinationState since no callbacks remain.");
            mEventCommands.put("coordinationState", (message) -> {
            });
        }
        return result;
    }
    /**
     * Same pattern as onBezier, with the payload deserialized as MetricsEvent.
     */
    public void onMetrics(com.amazon.theia.sm.client.internal.DistributedObject.EventCallback<MetricsEvent> callback) {
        android.util.Log.i(SmartMotionDebugger.TAG, "Registering callback for: metrics.");
        mEventCallbacks.get("metrics").add(callback);
        mEventCommands.put("metrics", (message) -> {
            com.amazon.theia.sm.client.gen.MetricsEvent msg = com.amazon.theia.sm.client.gen.MetricsEvent.deserialize(message.getJSONObject("payload"));
            for (com.amazon.theia.sm.client.internal.DistributedObject.EventCallback cb : mEventCallbacks.get("metrics")) {
                if (cb != null) {
                    cb.onEvent(msg);
                }
            }
        });
    }

    /**
     * Removes one occurrence from the metrics list and resets the handler once none remain.
     * Returns false when the callback was not present.
     */
    public boolean clearOnMetricsCallback(com.amazon.theia.sm.client.internal.DistributedObject.EventCallback<MetricsEvent> cb) {
        android.util.Log.i(SmartMotionDebugger.TAG, "Unregistering callback for: metrics.");
        boolean result = mEventCallbacks.get("metrics").remove(cb);
        if (mEventCallbacks.get("metrics").isEmpty()) {
            android.util.Log.i(SmartMotionDebugger.TAG, "Removing deserialization of metrics since no callbacks remain.");
            mEventCommands.put("metrics", (message) -> {
            });
        }
        return result;
    }
}
