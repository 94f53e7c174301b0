package com.amazon.comms.common.utils;

import android.content.Context;

import com.amazon.comms.log.CommsLogger;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.google.common.base.Strings;

import javax.inject.Inject;

/**
 * Wrapper for some of the static helper utilities for MAP.
 */
public class MAPUtilities {
    private CommsLogger sLog = CommsLogger.getLogger(MAPUtilities.class);

    @Inject
    public MAPUtilities() {
    }

    /**
     * Gets the representation of the PFM from the MAP attributes.
     *
     * @param context - The application context.
     * @return The PFM for the device if it exists in the provided datastore.
     */
    public final String getPfm(final Context context,
                         final MAPAccountManager mapAccountManager) {
        // When the attribute cannot be read this is null, and getPFMById turns that into "US".
        final String directedId = getValueFromCustomerAttStore(context, mapAccountManager,
                "PFM");
        return getPFMById(directedId);
    }

    /**
     * Retrieve values from the customer attribute store provided a specific attribute.
     *
     * NOTE: This method can return null if the MAPAccountManager is not registered yet.
     *
     * @param context - the application context
     * @param mapAccountManager
     * @param attribute - the attribute to retrieve
     * @return the value of the attribute
     */
    public final String getValueFromCustomerAttStore(final Context context,
                                               final MAPAccountManager mapAccountManager,
                                               final String attribute) {
        // A missing manager is reported as null rather than an error, so getPfm still falls back
        // to "US".
        if (mapAccountManager == null) {
            return null;
        }

        String account = mapAccountManager.getAccount();

        // A null and an empty account are both treated as an unregistered device.
        if (Strings.isNullOrEmpty(account)) {
            sLog.e("Device not registered inside peekAttribute");
            return null;
        }

        CustomerAttributeStore customerAttributeStore = CustomerAttributeStore.getInstance(context);
        return CustomerAttributeStore.getValueOrAttributeDefault(
                customerAttributeStore.peekAttribute(account, attribute));
    }

    /**
     * Returns ISO 3166-1 alpha-2 style country codes based on the provided marketplace id.
     *
     * @param pfmId - The marketplace id
     * @return The country code that corresponds to the marketplace id
     */
    private static String getPFMById(final String pfmId) {
        // A switch on a null String throws NullPointerException, so null must be handled before
        // it.
        if (pfmId == null) {
            return "US";
        }
        switch (pfmId) {
            case "ATVPDKIKX0DER":
                return "US";
            case "A2EUQ1WTGCTBG2":
                return "CA";
            case "A39IBJ37TRP1C6":
                return "AU";
            case "A1PA6795UKMFR9":
                return "DE";
            case "A1F83G8C2ARO7P":
                return "GB";
            case "A13V1IB3VIYZZH":
                return "FR";
            case "APJ6JRA9NG5V4":
                return "IT";
            case "A1VC38T7YXB528":
                return "JP";
            case "A1RKKUPIHCS9HS":
                return "ES";
            case "A21TJRUUN4KGV":
                return "IN";
            case "A1AM78C64UM0Y8":
                return "MX";
            case "A2Q3Y263D00KWC":
                return "BR";
            // Unknown ids also map to "US", so getPfm never returns null.
            default:
                return "US"; // Default to US
        }
    }

    /**
     * Get the domain name for the associated device.
     *
     * @return the fixed domain name
     */
    public static String determineDomain() {
        // The same host is returned for every device, whatever country getPfm reports.
        return "www.amazon.com";
    }
}
