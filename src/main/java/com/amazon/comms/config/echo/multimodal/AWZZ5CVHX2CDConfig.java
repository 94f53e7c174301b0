/*
 * Supplies another device's calling settings by overriding MultiModalConfig with constants; only
 * the job scheduler is built at call time, by reflection. Callers reach the single eagerly created
 * instance via getDeviceConfigInstance. Normal video is 1280x720 at 30 fps. The profile also
 * reports a reduced size and rate for the time before the first ICE connection, and keeps
 * capture-to-texture and first-frame simulation off.
 */
package com.amazon.comms.config.echo.multimodal;

import android.content.Context;

import com.amazon.comms.calling.service.AudioConfig;
import com.amazon.comms.calling.service.DynamicAcousticParams;
import com.amazon.comms.config.base.MultiModalConfig;
import com.amazon.comms.config.util.SimJobScheduler;

public class AWZZ5CVHX2CDConfig extends MultiModalConfig {

  /**
   * A single trial in Name/Group/ form. Any trial appended later needs its own trailing slash.
   */
  private static final String WEBRTC_FIELD_TRIALS = "WebRTC-Rfc5389StunRetransmissions/Enabled/";

  private static final int BYTES_PER_SAMPLE = 2;
  private static final int BUFFER_SIZE_IN_SAMPLES = 768;
  /**
   * 768 samples at 2 bytes each gives 1536 bytes, the value getAudioRenderBufferSizeBytes returns.
   */
  private static final int RENDER_TRACK_BUFFER_SIZE_BYTES = BUFFER_SIZE_IN_SAMPLES * BYTES_PER_SAMPLE;
  private static final int VIDEO_WIDTH = 1280;
  private static final int VIDEO_HEIGHT = 720;
  private static final int VIDEO_FPS = 30;
  private static final int VIDEO_START_BITRATE = 600;
  private static final int VIDEO_MAX_BITRATE = 2000;
  /**
   * Pre-ICE values are half the normal ones in width, height and frame rate: 640x360 at 15 fps,
   * against 1280x720 at 30 fps.
   */
  private static final int REDUCED_VIDEO_FPS_UNTIL_FIRST_ICE_CONN = 15;
  private static final int REDUCED_VIDEO_WIDTH_UNTIL_FIRST_ICE_CONN = 640;
  private static final int REDUCED_VIDEO_HEIGHT_UNTIL_FIRST_ICE_CONN = 360;
  private static final int WEBRTC_STATS_POLLING_FREQUENCY = 5000;
  private static final boolean SUPPORTS_HINTS = true;
  private static final boolean HAS_VDNA = true;
  private static final String DEVICE_JOBSCHEDULER_IMPL = "com.amazon.comms.starktachyon.device.ImmediateJobScheduler";
  private static final boolean PREFER_CAMERA1_API = false;
  private static final boolean REAL_TIME_TEXT_CAPABLE = true;
  private static final boolean IGNORE_CAMERA_EVICTION_ERROR = true;
  /**
   * Returned by shouldConstraintVideoBeforeIceConnection. The three pre-ICE getters return their
   * reduced values whatever this flag holds.
   */
  private static final boolean CONSTRAIN_VIDEO_UNTIL_FIRST_ICE_CONNECTION = true;
  private static final boolean SIMULATE_FIRST_FRAME_RECEIVED = false;
  private static final boolean CAPTURE_TO_TEXTURE = false;

  private static final AudioConfig.FastRenderPath DEFAULT_FAST_RENDER_PATH_OPTION = AudioConfig.FastRenderPath.OPENSLES;
  private static final DynamicAcousticParams.ConfigPath DEFAULT_DYNAMIC_ACOUSTIC_PARAMS_CONFIG_PATH = DynamicAcousticParams.ConfigPath.LIBASP;

  /**
   * Created at class load, so every caller shares this one object and no lazy-init locking is
   * needed.
   */
  private static AWZZ5CVHX2CDConfig aWZZ5CVHX2CDConfig = new AWZZ5CVHX2CDConfig();

  public static AWZZ5CVHX2CDConfig getDeviceConfigInstance() {
    return aWZZ5CVHX2CDConfig;
  }

  @Override
  public boolean captureToTexture() {
    return CAPTURE_TO_TEXTURE;
  }

  @Override
  public boolean simulateFirstFrameReceived() { return SIMULATE_FIRST_FRAME_RECEIVED; }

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
  public boolean hasVDNA() { return HAS_VDNA; }

  @Override
  public SimJobScheduler getJobScheduler(Context context) {
    try {
      // Instantiates the named class through its public no-argument constructor, giving a new
      // scheduler on each call.
      Object implObj = Class.forName(DEVICE_JOBSCHEDULER_IMPL).newInstance();
      return (SimJobScheduler) implObj;
    } catch (Exception e) {
      // Missing class, inaccessible constructor and failed cast are all caught and rethrown
      // unchecked; no fallback scheduler is returned.
      throw new RuntimeException(e);
    }
  }

  @Override
  public int getAudioRenderBufferSizeBytes() {
    return RENDER_TRACK_BUFFER_SIZE_BYTES;
  }

  @Override
  public boolean preferCamera1API() { return PREFER_CAMERA1_API; }

  @Override
  public boolean isRealTimeTextCapable() { return REAL_TIME_TEXT_CAPABLE; }

  @Override
  public boolean ignoreCameraEvictionError() { return IGNORE_CAMERA_EVICTION_ERROR; }

  @Override
  public boolean shouldConstraintVideoBeforeIceConnection() { return CONSTRAIN_VIDEO_UNTIL_FIRST_ICE_CONNECTION; }

  @Override
  public int getVideoFramerateBeforeIceConnection() { return REDUCED_VIDEO_FPS_UNTIL_FIRST_ICE_CONN; }

  @Override
  public int getVideoWidthBeforeIceConnection() { return REDUCED_VIDEO_WIDTH_UNTIL_FIRST_ICE_CONN; }

  @Override
  public int getVideoHeightBeforeIceConnection() { return REDUCED_VIDEO_HEIGHT_UNTIL_FIRST_ICE_CONN; }

  @Override
  public AudioConfig.FastRenderPath getFastAudioRenderPath() {
    return DEFAULT_FAST_RENDER_PATH_OPTION;
  }

  @Override
  public DynamicAcousticParams.ConfigPath getDynamicAcousticParamsConfigPath() {
    return DEFAULT_DYNAMIC_ACOUSTIC_PARAMS_CONFIG_PATH;
  }
}
