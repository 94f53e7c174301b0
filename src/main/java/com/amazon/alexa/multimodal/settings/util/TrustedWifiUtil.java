/*
 * Decides whether the device's current Wi-Fi network appears in a list served by a content
 * provider, matching on SSID with quotes removed and on a numeric security type.
 * isConnectedToTrustedWifi first requires a permission, then gets the WifiManager, finds the
 * connected configuration with getCurrentlyConnectedConfig, classifies it with
 * getWifiSecurityType, and rejects types refused by isSecurityTypeAllowedToBeTrusted before
 * querying the provider and scanning its rows. Each failed step logs and returns false, except a
 * missing permission, which throws SecurityException. All members are static and share no mutable
 * state.
 */
package com.amazon.alexa.multimodal.settings.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

/**
 * The Util to query amazon.speech.sim.util.provider for trusted wifi networks.
 */
public final class TrustedWifiUtil {
  private static final String TAG = "TrustedWifiUtil";

  /**
   * These codes are compared with the integers parsed from the provider's security type column, so
   * they must match the values the provider stores.
   */
  private static final int SECURITY_NONE = 0;
  private static final int SECURITY_WEP = 1;
  private static final int SECURITY_PSK = 2;
  private static final int SECURITY_EAP = 3;
  private static final int KEYMGMT_WPA_PSK_SHA256 = 11;

  private static final String AUTHORITY = "amazon.speech.sim.util.provider";
  private static final String READ_PERMISSION = "amazon.speech.permission.QUERY_TRUSTED_WIFI";
  private static final String DOUBLE_QUOTE = "\"";

  private static final String TRUSTED_WIFI_PATH = "trusted_wifi_path";
  private static final String TRUSTED_WIFI_SSID = "trusted_wifi_ssid";
  private static final String TRUSTED_WIFI_SEC_TYPE = "trusted_wifi_sec_type";

  /**
   * The URI which contains all of the trusted wifi networks.
   */
  private static final Uri TRUSTED_WIFI_URI = new Uri.Builder()
      .scheme("content")
      .authority(AUTHORITY)
      .path(TRUSTED_WIFI_PATH)
      .build();

  private TrustedWifiUtil() {}

  /**
   * Helper that can get the security type from the current wifi configuration.
   *
   * @param config The currently connected wifi configuration.
   */
  public static int getWifiSecurityType(WifiConfiguration config) {
    // The -1 returned here falls to the default branch of isSecurityTypeAllowedToBeTrusted, so a
    // null config is never accepted.
    if (null == config) {
      Log.e(TAG, "getWifiSecurityType() | WifiConfiguration was null");
      return -1;
    }

    // PSK bits are tested before EAP bits, so a config with both reports SECURITY_PSK. WEP or NONE
    // is decided only when no key management bit matched, by whether the first WEP key is set.
    if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
        || config.allowedKeyManagement.get(KEYMGMT_WPA_PSK_SHA256)) {
      return SECURITY_PSK;
    } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
        || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
      return SECURITY_EAP;
    }
    return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
  }

  /**
   * Helper that can get the currently connected {@link WifiConfiguration}
   *
   * @param wifiManager The {@link WifiManager} that was retrieve from the Context.
   */
  public static WifiConfiguration getCurrentlyConnectedConfig(WifiManager wifiManager) {
    if (wifiManager == null || !wifiManager.isWifiEnabled()) {
      Log.e(TAG, "getCurrentlyConnectedConfig() | wifiManager was null or wifi is disabled");
      return null;
    }

    List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();

    if (configuredNetworks == null) {
      Log.e(TAG, "getCurrentlyConnectedConfig() | configuredNetworks not available");
      return null;
    }

    // When connection info is null the id stays -1, and the networkId >= 0 guard below then makes
    // the loop match nothing, so the method returns null.
    int networkId = -1;
    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
    if (connectionInfo != null) {
      networkId = connectionInfo.getNetworkId();
    }

    for (WifiConfiguration wifiConfiguration : configuredNetworks) {
      if (networkId >= 0 && wifiConfiguration.networkId == networkId) {
        Log.d(TAG, "getCurrentlyConnectedConfig() | found current wifi config");
        return wifiConfiguration;
      }
    }
    return null;
  }

  /**
   * Checks whether the currently connected wifi network is listed as trusted
   * by the trusted wifi content provider.
   *
   * @param context The context used to reach the wifi service and the content provider.
   * @return true if the connected network's SSID and security type match a trusted entry
   */
  public static boolean isConnectedToTrustedWifi(Context context) {
    if (context == null) {
      Log.e(TAG, "isConnectedToTrustedWifi() | context was null");
      return false;
    }

    // Runs before any Wi-Fi access and throws instead of returning false, so callers without the
    // permission get an exception.
    checkReadPermission(context);
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    if (wifiManager == null || !wifiManager.isWifiEnabled()) {
      Log.e(TAG, "isConnectedToTrustedWifi() | wifiManager was null or wifi is disabled");
      return false;
    }

    WifiConfiguration wifiConfiguration = getCurrentlyConnectedConfig(wifiManager);

    if (null == wifiConfiguration) {
      Log.e(TAG, "isConnectedToTrustedWifi() could not get the currently connected wifi config");
      return false;
    }

    int securityType = getWifiSecurityType(wifiConfiguration);
    if (!isSecurityTypeAllowedToBeTrusted(securityType)) {
      Log.d(TAG, "isConnectedToTrustedWifi() | security type is not allowed");
      return false;
    }

    // Removing quotes on both sides lets "\"HomeNet\"" from the config equal HomeNet or
    // "\"HomeNet\"" from the provider.
    String connectedSsid = wifiConfiguration.SSID.replace(DOUBLE_QUOTE, "");

    // The SSID goes in the selection slot and the security type in the selection arguments.
    // Try-with-resources closes the cursor on every exit, including the early return true.
    try (Cursor cursor = context.getContentResolver().query(
        TRUSTED_WIFI_URI,
        null,
        connectedSsid,
        new String[] {String.valueOf(securityType)},
        null)) {

      // Checking the count first ensures the do-while reads the first row only when one exists.
      // Each row is still compared here, whatever filtering the provider applied.
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        do {
          String ssidFromCloud = cursor.getString(cursor.getColumnIndex(TRUSTED_WIFI_SSID)).replace(DOUBLE_QUOTE, "");
          // Integer.parseInt throws NumberFormatException on a non-numeric column value, and that
          // exception leaves this method.
          int securityTypeFromCloud = Integer.parseInt(cursor.getString(cursor.getColumnIndex(TRUSTED_WIFI_SEC_TYPE)));

          if (connectedSsid.equals(ssidFromCloud) && securityType == securityTypeFromCloud) {
            Log.d(TAG, "isConnectedToTrustedWifi() | this is trusted");
            return true;
          }
        } while (cursor.moveToNext());
      }
    }
    Log.d(TAG, "isConnectedToTrustedWifi() | this is not trusted");
    return false;
  }

  private static void checkReadPermission(Context context) {
    if (context.checkCallingOrSelfPermission(READ_PERMISSION) == PackageManager.PERMISSION_DENIED) {
      throw new SecurityException("needs permission" + READ_PERMISSION);
    }
  }

  /**
   * Any code other than WEP, PSK or EAP, including -1 for a null config, falls to the default
   * branch and returns false.
   */
  public static boolean isSecurityTypeAllowedToBeTrusted(int securityType) {
    switch (securityType) {
    case SECURITY_WEP:
    case SECURITY_PSK:
    case SECURITY_EAP:
      return true;

    default:
    case SECURITY_NONE:
      return false;
    }
  }
}
