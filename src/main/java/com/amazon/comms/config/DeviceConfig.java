/*
 * Gives each calling setting a default, which a device subclass overrides where it differs; the
 * class has no abstract methods, so a subclass declares only what it changes. Most getters return
 * constants. The supported resolutions, the remote request limits and the before-ICE values are
 * built by calling getVideoWidth, getVideoHeight and getVideoFps, so overriding those three
 * changes them too. builtInSpeaker is the only mutable state. Factory methods such as
 * getAvsDeviceFacade return a new object on each call.
 */
package com.amazon.comms.config;

import android.content.Context;
import android.os.Build;

import com.amazon.comms.calling.service.AudioConfig;
import com.amazon.comms.calling.service.DynamicAcousticParams;
import com.amazon.comms.calling.service.VideoConstraints;
import com.amazon.comms.calling.service.WebRTCViewRenderer;
import com.amazon.comms.config.util.LedControllerType;
import com.amazon.comms.config.util.SimJobScheduler;
import com.amazon.comms.device.AndroidAvsDeviceFacade;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.devicecalling.policy.AlwaysOnRuntimePolicy;
import com.amazon.comms.policy.CallingServiceRuntimePolicy;
import com.amazon.comms.starktachyon.device.ImmediateJobScheduler;

import java.util.Collections;
import java.util.List;

/**
 * What a kind of device can do and how calling is tuned on it. The values here are those of a
 * generic device; {@link com.amazon.comms.config.base.MultiModalConfig},
 * {@link com.amazon.comms.config.base.HeadlessConfig} and the per-device classes under
 * {@code config/echo} override what differs. {@link DeviceConfigMapper} picks the instance.
 */
public abstract class DeviceConfig {

    /**
     * Fully qualified class names, returned as strings by the UI getters rather than as class
     * references.
     */
    private static final String UI_LAUNCHER = "com.amazon.comms.calling.app.CallingUiLauncher";
    private static final String UI_NOTIFICATION_MANAGER = "com.amazon.comms.calling.app.CallingUiNotificationManager";
    private static final String UI_MAIN_ACTIVITY = "com.amazon.comms.calling.app.CallingActivity";

    /**
     * Serves as both the capture and the render rate, in Hz.
     */
    private static final int AUDIO_SAMPLE_RATE = 48000;
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;
    private static final int VIDEO_FPS = 30;
    private static final int VIDEO_START_BITRATE = 600;
    private static final int VIDEO_MAX_BITRATE = 2000;
    private static final int WEBRTC_STATS_POLLING_FREQUENCY = 5000;
    /**
     * Timeouts in milliseconds: 30 s after a call ends and 60 s in standby before shutdown, and 10
     * s for a deferred begin call.
     */
    private static final long CALL_END_TO_SHUTDOWN_TIMEOUT_MS = 30000;
    private static final long CALL_STANDBY_TO_SHUTDOWN_TIMEOUT_MS = 60000;
    private static final long DEFERRED_BEGIN_CALL_TIMEOUT_MS = 10000;

    // Device services

    public AvsDeviceFacade getAvsDeviceFacade(final Context context) {
        // A new facade on each call; callers that need one shared instance must keep it
        // themselves.
        return new AndroidAvsDeviceFacade(context);
    }

    public SimJobScheduler getJobScheduler(final Context context) {
        return new ImmediateJobScheduler();
    }

    public CallingServiceRuntimePolicy getRuntimePolicy(final Context context) {
        // AlwaysOnRuntimePolicy by default, made anew on each call like the facade.
        return new AlwaysOnRuntimePolicy(context);
    }

    public LedControllerType getLedControllerType() {
        return LedControllerType.NONE;
    }

    // UI

    public String getUILauncherName() {
        return UI_LAUNCHER;
    }

    public String getUINotificationManagerName() {
        return UI_NOTIFICATION_MANAGER;
    }

    public String getUIMainActivity() {
        return UI_MAIN_ACTIVITY;
    }

    /** True where calls run with no UI of this app. */
    public boolean supportGloriaUi() {
        return false;
    }

    public boolean supportsHints() {
        return false;
    }

    /** Null: the renderer's plain rectangular surface. */
    public WebRTCViewRenderer.SurfaceViewShape getLocalSurfaceViewShape() {
        return null;
    }

    public WebRTCViewRenderer.SurfaceViewShape getRemoteSurfaceViewShape() {
        return null;
    }

    public boolean isPipSwitchSupported() {
        return false;
    }

    // Hardware

    /** The generic and headless configs take the device's answer ({@link DeviceConfigMapper}). */
    boolean builtInSpeaker = true;

    /**
     * Reads the package-private field, so code in this package can change the answer after
     * construction; it starts as true.
     */
    public boolean hasBuiltInSpeaker() {
        return builtInSpeaker;
    }

    public boolean hasVDNA() {
        return false;
    }

    public boolean isCameraShutterPresent() {
        return false;
    }

    public boolean isCameraSelectorCapability() {
        return false;
    }

    public boolean isSmartMotionTrackingSupported() {
        return false;
    }

    public boolean supportsHandsFreeProfileEnabledDock() {
        return false;
    }

    public String getBuildVersion() {
        // The platform's incremental build string, not this app's version name.
        return Build.VERSION.INCREMENTAL;
    }

    // Calling

    public boolean acceptPresenceBroadcast() {
        return true;
    }

    public boolean requiresCallAcknowledgement() {
        // Call acknowledgement and parked-call token handling are both off by default.
        return false;
    }

    public boolean processParkedCallToken() {
        return false;
    }

    public boolean shouldPersistSimDeviceContext() {
        return false;
    }

    public boolean supportDeferredBeginCall() {
        // Deferred begin call is on by default, with the 10-second timeout from
        // getDeferredBeginCallTimeout.
        return true;
    }

    public long getDeferredBeginCallTimeout() {
        return DEFERRED_BEGIN_CALL_TIMEOUT_MS;
    }

    public long getCallEndToShutdownTimeout() {
        return CALL_END_TO_SHUTDOWN_TIMEOUT_MS;
    }

    public long getCallStandByToShutdownTimeout() {
        return CALL_STANDBY_TO_SHUTDOWN_TIMEOUT_MS;
    }

    public boolean isRealTimeTextCapable() {
        return false;
    }

    public boolean isDataChannelSupportedWithEnhancedProcessing() {
        return false;
    }

    public boolean supportsInsights(final Context context) {
        // True whatever the context; the parameter lets a subclass decide per context.
        return true;
    }

    // Audio

    public boolean isAudioCaptureSampleRateOverriden() {
        return false;
    }

    public int getAudioCaptureSampleRateToUse() {
        // 48000 unless a subclass overrides it; isAudioCaptureSampleRateOverriden is a separate
        // flag and is false here.
        return AUDIO_SAMPLE_RATE;
    }

    public boolean isAudioRenderSampleRateOverriden() {
        return false;
    }

    public int getAudioRenderSampleRateToUse() {
        return AUDIO_SAMPLE_RATE;
    }

    /** 0: the platform's own buffer size. */
    public int getAudioRenderBufferSizeBytes() {
        return 0;
    }

    public AudioConfig.FastRenderPath getFastAudioRenderPath() {
        return AudioConfig.FastRenderPath.AUDIOTRACK;
    }

    public DynamicAcousticParams.ConfigPath getDynamicAcousticParamsConfigPath() {
        return DynamicAcousticParams.ConfigPath.LIBASP;
    }

    public boolean shouldEnableAMZNBAudioFilter() {
        return false;
    }

    public boolean isWebRTCAcousticEchoCancelerPreferred() {
        return false;
    }

    // Video

    public boolean supportsOneWayVideoCalling() {
        return false;
    }

    public boolean isForceReceiveOnlyVideo() {
        return false;
    }

    public int getVideoWidth() {
        return VIDEO_WIDTH;
    }

    public int getVideoHeight() {
        return VIDEO_HEIGHT;
    }

    public int getVideoFps() {
        return VIDEO_FPS;
    }

    public int getVideoStartBitrate() {
        return VIDEO_START_BITRATE;
    }

    public int getVideoMaxBitrate() {
        return VIDEO_MAX_BITRATE;
    }

    /** The capture sizes offered: by default only the configured one. */
    public List<VideoConstraints> getSupportedResolutions() {
        // Built from the current getters, so a subclass that changes only the width, height or fps
        // still gets a matching entry. With the defaults there is one entry: 1280x720 at 30. The
        // list is immutable, so a subclass that offers more sizes overrides this method.
        return Collections.singletonList(new VideoConstraints(getVideoWidth(), getVideoHeight(), getVideoFps()));
    }

    public VideoConstraints getMaxVideoConstraintsToRequestFromRemote() {
        // A new instance on each call; with the defaults its pixel count is 1280 * 720 = 921600,
        // the first thing compareTo ranks by.
        return new VideoConstraints(getVideoWidth(), getVideoHeight(), getVideoFps());
    }

    /** 0 in all three: video is not reduced for a remote side without H.264. */
    public int getNonH264VideoWidth() {
        return 0;
    }

    public int getNonH264VideoHeight() {
        return 0;
    }

    public int getNonH264VideoFps() {
        return 0;
    }

    /**
     * Off by default, and the three before-ICE getters fall back to the normal video size and
     * rate, so enabling it alone gives the same values as after connection.
     */
    public boolean shouldConstraintVideoBeforeIceConnection() {
        return false;
    }

    public int getVideoWidthBeforeIceConnection() {
        return getVideoWidth();
    }

    public int getVideoHeightBeforeIceConnection() {
        return getVideoHeight();
    }

    public int getVideoFramerateBeforeIceConnection() {
        return getVideoFps();
    }

    public String getWebRTCFieldTrials() {
        return "";
    }

    public int getWebRTCStatsPollingFrequency() {
        return WEBRTC_STATS_POLLING_FREQUENCY;
    }

    /** A file whose frames replace the camera's (for testing), or null. */
    public String getVideoFileInjectionPath() {
        return null;
    }

    // Camera

    public boolean captureToTexture() {
        // The camera flags below share their names with VideoConfiguration's fields and are all
        // false by default.
        return false;
    }

    public boolean preferCamera1API() {
        return false;
    }

    public boolean forceCamera2API() {
        return false;
    }

    public boolean updateCameraHalFramerateAllowed() {
        return false;
    }

    public boolean provideCallingServiceHalParameter() {
        return false;
    }

    public boolean simulateFirstFrameReceived() {
        return false;
    }

    public boolean ignoreCameraEvictionError() {
        return false;
    }

    /**
     * Camera metrics reporting is off unless a device turns it on.
     */
    public boolean isCameraMetricsReportingEnabled() {
        return false;
    }
}
