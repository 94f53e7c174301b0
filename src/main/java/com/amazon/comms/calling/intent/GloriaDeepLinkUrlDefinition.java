package com.amazon.comms.calling.intent;

/**
 * Gloria deep link url-related definitions
 */
public final class GloriaDeepLinkUrlDefinition {

    /**
     * The url in the format of {@code com.amazon.comms.calling://callingUrl?queryParam1=value1...}
     */
    public static final String GUI_CALLING_DEEP_LINK = "com.amazon.comms.calling://callingUrl";

    /**
     * The phone number in the url
     */
    public static final String PHONE_NUMBER = "phoneNumber";

    /**
     * The call type in the url
     */
    public static final String CALL_TYPE = "callType";

    /**
     * The callee's commsID in the url
     */
    public static final String CALLEE_COMMS_ID = "calleeCommsId";

    /**
     * The caller's commsID in the url
     */
    public static final String CALLER_COMMS_ID = "callerCommsId";

    /**
     * The callee's device endpoint id in the url
     */
    public static final String DEVICE_ENDPOINT = "deviceEndpoint";

    /**
     * The contact ID in the url
     */
    public static final String CONTACT_ID = "contactId";
}
