package amazon.speech.model.mediaplayer;

import amazon.speech.model.utils.JSONUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  A convenience class that has all of the common functionality between sequence directives
 *  such as AppendSequenceDirective.
 */
abstract public class SequenceDirective extends MediaPlayerDirective {

    /**
     * Holds the same name passed to the parent. getName returns this copy.
     */
    private String mName;

    private final static String MEDIA_ITEMS = "mediaItems";

    /**
     * a sequence token that maps to a mediaItem token list
     */
    private final String mSequenceToken;

    private final List<MediaPlayerItem> mItems;

    /**
     * Constructor for this directive.
     *
     * @param name an name
     * @param originatingJson originating json
     * @param sequenceToken a sequnceToken
     * @param items a list of mediaPlayerItems
     */
    public SequenceDirective(
            String name,
            String originatingJson,
            String sequenceToken,
            MediaPlayerItem[] items)
    {
        super(name, originatingJson);
        this.mName = name;
        this.mSequenceToken = sequenceToken;
        // Arrays.asList wraps the array without copying, so later writes to the caller's array
        // show through. add and remove throw UnsupportedOperationException, and a null array
        // throws NullPointerException.
        mItems = Arrays.asList(items);
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * gets a sequence token
     * @return the token
     */
    public String getSequenceToken() {
        return mSequenceToken;
    }

    /**
     * a getter to mediaItems
     * @return list of mediaItems
     */
    public List<MediaPlayerItem> getMediaItems() {
        return mItems;
    }

    /**
     * A helper function to get media Items from Json
     * @param jsonObject a json object
     * @return media items
     * @throws JSONException if there is a problem parsing json
     */
    /* package */
    static MediaPlayerItem[] getMediaItemsFromJson(JSONObject jsonObject) throws JSONException  {
        // The result length matches the JSON array and keeps its order, and an empty array gives a
        // zero-length result. Any element that is not an object makes getJSONObject throw
        // JSONException.
        JSONArray mediaItemArrayJson = JSONUtils.getJSONArray(jsonObject, MEDIA_ITEMS);
        MediaPlayerItem[] mediaItems = new MediaPlayerItem[mediaItemArrayJson.length()];
        for (int i = 0; i < mediaItemArrayJson.length(); i++) {
            JSONObject mediaJson = mediaItemArrayJson.getJSONObject(i);
            MediaPlayerItem mediaItem = MediaPlayerItem.fromJson(mediaJson);
            mediaItems[i] = mediaItem;
        }
        return mediaItems;
    }
}
