/*
 * Immutable value for a directive's endpoint. The scope and cookie are kept as JSON text and the
 * endpoint id as a plain string. fromJson reads a serialised endpoint object. The no-argument
 * constructor gives the all-empty endpoint used when a directive carries none.
 */
package amazon.speech.model.smarthome.alexaSmartHome;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlexaSmartHomeEndpoint {
    private static final String KEY_SCOPE = "scope";
    private static final String DEFAULT_ENDPOINTID = "";
    private static final String KEY_ENDPOINTID = "endpointId";
    private static final String KEY_COOKIE = "cookie";

    private final String mScope;
    private final String mEndpointId;
    private final String mCookie;

    public AlexaSmartHomeEndpoint() {
        this("", "", "");
    }

    /**
     * The endpointSuffix argument is stored as the value that getEndpointId returns.
     */
    public AlexaSmartHomeEndpoint(String scope, String endpointSuffix, String cookie) {
        this.mScope = scope;
        this.mEndpointId = endpointSuffix;
        this.mCookie = cookie;
    }

    public AlexaSmartHomeEndpoint(AlexaSmartHomeEndpoint other) {
        this(other.getScope(), other.getEndpointId(), other.getCookie());
    }

    public String getScope() {
        return this.mScope;
    }

    public String getEndpointId() {
        return this.mEndpointId;
    }

    public String getCookie() {
        return this.mCookie;
    }

    /**
     * The scope object is required, since its text is taken with toString. A missing endpointId
     * becomes "", and a missing cookie becomes "{}". Example: {"scope":{...},"endpointId":"a"}
     * gives endpoint id "a" and cookie "{}".
     */
    public static AlexaSmartHomeEndpoint fromJson(String serializedEndpoint) throws JSONException {
        JSONObject endpointObj = new JSONObject(serializedEndpoint);
        JSONObject scopeObj = JSONUtils.getJSONObject(endpointObj, KEY_SCOPE);
        String endpointId = JSONUtils.getString(endpointObj, KEY_ENDPOINTID, DEFAULT_ENDPOINTID);

        // The cookie object is optional; fall back to an empty object
        JSONObject cookieObj = JSONUtils.getJSONObject(endpointObj, KEY_COOKIE);
        JSONObject cookie = cookieObj == null ? new JSONObject() : cookieObj;
        return new AlexaSmartHomeEndpoint(scopeObj.toString(), endpointId, cookie.toString());
    }
}
