/*
 * Turns a hint-service JSON response stream into a HintResponse. deserializeHintResponse wraps
 * readJsonStream, which opens a UTF-8 JsonReader and hands it to readHintArrayV2 to locate the
 * hint array. Each array element goes through readHint, which reads the id and passes
 * localizedContent to readContentMap, and that map calls readContent once per locale key. A hint
 * missing required fields is dropped from the array, while a content entry missing required fields
 * is kept in the map as a null value. A single instance is created lazily on the first getInstance
 * call.
 */
package com.amazon.alexa.hint.client;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Deserializer {
    private static Deserializer sDeserializer;

    private Deserializer() {
    }

    public static Deserializer getInstance() {
        if (sDeserializer == null) {
            sDeserializer = new Deserializer();
        }
        return sDeserializer;
    }

    public HintResponse deserializeHintResponse(String requestId, InputStream in) throws IOException {
        return new HintResponse(requestId, readJsonStream(in));
    }

    private Hint[] readJsonStream(InputStream in) throws IOException {
        // A null stream yields a HintResponse whose hint array is null, not an exception.
        if (in == null) {
            return null;
        }

        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            return readHintArrayV2(reader);
        } finally {
            // Closing the JsonReader also closes the InputStreamReader and, through it, the
            // caller's stream.
            reader.close();
        }
    }

    private Hint[] readHintsArray(JsonReader reader) throws IOException {
        List<Hint> hints = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            Hint message = readHint(reader);
            // Incomplete hints are skipped, so three objects where one lacks an id give an array
            // of length 2.
            if (message != null) {
                hints.add(message);
            }
        }
        reader.endArray();
        return hints.toArray(new Hint[hints.size()]);
    }

    private Hint readHint(JsonReader reader) throws IOException {
        Map<String, HintContent> localizedContent = null;
        String id = null;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("id".equals(name)) {
                id = reader.nextString();
            } else if ("localizedContent".equals(name)) {
                localizedContent = readContentMap(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        // Both id and localizedContent are required; unknown keys were skipped above.
        if (id == null || localizedContent == null) {
            return null;
        }
        return new Hint(id, localizedContent);
    }

    // Accepts either a bare hint array or an object holding "_embedded" -> "hints".
    private Hint[] readHintArrayV2(JsonReader reader) throws IOException {
        Hint[] hints = null;
        // With no value to read, the method returns null rather than an empty array.
        if (!reader.hasNext()) {
            return hints;
        }

        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            return readHintsArray(reader);
        }

        reader.beginObject();
        // Each check consumes a member name, so the loop stops with the reader on the value of
        // "_embedded". If that key is absent, the loop reaches the end of the object and null is
        // returned.
        while(reader.hasNext() && !"_embedded".equals(reader.nextName())) {
            reader.skipValue();
        }
        if (!reader.hasNext()) {
            return hints;
        }

        // The "_embedded" value must be an object; any other token makes beginObject throw
        // IllegalStateException.
        reader.beginObject();
        while (reader.hasNext()) {
            String hintKey = reader.nextName();
            if ("hints".equals(hintKey)) {
                // If "hints" appears more than once, the last array read wins.
                hints = readHintsArray(reader);
                continue;
            }
            reader.skipValue();
        }
        reader.endObject();
        // The top-level members after "_embedded" are drained so that the closing endObject
        // matches.
        while (reader.hasNext()) {
            reader.nextName();
            reader.skipValue();
        }
        reader.endObject();
        return hints;
    }

    private Map<String, HintContent> readContentMap(JsonReader reader) throws IOException {
        Map<String, HintContent> localizedContent = new HashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            HintContent localizedMessage = readContent(reader);
            // A null content value is still stored under its locale key, and a repeated key
            // overwrites the earlier entry.
            localizedContent.put(key, localizedMessage);
        }
        reader.endObject();
        return localizedContent;
    }

    private HintContent readContent(JsonReader reader) throws IOException {
        String captionText = null;
        String descriptionText = null;
        String avtTitle = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if ("captionText".equals(key)) {
                captionText = reader.nextString();
            } else if ("descriptionText".equals(key)) {
                descriptionText = reader.nextString();
            } else if ("avtTitle".equals(key) && reader.peek().equals(JsonToken.STRING)) {
                avtTitle = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        // Caption and description are both required, while avtTitle stays optional.
        if (captionText == null || descriptionText == null) {
            return null;
        }

        return new HintContent(captionText, descriptionText, avtTitle);
    }
}
