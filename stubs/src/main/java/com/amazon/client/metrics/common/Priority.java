/*
 * Stand-in for the device metrics client library (com.amazon.client.metrics.common), which is
 * not available here. Not the real thing: only what the app's code calls.
 */
package com.amazon.client.metrics.common;

/** How urgently a recorded event is to be sent on. */
public enum Priority {
    NORMAL
}
