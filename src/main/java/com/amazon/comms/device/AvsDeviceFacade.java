package com.amazon.comms.device;

import android.graphics.Point;
import android.media.AudioAttributes;
import android.media.AudioManager;

/** What the calling code asks of the device it runs on: hardware, settings and audio routing. */
public interface AvsDeviceFacade {

    /** Hears cameras come and go (e.g. an external camera plugged in). */
    interface CameraAvailabilityListener {
        void onCameraAvailable(String cameraId);

        void onCameraUnavailable(String cameraId);
    }

    /** Hears the privacy mode (camera and microphone off) change. */
    interface PrivacyModeListener {
        void onChange(boolean enabled);
    }

    boolean isFireTvDevice();

    boolean isMmSdkApplication();

    boolean isOOBEComplete();

    boolean isDoNotDisturbOn();

    String getWakeWord();

    Point getDisplaySize();

    // Camera

    boolean isCameraPresent();

    boolean isCameraPermitted();

    boolean isCameraShutterCovered();

    boolean isExternalCameraSupported();

    boolean isExternalCameraPresent();

    void registerCameraAvailabilityListener(CameraAvailabilityListener listener);

    void unregisterCameraAvailabilityListener(CameraAvailabilityListener listener);

    // Privacy

    boolean isPrivacyModeOn();

    void registerPrivacyModeListener(PrivacyModeListener listener);

    void unregisterPrivacyModeListener(PrivacyModeListener listener);

    // Audio

    boolean isAuxPluggedIn();

    boolean isBluetoothA2dpOn();

    boolean isAudioTransferSupported();

    /** Output device of a call's audio: one of {@link #getInternalSpeakerFlag()}, {@link #getHdmiFlag()}. */
    int getDefaultOutputDeviceForCallAudio();

    Integer getInternalSpeakerFlag();

    Integer getHdmiFlag();

    AudioAttributes getAudioAttributesForRingtone();

    /** The stream's volume on the internal speaker, or -1 when it cannot be read. */
    int getInternalSpeakerVolume(AudioManager audioManager, int streamType);

    /** Routes to the speaker so that its volume can be set. */
    void setForceSpeakerVolume(AudioManager audioManager);

    /** Ends {@link #setForceSpeakerVolume(AudioManager)}. */
    void setForceNoSpeakerVolume(AudioManager audioManager);

    /** Releases what the facade registered with the system. */
    void destroy();
}
