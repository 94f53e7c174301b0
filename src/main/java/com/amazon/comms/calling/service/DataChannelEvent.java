package com.amazon.comms.calling.service;

import java.util.Collections;
import java.util.Map;

/**
 * An event on a data channel. Its params always hold "label"; a message holds "data" (a
 * {@link DataChannelDTO}), a state change "state", a buffered amount change "bufferedAmount".
 */
public class DataChannelEvent {
    private final Map<String, Object> params;

    public DataChannelEvent(Map<String, Object> params) {
        this.params = Collections.unmodifiableMap(params);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
