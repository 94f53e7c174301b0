package com.amazon.comms.calling.service;

/**
 * Events of a call's data channels. The event's params carry "label" and, for messages, "data"
 * (a {@link DataChannelDTO}).
 */
public interface DataChannelEventListener {
    void onMessageReceived(Call call, DataChannelEvent event);

    void onStateChange(Call call, DataChannelEvent event);

    void onBufferedAmountChange(Call call, DataChannelEvent event);
}
