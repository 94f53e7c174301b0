/*
 * Writes the device configuration values to the info log, grouping related settings on one line
 * each. On userdebug builds it also fetches the AVS device facade and job scheduler from the
 * config and logs their concrete class names at debug level. It reads the config and changes
 * nothing.
 */
package com.amazon.comms.devicecalling.util;

import android.content.Context;
import android.os.Build;

import com.amazon.comms.config.DeviceConfig;
import com.amazon.comms.config.util.SimJobScheduler;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.CommsLogger;

public class DeviceConfigUtil {
    private static final CommsLogger log = CommsLogger.getLogger(DeviceConfigUtil.class);

    /**
     * A null deviceConfig throws NullPointerException at the first log line; on userdebug builds a
     * null facade or scheduler returned by the config throws at getClass().
     */
    public static void printDeviceConfigurations(final DeviceConfig deviceConfig, final Context context) {
        log.i("UI launcher: " + deviceConfig.getUILauncherName());
        log.i("UI notification manager: " + deviceConfig.getUINotificationManagerName());
        log.i("UI Main activity: " + deviceConfig.getUIMainActivity());
        log.i("Local surface view: " + deviceConfig.getLocalSurfaceViewShape()
                + " Remote surface view: " + deviceConfig.getRemoteSurfaceViewShape());
        log.i("SupportsGloria UI: " + deviceConfig.supportGloriaUi());
        log.i("Requires call acknowledgment: " + deviceConfig.requiresCallAcknowledgement());
        log.i("WebRTC field trials: " + deviceConfig.getWebRTCFieldTrials());
        log.i("WebRTC Polling frequency: " + deviceConfig.getWebRTCStatsPollingFrequency());
        log.i("Non-H264 video height: " + deviceConfig.getNonH264VideoHeight()
                + " Non-H264 video width: " + deviceConfig.getNonH264VideoWidth()
                + " Non-H264 video fps: " + deviceConfig.getNonH264VideoFps());
        // Values are joined by string concatenation, so a null value prints as "null" and does not
        // throw.
        log.i("Video height: " + deviceConfig.getVideoHeight()
                + " Video hidth: " + deviceConfig.getVideoWidth()
                + " Video Fps: " + deviceConfig.getVideoFps()
                + " Video start bitrate: " + deviceConfig.getVideoStartBitrate()
                + " Video max bitrate: " + deviceConfig.getVideoMaxBitrate());
        log.i("CaptureToTexture: " + deviceConfig.captureToTexture()
                + " PreferCamera1API: " + deviceConfig.preferCamera1API()
                + " UpdateCameraHalFramerateAllowed: " + deviceConfig.updateCameraHalFramerateAllowed()
                + " SimulateFirstFrameReceived: " + deviceConfig.simulateFirstFrameReceived()
                + " IgnoreCameraEvictionError: " + deviceConfig.ignoreCameraEvictionError()
                + " Enable NB Audio filter: " + deviceConfig.shouldEnableAMZNBAudioFilter());
        log.i("Has BuiltInSpeaker: "+ deviceConfig.hasBuiltInSpeaker());
        log.i("Has VDNA: " + deviceConfig.hasVDNA());
        log.i("Supports Hints: " + deviceConfig.supportsHints());
        // The facade and scheduler getters run only on userdebug builds, so other builds never
        // create or look them up from here; the logged class names show which implementation the
        // config chose.
        if (Build.TYPE.equals("userdebug")) {
            final AvsDeviceFacade avsDeviceFacade = deviceConfig.getAvsDeviceFacade(context);
            log.d("AVS DeviceFacade: " + avsDeviceFacade.getClass().getName());
            final SimJobScheduler simJobScheduler = deviceConfig.getJobScheduler(context);
            log.d("Job Scheduler: " + simJobScheduler.getClass().getName());
        }
    }
}
