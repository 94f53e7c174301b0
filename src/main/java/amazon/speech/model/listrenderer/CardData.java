/*
 * Holds a list card's title read from JSON, with value equality on that title, so two instances
 * compare and hash alike whenever their titles match, both null included.
 */
package amazon.speech.model.listrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card a list is shown on: its title.
 */
public class CardData {
    private static final String TITLE = "title";

    private final String mTitle;

    public CardData(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public static CardData fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) { return null; }

        return new CardData(JSONUtils.getString(object, TITLE));
    }

    @Override
    public int hashCode() {
        // A null title hashes to 0, in step with equals, which treats two null titles as equal.
        return getTitle() != null ? getTitle().hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        // EqualsHelper.nullCheckEquals makes a null title equal only to another null title.
        return obj instanceof CardData && EqualsHelper.nullCheckEquals(((CardData) obj).getTitle(), getTitle());
    }
}
