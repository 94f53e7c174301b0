package com.amazon.comms.devicecalling.payload;

import com.amazon.comms.models.events.LocalApplicationException;

/**
 * Used to indicate when a Ringtone Media Player Exception has occurred
 */
public class RingtoneMediaPlayerException extends LocalApplicationException {
    /**
     * Both error values are kept as text exactly as passed, and neither is checked for null.
     */
    private final String what;
    private final String extra;

    public RingtoneMediaPlayerException(String what, String extra) {
        this.what = what;
        this.extra = extra;
    }

    public String getWhat() {
        return what;
    }

    public String getExtra() {
        return extra;
    }
}
