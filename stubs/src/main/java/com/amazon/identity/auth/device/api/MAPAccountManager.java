/*
 * Stand-in for the device's account sign-in SDK (not the real thing): it knows one account, set by
 * the system property "standin.map.account" (default below); an empty value means no one is signed
 * in. It holds no tokens.
 */
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class MAPAccountManager {

    /** The system property that names the signed-in account; empty means signed out. */
    public static final String ACCOUNT_PROPERTY = "standin.map.account";

    /** The account the stand-in knows when the property is not set. */
    public static final String DEFAULT_ACCOUNT = "amzn1.account.standin1";

    public MAPAccountManager(Context context) {
    }

    /**
     * @return the directed id of the signed-in account, or null when no one is signed in
     */
    public String getAccount() {
        String account = System.getProperty(ACCOUNT_PROPERTY, DEFAULT_ACCOUNT);
        return account.isEmpty() ? null : account;
    }
}
