/*
 * Bridges a call's camera events to a camera-selector SDK session, with one shared listener
 * instance. When a call is added, it starts a session and registers itself for the call's media,
 * pre-switch and camera events. When the call is removed, it ends the session and unregisters. The
 * isCameraSessionActive flag gates every use of the SDK; the session also ends when local video
 * turns off and restarts when it turns back on. A camera name reported while no session is active
 * is held until a media update starts a session. The SDK answers through an ActiveCameraHandler
 * that asks the call to switch to the chosen camera.
 */
package com.amazon.comms.devicecalling.cameraselector;

import android.content.Context;

import com.amazon.camera.selector.sdk.CameraName;
import com.amazon.camera.selector.sdk.CameraSelectorError;
import com.amazon.camera.selector.sdk.CameraSelectorSdk;
import com.amazon.camera.selector.sdk.callback.v2.ActiveCameraHandler;
import com.amazon.camera.selector.sdk.exception.CameraSelectorSdkException;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CameraEventsListener;
import com.amazon.comms.calling.service.CameraPreSwitchListener;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingServiceListener;
import com.amazon.comms.calling.service.ErrorCode;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.log.CommsLogger;

public class CameraSelectorListener implements CameraPreSwitchListener, CameraEventsListener, DeviceCallingServiceListener,
                                               MediaListener {
    private static final CommsLogger sLog = CommsLogger.getLogger(CameraSelectorListener.class);

    /**
     * Kept so that each new SDK instance built in startCameraSession can be given a Context.
     */
    private Context mContext;
    /**
     * Set by startCameraSession and nulled by endCameraSession, so it is non-null only while
     * isCameraSessionActive is true.
     */
    private CameraSelectorSdk cameraSelectorSdk;
    /**
     * Becomes true only after the SDK constructor returns without throwing; every path that calls
     * the SDK checks it first, directly or through its caller.
     */
    private boolean isCameraSessionActive;
    private static CameraSelectorListener mCameraEventListener;
    /**
     * Holds the latest camera name reported with no session; later reports overwrite it, and it is
     * cleared only after being forwarded from onMediaStatusUpdated.
     */
    private String pendingOpeningCameraName;


    private CameraSelectorListener(Context context) {
        mContext = context;
    }

    /**
     * Get instance of CameraSelectorListener
     *
     * @param context Android context
     * @return  CameraSelectorListener instance
     */
    public static CameraSelectorListener getCameraEventListener(Context context) {
        // Only the first call constructs the instance, so a later call with a different Context
        // still gets the instance built with the first one.
        if (mCameraEventListener == null) {
            mCameraEventListener = new CameraSelectorListener(context);
        }
        return mCameraEventListener;
    }

    /**
     * Switch the camera being used inside an active call
     */
    @Override
    public void onSwitchCamera() {
        // With no active session there is no SDK instance, so the switch request is dropped
        // without a log.
        if (isCameraSessionActive) {
            try {
                cameraSelectorSdk.switchActiveCamera();
            } catch (CameraSelectorSdkException exception) {
                sLog.e("Exception while switching camera : " + exception);
            }
        }
    }

    /**
     * This is an early indication that the camera is about to open. Camera is not yet fully open at this point.
     */
    @Override
    public void onCameraOpening(String cameraName) {
        if (isCameraSessionActive) {
            notifyCameraChanged(cameraName);
        } else {
            // Remembered so it can be sent as soon as local video starts a session.
            pendingOpeningCameraName = cameraName;
        }
    }

    /**
     * onCallAdded is given Call and hence media listener is also added here.
     */
    @Override
    public void onCallAdded(Call call) {
        // Ends any earlier session first so only one SDK instance is live; the newest call always
        // takes over the session.
        if (isCameraSessionActive) {
            endCameraSession();
        }
        startCameraSession(call);
        // Listeners are registered even if startCameraSession failed, so a later local-video
        // update can retry the start.
        call.registerMediaListener(this);
        call.registerCameraPreSwitchListener(this);
        call.registerCameraEventsListener(this);
    }

    /**
     * Close camera session if active and
     * Unregister all listeners registered for the given call
     */
    @Override
    public void onCallRemoved(Call call) {
        if (isCameraSessionActive) {
            endCameraSession();
        }
        // Unregistering runs whether or not a session was active, mirroring the unconditional
        // registration in onCallAdded.
        call.unregisterMediaListener(this);
        call.unregisterCameraPreSwitchListener(this);
        call.unregisterCameraEventsListener(this);
    }

    /**
     * @param call for which media status is updated
     * @param side Call.Side where there is change in media status
     * @param mediaStatus of the call
     * @param mediaStateChangeTrigger is the trigger for the change in media status
     */
    @Override
    public void onMediaStatusUpdated(Call call, Call.Side side,
            MediaStatus mediaStatus, MediaStateChangeTrigger mediaStateChangeTrigger) {
        // Remote-side updates are ignored; only the local video state drives the session.
        if (Call.Side.Local == side) {
            sLog.i("MediaStatusUpdate is triggered : " + mediaStatus);
            // Video off with a session ends it, and video on without one starts it; a repeated
            // update with an unchanged state matches neither branch and does nothing.
            if (isCameraSessionActive && !mediaStatus.isLocalVideoEnabled()) {
                endCameraSession();
            } else if (!isCameraSessionActive && mediaStatus.isLocalVideoEnabled()) {
                startCameraSession(call);
                // Re-checked because startCameraSession may have failed; in that case the pending
                // name is kept for the next attempt.
                if (isCameraSessionActive && pendingOpeningCameraName != null) {
                    notifyCameraChanged(pendingOpeningCameraName);
                    pendingOpeningCameraName = null;
                }
            }
        }
    }


    /**
     * This will create a cameraSelectorSdk instance and set isCameraSessionActive to true
     */
    private void startCameraSession(Call call) {

        // Both callbacks send the SDK's chosen camera to the same call, so the first selection and
        // later ones are handled alike.
        ActiveCameraHandler activeCameraHandler = new ActiveCameraHandler() {
            @Override
            public void initializeActiveCamera(String cameraName) {
                call.switchCameraPostSetup(cameraName);
            }

            @Override
            public void useActiveCamera(String cameraName) {
                call.switchCameraPostSetup(cameraName);
            }

            @Override
            public void onError(String cameraName, CameraSelectorError exception) {
                sLog.e("Error from CameraSelectorSdk : " + exception);
            }
        };
        try {
            // If the constructor throws, the flag stays false and later events skip the SDK until
            // a new start succeeds.
            cameraSelectorSdk = new CameraSelectorSdk(mContext, activeCameraHandler, CameraName.BAZEL);
            isCameraSessionActive = true;
        } catch (CameraSelectorSdkException exception) {
            sLog.e("Exception while creating cameraSelectorSdk : " + exception);
        }

    }

    /**
     * This will end the camera session.
     */
    private void endCameraSession() {
        try {
            cameraSelectorSdk.endCameraSession();
        } catch (CameraSelectorSdkException exception) {
            sLog.e("Exception while ending camera session : " + exception);
        } finally {
            // Done in finally so that even when the SDK throws, the session is never left marked
            // active with a stale instance.
            isCameraSessionActive = false;
            cameraSelectorSdk = null;
        }
    }

    /**
     * @param cameraName is the name of the camera that is now being used
     */
    private void notifyCameraChanged(String cameraName) {
        try {
            // Callers must ensure a session is active, since cameraSelectorSdk is null otherwise.
            cameraSelectorSdk.notifyCameraChanged(cameraName);
        } catch (CameraSelectorSdkException exception) {
            sLog.e("Exception while notifying that camera has been changed : " + exception);
        }
    }

    /**
     * Empty implementations for unused interfaces
     */

    @Override
    public void onCameraSwitchError(String error) {
    }


    @Override
    public void configureCall(Call call) {
    }


    @Override
    public void onDtmfTonesSent(Call call, String tones, int durationMs, int interToneGapMs) {
    }

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {
    }

    @Override
    public void onFirstFrameReceived(Call.Side side) {
    }

    @Override
    public void onFirstFrameRendered(Call.Side side) {
    }

    @Override
    public void onError(String callId, ErrorCode errorCode, int cause, String errorMessage) {
    }

    @Override
    public void onRemoteFrameResolutionChanged(int width, int height, int rotation) {
    }

    @Override
    public void onLocalFrameResolutionChanged(int width, int height, int rotation) {
    }

    @Override
    public void onVideoEffectChanged(Call call) {
    }

    @Override
    public void onMediaStatsUpdated(Call call) {
    }

    @Override
    public void onStateChanged(DeviceCallingService deviceCallingService, DeviceCallingService.State state) {
    }

    @Override
    public void onAuthTokenExpiring(DeviceCallingService deviceCallingService, long secondsLeft) {
    }
}
