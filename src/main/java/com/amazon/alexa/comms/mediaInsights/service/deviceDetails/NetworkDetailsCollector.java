/*
 * Records the device's current network in a private shared preferences file, keyed by the names of
 * the NetworkDetailKeys constants. collect first removes every key, then puts the active network's
 * type name and, on Wi-Fi, its frequency, RSSI and link speed as strings. All of these changes go
 * through one editor and are applied together at the end, even after a runtime failure.
 */
package com.amazon.alexa.comms.mediaInsights.service.deviceDetails;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Collects the details of the device's current network into the shared preferences that
 * {@link NetworkDetailsFactory} reads them from.
 */
public class NetworkDetailsCollector {

  static final String PREFERENCES_NAME =
      "com.amazon.alexa.comms.mediaInsights.service.NETWORK_DETAILS";

  /** The network details, stored under their names. */
  public enum NetworkDetailKeys {
    NETWORK_TYPE,
    WIFI_FREQUENCY_MHZ,
    WIFI_RSSI,
    WIFI_LINK_SPEED_MBPS
  }

  private final Context appContext;

  public NetworkDetailsCollector(Context appContext) {
    this.appContext = appContext;
  }

  /**
   * Stores the current network's details. Details that cannot be read are removed, so no stale
   * value stays behind.
   */
  @SuppressWarnings("deprecation")
  public void collect() {
    SharedPreferences.Editor editor =
        appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
    // Removing every key first means a detail that is not put again is absent afterwards. For
    // example, after moving from Wi-Fi to mobile data the Wi-Fi keys are gone. A put later in the
    // same edit replaces the removal of that key.
    for (NetworkDetailKeys key : NetworkDetailKeys.values()) {
      editor.remove(key.toString());
    }
    try {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo =
          connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
      // With no connectivity service, no active network or a network that is not connected, only
      // the removals reach the store.
      if (networkInfo != null && networkInfo.isConnected()) {
        editor.putString(NetworkDetailKeys.NETWORK_TYPE.toString(), networkInfo.getTypeName());
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
          WifiManager wifiManager =
              (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
          WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
          // The Wi-Fi values are stored as decimal text, so an RSSI of -55 becomes "-55".
          if (wifiInfo != null) {
            editor.putString(
                NetworkDetailKeys.WIFI_FREQUENCY_MHZ.toString(),
                String.valueOf(wifiInfo.getFrequency()));
            editor.putString(
                NetworkDetailKeys.WIFI_RSSI.toString(), String.valueOf(wifiInfo.getRssi()));
            editor.putString(
                NetworkDetailKeys.WIFI_LINK_SPEED_MBPS.toString(),
                String.valueOf(wifiInfo.getLinkSpeed()));
          }
        }
      }
    } catch (RuntimeException ex) {
      // The exception is only logged. Removals and any details put before the failure are still
      // applied below.
      Log.d("MediaInsightsPublisher", "Failed to collect network details", ex);
    }
    editor.apply();
  }
}
