/*
 * Fetches hints for one request on a background thread and hands the outcome to a callback.
 * doInBackground resolves the wakeword, builds the contextual metadata body and fills a missing
 * package name or version into the request. It then has the client build the URL, opens the
 * connection through the AuthenticationManager passed to execute, and turns the reply into a
 * Result holding either a HintResponse or a HintError. onPostExecute, or onCancelled, then reports
 * that outcome to the callback under the caller's id.
 */
package com.amazon.alexa.hint.client;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Trace;
import android.util.Log;

import com.amazon.alexa.hint.client.auth.AuthenticationManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

final class GetHintsAsyncTask extends AsyncTask<AuthenticationManager, Void, GetHintsAsyncTask.Result> {

    /**
     * The tag is the client's class name, so this task's log lines appear under the client's tag.
     */
    private static final String TAG = AlexaHintServiceClient.class.getSimpleName();
    private static final String ERROR_MSG_TEMPLATE = "Invalid HTTP response code: %d - Message: %s";

    private static final String CONTEXTUAL_METADATA_SERIALIZATION_ERROR = "Unable to serialize contextual metadata";
    private static final String WAKEWORD_RESOLUTION_ERROR = "Unable to resolve wakeword";

    /**
     * Held weakly so a pending task does not keep the client alive. If the client is gone,
     * doInBackground returns null and no callback fires.
     */
    private final WeakReference<AlexaHintServiceClient> mClient;
    private final String mId;
    private final HintRequest mRequest;
    private final AlexaHintServiceClient.Callback mCallback;

    public GetHintsAsyncTask(final AlexaHintServiceClient client, final String id, final HintRequest request, final AlexaHintServiceClient.Callback callback) {
        mClient = new WeakReference<>(client);
        mId = id;
        mRequest = request;
        mCallback = callback;
    }

    @Override
    protected final GetHintsAsyncTask.Result doInBackground(AuthenticationManager... params) {
        // Only the first AuthenticationManager is used. With no arguments the result is null,
        // which onPostExecute drops without calling back.
        if (params != null && params.length > 0) {
            AuthenticationManager authenticationManager = params[0];
            AlexaHintServiceClient client = mClient.get();
            if (client == null) {
                return null;
            }

            GetHintsAsyncTask.Result result = new GetHintsAsyncTask.Result();
            Context context = client.getContext();

            // Set wakeword
            String wakeword;
            try {
                Trace.beginSection("HintClient.gettingWakeword");
                // The wakeword is mandatory. A null or empty value, or any exception, ends the
                // task with WAKEWORD_RESOLUTION_ERROR and no request id, before any network work.
                // The finally block closes the trace section on the early returns too.
                wakeword = mRequest.getWakewordRetriever().getWakeword(context);

                if (StringUtils.isEmpty(wakeword)) {
                    Log.e(TAG, "Null wakeword, returning a HintError");
                    result.mHintError = new HintError(null, WAKEWORD_RESOLUTION_ERROR);
                    return result;
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception retrieving wakeword, returning a HintError", e);
                result.mHintError = new HintError(null, WAKEWORD_RESOLUTION_ERROR);
                return result;
            } finally {
                Trace.endSection();
            }

            // Set contextual metadata
            String body;
            try {
                // Any failure while building the metadata body stops the fetch with
                // CONTEXTUAL_METADATA_SERIALIZATION_ERROR.
                body = client.getContextualMetadataSupplier().getContextualMetadata(context, mRequest.getFreetimeModeRetriever());
            } catch (Exception e) {
                Log.e(TAG, "Exception serializing request, returning a HintError", e);
                result.mHintError = new HintError(null, CONTEXTUAL_METADATA_SERIALIZATION_ERROR);
                return result;
            }

            // Get Package Name
            if (mRequest.getClientPackageName() == null || mRequest.getClientPackageName().isEmpty()) {
                try {
                    Trace.beginSection("HintClient.gettingPackageName");
                    Log.d(TAG, "Filling package name from retriever.");
                    mRequest.setClientPackageName(mRequest.getPackageInfoRetriever().getPackageName(context));
                } catch (Exception e) {
                    Log.e(TAG, "Exception retrieving the package name.", e);
                } finally {
                    Trace.endSection();
                }
            }

            // Get Package Version
            if (mRequest.getClientPackageVersion() == null || mRequest.getClientPackageVersion().isEmpty()) {
                try {
                    Trace.beginSection("HintClient.gettingPackageVersion");
                    Log.d(TAG, "Filling package version from retriever.");
                    mRequest.setClientPackageVersion(mRequest.getPackageInfoRetriever().getPackageVersion(context));
                } catch (Exception e) {
                    Log.e(TAG, "Exception retrieving the package version.", e);
                } finally {
                    Trace.endSection();
                }
            }

            // This trace section spans the URL build, the connection and the read, and the finally
            // block below ends it on every path.
            Trace.beginSection("HintClient.FetchingHints");
            String requestId = null;
            HttpURLConnection connection = null;
            InputStream stream = null;

            try {
                URL url = client.buildURL(mRequest, wakeword, body);
                // A null URL ends the fetch with "Unknown base url". Nothing has been opened yet,
                // so the finally block only ends the trace.
                if (url == null) {
                    result.mHintError = new HintError(null, "Unknown base url");
                    return result;
                }

                connection = authenticationManager.openConnection(context, url);
                int responseCode = connection.getResponseCode();
                String message = null;

                Map<String, List<String>> headers = connection.getHeaderFields();
                if (headers != null) {
                    // The first request-id header value is kept so that both error and success
                    // results carry it. It stays null when the header is missing, and it is also
                    // attached to an exception thrown after this point.
                    List<String> ids = headers.get("X-Amzn-RequestId");
                    if (ids != null && !ids.isEmpty()) {
                        requestId = ids.get(0);
                    }
                }

                // Only 200 is parsed as hints. 204 gets a fixed message that names the URL. Any
                // other code takes the error stream's body as the message: for example, 503 with
                // body "busy" gives "Invalid HTTP response code: 503 - Message: busy". Each
                // non-200 error also records the status code.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    stream = connection.getInputStream();
                    result.mHintResponse = toHintResponse(requestId, stream);
                } else {
                    if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                        message = "No hints available, please check your request information - " + url;
                    } else {
                        stream = connection.getErrorStream();
                        message = stream == null ? "null" : toString(stream);
                    }

                    result.mHintError = new HintError(requestId, String.format(ERROR_MSG_TEMPLATE, responseCode, message));
                    result.mHintError.setHintServiceResponseCode(responseCode);
                }
            } catch (Exception e) {
                // Any exception, including a failed parse of a 200 body, becomes a HintError
                // wrapping it, with the request id if the headers were read.
                result.mHintError = new HintError(requestId, e);
                return result;
            } finally {
                // The stream is closed before disconnecting, and a failed close is ignored so that
                // disconnect and endSection still run.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
                Trace.endSection();
            }

            return result;
        }

        return null;
    }

    /**
     * Reads to end of stream in 1024-byte chunks and decodes the whole buffer as UTF-8 once, so a
     * multi-byte character split across chunks still decodes correctly.
     */
    private String toString(InputStream is) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, length);
        }

        return byteArrayOutputStream.toString("UTF-8");
    }

    private HintResponse toHintResponse(final String requestId, final InputStream is) throws IOException {
        Deserializer deserializer = Deserializer.getInstance();
        return deserializer.deserializeHintResponse(requestId, is);
    }

    @Override
    protected void onPostExecute(GetHintsAsyncTask.Result result) {
        // A null result, from a missing client or no arguments, produces no callback.
        if (mCallback == null || result == null) {
            return;
        }

        // An error takes precedence; otherwise the response is passed on as it is.
        if (result.mHintError != null) {
            mCallback.onHintError(mId, result.mHintError);
        } else {
            mCallback.onHintResponse(mId, result.mHintResponse);
        }
    }

    @Override
    protected void onCancelled(GetHintsAsyncTask.Result result) {
        if (mCallback == null) {
            return;
        }

        // Cancellation always reports an error. Its request-id slot holds the fixed text "No
        // service call".
        mCallback.onHintError(mId, new HintError("No service call", "Hint fetch cancelled"));
    }

    /**
     * Filled by doInBackground. mHintError is set on every failure path; otherwise mHintResponse
     * holds the parsed reply.
     */
    static class Result {
        HintResponse mHintResponse;
        HintError mHintError;
    }
}
