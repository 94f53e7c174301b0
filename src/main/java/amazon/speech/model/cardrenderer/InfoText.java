/*
 * Holds the title and subtitle text of a card; fromJsonObject reads both keys through
 * JSONUtils.getString and passes them to the constructor, and the getters return them as read.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The title lines of a card.
 */
public class InfoText {
    private static final String TITLE = "title";
    private static final String SUBTITLE = "subtitle";

    private final String mTitle;
    private final String mSubtitle;

    public InfoText(String title, String subtitle) {
        mTitle = title;
        mSubtitle = subtitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public static InfoText fromJsonObject(JSONObject object) throws JSONException {
        // A null object gives null, not an InfoText whose fields are null.
        if (object == null) { return null; }

        return new InfoText(JSONUtils.getString(object, TITLE), JSONUtils.getString(object, SUBTITLE));
    }
}
