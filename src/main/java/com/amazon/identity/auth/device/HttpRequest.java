/*
 * Abstracts an outgoing HTTP request whose URI, verb, body and headers can be read, and whose
 * headers can be set.
 */
package com.amazon.identity.auth.device;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public interface HttpRequest {
    public String getHeader(final String name);

    public void setHeader(final String name, final String value);

    public Uri getUri();

    public String getHttpVerb();

    public byte[] getBody();

    public Map<String, List<String>> getHeaders();
}
