/*
 * Builds a map of network details by reading a private shared-preferences store named by
 * NetworkDetailsCollector, looking up one string for each NetworkDetailKeys constant.
 */
package com.amazon.alexa.comms.mediaInsights.service.deviceDetails;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

public class NetworkDetailsFactory {

  @NonNull private Context appContext;

  public NetworkDetailsFactory(@NonNull Context appContext) {
    if (appContext == null) {
      throw new IllegalArgumentException("appContext is null");
    } else {
      this.appContext = appContext;
    }
  }

  public Map<String, String> create() {
    Map<String, String> networkDetailsMap = new HashMap<>();

    try {
      SharedPreferences sharedPref =
          appContext.getSharedPreferences(
              NetworkDetailsCollector.PREFERENCES_NAME, Context.MODE_PRIVATE);
      // Each constant's toString is the preference key, and the same text becomes the map key;
      // keys with no stored value are left out instead of mapped to null.
      for (NetworkDetailsCollector.NetworkDetailKeys detailKey :
          NetworkDetailsCollector.NetworkDetailKeys.class.getEnumConstants()) {
        String detailValue = sharedPref.getString(detailKey.toString(), null);
        if (detailValue != null) {
          networkDetailsMap.put(detailKey.toString(), detailValue);
        }
      }
    } catch (Throwable ex) {
      // A failure is only logged, so the caller gets the entries read before it, possibly an empty
      // map.
      Log.d("MediaInsightsPublisher", "Failed to read network details from shared prefs", ex);
    }

    return networkDetailsMap;
  }
}
