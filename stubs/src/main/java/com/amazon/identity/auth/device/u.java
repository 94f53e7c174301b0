/*
 * Stand-in for the sign-in SDK's sub-authenticator logic (not the real thing): it has no tokens,
 * so token requests are answered with an error; account removal is allowed.
 */
package com.amazon.identity.auth.device;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.dcp.sso.IAmazonAccountAuthenticator;
import com.amazon.dcp.sso.ISubAuthenticatorResponse;

public class u {

    private static final String TAG = "MAPStandIn";

    /** Error code for a request the stand-in cannot serve. */
    public static final int ERROR_UNSUPPORTED = 6;

    private static u sInstance;

    private u() {
    }

    public static synchronized u e(Context context) {
        if (sInstance == null) {
            sInstance = new u();
        }
        return sInstance;
    }

    public void getAuthToken(ISubAuthenticatorResponse response, String accountType,
                             String accountName, String authTokenType, Bundle options,
                             IAmazonAccountAuthenticator authenticator) {
        answerError(response, "The stand-in has no token of type " + authTokenType);
    }

    public void updateAuthToken(ISubAuthenticatorResponse response, String accountType,
                                String accountName, String authTokenType, Bundle options,
                                IAmazonAccountAuthenticator authenticator) {
        answerError(response, "The stand-in has no token of type " + authTokenType);
    }

    public void getAccountRemovalAllowed(ISubAuthenticatorResponse response, String accountType,
                                         String accountName) {
        Bundle result = new Bundle();
        result.putBoolean("booleanResult", true);
        try {
            response.onResult(result);
        } catch (RemoteException e) {
            Log.w(TAG, "Could not answer the removal request", e);
        }
    }

    private static void answerError(ISubAuthenticatorResponse response, String message) {
        try {
            response.onError(ERROR_UNSUPPORTED, message);
        } catch (RemoteException e) {
            Log.w(TAG, "Could not answer the token request", e);
        }
    }
}
