package amazon.speech.model.mediaplayer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A directive that indicates to play additional items in a sequence of player items.
 *
 */
public class AppendSequenceDirective extends SequenceDirective {
    // Directive name.
    public static final String NAME = "AppendSequence";

    // Json key of ids
    private static final String PREVIOUS_PAGE_TOKEN = "previousPageToken";
    /**
     * Each page token stays null when its key is absent, marking no page on that side.
     */
    private static final String NEXT_PAGE_TOKEN = "nextPageToken";
    private static final String SEQUENCE_TOKEN = "sequenceToken";
    /**
     * previous page token, which can be null if no previous page
     */
    private final String mPrevPageToken;
    /**
     * next page token, which can be null if no next page
     */
    private final String mNextPageToken;

    /**
     * Constructor for this directive.
     *
     * @param json          originating json that was used to deserialize this directive
     * @param sequenceToken a token that represents the sequence of mediaItem token playlist
     * @param prevPageToken The token that represents the previous page to the set of items in a sequence
     * @param nextPageToken The token that represents the next page to the set of items in a sequence
     * @param items         List of {@link MediaPlayerItem} in a sequence
     */
    public AppendSequenceDirective(String json,
                                    String sequenceToken,
                                    String prevPageToken,
                                    String nextPageToken,
                                    MediaPlayerItem[] items) {
        // The parent keeps the sequence token and wraps items as a fixed-size list backed by this
        // array, so items must not be null.
        super(NAME, json, sequenceToken, items);
        mPrevPageToken = prevPageToken;
        mNextPageToken = nextPageToken;
    }

    /**
     * Returns the previous page token, which can be null if no previous page
     * @return the previous page token of a set of items in a sequence
     */
    public String getPrevPageToken() {
        return mPrevPageToken;
    }

    /**
     * @return the next page token of a set of items in a sequence
     */
    public String getNextPageToken() {
        return mNextPageToken;
    }

    /**
     * Deserialize this directive from a representative Json object.
     *
     * @param jsonStr The Json object representation of the directive.
     * @return the AppendSequenceDirective object
     * @throws JSONException a json exception
     */
    public static AppendSequenceDirective fromJson(String jsonStr) throws JSONException {
        // Malformed text throws JSONException. The whole text is kept as the originating json.
        JSONObject jsonObject = new JSONObject(jsonStr);

        String sequenceToken = JSONUtils.getString(jsonObject, SEQUENCE_TOKEN);
        String prevPageToken = JSONUtils.getString(jsonObject, PREVIOUS_PAGE_TOKEN);
        String nextPageToken = JSONUtils.getString(jsonObject, NEXT_PAGE_TOKEN);
        // Media items keep their JSON array order. An empty mediaItems array gives an empty
        // sequence.
        MediaPlayerItem[] mediaItems = getMediaItemsFromJson(jsonObject);

        return new AppendSequenceDirective(jsonStr, sequenceToken, prevPageToken, nextPageToken, mediaItems);
    }
}
