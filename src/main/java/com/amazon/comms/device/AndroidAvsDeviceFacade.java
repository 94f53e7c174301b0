/*
 * Answers the calling code's device questions from Android system services and DeviceHardware at
 * the moment of asking. Only two things are held between calls. The first is the privacy-mode
 * flag, which a broadcast receiver keeps current while at least one privacy listener is
 * registered. The second is the platform camera callback made for each camera listener, kept so it
 * can be unregistered later. destroy releases both.
 */
package com.amazon.comms.device;

import android.Manifest;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import com.amazon.comms.devicecalling.firetv.FireTvDeviceChecker;
import com.amazon.comms.log.CommsLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * {@link AvsDeviceFacade} over the platform's Android services (package features, audio,
 * camera, settings, notifications). What only the device's platform knows comes from
 * {@link DeviceHardware}; privacy-mode changes arrive as the platform's broadcasts.
 */
public class AndroidAvsDeviceFacade implements AvsDeviceFacade {

    /**
     * The receiver treats an intent with the ON action as on, and any other action let through its
     * filter (only OFF) as off.
     */
    static final String ACTION_PRIVACY_MODE_ON = "amazon.intent.action.PRIVACY_MODE_ON";
    static final String ACTION_PRIVACY_MODE_OFF = "amazon.intent.action.PRIVACY_MODE_OFF";
    /**
     * Passed as the broadcast permission to registerReceiver, so only senders holding it reach the
     * privacy receiver.
     */
    private static final String PRIVACY_MODE_PERMISSION = "amazon.permission.PRIVACY_MODE";

    private static final CommsLogger LOG = CommsLogger.getLogger(AndroidAvsDeviceFacade.class);

    private final Context mContext;
    /**
     * Camera availability callbacks and privacy broadcasts are both delivered through this
     * handler, so they run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<PrivacyModeListener> mPrivacyModeListeners = new CopyOnWriteArrayList<>();
    /**
     * Each listener maps to the platform callback made for it, because unregistering needs that
     * same callback object. The key check in register keeps a listener from getting a second
     * callback.
     */
    private final Map<CameraAvailabilityListener, CameraManager.AvailabilityCallback> mCameraCallbacks =
            new ConcurrentHashMap<>();
    /**
     * Written by onPrivacyMode on the main thread without the object lock, hence volatile. It is
     * only kept current by broadcasts while mPrivacyModeReceiver is non-null.
     */
    private volatile boolean mPrivacyModeOn = DeviceHardware.isPrivacyModeOn();
    private BroadcastReceiver mPrivacyModeReceiver;

    public AndroidAvsDeviceFacade(final Context context) {
        // Prefers the application context, which outlives any activity passed in, and falls back
        // to the given context when that is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public boolean isFireTvDevice() {
        return FireTvDeviceChecker.isFireTvDevice(mContext);
    }

    @Override
    public boolean isMmSdkApplication() {
        return DeviceHardware.isMmSdkApplication();
    }

    @Override
    public boolean isOOBEComplete() {
        // The setting is 1 once setup has finished; a missing setting reads as 0 and counts as not
        // complete.
        return Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) == 1;
    }

    @Override
    public boolean isDoNotDisturbOn() {
        final NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return false;
        }
        // Any filter that limits interruptions (priority, alarms, none) counts as on. ALL and
        // UNKNOWN count as off, as does a missing NotificationManager.
        final int filter = notificationManager.getCurrentInterruptionFilter();
        return filter != NotificationManager.INTERRUPTION_FILTER_ALL
                && filter != NotificationManager.INTERRUPTION_FILTER_UNKNOWN;
    }

    @Override
    public String getWakeWord() {
        return DeviceHardware.getWakeWord();
    }

    @Override
    public Point getDisplaySize() {
        final Point size = new Point();
        final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // Real size includes system decorations; without a WindowManager the point stays at
            // 0,0.
            windowManager.getDefaultDisplay().getRealSize(size);
        }
        return size;
    }

    @Override
    public boolean isCameraPresent() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** The app holds the camera permission and no device policy disables the camera. */
    @Override
    public boolean isCameraPermitted() {
        // The permission is checked first. getCameraDisabled(null) then asks whether any device
        // admin disables the camera.
        if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        final DevicePolicyManager policyManager =
                (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return policyManager == null || !policyManager.getCameraDisabled(null);
    }

    @Override
    public boolean isCameraShutterCovered() {
        return DeviceHardware.isCameraShutterCovered();
    }

    @Override
    public boolean isExternalCameraSupported() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_EXTERNAL);
    }

    @Override
    public boolean isExternalCameraPresent() {
        final CameraManager cameraManager = cameraManager();
        if (cameraManager == null) {
            return false;
        }
        try {
            // One external-facing camera is enough to return true, and cameras that report no
            // facing are skipped. A listing error is logged and read as no external camera.
            for (final String cameraId : cameraManager.getCameraIdList()) {
                final Integer facing = cameraManager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_EXTERNAL) {
                    return true;
                }
            }
        } catch (final CameraAccessException | RuntimeException e) {
            LOG.w("Cameras could not be listed: " + e);
        }
        return false;
    }

    @Override
    public void registerCameraAvailabilityListener(final CameraAvailabilityListener listener) {
        final CameraManager cameraManager = cameraManager();
        // With no camera service, or a listener already registered, nothing happens, so each
        // listener gets at most one platform callback.
        if (cameraManager == null || mCameraCallbacks.containsKey(listener)) {
            return;
        }
        final CameraManager.AvailabilityCallback callback = new CameraManager.AvailabilityCallback() {
            @Override
            public void onCameraAvailable(final String cameraId) {
                listener.onCameraAvailable(cameraId);
            }

            @Override
            public void onCameraUnavailable(final String cameraId) {
                listener.onCameraUnavailable(cameraId);
            }
        };
        mCameraCallbacks.put(listener, callback);
        cameraManager.registerAvailabilityCallback(callback, mMainHandler);
    }

    @Override
    public void unregisterCameraAvailabilityListener(final CameraAvailabilityListener listener) {
        // Removed from the map first, so the entry goes even when the camera service is missing;
        // an unknown listener is a no-op.
        final CameraManager.AvailabilityCallback callback = mCameraCallbacks.remove(listener);
        final CameraManager cameraManager = cameraManager();
        if (callback != null && cameraManager != null) {
            cameraManager.unregisterAvailabilityCallback(callback);
        }
    }

    @Override
    public synchronized boolean isPrivacyModeOn() {
        // The cached flag is only trusted while the receiver is live. Otherwise no broadcasts
        // update it, so the hardware is asked each time.
        return mPrivacyModeReceiver != null ? mPrivacyModeOn : DeviceHardware.isPrivacyModeOn();
    }

    @Override
    public synchronized void registerPrivacyModeListener(final PrivacyModeListener listener) {
        mPrivacyModeListeners.addIfAbsent(listener);
        // The receiver is created with the first listener only. The flag is re-read just before,
        // because broadcasts sent while no receiver existed were missed. RECEIVER_EXPORTED lets
        // the platform's broadcasts in, gated by PRIVACY_MODE_PERMISSION.
        if (mPrivacyModeReceiver == null) {
            mPrivacyModeOn = DeviceHardware.isPrivacyModeOn();
            mPrivacyModeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    onPrivacyMode(ACTION_PRIVACY_MODE_ON.equals(intent.getAction()));
                }
            };
            final IntentFilter filter = new IntentFilter(ACTION_PRIVACY_MODE_ON);
            filter.addAction(ACTION_PRIVACY_MODE_OFF);
            mContext.registerReceiver(mPrivacyModeReceiver, filter, PRIVACY_MODE_PERMISSION, mMainHandler,
                    Context.RECEIVER_EXPORTED);
        }
    }

    @Override
    public synchronized void unregisterPrivacyModeListener(final PrivacyModeListener listener) {
        mPrivacyModeListeners.remove(listener);
        // Removing the last listener unregisters the receiver, and isPrivacyModeOn goes back to
        // asking the hardware.
        if (mPrivacyModeListeners.isEmpty()) {
            releasePrivacyModeReceiver();
        }
    }

    private void onPrivacyMode(final boolean on) {
        // A repeated broadcast of the current state notifies no one, so listeners hear only real
        // changes. The copy-on-write list lets a listener unregister during the loop.
        if (on == mPrivacyModeOn) {
            return;
        }
        mPrivacyModeOn = on;
        for (final PrivacyModeListener listener : mPrivacyModeListeners) {
            listener.onChange(on);
        }
    }

    @Override
    public boolean isAuxPluggedIn() {
        // Counts as plugged in when any of the three wired output types is connected.
        return hasOutput(AudioDeviceInfo.TYPE_AUX_LINE, AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                AudioDeviceInfo.TYPE_WIRED_HEADSET);
    }

    @Override
    public boolean isBluetoothA2dpOn() {
        return hasOutput(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP);
    }

    @Override
    public boolean isAudioTransferSupported() {
        return DeviceHardware.isAudioTransferSupported();
    }

    /** HDMI while an HDMI output is connected, else the internal speaker. */
    @Override
    public int getDefaultOutputDeviceForCallAudio() {
        // Both values are AudioDeviceInfo type constants. With an HDMI output connected this
        // returns TYPE_HDMI, otherwise TYPE_BUILTIN_SPEAKER.
        return hasOutput(AudioDeviceInfo.TYPE_HDMI) ? getHdmiFlag() : getInternalSpeakerFlag();
    }

    @Override
    public Integer getInternalSpeakerFlag() {
        return AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
    }

    @Override
    public Integer getHdmiFlag() {
        return AudioDeviceInfo.TYPE_HDMI;
    }

    @Override
    public AudioAttributes getAudioAttributesForRingtone() {
        return new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
    }

    @Override
    public int getInternalSpeakerVolume(final AudioManager audioManager, final int streamType) {
        try {
            return audioManager.getStreamVolume(streamType);
        } catch (final RuntimeException e) {
            // A failed read is reported as -1, as the interface promises.
            return -1;
        }
    }

    @Override
    public void setForceSpeakerVolume(final AudioManager audioManager) {
        audioManager.setSpeakerphoneOn(true);
    }

    @Override
    public void setForceNoSpeakerVolume(final AudioManager audioManager) {
        audioManager.setSpeakerphoneOn(false);
    }

    @Override
    public synchronized void destroy() {
        mPrivacyModeListeners.clear();
        releasePrivacyModeReceiver();
        // The ConcurrentHashMap key set tolerates the removals that
        // unregisterCameraAvailabilityListener makes while this loop runs.
        for (final CameraAvailabilityListener listener : mCameraCallbacks.keySet()) {
            unregisterCameraAvailabilityListener(listener);
        }
    }

    private void releasePrivacyModeReceiver() {
        if (mPrivacyModeReceiver != null) {
            // Set to null so a second release is a no-op and isPrivacyModeOn falls back to the
            // hardware.
            mContext.unregisterReceiver(mPrivacyModeReceiver);
            mPrivacyModeReceiver = null;
        }
    }

    /**
     * True as soon as any connected output matches any of the given types; no types, no outputs or
     * no audio service give false.
     */
    private boolean hasOutput(final int... types) {
        final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        for (final AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            for (final int type : types) {
                if (device.getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    private CameraManager cameraManager() {
        return (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
    }
}
