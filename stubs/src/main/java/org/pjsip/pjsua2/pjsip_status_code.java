/*
 * Stand-in for the SWIG-generated pjsip_status_code of the PJSIP native SIP stack (pjsua2), not
 * the real thing: the SIP status codes as values, without the native library.
 */
package org.pjsip.pjsua2;

public enum pjsip_status_code {
    PJSIP_SC_OK(200),
    PJSIP_SC_NOT_FOUND(404),
    PJSIP_SC_REQUEST_TIMEOUT(408),
    PJSIP_SC_TEMPORARILY_UNAVAILABLE(480),
    PJSIP_SC_BUSY_HERE(486),
    PJSIP_SC_REQUEST_TERMINATED(487),
    PJSIP_SC_DECLINE(603);

    private final int swigValue;

    pjsip_status_code(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static pjsip_status_code swigToEnum(int swigValue) {
        for (pjsip_status_code code : values()) {
            if (code.swigValue == swigValue) {
                return code;
            }
        }
        throw new IllegalArgumentException("No enum " + pjsip_status_code.class + " with value " + swigValue);
    }
}
