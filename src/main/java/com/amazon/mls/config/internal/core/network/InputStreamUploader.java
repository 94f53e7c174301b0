/*
 * Streams a body to an endpoint's URL for a fixed source group and turns the HTTP outcome into a
 * result. It returns true on HTTP 200 and false on URL or I/O failures, and throws
 * ClientSideException or ServerSideException when the server rejects the request. upload resolves
 * the URL and calls uploadInputStreamToURL. That method opens an UploadConnection through the
 * factory, copies the stream with writeBuffered, reads the response code and closes the
 * connection, and only then classifies the code.
 */
package com.amazon.mls.config.internal.core.network;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.exceptions.ServerSideException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.util.SafeStreamCloser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Class for uploading the input stream to the given URL
 */
class InputStreamUploader {
    /**
     * Too Many Requests is treated like a 5xx code, as a server-side rejection worth retrying
     * later.
     */
    private static final int HTTP_TOO_MANY_REQUESTS = 429;
    private final String sourceGroup;
    /**
     * Injected so that a different factory can supply the connections; the one-argument
     * constructor uses the default Factory.
     */
    private final UploadConnection.Factory uploadConnectionFactory;

    /**
     * Creates uploader
     *
     * @param sourceGroup source group
     */
    InputStreamUploader(String sourceGroup) {
        this(sourceGroup, new UploadConnection.Factory());
    }

    /**
     * Creates uploader for tests
     *
     * @param sourceGroup source group
     * @param uploadConnectionFactory factory creating the upload connections
     */
    InputStreamUploader(String sourceGroup, UploadConnection.Factory uploadConnectionFactory) {
        this.sourceGroup = sourceGroup;
        this.uploadConnectionFactory = uploadConnectionFactory;
    }

    /**
     * Uploads data from the input stream to the endpoint
     *
     * @param data     data to be uploaded
     * @param dataSize size of data
     * @param endpoint Sushi endpoint to upload to
     * @return true on success
     * @throws ClientSideException thrown on client side problems
     * @throws ServerSideException thrown on server side problems
     */
    public boolean upload(InputStream data, long dataSize, SushiEndpoint endpoint) throws ClientSideException, ServerSideException {
        boolean returnVal = false;
        try {
            uploadInputStreamToURL(data, endpoint.getURL(sourceGroup), dataSize);
            // Reached only when uploadInputStreamToURL returns normally, which happens solely for
            // HTTP 200.
            returnVal = true;
        } catch (MalformedURLException e) {
            LogcatProxy.log(LogLevel.ERROR, "Can't upload files because the url is malformed!", e);
        } catch (IOException e) {
            LogcatProxy.log(LogLevel.ERROR, "Exception caught during file upload!", e);
        }

        return returnVal;
    }

    private void uploadInputStreamToURL(InputStream data, URL url, long dataSize) throws IOException,
            ClientSideException, ServerSideException {
        UploadConnection uploadConnection = null;
        int responseCode;
        try {
            // dataSize becomes the fixed content length, so the stream must yield exactly that
            // many bytes.
            uploadConnection = uploadConnectionFactory.createWithFixedLength(url, dataSize);
            writeBuffered(data, uploadConnection.getOutputStream());
            // The response code is read after the body has been fully written and its stream
            // closed, and before the finally closes the connection.
            responseCode = uploadConnection.getResponseCode();
        } finally {
            SafeStreamCloser.close(uploadConnection);
        }

        // The 429 test must come before the generic 4xx branch, or 429 would be treated as a
        // client error. For example, 503 or 429 throw ServerSideException and 404 throws
        // ClientSideException, while 204 or 302 reach the unexpected-code branch, which also
        // throws ServerSideException.
        if (responseCode >= HttpURLConnection.HTTP_INTERNAL_ERROR || responseCode == HTTP_TOO_MANY_REQUESTS) {
            throw new ServerSideException(String.format(Locale.US, "Request was rejected by backend " +
                    "service with HTTP code %d. Retry later", responseCode));
        } else if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
            throw new ClientSideException("The request was rejected by the backend service");
        } else if (responseCode != HttpURLConnection.HTTP_OK) {
            LogcatProxy.log(LogLevel.ERROR, String.format(Locale.US, "Unexpected message code received from the server %d", responseCode));
            throw new ServerSideException(String.format(Locale.US, "Unexpected response code received " +
                    "from the server %d. Retry later", responseCode));
        } else {
            LogcatProxy.log(LogLevel.INFO, "Received HTTP_OK when uploading file");
        }
    }

    private void writeBuffered(InputStream data, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(data);
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            int len;
            // read returns -1 at end of stream, which ends the loop; each pass copies up to 8192
            // bytes.
            while ((len = bufferedInputStream.read(buffer)) > 0) {
                bufferedOutputStream.write(buffer, 0, len);
            }
        } finally {
            // Closing the buffered output first flushes its remaining bytes to the connection;
            // closing the buffered input also closes the caller's stream.
            SafeStreamCloser.close(bufferedOutputStream);
            SafeStreamCloser.close(bufferedInputStream);
        }
    }
}
