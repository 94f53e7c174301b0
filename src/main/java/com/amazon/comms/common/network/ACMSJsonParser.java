/*
 * Turns the auth-token response JSON into a CreateAuthTokenResponse.AuthToken, reading the token
 * value and two UTC timestamps from the nested authToken object. Any JSON error, or any missing or
 * malformed timestamp, makes the whole result null rather than a partly filled token.
 */
package com.amazon.comms.common.network;

import com.amazon.comms.log.CommsLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ACMSJsonParser {

    private final static CommsLogger log = CommsLogger.getLogger(ACMSJsonParser.class);

    /**
     * The token value may be null when its field is absent or JSON null, but both dates are
     * required. A missing date makes convertedDate throw ParseException, which is caught below.
     */
    public static CreateAuthTokenResponse.AuthToken parseCreateAuthTokenJSON(String authTokenJSONResponse) {

        CreateAuthTokenResponse.AuthToken authToken = new CreateAuthTokenResponse.AuthToken();
        try {
            JSONObject body = new JSONObject(authTokenJSONResponse);
            JSONObject authTokenResponse = body.getJSONObject("authToken");
            if (authTokenResponse == null) {
                return null;
            }
            authToken.tokenValue = getStringOrNull(authTokenResponse, "value");
            authToken.expirationDate = convertedDate(getStringOrNull(authTokenResponse, "expiration"));
            authToken.createdDate = convertedDate(getStringOrNull(authTokenResponse, "created"));
        } catch (JSONException | ParseException e) {
            log.d("unable to parse response while createAuthToken JSON");
            authToken = null;
        }
        return authToken;
    }

    private static String getStringOrNull(JSONObject jsonObject, String key) throws JSONException {
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // gives null here instead of an exception.
        return jsonObject.isNull(key) ? null : jsonObject.getString(key);
    }

    private static Date convertedDate(String date) throws ParseException {
        if (date == null) {
            throw new ParseException("date is missing", 0);
        }
        // Expects millisecond precision and a literal trailing Z, read in UTC. SimpleDateFormat is
        // not thread-safe, and a new one per call keeps this static method usable from any thread.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(date);
    }
}
