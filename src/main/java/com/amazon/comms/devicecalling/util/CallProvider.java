/*
 * String constants naming the known call providers; the video support check matches two of these
 * spellings, A2A and Skype, ignoring case.
 */
package com.amazon.comms.devicecalling.util;

/**
 * Names of call providers.
 */
public class CallProvider {
    public static final String A2A = "A2A";
    public static final String BACON = "Bacon";
    public static final String BELL = "Bell";
    public static final String AVOCET = "Avocet";
    public static final String EAGLE = "Eagle";
    public static final String VERDIN = "Verdin";
    public static final String SKYPE = "Skype";
}
