/*
 * Reads an integer interval, in seconds, out of a dot-separated token. The constructor splits the
 * token and Base64-decodes the third field as UTF-8 text. It then turns the text between the start
 * and end markers into key/value pairs and pulls the digits out of the angle-bracketed interval
 * value. Any step that cannot parse makes the constructor throw, so a constructed object holds a
 * parsed interval.
 */
package com.amazon.comms.devicecalling.util;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Auth token whose claims carry an interval.
 */
public class AuthToken {
    private static final String CLAIMS_SEPERATOR = ";";
    private static final String FIELD_SEPERATOR = "\\.";
    /**
     * The capture group is greedy, so it spans from the first start marker to the last end marker
     * in the decoded text.
     */
    private static final Pattern CLAIMS_PATTERN = Pattern.compile(
            Pattern.quote("[start]") + "(.*)" + Pattern.quote("[end]"));
    /**
     * Only the first run of digits inside angle brackets counts: "<30>" gives 30, and a digit run
     * beyond the int range makes parseInt throw.
     */
    private static final Pattern INTERVAL_PATTERN = Pattern.compile("<(\\d+)>");

    private int intervalInSecs;

    public int getIntervalInSecs() {
        return intervalInSecs;
    }

    /**
     * Parses the interval claim from the token.
     *
     * @param tokenString Token string
     * @throws Exception Unparsable token results in exception
     */
    public AuthToken(final String tokenString) throws Exception {
        // The separator is a regex, hence the escaped dot; a token with fewer than three fields
        // throws ArrayIndexOutOfBoundsException when the claims field is indexed.
        final String[] fields = tokenString.split(FIELD_SEPERATOR);
        final String claims = new String(Base64.decode(fields[Field.CLAIMS.getValue()], Base64.URL_SAFE), "UTF8");
        final Map<String, String> claimsMap = parseClaims(claims);
        // If the token has no interval claim, null is passed to parseInterval, and the matcher
        // call there throws.
        intervalInSecs = parseInterval(claimsMap.get("interval"));
    }

    private Map<String, String> parseClaims(final String claims) throws Exception {
        final Map<String, String> claimsMap = new HashMap<>();

        final Matcher m = CLAIMS_PATTERN.matcher(claims);
        if (m.find()) {
            // Each pair must contain "=", or split[1] throws; a repeated key keeps its last value.
            // Example: "[start]interval=<30>;x=y[end]" yields interval mapped to "<30>" and x
            // mapped to "y".
            String[] pairs = m.group(1).split(CLAIMS_SEPERATOR);
            for (String s : pairs) {
                String[] split = s.split("=");
                claimsMap.put(split[0], split[1]);
            }
        }

        return claimsMap;
    }

    private int parseInterval(final String intervalString) throws Exception {
        final Matcher m = INTERVAL_PATTERN.matcher(intervalString);
        if (m.find()) {
            return Integer.parseInt(m.group(1));
        } else {
            throw new Exception("Invalid Interval");
        }
    }

    /**
     * Position of each dot-separated part of the token; only CLAIMS is read.
     */
    private enum Field {
        EXPIRATION(0),
        HEADER(1),
        CLAIMS(2),
        SIGNATURE(3);

        private final int value;

        public int getValue() {
            return value;
        }

        Field(int value) {
            this.value = value;
        }
    }
}
