/*
 * Returns fixed placeholder values; no code here reassigns them after initialization.
 */
package com.amazon.theia.sm.client;

public class APIResponse {
    private String mToken = "deprecated";
    private String[] mPermissions = { "deprecated" };

    APIResponse() {}

    public String getToken() {
        return mToken;
    }

    public String[] getPermissions() {
        return mPermissions;
    }
}
