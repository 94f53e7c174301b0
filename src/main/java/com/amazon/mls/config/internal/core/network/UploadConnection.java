/*
 * Wraps one HttpURLConnection for a single upload. The constructor opens the connection, sets
 * headers, timeouts and a fixed content length, then opens the request body stream. Callers then
 * write the body, read the response code and close. Factory is the seam InputStreamUploader uses
 * to create instances.
 */
package com.amazon.mls.config.internal.core.network;

import com.amazon.mls.config.internal.core.util.SafeStreamCloser;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * HTTP URL connection for the Sushi file upload.
 */
class UploadConnection implements Closeable {
    private static final String TIMESTAMP_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final int CONNECTION_TIMEOUT_SEC = 60;
    private static final String HEADER_UPLOAD_TIMESTAMP = "X-Upload-Timestamp";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    private static final String HEADER_VALUE_GZIP = "gzip";
    private static final String HEADER_VALUE_JSON = "application/json";

    private HttpURLConnection urlConnection;

    private OutputStream outputStream;

    private UploadConnection(URL url, long contentLength) throws IOException {
        // Headers and streaming mode must be set before getOutputStream, which connects;
        // HttpURLConnection rejects changes made after that.
        this.urlConnection = (HttpURLConnection) url.openConnection();
        decorateConnection(urlConnection, contentLength);
        outputStream = urlConnection.getOutputStream();
    }

    OutputStream getOutputStream() {
        return outputStream;
    }

    int getResponseCode() throws IOException {
        return urlConnection.getResponseCode();
    }

    @Override
    public void close() {
        SafeStreamCloser.close(outputStream);
        // Fields are nulled after closing, so a second close does nothing further.
        outputStream = null;
        if (urlConnection != null) {
            urlConnection.disconnect();
            urlConnection = null;
        }
    }

    private void decorateConnection(HttpURLConnection urlConnection, long contentLength) {
        // Upload time in UTC with milliseconds, for example 2015-01-21T17:34:05.123Z, taken when
        // the connection is built.
        urlConnection.setRequestProperty(HEADER_UPLOAD_TIMESTAMP, getUploadTimestampString());
        // 60 seconds converts to 60000 milliseconds, used for both the connect timeout and the
        // read timeout.
        urlConnection.setConnectTimeout(
                (int) TimeUnit.MILLISECONDS.convert(CONNECTION_TIMEOUT_SEC, TimeUnit.SECONDS));
        urlConnection.setReadTimeout(
                (int) TimeUnit.MILLISECONDS.convert(CONNECTION_TIMEOUT_SEC, TimeUnit.SECONDS));
        urlConnection.setDoOutput(true);
        // Every body is labelled as gzip-compressed JSON, so callers must send data in that form,
        // as JSONUploader does.
        urlConnection.setRequestProperty(HEADER_CONTENT_TYPE, HEADER_VALUE_JSON);
        urlConnection.setRequestProperty(HEADER_CONTENT_ENCODING, HEADER_VALUE_GZIP);

        // Fixed-length mode streams the body without buffering it all and requires exactly
        // contentLength bytes to be written.
        urlConnection.setFixedLengthStreamingMode((int) contentLength);
    }

    private String getUploadTimestampString() {
        SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT_STRING, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    /**
     * Not final, so a subclass can return prepared connections in place of real ones.
     */
    public static class Factory {
        public UploadConnection createWithFixedLength(URL url, long contentLength) throws IOException {
            return new UploadConnection(url, contentLength);
        }
    }
}
