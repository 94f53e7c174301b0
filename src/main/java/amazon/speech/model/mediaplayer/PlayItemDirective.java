package amazon.speech.model.mediaplayer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a non-queued "PlayItem" directive sent from a Cloud Based Speech service
 * The directive will play a specific item from the sequence.  The item can
 * be play immediately or play with a specific offset
 */
public class PlayItemDirective extends MediaPlayerDirective {
    // Directive name.
    public static final String NAME = "PlayItem";

    private final static String JSON_KEY_SEQUENCE_TOKEN = "sequenceToken";
    private final static String JSON_KEY_ITEM_TOKEN = "mediaItemToken";
    private final static String JSON_KEY_MEDIA_OFFSET_MILLIS = "offsetInMilliseconds";
    /**
     * Used when offsetInMilliseconds is absent, so a missing offset reads as 0 ms.
     */
    private final static long FALLBACK_LONG = 0L;

    private final String mSequenceToken;

    private final String mItemToken;

    private final long mMediaOffsetMilliseconds;


    /**
     * Constructor for this directive.
     *
     * @param originatingJson          an originating json
     * @param sequenceToken            a sequence token
     * @param itemToken                a media item token
     * @param mediaOffsetMilliseconds  media offset in milliseconds
     */
    public PlayItemDirective(
            String originatingJson,
            String sequenceToken,
            String itemToken,
            long mediaOffsetMilliseconds) {
        // originatingJson goes to the parent. Either token may be null when its key is absent in
        // fromJson.
        super(NAME, originatingJson);
        this.mSequenceToken = sequenceToken;
        this.mItemToken = itemToken;
        this.mMediaOffsetMilliseconds = mediaOffsetMilliseconds;
    }

    /**
     * get an offset in milliseconds
     * @return an offset in milliseconds
     */
    public long getMediaOffsetMillis() {
        return mMediaOffsetMilliseconds;
    }

    /**
     * get a token for this directive
     * @return token
     */
    public String getSequenceToken() {
        return mSequenceToken;
    }

    /**
     * gets a token that maps to a media item
     * @return the token
     */
    public String getItemToken() {
        return mItemToken;
    }

    @Override
    public int hashCode() {
        // Delegates to the parent only. The sequence token, item token and offset take no part in
        // hash or equality here, so keep both overrides in step.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Malformed text throws JSONException. The full text is kept as the originating json.
     */
    public static PlayItemDirective fromJson(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        String sequenceToken = JSONUtils.getString(jsonObject, JSON_KEY_SEQUENCE_TOKEN);
        String itemToken = JSONUtils.getString(jsonObject, JSON_KEY_ITEM_TOKEN);
        long mediaOffsetMilliseconds = JSONUtils.getLong(jsonObject, JSON_KEY_MEDIA_OFFSET_MILLIS, FALLBACK_LONG);
        return new PlayItemDirective(jsonStr, sequenceToken, itemToken, mediaOffsetMilliseconds);
    }
}
