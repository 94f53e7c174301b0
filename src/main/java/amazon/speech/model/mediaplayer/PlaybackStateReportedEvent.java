/*
 * Builds the PlaybackStateReported media-player event. The constructor passes the sequence, media
 * item and page tokens, a numeric offset and the player activity to
 * PlaybackStateReportedEventPayload. Its getPayload nests them under a single currentPlaybackState
 * key and returns the whole object as a JSON string, or null if building it fails.
 */
package amazon.speech.model.mediaplayer;

import amazon.speech.model.Payload;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event payload that is supported for {@link MediaPlayerEvent}.
 *
 */
public class PlaybackStateReportedEvent extends MediaPlayerEvent {
    public final static String NAME = "PlaybackStateReported";

    /**
     * Constructor to initialized the event with serially.
     *
     * @param sequenceToken        a sequence token
     * @param mediaItemToken       a media item token
     * @param pageToken            a page token
     * @param offsetInMilliseconds an offset in Milliseconds
     * @param playerActivity       the player activity
     */
    public PlaybackStateReportedEvent(final String sequenceToken,
                                      final String mediaItemToken, final String pageToken,
                                      final long offsetInMilliseconds,
                                      final String playerActivity) {
        super(NAME, new PlaybackStateReportedEventPayload(sequenceToken, mediaItemToken,
                                                          pageToken, offsetInMilliseconds, playerActivity));
    }

    /**
     * Fields are set once in the constructor and only read by getPayload, so the payload text
     * reflects the values given at construction.
     */
    public static class PlaybackStateReportedEventPayload extends Payload {
        private static final String JSON_KEY_PLAYER_ACTIVITY = "playerActivity";
        private static final String JSON_KEY_OFFSET_IN_MILLISECONDS = "offsetInMilliseconds";
        private static final String JSON_KEY_SEQUENCE_TOKEN = "sequenceToken";
        private static final String JSON_KEY_MEDIA_ITEM_TOKEN = "mediaItemToken";
        private static final String JSON_KEY_PAGE_TOKEN = "pageToken";
        private static final String JSON_KEY_CURRENT_PLAYBACK_STATE = "currentPlaybackState";
        /**
         * A literal tag naming the nested class, since the outer class defines no tag of its own.
         */
        private static final String TAG = "PlaybackStateReportedEvent$PlaybackStateReportedEventPayload";

        private String mSequenceToken;
        private String mMediaItemToken;
        private String mPageToken;
        private long mOffsetInMilliseconds;
        private String mPlayerActivity;

        public PlaybackStateReportedEventPayload(final String sequenceToken,
                                                 final String mediaItemToken,
                                                 final String pageToken,
                                                 final long offsetInMilliseconds,
                                                 final String playerActivity) {
            mSequenceToken = sequenceToken;
            mMediaItemToken = mediaItemToken;
            mPageToken = pageToken;
            mOffsetInMilliseconds = offsetInMilliseconds;
            mPlayerActivity = playerActivity;
        }

        @Override
        public String getPayload() {
            try {
                // The inner object is built first because it becomes the value of the one
                // top-level key. For example, tokens "s1", "m1", "p1", offset 1500 and activity
                // "PLAYING" give {"currentPlaybackState":{...}} with those five keys, and the
                // offset is written as the number 1500 because it is a long.
                JSONObject playbackStateContext = new JSONObject();
                // A null token is dropped from the object by put rather than written as null.
                playbackStateContext.put(JSON_KEY_SEQUENCE_TOKEN, mSequenceToken);
                playbackStateContext.put(JSON_KEY_MEDIA_ITEM_TOKEN, mMediaItemToken);
                playbackStateContext.put(JSON_KEY_PAGE_TOKEN, mPageToken);
                playbackStateContext.put(JSON_KEY_OFFSET_IN_MILLISECONDS, mOffsetInMilliseconds);
                playbackStateContext.put(JSON_KEY_PLAYER_ACTIVITY, mPlayerActivity);
                JSONObject payload = new JSONObject();
                payload.put(JSON_KEY_CURRENT_PLAYBACK_STATE, playbackStateContext);
                return payload.toString();
            } catch (JSONException e) {
                // Nothing is rethrown, so a caller learns of the failure only through the null
                // return.
                Log.e(TAG, "Incorect payload for PlaybackStateReportedEvent");
                return null;
            }
        }
    }
}
