/*
 * Stand-in for the sign-in SDK's customer attribute store (not the real thing): it answers the
 * attributes of the stand-in's one account from a fixed table, and nothing for other accounts.
 */
package com.amazon.identity.auth.device.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CustomerAttributeStore {

    private static CustomerAttributeStore sInstance;

    private final Map<String, String> mAttributes = new HashMap<>();

    private CustomerAttributeStore() {
        // The account's preferred marketplace (US).
        mAttributes.put("PFM", "ATVPDKIKX0DER");
        // The device's name, which announcements carry as their sender.
        mAttributes.put("com.amazon.dcp.sso.property.devicename", "Kitchen display");
    }

    public static synchronized CustomerAttributeStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CustomerAttributeStore();
        }
        return sInstance;
    }

    /**
     * @return the attribute's value for the signed-in account, or null for another account or an
     *     unknown key
     */
    public String peekAttribute(String account, String key) {
        String signedIn = new MAPAccountManager(null).getAccount();
        if (signedIn == null || !signedIn.equals(account)) {
            return null;
        }
        return mAttributes.get(key);
    }

    /**
     * @return the value that peekAttribute gave (the stand-in keeps no separate defaults)
     */
    public static String getValueOrAttributeDefault(String peekResult) {
        return peekResult;
    }
}
