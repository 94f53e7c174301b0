/*
 * Holds one list item's token and text, read by fromJsonObject and written back by writeContents
 * under the same "token" and "text" keys; equals and hashCode compare both fields and allow null
 * in either.
 */
package amazon.speech.model.listrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a rendered list page: its token and text.
 */
public class ListPageListItem {
    private static final String TOKEN = "token";
    private static final String TEXT = "text";

    private final String mToken;
    private final String mText;

    public ListPageListItem(String token, String text) {
        mToken = token;
        mText = text;
    }

    public String getToken() {
        return mToken;
    }

    public String getText() {
        return mText;
    }

    public static ListPageListItem fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) { return null; }

        return new ListPageListItem(JSONUtils.getString(object, TOKEN), JSONUtils.getString(object, TEXT));
    }

    /**
     * Writes one whole JSON object, so the writer must be at a point where a value may go, such as
     * inside an array or after a name.
     */
    public void writeContents(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name(TOKEN).value(mToken);
        writer.name(TEXT).value(mText);
        writer.endObject();
    }

    @Override
    public int hashCode() {
        int hash = getToken() != null ? getToken().hashCode() : 0;
        // The hash is token hash * 33 + text hash; with a null text the token hash is used alone,
        // and with both fields null the result is 0.
        return getText() != null ? hash * 33 + getText().hashCode() : hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ListPageListItem)) {
            return false;
        }
        ListPageListItem other = (ListPageListItem) obj;
        // Both fields must match, with null equal only to null, so items with the same token but
        // different text are not equal.
        return EqualsHelper.nullCheckEquals(other.getToken(), getToken())
                && EqualsHelper.nullCheckEquals(other.getText(), getText());
    }
}
