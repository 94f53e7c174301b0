package com.amazon.comms.calling.service;

/**
 * Receives the remote side's real-time-text data.
 */
public interface RealTimeTextListener {
    void onRealTimeTextMessageReceived(Call call, byte[] data);
}
