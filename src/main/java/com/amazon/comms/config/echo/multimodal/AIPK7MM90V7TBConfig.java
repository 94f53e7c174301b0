/*
 * Supplies one device's calling settings by overriding MultiModalConfig. Every override returns a
 * constant of this class, except the job scheduler, which is built by reflection on each call.
 * Callers read the one eagerly created instance through getDeviceConfigInstance. Nothing changes
 * after class loading, so reads need no ordering or locking.
 */
package com.amazon.comms.config.echo.multimodal;

import android.content.Context;

import com.amazon.comms.calling.service.AudioConfig;
import com.amazon.comms.calling.service.DynamicAcousticParams;
import com.amazon.comms.calling.service.VideoConstraints;
import com.amazon.comms.config.base.MultiModalConfig;
import com.amazon.comms.config.util.SimJobScheduler;

public class AIPK7MM90V7TBConfig extends MultiModalConfig {

  /**
   * WebRTC field-trial string made of Name/Group/ pairs, enabling five trials. Each concatenated
   * piece must keep its trailing slash, or two entries run together into one name. Groups may
   * carry suffixes such as -NoAdjust or -160.
   */
  private static final String WEBRTC_FIELD_TRIALS = "WebRTC-MTKH264/Enabled-NoAdjust/WebRTC-MTKH264-LowLatency/Enabled/"
      + "WebRTC-AVSync-AudioDelayEstimateMs/Enabled-160/"
      +  "WebRTC-Rfc5389StunRetransmissions/Enabled/VideoFrameEmit/Enabled/";

  private static final int BYTES_PER_SAMPLE = 2;
  private static final int BUFFER_SIZE_IN_SAMPLES = 768;
  /**
   * Derived, not stated: 768 samples times 2 bytes per sample gives 1536 bytes, which
   * getAudioRenderBufferSizeBytes reports. Changing either factor changes it.
   */
  private static final int RENDER_TRACK_BUFFER_SIZE_BYTES = BUFFER_SIZE_IN_SAMPLES * BYTES_PER_SAMPLE;
  /**
   * Ceiling asked of the remote side, 1280x800 at 24 fps. This set is separate from the 1280x720
   * this device sends, and the two may differ.
   */
  private static final int MAX_VIDEO_WIDTH_TO_REQUEST = 1280;
  private static final int MAX_VIDEO_HEIGHT_TO_REQUEST = 800;
  private static final int MAX_VIDEO_FPS_TO_REQUEST = 24;
  private static final int VIDEO_WIDTH = 1280;
  private static final int VIDEO_HEIGHT = 720;
  private static final int VIDEO_FPS = 24;
  private static final int VIDEO_START_BITRATE = 900;
  private static final int VIDEO_MAX_BITRATE = 3200;
  private static final int WEBRTC_STATS_POLLING_FREQUENCY = 4000;
  private static final boolean SUPPORTS_HINTS = true;
  private static final String DEVICE_JOBSCHEDULER_IMPL = "com.amazon.comms.starktachyon.device.ImmediateJobScheduler";
  /**
   * Resolution reported for codecs other than H.264: 320x180, a quarter of the 1280x720 width and
   * height, at the same 24 fps.
   */
  private static final int NON_H264_VIDEO_WIDTH = 320;
  private static final int NON_H264_VIDEO_HEIGHT = 180;
  private static final int NON_H264_VIDEO_FPS = 24;
  private static final boolean PREFER_CAMERA1_API = false;
  private static final boolean PROVIDE_CALLING_SERVICE_HAL_PARAMETER = true;
  private static final boolean REAL_TIME_TEXT_CAPABLE = true;
  private static final boolean CAMERA_SHUTTER_PRESENT = true;
  private static final boolean PIP_SWITCH_SUPPORTED = true;
  private static final boolean IGNORE_CAMERA_EVICTION_ERROR = true;
  private static final boolean SIMULATE_FIRST_FRAME_RECEIVED = true;
  private static final boolean SMART_MOTION_TRACKING_SUPPORTED = true;
  private static final boolean CAPTURE_TO_TEXTURE = true;

  private static final AudioConfig.FastRenderPath DEFAULT_FAST_RENDER_PATH_OPTION = AudioConfig.FastRenderPath.OPENSLES;
  private static final DynamicAcousticParams.ConfigPath DEFAULT_DYNAMIC_ACOUSTIC_PARAMS_CONFIG_PATH = DynamicAcousticParams.ConfigPath.LIBASP;

  /**
   * Created when the class loads, so getDeviceConfigInstance needs no lazy-init locking and
   * returns the same object to every caller.
   */
  private static AIPK7MM90V7TBConfig aIPK7MM90V7TBConfig = new AIPK7MM90V7TBConfig();

  public static AIPK7MM90V7TBConfig getDeviceConfigInstance() {
    return aIPK7MM90V7TBConfig;
  }

  @Override
  public boolean captureToTexture() {
    return CAPTURE_TO_TEXTURE;
  }

  @Override
  public VideoConstraints getMaxVideoConstraintsToRequestFromRemote() {
    // Builds a new VideoConstraints on every call, with arguments in width, height, fps order.
    return new VideoConstraints(MAX_VIDEO_WIDTH_TO_REQUEST, MAX_VIDEO_HEIGHT_TO_REQUEST, MAX_VIDEO_FPS_TO_REQUEST);
  }

  @Override
  public boolean simulateFirstFrameReceived() { return SIMULATE_FIRST_FRAME_RECEIVED; }

  @Override
  public boolean supportsInsights(Context context) {
    return false;
  }

  @Override
  public int getVideoWidth() {
    return VIDEO_WIDTH;
  }

  @Override
  public int getVideoHeight() {
    return VIDEO_HEIGHT;
  }

  @Override
  public int getVideoFps() {
    return VIDEO_FPS;
  }

  @Override
  public int getVideoStartBitrate() {
    return VIDEO_START_BITRATE;
  }

  @Override
  public int getVideoMaxBitrate() {
    return VIDEO_MAX_BITRATE;
  }

  @Override
  public String getWebRTCFieldTrials() {
    return WEBRTC_FIELD_TRIALS;
  }

  @Override
  public int getWebRTCStatsPollingFrequency() {
    return WEBRTC_STATS_POLLING_FREQUENCY;
  }

  @Override
  public boolean supportsHints() {
    return SUPPORTS_HINTS;
  }

  @Override
  public SimJobScheduler getJobScheduler(Context context) {
    try {
      // Loads the class by name and calls its public no-argument constructor, so each call yields
      // a fresh instance.
      Object implObj = Class.forName(DEVICE_JOBSCHEDULER_IMPL).newInstance();
      return (SimJobScheduler) implObj;
    } catch (Exception e) {
      // Any failure is wrapped in an unchecked RuntimeException, so callers get no fallback
      // scheduler. Failures include a missing class, an absent or inaccessible constructor, or an
      // object that is not a SimJobScheduler, since the cast sits inside the try.
      throw new RuntimeException(e);
    }
  }

  @Override
  public int getAudioRenderBufferSizeBytes() {
    return RENDER_TRACK_BUFFER_SIZE_BYTES;
  }

  @Override
  public int getNonH264VideoWidth() { return NON_H264_VIDEO_WIDTH; }

  @Override
  public int getNonH264VideoHeight() { return NON_H264_VIDEO_HEIGHT; }

  @Override
  public int getNonH264VideoFps() { return NON_H264_VIDEO_FPS; }

  @Override
  public boolean preferCamera1API() { return PREFER_CAMERA1_API; }

  @Override
  public boolean provideCallingServiceHalParameter() { return PROVIDE_CALLING_SERVICE_HAL_PARAMETER; }

  @Override
  public boolean isRealTimeTextCapable() { return REAL_TIME_TEXT_CAPABLE; }

  @Override
  public boolean isCameraShutterPresent() { return CAMERA_SHUTTER_PRESENT; }

  @Override
  public boolean isPipSwitchSupported() { return PIP_SWITCH_SUPPORTED; }

  @Override
  public boolean ignoreCameraEvictionError() { return IGNORE_CAMERA_EVICTION_ERROR; }

  @Override
  public boolean isSmartMotionTrackingSupported() { return SMART_MOTION_TRACKING_SUPPORTED; }

  @Override
  public AudioConfig.FastRenderPath getFastAudioRenderPath() {
    return DEFAULT_FAST_RENDER_PATH_OPTION;
  }

  @Override
  public DynamicAcousticParams.ConfigPath getDynamicAcousticParamsConfigPath() {
    return DEFAULT_DYNAMIC_ACOUSTIC_PARAMS_CONFIG_PATH;
  }
}
