/*
 * Callback run with no arguments when focus is lost.
 */
package com.amazon.theia.sm.client;

public interface FocusLostCallback {
    void onFocusLost();
}
