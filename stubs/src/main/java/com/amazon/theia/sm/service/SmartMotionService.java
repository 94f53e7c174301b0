/*
 * Stand-in for the device's smart-motion service (another app, bound by action
 * com.amazon.theia.sm.apiservice). It is not the real service: there is no motor or camera, only a
 * motor angle it keeps, and it answers the client's Messenger protocol from what the client sends.
 */
package com.amazon.theia.sm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Message codes: 0 register, 1 JSON message in Bundle key com.amazon.sm.message, 2 get focus,
 * 3 lose focus, 4 deregister. Register and get focus grant focus; each Command is acknowledged with
 * CommandSuccess (or CommandFailure) carrying its id, followed by the events it asks for.
 */
public class SmartMotionService extends Service {
    private static final String TAG = "SmartMotionService";
    private static final String KEY = "com.amazon.sm.message";
    private static final String PRIMITIVES = "smartmotion:motionprimitives";
    private static final String[] EXTENSIONS = {"smartmotion:debugger", "smartmotion:smartmotioninternal",
            PRIMITIVES, "smartmotion:testharness"};

    private HandlerThread mThread;
    private Messenger mMessenger;
    private Messenger mClient;
    private final Set<String> mHandles = new HashSet<>();
    private int mNextHandle = 1;
    private float mAngle = 0f;
    private final long mStart = System.currentTimeMillis();

    @Override
    public void onCreate() {
        mThread = new HandlerThread(TAG);
        mThread.start();
        mMessenger = new Messenger(new Handler(mThread.getLooper(), msg -> {
            try {
                receive(msg);
            } catch (JSONException | RemoteException e) {
                Log.e(TAG, "Could not answer message " + msg.what, e);
            }
            return true;
        }));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        mThread.quitSafely();
    }

    private void receive(Message msg) throws JSONException, RemoteException {
        switch (msg.what) {
            case 0:
                mClient = msg.replyTo;
                Log.i(TAG, "Client registered; granting focus");
                send(message("FocusGained"));
                break;
            case 2:
                send(message("FocusGained"));
                break;
            case 3:
                send(message("FocusLost"));
                break;
            case 4:
                Log.i(TAG, "Client deregistered");
                mClient = null;
                mHandles.clear();
                break;
            case 1:
                JSONObject json = new JSONObject(msg.getData().getString(KEY));
                String method = json.getString("method");
                if (method.equals("Register")) {
                    register(json.getString("extension"));
                } else if (method.equals("Command")) {
                    command(json);
                }
                break;
            default:
                Log.w(TAG, "Unknown message code " + msg.what);
        }
    }

    private void register(String extension) throws JSONException, RemoteException {
        for (String known : EXTENSIONS) {
            if (known.equals(extension)) {
                if (extension.equals(PRIMITIVES)) {
                    // The primitives' live state: client commands are enabled.
                    JSONObject state = new JSONObject().put("state", 0).put("message", "Client commands enabled");
                    JSONObject op = new JSONObject().put("type", "Set").put("key", "clientCommandsState").put("item", state);
                    send(message("LiveDataUpdate").put("target", PRIMITIVES).put("name", "smartMotionState")
                            .put("operations", new JSONArray().put(op)));
                }
                send(message("RegisterSuccess").put("extension", extension));
                return;
            }
        }
        send(message("RegisterFailure").put("extension", extension).put("message", "Unknown extension " + extension));
    }

    private void command(JSONObject json) throws JSONException, RemoteException {
        long id = json.getLong("id");
        String target = json.getString("target");
        String name = json.getString("name");
        JSONObject payload = json.optJSONObject("payload");
        Log.i(TAG, "Command " + name + " #" + id + " on " + target);
        if (!target.startsWith("smartmotion:") && !mHandles.contains(target)) {
            fail(id, 3, "No object " + target);
            return;
        }
        switch (name) {
            case "gotoPosition": {
                String handle = newHandle();
                succeed(id, new JSONObject().put("id", handle));
                float angle = (float) payload.getDouble("angle");
                mAngle = payload.optInt("type", 1) == 0 ? mAngle + angle : angle; // 0 RELATIVE, 1 ABSOLUTE
                send(event(PRIMITIVES, "motorInfo", new JSONObject().put("angle", mAngle).put("velocity", 0)
                        .put("commandedAngle", mAngle).put("commandedVelocity", 0)
                        .put("time", (int) (System.currentTimeMillis() - mStart))));
                send(event(handle, "finished", 0)); // MotionStatus.COMPLETE
                mHandles.remove(handle);
                break;
            }
            case "followAndFrame": {
                String handle = newHandle();
                succeed(id, new JSONObject().put("id", handle));
                if (payload.has("follow")) {
                    followState(payload.getJSONObject("follow"));
                }
                if (payload.has("frame")) {
                    frameState(payload.getJSONObject("frame"), payload.has("follow"));
                }
                break;
            }
            case "updateFollow":
                succeed(id, null);
                followState(payload);
                break;
            case "updateFrame":
                succeed(id, null);
                frameState(payload, true);
                break;
            case "cancel":
                succeed(id, null);
                send(event(target, "finished", 2)); // MotionStatus.CANCELED
                mHandles.remove(target);
                break;
            case "setMotionPolicy":
            case "clearMotionPolicy":
            case "canHandleMotionDirectives":
            case "cancelFollow":
            case "cancelFraming":
                succeed(id, null);
                break;
            default:
                fail(id, 4, "The stand-in service does not perform " + name);
        }
    }

    /** Follow state for a follow request: the subject is held in the dead zone under the asked policy. */
    private void followState(JSONObject follow) throws JSONException, RemoteException {
        send(event(PRIMITIVES, "followState", new JSONObject()
                .put("stateType", 1) // FollowStateType.DEAD_ZONE
                .put("followPolicy", follow.optInt("policy", 10)))); // FollowPolicy.AUTO unless asked
    }

    /** Frame state for a frame request: the zones are laid out around the asked framing. */
    private void frameState(JSONObject frame, boolean follow) throws JSONException, RemoteException {
        JSONObject framing = frame.getJSONObject("framing");
        JSONObject zoneType = frame.optJSONObject("manual");
        if (zoneType == null) {
            JSONArray entities = frame.optJSONArray("entities");
            boolean multi = entities != null && entities.length() > 0
                    && entities.getJSONObject(0).getInt("maxMatches") > 1;
            zoneType = new JSONObject().put("numberUsers", multi ? 1 : 0)
                    .put("personContent", frame.optInt("personContent", framing.getInt("frameContent")))
                    .put("shotType", 2) // ShotType.MEDIUM
                    .put("lookAtType", follow ? 1 : 0); // FRAME_AND_FOLLOW or FRAME
        }
        float halfWidth = 0.5f / (float) framing.getDouble("scale");
        float halfHeight = halfWidth / (float) framing.getDouble("aspectRatio");
        float x = (float) framing.getDouble("xOffset");
        float y = (float) framing.getDouble("yOffset");
        send(event(PRIMITIVES, "frameState", new JSONObject()
                .put("stateType", 2) // FrameStateType.DEAD_ZONE
                .put("zoneProtocolType", zoneType)
                .put("targetFrame", box(x, y, halfWidth, halfHeight))
                .put("deadZone", box(x, y, halfWidth * 0.5f, halfHeight * 0.5f))
                .put("adjustZone", box(x, y, halfWidth, halfHeight))
                .put("moveZone", box(x, y, halfWidth * 1.5f, halfHeight * 1.5f))));
    }

    private static JSONObject box(float x, float y, float halfWidth, float halfHeight) throws JSONException {
        return new JSONObject().put("top", y - halfHeight).put("left", x - halfWidth)
                .put("bottom", y + halfHeight).put("right", x + halfWidth);
    }

    private String newHandle() {
        String handle = "handle:" + mNextHandle++;
        mHandles.add(handle);
        return handle;
    }

    private void succeed(long id, JSONObject result) throws JSONException, RemoteException {
        JSONObject reply = message("CommandSuccess").put("id", id);
        send(result == null ? reply : reply.put("result", result));
    }

    private void fail(long id, int code, String text) throws JSONException, RemoteException {
        send(message("CommandFailure").put("id", id).put("code", code).put("message", text));
    }

    private static JSONObject event(String target, String name, Object payload) throws JSONException {
        return message("Event").put("target", target).put("name", name).put("payload", payload);
    }

    private static JSONObject message(String method) throws JSONException {
        return new JSONObject().put("version", "1.0").put("method", method);
    }

    private void send(JSONObject json) throws RemoteException {
        if (mClient == null) {
            return;
        }
        Message msg = Message.obtain(null, 1);
        Bundle data = new Bundle();
        data.putString(KEY, json.toString());
        msg.setData(data);
        mClient.send(msg);
    }
}
