package amazon.speech.model.listrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Extra data of a list item event, given as JSON text and written as a nested JSON value.
 */
public class ListPayload {
    private final String mJson;

    public ListPayload(String json) {
        mJson = json;
    }

    public void writeContents(JsonWriter writer) throws IOException {
        JSONUtils.writeNestedJson(writer, mJson);
    }
}
