/*
 * Fixed event-name strings sent through the manager's notifySmartMotionMetricEvent, as the
 * Intelligent Motion observer does. The string values are what gets reported, so changing one
 * changes the emitted name, while renaming a constant does not.
 */
package com.amazon.comms.smartmotioncommsclientcontroller.util;

public class SmartMotionMetric {
    /**
     * The two PIP names differ only in switch direction, local to remote versus remote to local.
     */
    public static final String PIP_SWITCH_LOCAL_TO_REMOTE = "PipSwitchLocalToRemote";
    public static final String PIP_SWITCH_REMOTE_TO_LOCAL = "PipSwitchRemoteToLocal";
    public static final String GUI_SWITCH_TO_SINGLE_TARGET_MODE = "GUISwitchToSingleTargetMode";
    public static final String GUI_SWITCH_TO_GENERAL_FOLLOW_MODE = "GUISwitchToGeneralFollowMode";
    public static final String VUI_STOP_FOLLOW = "VUIStopFollow";
    public static final String VUI_START_FOLLOW = "VUIStartFollow";
    public static final String VUI_TURN_AROUND = "VUITurnAround";
    public static final String VUI_TURN_LEFT = "VUITurnLeft";
    public static final String VUI_TURN_RIGHT = "VUITurnRight";
    public static final String GUI_FOLLOW_TOGGLE_OFF = "GUIFollowToggleOff";
    public static final String GUI_FOLLOW_TOGGLE_ON = "GUIFollowToggleOn";
    /**
     * These are paired success and error names for client registration.
     */
    public static final String SMARTMOTION_CLIENT_REGISTERED = "SmartMotionClientRegistered";
    public static final String SMARTMOTION_CLIENT_REGISTRATION_ERROR = "SmartMotionClientRegistrationError";
    public static final String INTELLIGENT_MOTION_TURNED_ON = "IntelligentMotionTurnedOn";
    public static final String INTELLIGENT_MOTION_TURNED_OFF = "IntelligentMotionTurnedOff";
    public static final String SMARTMOTION_CLIENT_DESTROY = "SmartMotionClientDestroy";
    public static final String FOLLOW_AND_FRAME_HANDLE_ERROR = "FollowAndFrameHandleError";
    public static final String SYMPHONY_CONFIG_RECEIVED = "SymphonyConfigReceived";
    public static final String SYMPHONY_CONFIG_LOAD_ERROR = "SymphonyConfigLoadError";
}
