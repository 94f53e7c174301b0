/*
 * Uploads one audio file in a single POST and returns the id the service assigns to it.
 * uploadMedia checks, in order, that an endpoint is set, that an account exists and that ACMS
 * issues a token, all before any connection to the media service is opened. The file's bytes go
 * out as the request body, with the bearer token and the owner's comms id in headers. The mediaId
 * in the JSON response is the result. context, mapAccountManager, clientId and getUserAgent come
 * from NetworkClient.
 */
package com.amazon.comms.common.network;

import android.content.Context;

import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.common.utils.MAPUtilities;
import com.amazon.comms.log.CommsLogger;
import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.protobuf.ServiceException;

import org.apache.http.auth.InvalidCredentialsException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Uploads a recorded message or announcement to the media storage service and returns the media
 * id that ACMS messages then carry. The upload is authorised by a "MediaService" token from ACMS.
 * The service's address is the setting {@value #ENDPOINT_KEY} in the shared preferences
 * {@value #PREFS}; without it nothing is uploaded.
 */
public class MediaStorageServiceClient extends NetworkClient {

    /** What the media is for. */
    public enum MediaType {
        MESSAGE("message/audio"),
        ANNOUNCEMENT("announcement/audio");

        /**
         * Sent as the X-Amzn-Media-Kind header to tell the service what the audio is for.
         */
        final String mContentKind;

        MediaType(final String contentKind) {
            mContentKind = contentKind;
        }
    }

    static final String PREFS = "COMMS_SHARED_PREFS";
    static final String ENDPOINT_KEY = "MEDIA_STORAGE_ENDPOINT";
    /**
     * 10 seconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    private static final CommsLogger log = CommsLogger.getLogger(MediaStorageServiceClient.class);

    @Inject MAPUtilities mapUtilities;

    private final String commsId;

    public MediaStorageServiceClient(final String commsId) {
        // The CallingSingleton's component must exist before any client is made.
        CallingSingleton.getInstance().callingComponent.inject(this);
        this.commsId = commsId;
    }

    /**
     * @return the stored media's id
     * @throws InvalidCredentialsException without an account or when the service refuses the token
     * @throws ServiceException when ACMS gives no token or the service fails
     * @throws IOException when the file or the connection fails
     */
    public String uploadMedia(final MediaType mediaType, final File file)
            throws InvalidCredentialsException, ServiceException, IOException {
        // Read on each upload, so a changed setting takes effect on the next call.
        final String endpoint = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(ENDPOINT_KEY, null);
        if (Strings.isNullOrEmpty(endpoint)) {
            throw new IOException("No media storage endpoint is set");
        }
        if (mapAccountManager == null || Strings.isNullOrEmpty(mapAccountManager.getAccount())) {
            throw new InvalidCredentialsException("No account to upload media for");
        }
        final CreateAuthTokenResponse.AuthToken token =
                new ACMSClient().createAuthToken(mapAccountManager.getAccount());
        if (token == null || Strings.isNullOrEmpty(token.tokenValue)) {
            throw new ServiceException("No media service token");
        }

        final HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "/media").openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // The body must be exactly file.length() bytes; a file that changes size while being
            // copied makes the write fail with an IOException.
            connection.setFixedLengthStreamingMode(file.length());
            connection.setRequestProperty("Authorization", "Bearer " + token.tokenValue);
            connection.setRequestProperty("Content-Type", "audio/wav");
            connection.setRequestProperty("X-Amzn-Media-Kind", mediaType.mContentKind);
            connection.setRequestProperty("X-Amzn-Owner", commsId);
            connection.setRequestProperty("X-Amzn-RequestId", UUID.randomUUID().toString());
            connection.setRequestProperty("X-Amzn-ClientId", clientId);
            connection.setRequestProperty("User-Agent", getUserAgent());
            // Closing the stream before getResponseCode finishes the request body.
            try (OutputStream out = connection.getOutputStream()) {
                Files.copy(file, out);
            }
            final int status = connection.getResponseCode();
            log.i(String.format(Locale.US, "Http response code for uploadMedia: %d", status));
            // A 401 is reported on its own so callers can react to a refused token; only 200 and
            // 201 count as success.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new InvalidCredentialsException("Media service token refused");
            }
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_CREATED) {
                throw new ServiceException("Invalid response status code : " + status);
            }
            final String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(ByteStreams.toByteArray(in), "UTF-8");
            }
            // optString returns the null fallback when the key is missing, so a body without a
            // mediaId, or with an empty one, ends in a ServiceException.
            final String mediaId = new JSONObject(body).optString("mediaId", null);
            if (Strings.isNullOrEmpty(mediaId)) {
                throw new ServiceException("No media id in the upload response");
            }
            return mediaId;
        } catch (final JSONException e) {
            throw new ServiceException("Unreadable upload response");
        } finally {
            // Runs on every exit, the thrown ones included, so each path releases the connection.
            connection.disconnect();
        }
    }
}
