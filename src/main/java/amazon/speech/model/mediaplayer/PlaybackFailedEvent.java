/*
 * Builds the PlaybackFailed media-player event from string fields. The constructor hands every
 * value to PlaybackFailedEventPayload, which stores them and wraps the error type and message in
 * the nested Error. getPayload then builds an org.json object from three parts: the sequence
 * token, a currentPlaybackState object from getPlaybackStateJSON, and the error object from
 * Error.toJson. It returns that object as a string.
 */
package amazon.speech.model.mediaplayer;

import amazon.speech.model.Payload;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  PlaybackFailedEvent event payload for PlaybackFailedEvent
 *
 */
public class PlaybackFailedEvent extends MediaPlayerEvent {
    public final static String NAME = "PlaybackFailed";

    /**
     * Resolves to "PlaybackFailedEvent" and is shared by both catch blocks in the payload class.
     */
    private static final String TAG = PlaybackFailedEvent.class.getSimpleName();

    /**
     * Constructor for a {@link PlaybackFailedEvent} to generate a PlaybackFailedEvent serially.
     *
     * @param sequenceToken the sequence token the playback failed
     * @param playerActivity the player activity
     * @param offsetInMilliseconds the offset in Milliseconds where the playback failed
     * @param mediaItemToken   the media item token
     * @param pageToken a page token
     * @param errorMessage   the error message
     * @param errorType the error type
     */
    public PlaybackFailedEvent(String sequenceToken,
                               String playerActivity,
                               String offsetInMilliseconds,
                               String mediaItemToken,
                               String pageToken,
                               String errorMessage,
                               String errorType) {
        super(NAME, new PlaybackFailedEventPayload(sequenceToken, playerActivity, offsetInMilliseconds,
                                                   mediaItemToken, pageToken, errorMessage, errorType));
    }

    /**
     * Every field is a String, including the offset, so the offset ends up as a JSON string rather
     * than a number, unlike the long offset in PlaybackStateReportedEvent.
     */
    public static class PlaybackFailedEventPayload extends Payload {
        private static final String JSON_KEY_PLAYBACK_STATE = "playerActivity";
        private static final String JSON_KEY_OFFSET_MILLISECONDS = "offsetInMilliseconds";
        private static final String JSON_KEY_SEQUENCE_TOKEN = "sequenceToken";
        private static final String JSON_KEY_MEDIA_TOKEN = "mediaItemToken";
        private static final String JSON_KEY_PAGE_TOKEN = "pageToken";
        private static final String JSON_PLAYBACK_STATE = "currentPlaybackState";
        private static final String JSON_KEY_ERROR = "error";
        private Error mError;
        private String mErrorSequenceToken;
        private String mPlayerActivity;
        private String mOffsetInMilliseconds;
        private String mErrorMediaItemToken;
        private String mErrorPageToken;

        public PlaybackFailedEventPayload(final String errorSequenceToken,
                                          final String playerActivity,
                                          final String offsetInMilliseconds,
                                          final String errorMediaItemToken,
                                          final String errorPageToken,
                                          String errorMessage,
                                          String errorType) {
            mErrorSequenceToken = errorSequenceToken;
            mPlayerActivity = playerActivity;
            mOffsetInMilliseconds = offsetInMilliseconds;
            mErrorMediaItemToken = errorMediaItemToken;
            mErrorPageToken = errorPageToken;
            // The error type and message live only in this Error, and a null in either is handed
            // on to put in toJson.
            mError = new Error(errorType, errorMessage);
        }

        @Override
        public String getPayload() {
            // The result looks like
            // {"sequenceToken":"s","currentPlaybackState":{"playerActivity":"PLAYING","offsetInMilliseconds":"1200",...},"error":{"type":"...","message":"..."}}.
            // The sequence token appears both here and inside currentPlaybackState.
            JSONObject payload = new JSONObject();
            try {
                // org.json's put with a null value removes the key instead of writing null, so
                // null tokens are simply left out of the JSON.
                payload.put(JSON_KEY_SEQUENCE_TOKEN, mErrorSequenceToken);
                payload.put(JSON_PLAYBACK_STATE, getPlaybackStateJSON());
                payload.put(JSON_KEY_ERROR, mError.toJson());
                return payload.toString();

            } catch (JSONException e) {
                // On a JSONException the error is logged and control falls through to return null,
                // so callers must handle a null payload.
                Log.e(TAG, String.format("Incorect payload for playbackFailedEvent"));
            }
            return null;
        }

        /**
         * Public, so it can be called on its own. Unlike getPayload, a JSONException here is
         * logged and the object is still returned with whatever keys were put before the failure.
         */
        public JSONObject getPlaybackStateJSON() {
            JSONObject obj = new JSONObject();
            try {
                obj.put(JSON_KEY_PLAYBACK_STATE, mPlayerActivity);
                obj.put(JSON_KEY_OFFSET_MILLISECONDS, mOffsetInMilliseconds);
                obj.put(JSON_KEY_SEQUENCE_TOKEN, mErrorSequenceToken);
                obj.put(JSON_KEY_MEDIA_TOKEN, mErrorMediaItemToken);
                obj.put(JSON_KEY_PAGE_TOKEN, mErrorPageToken);
            } catch (JSONException e) {
                Log.e(TAG, String.format("Incorect payload for playbackFailedEvent"));
            }
            return obj;
        }
    }

    /**
     * Because this class is named Error, it hides java.lang.Error inside PlaybackFailedEvent. Its
     * private constructor is still reachable from the payload class because both are nested in the
     * same outer class.
     */
    private static final class Error {
        private static final String JSON_KEY_TYPE = "type";
        private static final String JSON_KEY_MESSAGE = "message";

        private final String mErrorType;
        private final String mErrorMessage;

        private Error(String errorType, String errorMessage) {
            mErrorType = errorType;
            mErrorMessage = errorMessage;
        }

        /**
         * Lets JSONException propagate to getPayload, which catches it and returns null.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject errorJsonObj = new JSONObject();
            errorJsonObj.put(JSON_KEY_TYPE, mErrorType);
            errorJsonObj.put(JSON_KEY_MESSAGE, mErrorMessage);
            return errorJsonObj;
        }
    }
}
