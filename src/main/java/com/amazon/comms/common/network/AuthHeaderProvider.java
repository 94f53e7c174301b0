/*
 * Builds the Cookie header for a directed id from cookies fetched through TokenManagement for the
 * domain that MAPUtilities.determineDomain returns. Each fetched cookie is cut down to its
 * name=value part, and the parts are joined with ';'. A refresh flag in the COMMS_SHARED_PREFS
 * preferences, set by ACMSClient on a 401 response, makes the next fetch force a cookie refresh
 * and is cleared at once. The fetch blocks the calling thread until its future completes.
 */
package com.amazon.comms.common.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.common.utils.MAPUtilities;
import com.amazon.comms.log.CommsLogger;
import com.amazon.identity.auth.device.api.MAPCallbackErrorException;
import com.amazon.identity.auth.device.api.TokenManagement;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

public class AuthHeaderProvider {
    private static final CommsLogger log = CommsLogger.getLogger(AuthHeaderProvider.class);

    @Inject MAPUtilities mapUtilities;

    public AuthHeaderProvider() {
        // The constructor only injects mapUtilities, and the static methods below do not read that
        // field.
        CallingSingleton.getInstance().callingComponent.inject(this);
    }

    /**
     * Always returns a map with exactly one entry, Cookie, whose value is an empty string when no
     * cookies were fetched.
     */
    public static Map<String, String> getHTTPAuthHeaders(@NonNull String directedId) {
        /* Build the cookie headers */

        Map<String, String> headers = new HashMap<>();
        String cookie = getSendableCookies(directedId);
        headers.put("Cookie", cookie);
        return headers;
    }

    /**
     * Keeps the part of each cookie before its first ';' and ends it with ';'. For example, "a=1;
     * Path=/" and "b=2; Secure" give "a=1;b=2;". A null array gives "".
     */
    private static String getSendableCookies(String directedId) {
        String[] cookies = getCookiesForDirectedId(directedId);

        StringBuilder builder = new StringBuilder();

        if (cookies != null) {
            for (int i = 0; i < cookies.length; ++i) {
                String cookie = cookies[i];

                //split and take left - strip off cookie properties
                String[] split = TextUtils.split(cookie, ";");
                // TextUtils.split returns an empty array only for an empty string, so an empty
                // cookie adds nothing and is logged.
                if (split.length > 0) {
                    builder.append(split[0]);
                    builder.append(';');
                } else {
                    log.e("Cookie was malformed!");
                }
            }
        } else {
            log.e("Cookies for directedId were null. Sending empty cookies.");
        }

        return builder.toString();
    }

    @Nullable
    private static String[] getCookiesForDirectedId(String directedId)
    {
        // Starts as an empty array so that any caught failure returns no cookies. Null comes back
        // only when the result bundle lacks the all-cookies key.
        String[] cookies = new String[0];
        try {
            TokenManagement tokenManagement =
                    new TokenManagement(CallingSingleton.getInstance().mApplication.getApplicationContext());
            String domain = MAPUtilities.determineDomain();

            Bundle cookiesOptions = new Bundle();
            final SharedPreferences pref = CallingSingleton.getInstance().mApplication.getApplicationContext()
                    .getSharedPreferences("COMMS_SHARED_PREFS", Context.MODE_PRIVATE);
            boolean refreshCookie = pref.getBoolean("SHARED_PREF_REFRESH_COOKIE", false);
            // The flag is cleared before the fetch, so the forced refresh applies to exactly one
            // fetch attempt, whether or not that attempt succeeds.
            if (refreshCookie) {
                cookiesOptions.putBoolean("com.amazon.identity.auth.device.api.cookiekeys.options"
                        + ".forcerefresh", true);
                final SharedPreferences.Editor editor = CallingSingleton.getInstance().mApplication
                        .getApplicationContext()
                        .getSharedPreferences("COMMS_SHARED_PREFS", Context.MODE_PRIVATE).edit();
                editor.putBoolean("SHARED_PREF_REFRESH_COOKIE", false);
                editor.apply();
            }
            // get() blocks until the fetch finishes. With a null callback, the results arrive only
            // through the future.
            Bundle result = tokenManagement.getCookies(directedId,
                    domain, cookiesOptions, null).get();
            cookies = result.getStringArray("com.amazon.identity.auth.device.api.cookiekeys.all");
        } catch (MAPCallbackErrorException e) {
            log.e("MAPCallbackError Exception. Not fetching cookies", e);
        } catch (InterruptedException e) {
            log.e("InterruptedException. Not fetching cookies", e);
            // Restores the interrupt status that catching InterruptedException cleared, so callers
            // further up can still see it.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            log.e("ExecutionException. Not fetching cookies", e);
        }

        return cookies;
    }
}
