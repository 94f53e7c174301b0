package com.amazon.alexa.comms.mediaInsights.service.deviceDetails;

import java.util.Map;

/**
 * Details of the device that are sent along with media traces, by name.
 */
public interface DeviceDetails {

    Map<String, String> asMap();
}
