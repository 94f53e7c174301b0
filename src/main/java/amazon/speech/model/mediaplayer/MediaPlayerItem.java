/*
 * Holds a media item's token and fetch URL, read from the "mediaItemToken" and "url" keys of a
 * JSON object; the getters return them as read.
 */
package amazon.speech.model.mediaplayer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One media item of a sequence: its token and where to fetch it.
 */
public class MediaPlayerItem {
    private static final String MEDIA_ITEM_TOKEN = "mediaItemToken";
    private static final String URL = "url";

    private final String mMediaItemToken;
    private final String mUrl;

    public MediaPlayerItem(String mediaItemToken, String url) {
        mMediaItemToken = mediaItemToken;
        mUrl = url;
    }

    public String getMediaItemToken() {
        return mMediaItemToken;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * There is no null guard here, unlike the card parsers; a null json goes to
     * JSONUtils.getString unchecked, and nothing requires either value to be present.
     */
    public static MediaPlayerItem fromJson(JSONObject json) throws JSONException {
        return new MediaPlayerItem(JSONUtils.getString(json, MEDIA_ITEM_TOKEN),
                JSONUtils.getString(json, URL));
    }
}
