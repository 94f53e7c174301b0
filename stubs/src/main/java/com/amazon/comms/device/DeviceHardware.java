/*
 * Stand-in for what only the device's own platform knows (camera shutter, privacy mode, wake
 * word, how the app is packaged). Not the real thing: it answers as a device with its shutter
 * open, privacy mode off and the wake word of the setting standin.wake_word (a system property,
 * by default "Computer", one the app's hints know); call audio can be moved between outputs when
 * the setting standin.audio_transfer (a system property) is true. Privacy-mode changes still reach the app
 * through the platform's broadcasts (see AndroidAvsDeviceFacade).
 */
package com.amazon.comms.device;

public final class DeviceHardware {

    private DeviceHardware() {
    }

    public static boolean isCameraShutterCovered() {
        return false;
    }

    public static boolean isPrivacyModeOn() {
        return false;
    }

    public static String getWakeWord() {
        return System.getProperty("standin.wake_word", "Computer");
    }

    /** Whether the app runs as an application of the multimodal SDK. */
    public static boolean isMmSdkApplication() {
        return false;
    }

    /** Whether call audio can be moved between the device's outputs. */
    public static boolean isAudioTransferSupported() {
        return Boolean.getBoolean("standin.audio_transfer");
    }
}
