/*
 * Wraps a string-to-string map of device details and returns it from asMap; the no-argument
 * constructor starts with an empty map.
 */
package com.amazon.alexa.comms.mediaInsights.service.deviceDetails;

import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

public class DeviceDetailsImpl implements DeviceDetails {

  private Map<String, String> deviceDetailsMap = new HashMap<>();

  public DeviceDetailsImpl() {}

  public DeviceDetailsImpl(@NonNull Map<String, String> deviceDetailsMap) {
    if (deviceDetailsMap == null) {
      throw new IllegalArgumentException("deviceDetailsMap is null");
    } else {
      // Keeps the caller's map itself rather than a copy, so later changes on either side show
      // through asMap.
      this.deviceDetailsMap = deviceDetailsMap;
    }
  }

  @Override
  public Map<String, String> asMap() {
    return deviceDetailsMap;
  }
}
