package com.amazon.alexa.hint.client.auth;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.amazon.identity.auth.device.api.AuthenticatedURLConnection;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * getInstance keeps the context from its first call. Later calls return the same instance whatever
 * context they pass.
 */
public class AuthenticationManager {
    private static AuthenticationManager sAuthenticationManager;

    private final MAPAccountManager mMAPAccountManager;

    /**
     * Initializes AuthenticationManager and MAPAccountManager
     * @param context
     * @return AuthenticationManager
     */
    public static AuthenticationManager getInstance(final Context context) {
        if (sAuthenticationManager == null) {
            sAuthenticationManager = new AuthenticationManager(context);
        }
        return sAuthenticationManager;
    }

    private AuthenticationManager(final Context context) {
        mMAPAccountManager = new MAPAccountManager(context);
    }

    @VisibleForTesting
    AuthenticationManager(final MAPAccountManager accountManager) {
        mMAPAccountManager = accountManager;
    }

    /**
     * checks if a user is signed in or not, if they are, returns true else false
     * @return true if user is signed in
     */
    public boolean isSSOSignedIn() {
        final String accountName = mMAPAccountManager.getAccount();
        // A null or empty account name both count as signed out.
        return !(accountName == null || accountName.length() <= 0);
    }

    /**
     * Opens HttpUrlConnection for URL passed in
     * @param context
     * @param url
     * @return HttpUrlConnection instance
     * @throws IOException
     * @throws AuthenticationException
     */
    public HttpURLConnection openConnection(final Context context, final URL url) throws IOException, AuthenticationException {
        final String accountName = mMAPAccountManager.getAccount();
        // Same sign-in rule as isSSOSignedIn, but here it fails fast with an exception before any
        // connection is opened.
        if (accountName == null || accountName.length() <= 0) {
            throw new AuthenticationException("Authentication failed. Please Sign in onto the device");
        }
        // The connection is authorized with OAuth for the signed-in account.
        return AuthenticatedURLConnection.openConnection(url, new AuthenticationMethodFactory(context, accountName).newAuthenticationMethod(AuthenticationType.OAuth));
    }
}
