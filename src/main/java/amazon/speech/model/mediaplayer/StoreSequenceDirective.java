package amazon.speech.model.mediaplayer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreSequenceDirective extends SequenceDirective {
    public static final String NAME = "StoreSequence";
    private static final String SEQUENCE_TOKEN = "sequenceToken";
    private static final String PAGE_TOKEN = "pageToken";
    private final String mPageToken;

    /**
     * Constructor method.
     *
     * @param payload JSON representation of the StoreSequenceDirective directive payload
     * @param sequenceToken String token associated with sequence
     * @param pageToken     String token used to fetch more directives to append
     * @param mediaItems    Array of MediaPlayerItems to append to current sequence
     */
    public StoreSequenceDirective(String payload, String sequenceToken, String pageToken, MediaPlayerItem[] mediaItems) {
        super(NAME, payload, sequenceToken, mediaItems);
        // Stored as given, with no null or empty check; getPageToken returns exactly what fromJson
        // read.
        mPageToken = pageToken;
    }

    /**
     * Gets the pageToken for a StoreSequence Directive.
     *
     * @return String token associated with sequence
     */
    public String getPageToken() {
        return mPageToken;
    }

    /**
     * Constructs an StoreSequenceDirective from its JSON representation
     *
     * @param json JSON representation of an StoreSequenceDirective
     * @return an StoreSequenceDirective object with fields derived from the provided JSON string.
     * @throws JSONException if parsing of the provided JSON string fails or if there are required fields
     *                       missing from the JSON.
     */
    public static StoreSequenceDirective fromJson(String json) throws JSONException {
        JSONObject payload = new JSONObject(json);
        String sequenceToken = JSONUtils.getString(payload, SEQUENCE_TOKEN);
        String pageToken = JSONUtils.getString(payload, PAGE_TOKEN);
        MediaPlayerItem[] items = getMediaItemsFromJson(payload);
        return new StoreSequenceDirective(json, sequenceToken, pageToken, items);
    }
}
