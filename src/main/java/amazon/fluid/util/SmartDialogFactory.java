package amazon.fluid.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public final class SmartDialogFactory {

    /**
     * Always the fully qualified class name; nothing in this class logs with it.
     */
    private static final String LOG_TAG = SmartDialogFactory.class.getName();

    // Gen5 devices list
    private static final String TATE_MODEL_NAME = "blaze";
    private static final String TATE_PRODUCT_MODEL_NAME = "KFTT";
    private static final String OTTER2_MODEL_NAME = "Bowser";
    private static final String OTTER2_PRODUCT_MODEL_NAME = "KFOT";
    private static final String JEM_MODEL_NAME = "blaze2";
    private static final String JEM_PRODUCT_MODEL_NAME = "KFJWI";
    private static final String JEM_BILBO_MODEL_NAME = "Jem";
    private static final String JEM_WAN_MODEL_NAME = "blaze2plus";
    private static final String JEM_WAN_PRODUCT_MODEL_NAME = "KFJWA";

    private SmartDialogFactory() {
    }

    /**
     * Returns true if airplane mode is enabled, otherwise returns false
     *
     * @param context a valid {@link android.content.Context} object
     * @return true if airplane mode is enabled, otherwise false
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean isAirplaneModeEnabled(Context context) {

        boolean result;

        // The airplane-mode setting moved to Settings.Global in API 17. Older releases still read
        // it from Settings.System.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Any non-zero value means on. A missing setting reads as 0, so it counts as off.
            result = !(Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) == 0);
        } else {

            result = !(Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) == 0);
        }
        return result;
    }

    /**
     * Returns true if WiFi is enabled, otherwise returns false
     *
     * @param context a valid {@link android.content.Context} object
     * @return true if WiFi is enabled, otherwise returns false
     */
    private static boolean isWifiEnabled(Context context) {

        return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                .isWifiEnabled();
    }

    /**
     * Returns true if cellular data is supported, otherwise false
     *
     * @param context a valid {@link android.content.Context} object
     * @return true if cellular data is supported, otherwise false
     */
    private static boolean isCellularDataSupported(Context context) {

        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        final NetworkInfo cellularInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // A null NetworkInfo for TYPE_MOBILE means the platform reports no mobile network type on
        // this device.
        return (cellularInfo != null) ? true : false;
    }

    /**
     * Returns true if a cellular data connection is available, otherwise false.
     *
     * @param context a valid {@link android.content.Context} object
     * @return true if a cellular data connection is available, otherwise false
     */
    private static boolean isCellularDataConnectionAvailable(Context context) {

        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        final NetworkInfo cellularInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Requires all three: the mobile network exists, is available, and is connected or
        // connecting.
        return (cellularInfo != null
                && cellularInfo.isAvailable() && cellularInfo.isConnectedOrConnecting())
                ? true
                : false;
    }

    /**
     * Returns true if roaming is disabled, otherwise false.
     *
     * @param context a valid {@link android.content.Context} object
     * @return true if roaming is disabled, otherwise false
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean isRoamingDisabled(Context context) {

        boolean result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // A value of 0, or no stored value, counts as roaming disabled. The setting lives in
            // Settings.Global from API 17 and in Settings.Secure before that.
            result = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.DATA_ROAMING, 0) == 0;
        } else {

            result = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.DATA_ROAMING, 0) == 0;
        }
        return result;
    }

    /**
     * Returns true if the device is roaming, otherwise false.
     *
     * @param context a valid {@link android.content.Context} object
     * @return true if the device is roaming, otherwise false
     */
    private static boolean isDeviceRoaming(Context context) {

        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        final NetworkInfo cellularInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // False when there is no mobile network at all, so devices without cellular data never
        // report roaming.
        if (cellularInfo != null && cellularInfo.isRoaming()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true if the device is not made by Amazon, otherwise false.
     *
     * @return true if the device is a third-party device, otherwise false
     */
    private static boolean isThirdPartyDevice() {

        // Only an exact, case-sensitive match on the manufacturer string counts as first-party;
        // any other value, including a different casing, is third-party.
        return (!Build.MANUFACTURER.equals("Amazon")) ? true : false;
    }

    /**
     * Returns true if the device is Gen5 device (Tate, otter2 or Jem). otherwise false.
     *
     * @return true if the device is Tate, otter2 or Jem, otherwise false
     */
    private static boolean isGen5Device() {

        // Matching ignores case and accepts either the model name or the product model name, so
        // both spellings of a device select the same branch.
        if (Build.MODEL.equalsIgnoreCase(TATE_PRODUCT_MODEL_NAME)
                || Build.MODEL.equalsIgnoreCase(TATE_MODEL_NAME)
                || Build.MODEL.equalsIgnoreCase(OTTER2_PRODUCT_MODEL_NAME)
                || Build.MODEL.equalsIgnoreCase(OTTER2_MODEL_NAME)
                || Build.MODEL.equalsIgnoreCase(JEM_MODEL_NAME)
                || Build.MODEL.equalsIgnoreCase(JEM_PRODUCT_MODEL_NAME)
                || Build.MODEL.equalsIgnoreCase(JEM_BILBO_MODEL_NAME)
                || Build.MODEL.equalsIgnoreCase(JEM_WAN_MODEL_NAME)
                || Build.MODEL.equalsIgnoreCase(JEM_WAN_PRODUCT_MODEL_NAME)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true if the device is Gen5 device with WAN.
     *
     * @return true if the device is Jem WAN, otherwise false
     */
    private static boolean isJemWAN() {

        return (Build.MODEL.equalsIgnoreCase(JEM_WAN_MODEL_NAME)
                || Build.MODEL.equalsIgnoreCase(JEM_WAN_PRODUCT_MODEL_NAME)) ? true : false;
    }

    /**
     * Returns an instance of the airplane mode or no WiFi {@link android.app.Dialog}
     * according to the current system status
     *
     * @return Airplane mode or no WiFi dialog according to the current system status
     */
    public static AlertDialog getSmartWifiConnectionDialog(Context context) {

        AlertDialog smartDialog = null;

        // Wi-Fi can be switched on while airplane mode stays on. The airplane dialog is shown only
        // when Wi-Fi is also off; otherwise the user gets the plain no-Wi-Fi dialog.
        if (isAirplaneModeEnabled(context) && !isWifiEnabled(context)) {

            smartDialog = DialogFactory.createAirplaneModeDialog(context);
        } else {

            smartDialog = DialogFactory.createNoWifiDialog(context);
        }
        return smartDialog;
    }

    /**
     * Returns an instance of a specific smart connection {@link android.app.Dialog}
     * according to the current system status.
     *
     * @return smart connection {@link AlertDialog} according to the current system status
     */
    public static AlertDialog getSmartConnectionDialog(Context context) {

        if (!isCellularDataSupported(context)) {

            return getSmartWifiConnectionDialog(context);
        }

        // When a cellular connection is available, or neither cause applies, control still falls
        // through to the checks on device type below.
        if (!isCellularDataConnectionAvailable(context)) {

            if (isAirplaneModeEnabled(context)) {

                return DialogFactory.createAirplaneModeDialog(context);
            }

            if (isDeviceRoaming(context) && isRoamingDisabled(context)) {

                return DialogFactory.createNoDataRoamingDialog(context);
            }
        }

        // Among these models, only the WAN variant gets the generic no-network dialog. The others
        // have no cellular path here and get the Wi-Fi dialogs.
        if (isGen5Device()) {

            if (isJemWAN()) {
                // Jem with WAN
                return DialogFactory.createNoNetworkConnectionDialog(context);
            }
            // Other Gen5 devices
            return getSmartWifiConnectionDialog(context);
        }

        if (isThirdPartyDevice()) {

            return DialogFactory.createNoNetworkConnectionDialogThirdPartyDevice(context);
        }

        return DialogFactory.createNoNetworkConnectionDialog(context);
    }
}
