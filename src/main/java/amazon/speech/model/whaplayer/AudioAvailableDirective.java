/*
 * AudioAvailableDirective turns a JSON payload into an immutable set of playback fields, and can
 * build the same payload shape back from values. fromJson reads each key through JSONUtils, which
 * gives null for an absent or JSON-null key (0 for the offset), then maps each of the three
 * behavior strings to an enum constant only when it exactly matches a constant name, and to null
 * otherwise. buildPayloadJson writes enums with name() and the cluster info with toJson(), the
 * forms that fromJson reads back. The raw payload text is kept and handed to the superclass as the
 * message, together with the fixed directive name and payload version.
 */
package amazon.speech.model.whaplayer;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAvailableDirective extends WHAPlayerDirective {
    /**
     * Passed to the superclass as the directive name; every instance uses it, along with payload
     * version "1".
     */
    public static final String NAME = "AudioAvailable";
    private static final String VALUE_PAYLOAD_VERSION = "1";
    /**
     * These keys are shared by fromJson and buildPayloadJson, so changing one changes both the
     * accepted and the produced payload.
     */
    private static final String KEY_URI = "uri";
    private static final String KEY_ACTION_ID = "actionId";
    private static final String KEY_CONTENT_TOKEN = "contentToken";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_CLUSTER_INFO = "clusterInfo";
    private static final String KEY_PLAY_BEHAVIOR = "playBehavior";
    private static final String KEY_INTERRUPTED_BEHAVIOR = "interruptedBehavior";
    private static final String KEY_OFFSET_IN_MILLISECONDS = "offsetInMilliseconds";
    private static final String KEY_ALEXA_INTERFACE = "alexaInterface";
    private static final String KEY_CONTENT_FOCUS_BEHAVIOR = "contentFocusBehavior";

    /**
     * AudioAvailable playBehavior types
     */
    public enum PlayBehavior {
        /**
         * Constant names are the wire strings: buildPayloadJson writes name() and fromJson accepts
         * only an exact, case-sensitive match, so renaming a constant changes which payload text
         * is understood.
         */
        REPLACE_ALL, ENQUEUE, REPLACE_ENQUEUED
    }

    /**
     * Behavior to be taken when media is interrupted by another source.
     */
    public enum InterruptedBehavior {
        PAUSE, ATTENUATE
    }

    /**
     * Behavior for content focus.
     */
    public enum ContentFocusBehavior {
        ACQUIRE, CLEAR
    }

    private final String mUri;
    private final String mActionId;
    private final String mContentToken;
    private final String mClientId;
    private final String mSessionId;
    /**
     * Null when the payload has no clusterInfo object or holds JSON null there.
     */
    private final ClusterInfo mClusterInfo;
    private final PlayBehavior mPlayBehavior;
    private final InterruptedBehavior mInterruptedBehavior;
    /**
     * Primitive, so an absent or null offset in the payload is stored as 0 rather than null.
     */
    private final long mOffsetInMilliseconds;
    private final String mAlexaInterface;
    private final ContentFocusBehavior mContentFocusBehavior;

    /**
     * Create the directive from its raw message and parsed fields.
     */
    public AudioAvailableDirective(String message, String uri, String actionId,
                                      String contentToken, String clientId, String sessionId,
                                      ClusterInfo clusterInfo, PlayBehavior playBehavior,
                                      InterruptedBehavior interruptedBehavior, long offsetInMilliseconds,
                                      String alexaInterface, ContentFocusBehavior contentFocusBehavior) {
        // The whole payload string is kept as the message, so the parsed fields and the raw text
        // come from the same source.
        super(NAME, message, VALUE_PAYLOAD_VERSION);

        mUri = uri;
        mActionId = actionId;
        mContentToken = contentToken;
        mClientId = clientId;
        mSessionId = sessionId;
        mClusterInfo = clusterInfo;
        mPlayBehavior = playBehavior;
        mInterruptedBehavior = interruptedBehavior;
        mOffsetInMilliseconds = offsetInMilliseconds;
        mAlexaInterface = alexaInterface;
        mContentFocusBehavior = contentFocusBehavior;
    }

    public static JSONObject buildPayloadJson(String uri, String actionId, String contentToken,
                                                 String clientId, String sessionId,
                                                 ClusterInfo clusterInfo, PlayBehavior playBehavior,
                                                 InterruptedBehavior interruptedBehavior, long offsetInMilliseconds,
                                                 String alexaInterface, ContentFocusBehavior contentFocusBehavior)
            throws JSONException {
        // Offset is always written, even when 0; with org.json, putting a null value removes the
        // key, so a null uri or id is left out and reads back as null in fromJson.
        JSONObject json = new JSONObject().put(KEY_URI, uri).put(KEY_ACTION_ID, actionId)
                .put(KEY_CONTENT_TOKEN, contentToken).put(KEY_CLIENT_ID, clientId)
                .put(KEY_SESSION_ID, sessionId)
                .put(KEY_OFFSET_IN_MILLISECONDS, offsetInMilliseconds)
                .put(KEY_ALEXA_INTERFACE, alexaInterface);
        // Optional parts are added only when present; ClusterInfo is nested as its own JSON
        // object, which fromJson reads back with ClusterInfo.parse.
        if (clusterInfo != null) {
            json.put(KEY_CLUSTER_INFO, clusterInfo.toJson());
        }
        // Enums go out as name(), e.g. ENQUEUE becomes "ENQUEUE", the exact text
        // isValidPlayBehavior accepts.
        if (playBehavior != null) {
            json.put(KEY_PLAY_BEHAVIOR, playBehavior.name());
        }
        if (interruptedBehavior != null) {
            json.put(KEY_INTERRUPTED_BEHAVIOR, interruptedBehavior.name());
        }
        if (contentFocusBehavior != null) {
            json.put(KEY_CONTENT_FOCUS_BEHAVIOR, contentFocusBehavior.name());
        }
        return json;
    }

    public String getUri() {
        return mUri;
    }

    public String getActionId() {
        return mActionId;
    }

    public String getContentToken() {
        return mContentToken;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public ClusterInfo getClusterInfo() {
        return mClusterInfo;
    }

    public PlayBehavior getPlayBehavior() {
        return mPlayBehavior;
    }

    public InterruptedBehavior getInterruptedBehavior() {
        return mInterruptedBehavior;
    }

    public long getOffsetInMilliseconds() {
        return mOffsetInMilliseconds;
    }

    public String getAlexaInterface() {
        return mAlexaInterface;
    }

    public ContentFocusBehavior getContentFocusBehavior() {
        return mContentFocusBehavior;
    }

    /**
     * @param payload
     *            The payload of the directive.
     * @return {@link AudioAvailableDirective}
     */
    public static AudioAvailableDirective fromJson(String payload) throws JSONException {
        // Malformed payload text makes this constructor throw JSONException, which propagates to
        // the caller.
        JSONObject jsonObject = new JSONObject(payload);

        // getString without a default returns null for an absent or JSON-null key instead of
        // throwing.
        String uri = JSONUtils.getString(jsonObject, KEY_URI);
        String actionId = JSONUtils.getString(jsonObject, KEY_ACTION_ID);
        String contentToken = JSONUtils.getString(jsonObject, KEY_CONTENT_TOKEN);
        String clientId = JSONUtils.getString(jsonObject, KEY_CLIENT_ID);
        String sessionId = JSONUtils.getString(jsonObject, KEY_SESSION_ID);
        // The 0L default is non-null, so unboxing into the primitive cannot fail for a missing or
        // null key; a value that cannot be read as a long makes getLong throw JSONException.
        long offsetInMilliseconds = JSONUtils.getLong(jsonObject, KEY_OFFSET_IN_MILLISECONDS, 0L);
        String alexaInterface = JSONUtils.getString(jsonObject, KEY_ALEXA_INTERFACE);

        // Absent or JSON-null gives null here, leaving clusterInfo null; a value present but not
        // an object throws JSONException from getJSONObject.
        JSONObject clusterInfoJson = JSONUtils.getJSONObject(jsonObject, KEY_CLUSTER_INFO);
        ClusterInfo clusterInfo = clusterInfoJson != null ? ClusterInfo.parse(clusterInfoJson)
                : null;

        String playBehaviorText = JSONUtils.getString(jsonObject, KEY_PLAY_BEHAVIOR);
        // The validity check comes first because valueOf throws IllegalArgumentException on
        // unknown text; here "enqueue" (lower case) or a missing key fails the check and yields
        // null instead.
        PlayBehavior playBehavior = isValidPlayBehavior(playBehaviorText) ? PlayBehavior
                .valueOf(playBehaviorText) : null;

        String interruptedBehaviorText = JSONUtils.getString(jsonObject, KEY_INTERRUPTED_BEHAVIOR);
        // Same guard as playBehavior: any text other than PAUSE or ATTENUATE leaves the field
        // null.
        InterruptedBehavior interruptedBehavior = isValidInterruptedBehavior(interruptedBehaviorText)
                ? InterruptedBehavior.valueOf(interruptedBehaviorText)
                : null;

        String contentFocusBehaviorText = JSONUtils.getString(jsonObject, KEY_CONTENT_FOCUS_BEHAVIOR);
        // Only ACQUIRE or CLEAR map to a constant; anything else, including a missing key, gives
        // null.
        ContentFocusBehavior contentFocusBehavior = isValidContentFocusBehavior(contentFocusBehaviorText)
                ? ContentFocusBehavior.valueOf(contentFocusBehaviorText)
                : null;

        // The original payload string, not a re-serialized form, becomes the directive's message.
        return new AudioAvailableDirective(payload, uri, actionId, contentToken, clientId,
                sessionId, clusterInfo, playBehavior, interruptedBehavior, offsetInMilliseconds, alexaInterface, contentFocusBehavior);
    }

    /**
     * Determine if a playBehavior string is valid.
     *
     * @param playBehavior
     *            The play behavior string to determine the validity of.
     * @return true if the string is a valid play behavior, false otherwise.
     */
    public static boolean isValidPlayBehavior(String playBehavior) {
        // Linear scan over the constants; a null argument never matches because
        // name().equals(null) is false, so null returns false.
        for (PlayBehavior behavior : PlayBehavior.values()) {
            if (behavior.name().equals(playBehavior)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine if the interrupted behavior is valid.
     *
     * @param interruptedBehavior
     *            The interrupted behavior string to check.
     * @return true if the behavior is a valid interrupted behavior, false otherwise.
     */
    public static boolean isValidInterruptedBehavior(String interruptedBehavior) {
        // Same exact-name match as isValidPlayBehavior, applied to InterruptedBehavior.
        for (InterruptedBehavior behavior : InterruptedBehavior.values()) {
            if (behavior.name().equals(interruptedBehavior)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine if the content focus behavior is valid.
     *
     * @param contentFocusBehavior
     *            The content focus behavior string to check.
     * @return true if the behavior is a valid content focus behavior, false otherwise.
     */
    public static boolean isValidContentFocusBehavior(String contentFocusBehavior) {
        // Same exact-name match, applied to ContentFocusBehavior; null or differently cased text
        // returns false.
        for (ContentFocusBehavior behavior : ContentFocusBehavior.values()) {
            if (behavior.name().equals(contentFocusBehavior)) {
                return true;
            }
        }
        return false;
    }
}
