/*
 * Describes one queued media item by id, title text and art; fromJsonObject reads the id first and
 * only then hands the nested "infoText" and "art" objects to the InfoText and ArtSource parsers.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A media item queued after the current one.
 */
public class UpNextItem {
    private static final String MEDIA_ID = "mediaId";
    private static final String INFO_TEXT = "infoText";
    private static final String ART = "art";

    private final String mMediaId;
    private final InfoText mInfoText;
    private final ArtSource mArt;

    public UpNextItem(String mediaId, InfoText infoText, ArtSource art) {
        mMediaId = mediaId;
        mInfoText = infoText;
        mArt = art;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public InfoText getInfoText() {
        return mInfoText;
    }

    public ArtSource getArt() {
        return mArt;
    }

    /**
     * @return the item, or null for a null object or one without a media id.
     */
    public static UpNextItem fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) { return null; }

        String mediaId = JSONUtils.getString(object, MEDIA_ID);
        // TextUtils.isEmpty counts both a null and a zero-length id as missing, so either way the
        // item is dropped instead of built.
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }
        // The nested parsers run only after the id check, so for a dropped item they are never
        // called and cannot throw.
        return new UpNextItem(mediaId, InfoText.fromJsonObject(JSONUtils.getJSONObject(object, INFO_TEXT)),
                ArtSource.fromJsonObject(JSONUtils.getJSONObject(object, ART)));
    }
}
