/*
 * Stand-in for the A/B test client's operating system names (not the real thing).
 */
package com.amazon.weblab.mobile.settings;

public enum MobileWeblabOS {
    ANDROID
}
