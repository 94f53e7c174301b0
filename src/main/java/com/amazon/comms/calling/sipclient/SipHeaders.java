package com.amazon.comms.calling.sipclient;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * SIP header names and values.
 */
public class SipHeaders extends HashMap<String, String> {
    /** The headers that carry a parked call's token (the names ConfigureCommsCommandProcessor's test headers use). */
    public static final Set<String> CALL_TOKEN_SIP_HEADERS = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("X-Alexa-CallToken", "X-Alexa-CallTokenVersion")));
}
