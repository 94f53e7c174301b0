/*
 * Defines reading a response as text from a connection and parsing raw response bytes into an
 * object using a ParserContext.
 */
package com.amazon.identity.auth.device;

import com.amazon.identity.kcpsdk.auth.ParseErrorException;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface ResponseParser {
    public String readResponseText(final HttpURLConnection connection);

    public Object parseResponse(final ParserContext context, final byte[] src)
            throws ParseErrorException, IOException;
}
