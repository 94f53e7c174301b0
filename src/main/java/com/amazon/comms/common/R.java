package com.amazon.comms.common;

/**
 * Resource file: dummy class.
 */
public final class R {
    /**
     * just a placeholder
     */
    private R() {
    }
}
