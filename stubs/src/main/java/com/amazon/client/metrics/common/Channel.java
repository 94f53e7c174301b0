/*
 * Stand-in for the device metrics client library (com.amazon.client.metrics.common), which is
 * not available here. Not the real thing: only what the app's code calls.
 */
package com.amazon.client.metrics.common;

/** Which upload channel a recorded event goes to. */
public enum Channel {
    ANONYMOUS
}
