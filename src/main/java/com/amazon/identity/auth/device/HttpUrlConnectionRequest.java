/*
 * Implements HttpRequest by delegating headers, URI and verb to a wrapped HttpURLConnection,
 * leaving the body to subclasses, which reach the connection through getUrlConnection.
 */
package com.amazon.identity.auth.device;

import android.net.Uri;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public abstract class HttpUrlConnectionRequest<T extends HttpURLConnection> implements HttpRequest {

    private final T mConnection;

    public HttpUrlConnectionRequest(final T connection) {
        mConnection = connection;
    }

    @Override
    public String getHeader(final String name) {
        return mConnection.getRequestProperty(name);
    }

    @Override
    public void setHeader(final String name, final String value) {
        mConnection.setRequestProperty(name, value);
    }

    @Override
    public Uri getUri() {
        // Converts the java.net.URL to an Android Uri through its string form.
        return Uri.parse(mConnection.getURL().toString());
    }

    @Override
    public String getHttpVerb() {
        return mConnection.getRequestMethod();
    }

    @Override
    public abstract byte[] getBody();

    @Override
    public Map<String, List<String>> getHeaders() {
        // HttpURLConnection throws IllegalStateException here once connected, and the map it
        // returns is unmodifiable.
        return mConnection.getRequestProperties();
    }

    protected T getUrlConnection() {
        return mConnection;
    }
}
