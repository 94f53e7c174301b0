package com.amazon.comms.calling.intent;

/**
 * CallingIntent-related definitions for triggering call actions.
 */
public final class KnightCallingIntentDefinition {

    /**
     * Extra keys below are built from this prefix. Senders and receivers must agree on the full
     * key, so changing it renames every extra.
     */
    private static final String PACKAGE_PREFIX = "com.amazon.comms.calling.intent";

    /**
     * Resolves to "com.amazon.comms.calling.intent.extra", so EXTRA_PHONE_NUMBER is
     * "com.amazon.comms.calling.intent.extra.PHONE_NUMBER". The timestamp keys end in
     * ".REQUEST_TIMESTAMP" and ".REQUEST_TIMESTAMP_RELATIVE", not in the constant names.
     * ACTION_REQUEST_CALL is written out in full and does not use either prefix.
     */
    private static final String EXTRA_PREFIX = PACKAGE_PREFIX + ".extra";

    /**
     * Intent to trigger calling to the destination specified by the bundled extra(s)
     */
    public static final String ACTION_REQUEST_CALL = "com.amazon.comms.calling.intent.action.REQUEST_CALL";

    /**
     * Call type string value for PSTN calls
     */
    public static final String CALL_TYPE_PSTN = "CALL_TYPE_PSTN";

    /**
     * Call type string value for drop-in calls
     */
    public static final String CALL_TYPE_DROP_IN = "CALL_TYPE_DROP_IN";

    /**
     * Call type string value for p2p calls
     */
    public static final String CALL_TYPE_STANDARD = "CALL_TYPE_STANDARD";

    /**
     * The recipient's address book contact ID
     */
    public static final String EXTRA_RECIPIENT_CONTACT_ID = EXTRA_PREFIX + ".RECIPIENT_CONTACT_ID";

    /**
     * The recipient's commsID
     */
    public static final String EXTRA_RECIPIENT_COMMS_ID = EXTRA_PREFIX + ".RECIPIENT_COMMS_ID";

    /**
     * The call type. Can be one of the following string values: {@code "CALL_TYPE_PSTN"}, {@code "CALL_TYPE_DROP_IN"},
     * {@code "CALL_TYPE_STANDARD"}
     */
    public static final String EXTRA_CALL_TYPE_KEY = EXTRA_PREFIX + ".CALL_TYPE";

    /**
     * The phone number.
     */
    public static final String EXTRA_PHONE_NUMBER = EXTRA_PREFIX + ".PHONE_NUMBER";

    /**
     * The commsID of caller
     */
    public static final String EXTRA_CALLER_COMMS_ID = EXTRA_PREFIX + ".CALLER_COMMS_ID";

    /**
     * The source information.
     */
    public static final String GUI_CALL_REQUEST_SOURCE = EXTRA_PREFIX + ".GUI_CALL_REQUEST_SOURCE";

    /**
     * The request timestamp since epoch in milliseconds.
     */
    public static final String EXTRA_REQUEST_TIMESTAMP_MS_SINCE_EPOCH = EXTRA_PREFIX + ".REQUEST_TIMESTAMP";

    /**
     * The request relative timestamp in milliseconds.
     */
    public static final String EXTRA_REQUEST_TIMESTAMP_MS_RELATIVE = EXTRA_PREFIX + ".REQUEST_TIMESTAMP_RELATIVE";

    /**
     * The recipient's GRUU
     */
    public static final String EXTRA_RECIPIENT_GRUU = EXTRA_PREFIX + ".RECIPIENT_GRUU";
}
