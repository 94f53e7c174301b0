package com.amazon.mls.config.internal.core.network;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.exceptions.ServerSideException;
import com.amazon.mls.config.internal.core.util.SafeStreamCloser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * Handles JSON upload to the central sushi endpoint.
 */
public class JSONUploader {

    final InputStreamUploader inputStreamUploader;

    /**
     * Creates {@link JSONUploader} instance.
     *
     * @param sourceGroup sushi source group to which the file should be uploaded
     */
    public JSONUploader(String sourceGroup) {
        this.inputStreamUploader = new InputStreamUploader(sourceGroup);
    }

    JSONUploader(String sourceGroup, UploadConnection.Factory uploadConnectionFactory) {
        this.inputStreamUploader = new InputStreamUploader(sourceGroup, uploadConnectionFactory);
    }

    /**
     * Uploads JSON to sushi server.
     *
     * @param content processed content received from device
     * @return true in case of upload success. False otherwise.
     * @throws ServerSideException - if the service was not able to execute the request due to an error on the Sushi's part.
     * @throws ClientSideException - if the service was not able to execute the request due to an error on the data or
     *                             configuration. This could be a bug in the library or a bug in the provided inputs.
     */
    public boolean uploadJSON(JSONObject content, SushiEndpoint endpoint) throws ServerSideException, ClientSideException {
        // content must be non-null.
        return uploadString(content.toString(), endpoint);
    }

    /**
     * Uploads JSON formatted String to sushi server.
     *
     * @param content content received from device
     * @return true in case of upload success. False otherwise.
     * @throws ServerSideException - if the service was not able to execute the request due to an error on the Sushi's part.
     * @throws ClientSideException - if the service was not able to execute the request due to an error on the data or
     *                             configuration. This could be a bug in the library or a bug in the provided inputs.
     */
    public boolean uploadString(String content, SushiEndpoint endpoint) throws ServerSideException, ClientSideException {
        // The body is the UTF-8 bytes of content, gzip-compressed, and the compressed length is
        // the fixed content length. This matches the gzip Content-Encoding header set by
        // UploadConnection.
        boolean returnVal = false;
        ByteArrayInputStream inputStream = null;
        try {
            final byte[] gzipContent = compressGZIP(content.getBytes("UTF-8"));
            inputStream = new ByteArrayInputStream(gzipContent);
            returnVal = inputStreamUploader.upload(inputStream, gzipContent.length, endpoint);
        } catch (IOException e) {
            // Compression failed; report the upload as unsuccessful.
        } finally {
            SafeStreamCloser.close(inputStream);
        }

        return returnVal;
    }

    /**
     * close must come before toByteArray: it finishes the deflater and writes the gzip trailer,
     * without which the output is cut short.
     */
    private byte[] compressGZIP(byte[] data) throws IOException {
        final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        final GZIPOutputStream outputStream = new GZIPOutputStream(outStream);

        outputStream.write(data);
        outputStream.close();
        return outStream.toByteArray();
    }
}
