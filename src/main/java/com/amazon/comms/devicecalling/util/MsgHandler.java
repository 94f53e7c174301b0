/*
 * Routes Android Messages by their numeric code to the calling service, covering network, privacy,
 * speaker, camera, dock and thermal events. Codes are grouped by hundreds, each group with a
 * *_BASE value; only the specific codes are handled, and a base value falls to the default branch.
 * The service is held through a weak reference, so once it is collected every message is dropped.
 * Thermal codes become maps of media-constraint keys for setMediaConstraints, with values taken
 * from arg1 and arg2.
 */
package com.amazon.comms.devicecalling.util;

import android.os.Handler;
import android.os.Message;

import com.amazon.comms.devicecalling.service.DeviceCallingAndroidService;
import com.amazon.comms.log.CommsLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MsgHandler extends Handler {
    private static final CommsLogger sLog = CommsLogger.getLogger(MsgHandler.class);
    /**
     * The base codes only mark the ranges; sending one reaches the default branch and just logs.
     */
    public static final int NETWORK_BASE = 100;
    public static final int NETWORK_DISCONNECTED = 101;
    public static final int NETWORK_CONNECTED = 102;
    public static final int DEVICE_MODE_BASE = 200;
    public static final int DEVICE_MODE_PRIVACY_ON = 201;
    public static final int DEVICE_MODE_PRIVACY_OFF = 202;
    public static final int EXTERNAL_SPEAKER_CONNECTION_STATE_BASE = 400;
    public static final int AUX_PLUGGED_IN = 401;
    public static final int AUX_UNPLUGGED = 402;
    public static final int BLUETOOTH_CONNECTED = 403;
    public static final int BLUETOOTH_DISCONNECTED = 404;

    public static final int CAMERA_DISABLED_BASE = 500;
    public static final int CAMERA_DISABLED = 501;
    public static final int CAMERA_NOT_DISABLED = 502;

    public static final int DOCK_STATE_BASE = 600;
    public static final int DOCK_STATE_DOCKED = 601;
    public static final int DOCK_STATE_UNDOCKED = 602;

    public static final String BROADCASTER_PERMISSION = "permission.ALLOW_BROADCAST";

    private static final int DEFAULT_MEDIA_CONFIG =0;

    // Privacy Actions
    public static final String PRIVACY_MODE_ON_ACTION = "amazon.intent.action.PRIVACY_MODE_ON";
    public static final String PRIVACY_MODE_OFF_ACTION = "amazon.intent.action.PRIVACY_MODE_OFF";

    /**
     * A weak reference lets the service be collected even while messages are still queued on this
     * handler.
     */
    private final WeakReference<DeviceCallingAndroidService> callingAndroidServiceRef;

    // Media Constraints keywords
    private static final String MAX_VIDEO_FPS_CONSTRAINT = "maxFrameRate";
    private static final String MAX_VIDEO_HEIGHT_CONSTRAINT = "maxHeight";
    private static final String MAX_VIDEO_WIDTH_CONSTRAINT = "maxWidth";
    private static final String SUSPEND_VIDEO_FOR_THERMAL = "suspendVideoThermal";

    // Thermal Events
    public static final int THERMAL_MITIGATION_BASE = 300;
    public static final int THERMAL_MITIGATION_NORMAL = 301;
    public static final int THERMAL_MITIGATION_FPS = 302;
    public static final int THERMAL_MITIGATION_RESOLUTION = 303;
    public static final int THERMAL_MITIGATION_STOP_CALL = 304;
    public static final int THERMAL_MITIGATION_AUDIO_ONLY = 305;

    public MsgHandler(DeviceCallingAndroidService callingAndroidService) {
        callingAndroidServiceRef = new WeakReference<DeviceCallingAndroidService>(callingAndroidService);
    }

    public void handleMessage(Message msg) {
        // The service is dereferenced once into a local strong reference, so it cannot be cleared
        // partway through handling one message.
        DeviceCallingAndroidService deviceCallingAndroidService = callingAndroidServiceRef.get();
        if (deviceCallingAndroidService == null) {
            // Service is no longer running
            return;
        }
        switch (msg.what) {
            case NETWORK_CONNECTED:
                deviceCallingAndroidService.updateNetworkConnectivityState(true);
                break;
            case NETWORK_DISCONNECTED:
                deviceCallingAndroidService.updateNetworkConnectivityState(false);
                break;
            case DEVICE_MODE_PRIVACY_ON:
            case DEVICE_MODE_PRIVACY_OFF:
                sLog.i("Privacy Button " + ((DEVICE_MODE_PRIVACY_ON == msg.what) ? "ON" : "OFF"));
                // The argument is the inverse of privacy mode: PRIVACY_ON passes false and
                // PRIVACY_OFF passes true.
                deviceCallingAndroidService.setSystemMediaState(DEVICE_MODE_PRIVACY_ON != msg.what);
                break;
            case AUX_PLUGGED_IN:
                // Plug-in events are only logged; only the unplug events further down report a
                // speaker change to the service.
                sLog.i("Aux cable plugged in.");
                break;
            case AUX_UNPLUGGED:
                sLog.i("Aux cable unplugged.");
                // On unplug, aux is reported as false and the Bluetooth state is read live from
                // the device facade, so the service gets both speaker states together.
                deviceCallingAndroidService.handleExternalSpeakerConnectionChange(false, deviceCallingAndroidService.getDeviceFacade().isBluetoothA2dpOn());
                break;
            case BLUETOOTH_CONNECTED:
                sLog.i("Bluetooth speaker connected.");
                break;
            case BLUETOOTH_DISCONNECTED:
                sLog.i("Bluetooth speaker disconnected.");
                // Mirrors the aux case: Bluetooth is reported false and the aux state is read from
                // the facade.
                deviceCallingAndroidService.handleExternalSpeakerConnectionChange(deviceCallingAndroidService.getDeviceFacade().isAuxPluggedIn(), false);
                break;
            case CAMERA_DISABLED:
                sLog.i("Camera disabled.");
                // Camera DISABLED maps to false and NOT_DISABLED maps to true, so the service
                // receives an "available" flag.
                deviceCallingAndroidService.updateSystemCameraState(false);
                break;
            case CAMERA_NOT_DISABLED:
                sLog.i("Camera not disabled.");
                deviceCallingAndroidService.updateSystemCameraState(true);
                break;
            case DOCK_STATE_DOCKED:
                sLog.i("Device docked.");
                deviceCallingAndroidService.updateDockState(true);
                break;
            case DOCK_STATE_UNDOCKED:
                sLog.i("Device undocked.");
                deviceCallingAndroidService.updateDockState(false);
                break;
            case THERMAL_MITIGATION_NORMAL:
                sLog.i("Stop Thermal Mitigation(s)");
                Map<String, Integer> mediaConstraintsBackToNormal = new HashMap<>();
                // All four constraint keys are sent as 0 in one map, so FPS, resolution and the
                // video-suspend flag are all reset together.
                mediaConstraintsBackToNormal.put(MAX_VIDEO_FPS_CONSTRAINT, 0);
                mediaConstraintsBackToNormal.put(MAX_VIDEO_WIDTH_CONSTRAINT, 0);
                mediaConstraintsBackToNormal.put(MAX_VIDEO_HEIGHT_CONSTRAINT, 0);
                mediaConstraintsBackToNormal.put(SUSPEND_VIDEO_FOR_THERMAL, 0);
                deviceCallingAndroidService.setMediaConstraints(mediaConstraintsBackToNormal);
                break;
            case THERMAL_MITIGATION_FPS:
                sLog.i("Thermal Mitigation: FPS: "+msg.arg1);
                Map<String, Integer> mediaConstraintsFps = new HashMap<>();
                // Only the frame-rate key is sent, and arg1 carries the limit; other constraints
                // are left out of this map.
                mediaConstraintsFps.put(MAX_VIDEO_FPS_CONSTRAINT, msg.arg1);
                deviceCallingAndroidService.setMediaConstraints(mediaConstraintsFps);
                break;
            case THERMAL_MITIGATION_RESOLUTION:
                sLog.i("Thermal Mitigation: Resolution width: "+msg.arg1+" height:"+msg.arg2);
                Map<String, Integer> mediaConstraintsHW = new HashMap<>();
                // arg1 carries the width and arg2 the height, for example arg1=640 and arg2=480
                // puts both limits into a single update.
                mediaConstraintsHW.put(MAX_VIDEO_WIDTH_CONSTRAINT, msg.arg1);
                mediaConstraintsHW.put(MAX_VIDEO_HEIGHT_CONSTRAINT, msg.arg2);
                deviceCallingAndroidService.setMediaConstraints(mediaConstraintsHW);
                break;
            case THERMAL_MITIGATION_AUDIO_ONLY:
                // Any nonzero arg1 means audio-only. The raw arg1 is passed on as the suspend
                // value, not a normalized 0 or 1.
                boolean audioOnly = (0 != msg.arg1);
                sLog.i("Thermal Mitigation: Audio-Only call: " + audioOnly);
                Map<String, Integer> mediaConstraintsAudioOnly = new HashMap<>();
                mediaConstraintsAudioOnly.put(SUSPEND_VIDEO_FOR_THERMAL, msg.arg1);
                deviceCallingAndroidService.setMediaConstraints(mediaConstraintsAudioOnly);
                break;
            case THERMAL_MITIGATION_STOP_CALL:
                sLog.i("Thermal Mitigation: Close Application");
                // The stop-call level ends the call through hangup instead of changing media
                // constraints.
                deviceCallingAndroidService.hangup();
                break;
            default:
                sLog.d("Message UNKNOWN. Not Handled");
                break;
        }
    }
}
