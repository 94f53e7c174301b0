/*
 * Wraps one lyrics URL read from the "url" key of a JSON object; fromJsonObject gives null for a
 * null object and otherwise builds the instance from JSONUtils.getString.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the lyrics of the current song are fetched from.
 */
public class LyricsInfo {
    private static final String URL = "url";

    private final String mUrl;

    public LyricsInfo(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public static LyricsInfo fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) { return null; }

        return new LyricsInfo(JSONUtils.getString(object, URL));
    }
}
