/*
 * Stand-in for the sign-in SDK's authenticated connections (not the real thing): it opens a plain
 * HTTP connection and signs nothing, since the stand-in has no tokens.
 */
package com.amazon.identity.auth.device.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AuthenticatedURLConnection {

    private AuthenticatedURLConnection() {
    }

    public static HttpURLConnection openConnection(URL url, AuthenticationMethod method)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Android's HTTP stack lets a POST write its body without doOutput; the JDK's, which serves
        // here, needs it set. A GET that writes nothing stays a GET.
        connection.setDoOutput(true);
        return connection;
    }
}
