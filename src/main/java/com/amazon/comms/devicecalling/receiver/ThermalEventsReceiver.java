/*
 * Turns a thermal mitigation policy broadcast into a message for the MsgHandler given at
 * construction. onReceive reads the ThermalMitigationConfig parcelable and acts only when its use
 * case is "video-call", in any letter case. The trip level and technique name then pick the
 * message, and the resolution constants turn a policy height into a width and height pair.
 * Policies for other applications, unknown techniques and unsupported heights are logged and
 * dropped. Any exception while reading or sending is logged at info level and the broadcast ends
 * without a message.
 */
package com.amazon.comms.devicecalling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;

import com.amazon.android.thermal.ThermalMitigationConfig;
import com.amazon.comms.devicecalling.util.MsgHandler;
import com.amazon.comms.log.CommsLogger;

/**
 * Receives thermal mitigation policy broadcasts, extracts the policy from the intent and notifies the main application
 * for real time application adaptation in case of thermal event.
 */
public class ThermalEventsReceiver extends BroadcastReceiver {

    private static final CommsLogger log = CommsLogger.getLogger(ThermalEventsReceiver.class.getName());

    /**
     * Handler that receives every mitigation message sent by onReceive.
     */
    private final MsgHandler modeStateHandler;

    public ThermalEventsReceiver(MsgHandler modeStateHandler)
    {
        this.modeStateHandler = modeStateHandler;
    }

    /**
     * Constants are matched against the policy's technique string through name() without regard to
     * case, so renaming a constant changes which policies are recognised.
     */
    private enum VCMitigationTechnique
    {
        FPS,
        VIDEO_RESOLUTION,
        APP_SAFETY_SHUTDOWN,
        AUDIO_ONLY
    }

    /**
     * Compared with equalsIgnoreCase, so a use case of "Video-Call" also matches.
     */
    private static final String VIDEOCALL = "video-call";

    /**
     * Each width pairs with the height of the same label in the VIDEO_RESOLUTION switch; a policy
     * value of 360 yields arg1 640 and arg2 360.
     */
    public static final int THERMAL_MITIGATION_720P_WIDTH = 1280;
    public static final int THERMAL_MITIGATION_540P_WIDTH = 960;
    public static final int THERMAL_MITIGATION_480P_WIDTH = 854;
    public static final int THERMAL_MITIGATION_360P_WIDTH = 640;
    public static final int THERMAL_MITIGATION_270P_WIDTH = 480;
    public static final int THERMAL_MITIGATION_180P_WIDTH = 320;

    public static final int THERMAL_MITIGATION_720P_HEIGHT = 720;
    public static final int THERMAL_MITIGATION_540P_HEIGHT = 540;
    public static final int THERMAL_MITIGATION_480P_HEIGHT = 480;
    public static final int THERMAL_MITIGATION_360P_HEIGHT = 360;
    public static final int THERMAL_MITIGATION_270P_HEIGHT = 270;
    public static final int THERMAL_MITIGATION_180P_HEIGHT = 180;

    // Values for current thermal state.
    public static class ThermalState {
        /**
         * Trip levels at or below this value count as normal and end mitigation instead of
         * applying a technique.
         */
        public static final int NORMAL = -1;
        public static final int THERMAL_ZONE_MAX_NTRIPS = 12;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        log.i(String.format("Received broadcast intent for action: %s", intent.getAction()));
        // These defaults are replaced as soon as the config is read; if reading fails, the catch
        // block ends the call before they are used.
        int trip = ThermalState.NORMAL;
        String application = "";
        String mitigationTechnique = "";
        int value;
        try {
            // A missing extra yields null, and reading mTrip from it throws, as does a cast to the
            // wrong type; the catch below logs either case and nothing is sent.
            Parcelable parcelableExtra = intent.getParcelableExtra("ThermalMitigationConfig");
            ThermalMitigationConfig mitigationConfig = (ThermalMitigationConfig) parcelableExtra;
            trip = mitigationConfig.mTrip;
            application = mitigationConfig.mUcase;
            mitigationTechnique = mitigationConfig.mMitigationTechnique;
            value = mitigationConfig.mValue;
            //Video call specific code
            //If the target application is video call, inform the application about the mitigation technique and the corresponding value.
            if (application.equalsIgnoreCase(VIDEOCALL)) {
                // Taken from the handler's message pool before branching; only the FPS, resolution
                // and audio-only paths fill it in and send it.
                Message msg = modeStateHandler.obtainMessage();
                // Normal Thermal state - exit from the mode as no need for mitigation.
                if (trip <= ThermalState.NORMAL) {
                    modeStateHandler.sendEmptyMessage(MsgHandler.THERMAL_MITIGATION_NORMAL);
                } else {
                    // Mitigation techinque FPS
                    if (mitigationTechnique.equalsIgnoreCase(VCMitigationTechnique.FPS.name())) {
                        // THERMAL_MITIGATION_FPS carries the policy value unchanged in arg1.
                        msg.arg1 = value;
                        msg.what = MsgHandler.THERMAL_MITIGATION_FPS; // Logic to reduce FPS
                        modeStateHandler.sendMessage(msg);
                    } else if (mitigationTechnique.equalsIgnoreCase(VCMitigationTechnique.VIDEO_RESOLUTION.name())) {
                        // Mitigation technique VIDEO_RESOLUTION
                        // Apply the video resolution associated with mitigation value
                        // Value is the resolution height; width and height are sent as arg1 and arg2
                        switch(value)
                        {
                            case THERMAL_MITIGATION_720P_HEIGHT:
                                msg.arg1 = THERMAL_MITIGATION_720P_WIDTH;
                                msg.arg2 = THERMAL_MITIGATION_720P_HEIGHT;
                                break;

                            case THERMAL_MITIGATION_540P_HEIGHT:
                                msg.arg1 = THERMAL_MITIGATION_540P_WIDTH;
                                msg.arg2 = THERMAL_MITIGATION_540P_HEIGHT;
                                break;

                            case THERMAL_MITIGATION_480P_HEIGHT:
                                msg.arg1 = THERMAL_MITIGATION_480P_WIDTH;
                                msg.arg2 = THERMAL_MITIGATION_480P_HEIGHT;
                                break;

                            case THERMAL_MITIGATION_360P_HEIGHT:
                                msg.arg1 = THERMAL_MITIGATION_360P_WIDTH;
                                msg.arg2 = THERMAL_MITIGATION_360P_HEIGHT;
                                break;

                            case THERMAL_MITIGATION_270P_HEIGHT:
                                 msg.arg1 = THERMAL_MITIGATION_270P_WIDTH;
                                 msg.arg2 = THERMAL_MITIGATION_270P_HEIGHT;
                                break;

                            case THERMAL_MITIGATION_180P_HEIGHT:
                                 msg.arg1 = THERMAL_MITIGATION_180P_WIDTH;
                                 msg.arg2 = THERMAL_MITIGATION_180P_HEIGHT;
                                 break;

                            // Any height outside the six table values, such as 400, is logged and
                            // the method returns before a resolution message reaches the handler.
                            default:
                                 log.w(String.format("WARNING: Resolution height=" + value + " not supported as a mitigation tactic" +
                                        "for applicaiton: " + application));
                                 return;
                        }
                        msg.what = MsgHandler.THERMAL_MITIGATION_RESOLUTION;
                        modeStateHandler.sendMessage(msg);
                    } else if (mitigationTechnique.equalsIgnoreCase(VCMitigationTechnique.APP_SAFETY_SHUTDOWN.name())) {
                        // Mitigation techinque APP_SAFETY
                        if (value == 1) {
                            // Only a value of 1 requests the stop; any other value for this
                            // technique sends nothing and logs nothing.
                            modeStateHandler.sendEmptyMessage(MsgHandler.THERMAL_MITIGATION_STOP_CALL);
                        }
                    } else if (mitigationTechnique.equalsIgnoreCase(VCMitigationTechnique.AUDIO_ONLY.name())) {
                        // THERMAL_MITIGATION_AUDIO_ONLY carries the policy value unchanged in arg1.
                        msg.what = MsgHandler.THERMAL_MITIGATION_AUDIO_ONLY;
                        msg.arg1 = value;
                        modeStateHandler.sendMessage(msg);
                    } else {
                        // Technique names that match no enum constant end here with only a
                        // warning.
                        log.w(String.format("Policy " + mitigationTechnique + " not supported in application: " + application));
                    }
                }
            } else {
                // Policies aimed at other applications are logged at verbose level only.
                log.v(String.format("Ignoring policies for application: " + application));
            }
        } catch (Exception e) {
            // Catches every exception from reading the config or sending a message, so a malformed
            // broadcast is logged and ignored instead of escaping the receiver.
            log.i(String.format("Error Applying Mitigation Technique - " + e.getLocalizedMessage()));
        }
    }
}
