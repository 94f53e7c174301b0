/*
 * Sends authenticated JSON requests to a remote messaging service through one shared Apache
 * HttpClient and turns failed status codes into exceptions. Each public call first builds a
 * request, either through getHttpPostRequest or, for the GET in getAvailableActions, through the
 * same header logic written inline. That step resolves the account's directed id, gets cookie
 * headers from AuthHeaderProvider and resolves the base URL in getFullUrl; a null request means
 * credentials were unavailable. After the call runs, only status 200 counts as success, and every
 * other code goes to handleInvalidHttpResponse, which always throws. Every call's finally block
 * shuts down the client's connection manager and replaces httpClient with a new one built from the
 * old params, so httpClient is mutable state shared by all calls.
 */
package com.amazon.comms.common.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.experiences.model.GetAvailableActionsResponse;
import com.amazon.comms.calling.app.experiences.model.TriggerActionResponse;
import com.amazon.comms.common.utils.MAPUtilities;
import com.amazon.comms.common.utils.Utils;
import com.amazon.comms.log.CommsLogger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Strings;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.protobuf.ServiceException;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.InvalidCredentialsException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ACMSClient extends NetworkClient {

    private final static CommsLogger log = CommsLogger.getLogger(ACMSClient.class);
    /**
     * Set during the constructor's component injection and read when building the Accept-PFM
     * header and the announcement sender name, so it must be set before any request is made.
     */
    @Inject MAPUtilities mapUtilities;

    /**
     * Replaced after every request. Timeouts live in its params and are carried to each
     * replacement.
     */
    private HttpClient httpClient;
    private AuthHeaderProvider authHeaderProvider;
    private ACMSJsonParser acmsJsonParser;

    public ACMSClient() {
        // Injection runs first so that mapUtilities is ready before any request builds headers.
        CallingSingleton.getInstance().callingComponent.inject(this);
        httpClient = new DefaultHttpClient();
        authHeaderProvider = new AuthHeaderProvider();
        acmsJsonParser = new ACMSJsonParser();
        HttpParams headerHttpParams = httpClient.getParams();
        // Connect and socket-read timeouts are both 5000 ms. Each replacement client is built from
        // these params, and only triggerAction raises them for the length of its own call.
        HttpConnectionParams.setConnectionTimeout(headerHttpParams, 5 * 1000);
        HttpConnectionParams.setSoTimeout(headerHttpParams, 5 * 1000);
    }

    /**
     * POSTs a body of {"type":"MediaService"} to /auth-token/<directedId>. On a 200 response it
     * parses the body with ACMSJsonParser into an AuthToken, which is itself null when the body
     * lacks a parsable token. Missing credentials throw InvalidCredentialsException, and any other
     * status throws the exception chosen by handleInvalidHttpResponse.
     */
    public final CreateAuthTokenResponse.AuthToken createAuthToken(String directedId) throws
            InvalidCredentialsException, IOException, ServiceException {

        // MessageFormat fills {0} with the directed id, and a String argument is inserted
        // unchanged, e.g. "abc" gives "/auth-token/abc".
        String parameters = "/auth-token/{0}";
        HttpPost httpPost = getHttpPostRequest(MessageFormat.format(parameters, directedId));
        if (httpPost == null) {
            log.e("Unable to create httpPost while trying to createAuthTokens");
            throw new InvalidCredentialsException("Can't retrieve account information");
        }

        ObjectNode jsonNode = (new ObjectMapper()).createObjectNode();
        jsonNode.put("type", "MediaService");
        try {
            StringEntity params = new StringEntity(jsonNode.toString());
            httpPost.setEntity(params);
            httpPost.setHeader("Content-Type", "application/json");
            HttpResponse response = httpClient.execute(httpPost);
            int httpStatusCode = response.getStatusLine().getStatusCode();
            log.i(String.format(Locale.US, "Http response code for createAuthTokens: %d",
                    httpStatusCode));
            // Only 200 is treated as success. Other 2xx codes also go to handleInvalidHttpResponse
            // and throw.
            if (httpStatusCode == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                log.d("create auth token response received");
                return ACMSJsonParser.parseCreateAuthTokenJSON(result);
            } else {
                // handle potential error for auth cookie expiration and issues like throttling.
                handleInvalidHttpResponse(httpStatusCode);
            }
        } catch (IOException e) {
            // Network and entity-reading failures surface as a new IOException with a fixed
            // message. InvalidCredentialsException and ServiceException are not IOExceptions, so
            // they pass through unchanged.
            throw new IOException("IOException while create authen tokens");
        } finally {
            // Runs on success and failure alike. The connection manager is shut down and
            // httpClient is replaced with a fresh client built from the old params, so the
            // timeouts survive but the old connections do not.
            httpClient.getConnectionManager().shutdown();
            httpClient = new DefaultHttpClient(httpClient.getParams());
        }
        return null;
    }

    /**
     * Posts an announcement to /users/<directedId>/announcements for the signed-in account and
     * returns nothing; any non-200 status throws. The directed id is read and checked here first,
     * so a missing account throws with an announcement-specific message before getHttpPostRequest
     * repeats the same checks.
     */
    public final void sendAnnouncement(String content, boolean isAudio) throws InvalidCredentialsException, IOException, ServiceException {

        if (mapAccountManager == null) {
            throw new InvalidCredentialsException("MAP account manager is null, can't build " +
                    "sendAnnouncement ACMS request URL");
        }

        String directedId = mapAccountManager.getAccount();
        if (Strings.isNullOrEmpty(directedId)) {
            throw new InvalidCredentialsException("User directedId is not found in MAP! Can't " +
                    "make sendAnnouncement request to ACMS");
        }

        String parameters = "/users/{0}/announcements";
        HttpPost httpPost = getHttpPostRequest(MessageFormat.format(parameters, directedId));
        if (httpPost == null) {
            log.e("Unable to create httpPost while trying to sendAnnouncement");
            throw new InvalidCredentialsException("Can't retrieve account information");
        }

        ObjectNode jsonNode = (new ObjectMapper()).createObjectNode();
        // Exactly one of mediaId and messageText is filled, and the other is written as an
        // explicit JSON null. When isAudio is true, content is taken as a media id; otherwise it
        // is the message text. The type field names which case applies.
        if (isAudio) {
            jsonNode.put("mediaId", content);
            jsonNode.put("messageText", (String) null);
            jsonNode.put("type", "announcement/audio");
        } else {
            jsonNode.put("mediaId", (String) null);
            jsonNode.put("messageText", content);
            jsonNode.put("type", "announcement/text");
        }
        // The sender name is the device-name attribute read through mapUtilities for the current
        // account.
        String senderName = mapUtilities.getValueFromCustomerAttStore(context,
                mapAccountManager, "com.amazon.dcp.sso.property.devicename");
        jsonNode.put("senderFirstName", senderName);
        try {
            String jsonString = jsonNode.toString();
            // Encoded as UTF-8 so that non-ASCII message text and names keep their characters.
            StringEntity stringEntity = new StringEntity(jsonString, "UTF-8");
            httpPost.setEntity(stringEntity);
            httpPost.setHeader("Content-Type", "application/json");
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            log.i(String.format(Locale.US, "Http response code for sendAnnouncement: %d",
                    statusCode));
            if (statusCode != HttpStatus.SC_OK) {
                // handle potential error for auth cookie expiration and issues like throttling.
                handleInvalidHttpResponse(statusCode);
            }
        } catch (IOException e) {
            throw new IOException("IOException while sending announcement");
        } finally {
            httpClient.getConnectionManager().shutdown();
            httpClient = new DefaultHttpClient(httpClient.getParams());
        }
    }

    /**
     * Posts one message to /users/<senderId>/conversations/<conversationId>/messages. A
     * JSONException from building the body and an IOException from the call are both reported as a
     * new IOException.
     */
    public final void sendMessage(@NonNull String senderId,
                            @NonNull String conversationId,
                            String content,
                            boolean isAudio)
            throws InvalidCredentialsException, IOException, ServiceException {

        String parameters = "/users/{0}/conversations/{1}/messages";

        HttpPost httpPost = getHttpPostRequest(MessageFormat.format(parameters, senderId,
                conversationId));
        if (httpPost == null) {
            log.e("Unable to create httpPost while trying to sendMessage");
            throw new InvalidCredentialsException("Can't retrieve account information");
        }

        try {
            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("sender", senderId);
            // Audio messages nest the media id in a payload object, e.g. {"mediaId":"m1"}. Text
            // messages put content directly in payload as a string.
            if (isAudio) {
                jsonMessage.put("type", "message/audio");
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("mediaId", content);
                jsonMessage.put("payload", payloadObject);
            } else {
                jsonMessage.put("type", "message/text");
                jsonMessage.put("payload", content);
            }
            // The body is a JSON array, so the single message object is wrapped by hand, giving
            // "[" + object + "]".
            String jsonString = "[" + jsonMessage.toString() +"]";
            StringEntity stringEntity = new StringEntity(jsonString, "UTF-8");
            httpPost.setEntity(stringEntity);
            httpPost.setHeader("Content-Type", "application/json");
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            log.i(String.format(Locale.US, "Http response code for sendMessage: %d", statusCode));
            if (statusCode != HttpStatus.SC_OK) {
                // handle potential error for auth cookie expiration and issues like throttling.
                handleInvalidHttpResponse(statusCode);
            }
        } catch (JSONException | IOException e) {
            throw new IOException("Exception while send message");
        } finally {
            httpClient.getConnectionManager().shutdown();
            httpClient = new DefaultHttpClient(httpClient.getParams());
        }
    }

    /**
     * GETs the available actions for a storytime flow and parses a 200 body with
     * GetAvailableActionsResponse.from. When the request cannot be built, this method returns null
     * instead of throwing, unlike the POST methods.
     */
    public final GetAvailableActionsResponse getAvailableActions(String anonymizedCustomerId,
                                                           String storyTimeFlowId) throws InvalidCredentialsException, ServiceException, IOException {
        // Both ids are concatenated as given, without encoding. For example, flow "f1" and
        // participant "p1" give "/storytime/available-actions/f1?participantId=p1".
        String parameters = "/storytime/available-actions/" + storyTimeFlowId + "?participantId=" +anonymizedCustomerId;
        log.d("Calling: " + parameters);
        HttpGet httpRequest;
        // Repeats the checks and headers of getHttpPostRequest but builds an HttpGet, because that
        // helper only produces POSTs.
        if (mapAccountManager == null) {
            log.e("MAP account manager is null! Can't make a request to ACMS");
            httpRequest = null;
        } else {
            String directedId = mapAccountManager.getAccount();
            if (Strings.isNullOrEmpty(directedId)) {
                log.e("User directedId is not found in MAP! Can't make a request to ACMS");
                httpRequest = null;
            } else {
                String requestId = UUID.randomUUID().toString();
                String url = getFullUrl(parameters);
                Map<String, String> headers = AuthHeaderProvider.getHTTPAuthHeaders(directedId);
                if (headers.size() == 0) {
                    log.i("No cookies available for directed id. Can't make a request to ACMS");
                    httpRequest = null;
                } else {
                    if (Strings.isNullOrEmpty(headers.get("Cookie"))) {
                        log.i("No cookie string for Primary Cookie. Can't make a request to ACMS");
                        httpRequest = null;
                    } else {
                        String logLine = String.format(Locale.US, "ACMS Request:%s, RequestId:%s, " +
                                "ClientId:%s", url, requestId, clientId);
                        log.d(logLine);
                        httpRequest = new HttpGet(url);
                        httpRequest.addHeader("X-Amzn-RequestId", requestId);
                        httpRequest.addHeader("X-Amzn-ClientId", clientId);
                        httpRequest.addHeader("User-Agent", getUserAgent());
                        httpRequest.addHeader("Accept-Language", Locale.getDefault().toString());
                        httpRequest.addHeader("Accept-PFM", mapUtilities.getPfm(context,
                                mapAccountManager));
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            httpRequest.addHeader(header.getKey(), header.getValue());
                        }
                    }
                }
            }
        }
        if (httpRequest == null) {
            log.e("Unable to create httpPost while trying to sendMessage");
            return null;
        }
        try {
            HttpResponse response = httpClient.execute(httpRequest);
            int httpStatusCode = response.getStatusLine().getStatusCode();
            log.i(String.format(Locale.US, "Http response code for getAvailableActions: %d",
                    httpStatusCode));
            if (httpStatusCode == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                return GetAvailableActionsResponse.from(result);
            } else {
                // handle potential error for auth cookie expiration and issues like throttling.
                handleInvalidHttpResponse(httpStatusCode);
            }
        } catch (InvalidCredentialsException | ServiceException e) {
            // Rethrown as they are, so callers can tell rejected cookies and service refusals
            // apart from other failures. Everything else, including runtime exceptions from
            // parsing the response, becomes an IOException.
            throw e;
        } catch (Exception e) {
            throw new IOException("Exception while getAvailableActions");
        } finally {
            httpClient.getConnectionManager().shutdown();
            httpClient = new DefaultHttpClient(httpClient.getParams());
        }
        return null;
    };

    /**
     * POSTs the chosen action for a storytime flow and parses a 200 body with
     * TriggerActionResponse.from. It raises both timeouts to 10 s on the shared params for this
     * call and sets them back to 5 s on the early null return and in the finally block.
     */
    public final TriggerActionResponse triggerAction(String anonymizedCustomerId,
                                               String storyTimeFlowId,
                                               String choice) throws InvalidCredentialsException, ServiceException, IOException {
        String parameters = "/storytime/trigger-action/" + storyTimeFlowId;
        // The timeouts are raised before the request is built and run, because execute reads them
        // from the client's params.
        HttpParams headerHttpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(headerHttpParams, 10 * 1000);
        HttpConnectionParams.setSoTimeout(headerHttpParams, 10 * 1000);
        log.d("Calling: " + parameters);
        HttpPost httpRequest = getHttpPostRequest(parameters);
        if (httpRequest == null) {
            log.e("Unable to create httpPost while trying to sendMessage");
            // Puts the default back before returning, so that later calls don't inherit the 10 s
            // timeouts.
            HttpConnectionParams.setConnectionTimeout(headerHttpParams, 5 * 1000);
            HttpConnectionParams.setSoTimeout(headerHttpParams, 5 * 1000);
            return null;
        }
        ObjectNode jsonNode = (new ObjectMapper()).createObjectNode();
        // participantId carries the anonymized customer id and actionId carries the choice.
        jsonNode.put("participantId", anonymizedCustomerId);
        jsonNode.put("actionId", choice);
        try {
            String jsonString = jsonNode.toString();
            StringEntity stringEntity = new StringEntity(jsonString, "UTF-8");
            httpRequest.setEntity(stringEntity);
            httpRequest.setHeader("Content-Type", "application/json");
            HttpResponse response = httpClient.execute(httpRequest);
            int httpStatusCode = response.getStatusLine().getStatusCode();
            log.i(String.format(Locale.US, "Http response code for triggerAction: %d",
                    httpStatusCode));
            if (httpStatusCode == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                return TriggerActionResponse.from(result);
            } else {
                // handle potential error for auth cookie expiration and issues like throttling.
                handleInvalidHttpResponse(httpStatusCode);
            }
        } catch (JsonSyntaxException | JsonIOException | IOException e) {
            throw new IOException("Exception while triggerAction");
        } finally {
            httpClient.getConnectionManager().shutdown();
            httpClient = new DefaultHttpClient(httpClient.getParams());
            // The replacement client is built from params that still hold 10 s, so both timeouts
            // are reset to 5 s on it here.
            headerHttpParams = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(headerHttpParams, 5 * 1000);
            HttpConnectionParams.setSoTimeout(headerHttpParams, 5 * 1000);
        }
        return null;
    }

    /**
     * Builds an HttpPost for the given path with request-id, client-id, user-agent, language, PFM
     * and cookie headers. It returns null when there is no account manager, no directed id, an
     * empty header map or an empty Cookie value. Callers turn null into
     * InvalidCredentialsException or a null result.
     */
    private HttpPost getHttpPostRequest(@NonNull String parameters) {
        HttpPost httpPost;
        if (mapAccountManager == null) {
            log.e("MAP account manager is null! Can't make a request to ACMS");
            httpPost = null;
        } else {
            String directedId = mapAccountManager.getAccount();
            if (Strings.isNullOrEmpty(directedId)) {
                log.e("User directedId is not found in MAP! Can't make a request to ACMS");
                httpPost = null;
            } else {
                // A fresh UUID for each request, sent as X-Amzn-RequestId and written to the debug
                // log line, links a single call in the logs to its request.
                String requestId = UUID.randomUUID().toString();
                String url = getFullUrl(parameters);
                Map<String, String> headers = AuthHeaderProvider.getHTTPAuthHeaders(directedId);
                if (headers.size() == 0) {
                    log.i("No cookies availaible for directed id. Can't make a request to ACMS");
                    httpPost = null;
                } else {
                    // AuthHeaderProvider returns an empty cookie string when fetching cookies
                    // fails or yields none, so this check catches missing credentials.
                    if (Strings.isNullOrEmpty(headers.get("Cookie"))) {
                        log.i("No cookie string for Primary Cookie. Can't make a request to ACMS");
                        httpPost = null;
                    } else {
                        String logLine = String.format(Locale.US, "ACMS Request:%s, RequestId:%s, " +
                                "ClientId:%s", url, requestId, clientId);
                        log.d(logLine);
                        httpPost = new HttpPost(url);
                        httpPost.addHeader("X-Amzn-RequestId", requestId);
                        httpPost.addHeader("X-Amzn-ClientId", clientId);
                        httpPost.addHeader("User-Agent", getUserAgent());
                        // Locale.toString produces forms with an underscore, such as "en_US".
                        httpPost.addHeader("Accept-Language", Locale.getDefault().toString());
                        httpPost.addHeader("Accept-PFM", mapUtilities.getPfm(context,
                                mapAccountManager));
                        // Auth headers are added last. addHeader appends rather than replaces, so
                        // a duplicate name would be sent twice.
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            httpPost.addHeader(header.getKey(), header.getValue());
                        }
                    }
                }
            }
        }
        return httpPost;
    }

    /**
     * The ACMS_ENDPOINT setting wins when set. Otherwise uses the gamma host only on a debug build
     * with APP_STAGE set to "STAGE_GAMMA". Any other
     * value, including an unset preference (default "STAGE_PROD"), uses the production host.
     * parameters is appended as-is, so it must start with "/".
     */
    private String getFullUrl(String parameters) {
        SharedPreferences pref = context.getSharedPreferences("COMMS_SHARED_PREFS",
                Context.MODE_PRIVATE);
        String appStage = pref.getString("APP_STAGE", "STAGE_PROD");
        // The setting ACMS_ENDPOINT (e.g. a stand-in server's address) takes the service's place.
        String endpoint = pref.getString("ACMS_ENDPOINT", null);
        if (!Strings.isNullOrEmpty(endpoint)) {
            return endpoint + parameters;
        }
        if (Utils.isDebugBuild(context) && "STAGE_GAMMA".equals(appStage)) {
            return "https://alexa-comms-mobile-service-na-gamma.amazon.com" + parameters;
        }
        return "https://alexa-comms-mobile-service-na.amazon.com" + parameters;
    }

    /**
     * Maps a non-200 status to an exception and never returns normally, which callers rely on
     * after their success branch. Only 401 has a side effect: it sets SHARED_PREF_REFRESH_COOKIE,
     * which AuthHeaderProvider reads on its next cookie fetch to force a refresh, and then it
     * throws InvalidCredentialsException.
     */
    private static void handleInvalidHttpResponse(int statusCode)
            throws InvalidCredentialsException, ServiceException {
        if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
            SharedPreferences pref = CallingSingleton.getInstance().mApplication
                    .getApplicationContext()
                    .getSharedPreferences("COMMS_SHARED_PREFS", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("SHARED_PREF_REFRESH_COOKIE", true);
            // apply writes to disk asynchronously, but the in-memory preferences update at once,
            // so the next cookie fetch in this process sees the flag.
            editor.apply();
            throw new InvalidCredentialsException("Cookies is not valid");
        } else if (statusCode == HttpStatus.SC_FORBIDDEN) {
            throw new ServiceException("Forbidden, user may not comms provisioned");
        } else if (statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
            throw new ServiceException("HTTP Request throttled");
        }
        // All other codes end here, e.g. 500 gives "Invalid response status code : 500".
        throw new ServiceException("Invalid response status code : " + statusCode);
    }
}
