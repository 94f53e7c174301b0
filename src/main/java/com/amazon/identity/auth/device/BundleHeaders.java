/*
 * Stores HTTP header name/value pairs in a nested Bundle under the "auth.headers" key of a
 * parameters Bundle and reads them back as a Map; putHeader creates that nested Bundle on first
 * use, and toHeaderMap returns an empty map when it is absent.
 */
package com.amazon.identity.auth.device;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class BundleHeaders {

    /**
     * Twenty seconds converted to milliseconds, i.e. 20000.
     */
    public static final long DEFAULT_TIMEOUT_MS = TimeUnit.MILLISECONDS.convert(
            20L, TimeUnit.SECONDS);

    public static void putHeader(final Bundle parameters, final String name, final String value) {
        Bundle headers = parameters.getBundle("auth.headers");
        if (headers == null) {
            headers = new Bundle();
            parameters.putBundle("auth.headers", headers);
        }
        headers.putString(name, value);
    }

    public static Map<String, String> toHeaderMap(final Bundle params) {
        Map<String, String> headers = new HashMap<String, String>();
        Bundle bHeaders = params.getBundle("auth.headers");
        if (bHeaders == null) {
            return headers;
        }
        for (String sName : bHeaders.keySet()) {
            headers.put(sName, bHeaders.getString(sName));
        }
        return headers;
    }
}
