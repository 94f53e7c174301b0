/*
 * Stand-in for the device light service's operation names (not the real thing).
 */
package com.amazon.android.service.lightcontroller.models;

/** What a light is lit for. */
public enum Operation {
    VIDEO_STREAMING
}
