/*
 * Transport for outgoing traffic, with separate overloads for JSON text and integer codes.
 */
package com.amazon.theia.sm.client.internal;

public interface SendCallback {
    void send(String message);
    void send(int message);
}
