/*
 * Holds the string constants for the SIP calling client: command names, intent actions, intent
 * extra keys and side labels. The class cannot be instantiated.
 */
package com.amazon.comms.devicecalling.hallo;

public final class HalloConstants
{
    /**
     * Most command names use the prefix com.amazon.speech.SipClient_ followed by the command, so
     * any new command should keep that prefix.
     */
    public static final String ACCEPT_CALL = "com.amazon.speech.SipClient_AcceptCall";
    public static final String EARLY_ACCEPT_CALL = "com.amazon.speech.SipClient_EarlyAcceptCall";
    public static final String BEGIN_CALL_COMMAND_NAME = "com.amazon.speech.SipClient_BeginCall";
    /**
     * Unlike the prefixed command names, this value and TERMINATE_CALL_FOR_ALL are bare tokens.
     */
    public static final String CANCEL_ANY_CALL = "CANCEL_ANY_CALL";
    public static final String CONFIGURE_COMMS = "com.amazon.speech.SipClient_ConfigureComms";
    /**
     * This action uses the devicecalling package prefix rather than the speech prefix that the
     * command names use.
     */
    public static final String CONFIGURE_COMMS_ALARM_INTENT_NAME =
            "com.amazon.comms.devicecalling.CONFIGURE_COMMS_ALARM";
    public static final String RECONNECT_CALL = "com.amazon.speech.SipClient_ReconnectCall";
    public static final String END_CALL_COMMAND_NAME = "com.amazon.speech.SipClient_EndCall";
    public static final String IGNORE_CALL_COMMAND_NAME = "com.amazon.speech.SipClient_IgnoreCall";
    public static final String RING_CALL_COMMAND_NAME = "com.amazon.speech.SipClient_RingCall";
    public static final String SEND_DTMF_CALL_COMMAND_NAME = "com.amazon.speech.SipClient_SendDTMF";
    public static final String SET_RINGTONE_COMMAND_NAME = "com.amazon.speech.SipClient_SetRingTone";
    public static final String SET_CALL_MEDIA_STATE = "com.amazon.speech.SipClient_SetCallMediaState";
    /**
     * This is the bare namespace that appears before the underscore in the prefixed command names.
     */
    public static final String SIP_CLIENT_NAMESPACE = "SipClient";
    public static final String WARMUP_COMMAND_NAME = "com.amazon.speech.SipClient_Warmup";
    public static final String PRESENCE_DATA_INTENT = "amazon.intent.action.broadcast_presence";
    /**
     * This is the extra key read alongside PRESENCE_DATA_INTENT.
     */
    public static final String PRESENCE_DATA_KEY = "activity_json";
    public static final String DEFAULT_DEVICE_TYPE = "DEVICE_TYPE";
    public static final String ACCOUNT_ADDED_INTENT = "com.amazon.dcp.sso.action.account.added";

    public static final String TERMINATE_CALL_FOR_ALL_INTENT = "TERMINATE_CALL_FOR_ALL";

    /**
     * SipClientState keeps its side as a plain String, so its setter does not restrict it to these
     * two labels.
     */
    public static final String CALLER_SIDE = "caller";
    public static final String CALLEE_SIDE = "callee";

    /**
     * This is the module's action signaling that the mode has switched.
     */
    public static final String MODE_SWITCH_INTENT = "com.amazon.alexa.modeswitch.MODE_CHANGED";

    /**
     * The private constructor leaves the class with nothing to instantiate, since it only holds
     * constants.
     */
    private HalloConstants()
    {
    }
}
