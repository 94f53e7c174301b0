package amazon.speech.model.utils;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for interacting with JSON.
 */
public class JSONUtils {

    /**
     * Defaults for the getters. The reference-typed ones are null, so a getter that falls back to
     * them returns null for a missing key.
     */
    public static final Integer DEFAULT_INT = -1;
    public static final Long DEFAULT_LONG = -1L;
    public static final Boolean DEFAULT_BOOLEAN = null;
    public static final String DEFAULT_STRING = null;
    public static final JSONObject DEFAULT_JSON_OBJECT = null;
    public static final JSONArray DEFAULT_JSON_ARRAY = null;

    /**
     * Retrieve a {@link JSONObject} for a given key.
     *
     * @param jsonObject
     *            JSON object to query.
     * @param key
     *            Key to use for get.
     * @return {@link JSONObject} of the value at the key or null if none exists.
     * @throws JSONException
     *             Thrown if there is a problem parsing the JSON.
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String key) throws JSONException {
        // A missing key and an explicit JSON null both give null. A value of another type is not
        // converted: org.json's getJSONObject throws JSONException for it.
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject is null");
        } else if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        JSONObject jsonResult = DEFAULT_JSON_OBJECT;
        if (!jsonObject.has(key)) {
            return jsonResult;
        }

        if (jsonObject.isNull(key)) {
            return null;
        }

        jsonResult = jsonObject.getJSONObject(key);
        return jsonResult;
    }

    /**
     * Retrieve a {@link JSONArray} for a given key.
     *
     * @param jsonObject
     *            JSON object to query.
     * @param key
     *            Key to use for get.
     * @return {@link JSONArray} of the value at the key or null if none exists.
     * @throws JSONException
     *             Thrown if there is a problem parsing the JSON.
     */
    public static JSONArray getJSONArray(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject is null");
        } else if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        JSONArray jsonResult = DEFAULT_JSON_ARRAY;
        if (!jsonObject.has(key)) {
            return jsonResult;
        }

        // Same rule as getJSONObject: missing or JSON null gives null, and a non-array value
        // throws JSONException.
        if (jsonObject.isNull(key)) {
            return DEFAULT_JSON_ARRAY;
        }

        jsonResult = jsonObject.getJSONArray(key);
        return jsonResult;
    }
    /**
     * Retrieve a {@link String} from within the {@link JSONObject} at the given key.
     *
     * @param jsonObject
     *            JSON object to query.
     * @param key
     *            Key to use for get.
     * @return {@link String} of the value at the key or null if none exists.
     * @throws JSONException
     *             Thrown if there is a problem parsing the JSON.
     */
    public static String getString(final JSONObject jsonObject, final String key) throws JSONException {
        return getString(jsonObject, key, DEFAULT_STRING);
    }

    /**
     * Retrieve a {@link String} from within the {@link JSONObject} at the given key.
     *
     * @param jsonObject
     *            JSON object to query.
     * @param key
     *            Key to use for get.
     * @param defaultValue
     *            Default value to use if no key is found.
     * @return {@link String} of the value at the key or the default value if none exists.
     * @throws JSONException
     *             Thrown if there is a problem parsing the JSON.
     */
    public static String getString(final JSONObject jsonObject, final String key, String defaultValue) throws JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject is null");
        } else if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        String result = defaultValue;
        // A missing key and an explicit JSON null both give defaultValue, so a caller cannot tell
        // the two apart.
        if (!jsonObject.has(key)) {
            return result;
        }

        if (jsonObject.isNull(key)) {
            return defaultValue;
        }

        result = jsonObject.getString(key);
        return result;
    }

    /**
     * Retrieve a {@link Long} from within the {@link JSONObject} at the given key.
     *
     * @param jsonObject
     *            JSON object to query.
     * @param key
     *            Key to use for get.
     * @param defaultValue
     *            Default value to use if no key is found.
     * @return {@link Long} of the value at the key or the default value if none exists.
     * @throws JSONException
     *             Thrown if there is a problem parsing the JSON.
     */
    public static Long getLong(final JSONObject jsonObject, final String key, Long defaultValue) throws JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject is null");
        } else if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        Long result = defaultValue;

        if (!jsonObject.has(key)) {
            return result;
        }

        if (jsonObject.isNull(key)) {
            return defaultValue;
        }

        result = jsonObject.getLong(key);
        return result;
    }

    /**
     * Retrieve a {@link Boolean} from within the {@link JSONObject} at the given key.
     *
     * @param jsonObject
     *            JSON object to query.
     * @param key
     *            Key to use for get.
     * @param defaultValue
     *            Default value to use if no key is found.
     * @return {@link Boolean} of the value at the key or the default value if none exists.
     * @throws JSONException
     *             Thrown if there is a problem parsing the JSON.
     */
    public static Boolean getBoolean(final JSONObject jsonObject, final String key, Boolean defaultValue)
            throws JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject is null");
        } else if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        Boolean result = defaultValue;
        if (!jsonObject.has(key)) {
            return result;
        }

        if (jsonObject.isNull(key)) {
            return defaultValue;
        }

        result = jsonObject.getBoolean(key);
        return result;
    }

    /**
     * Retrieve an {@link Integer} from within the {@link JSONObject} at the given key.
     *
     * @param jsonObject
     *            JSON object to query.
     * @param key
     *            Key to use for get.
     * @param defaultValue
     *            Default value to use if no key is found.
     * @return {@link Integer} of the value at the key or the default value if none exists.
     * @throws JSONException
     *             Thrown if there is a problem parsing the JSON.
     */
    public static Integer getInt(final JSONObject jsonObject, final String key, Integer defaultValue)
            throws JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject is null");
        } else if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        Integer result = defaultValue;

        if (!jsonObject.has(key)) {
            return result;
        }

        if (jsonObject.isNull(key)) {
            return defaultValue;
        }

        result = jsonObject.getInt(key);
        return result;
    }

    /**
     * Generate a list of strings from a json array.
     *
     * @param jsonObject
     *            JSON object to query.
     * @param key
     *            Key to use for get.
     * @return {@link List} of {@link String}s from the array.
     * @throws JSONException
     *             Thrown if there is a problem parsing the JSON.
     */
    public static List<String> getStringList(final JSONObject jsonObject, final String key) throws JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject is null");
        } else if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        // A missing or null key gives null, not an empty list. An empty array gives an empty list.
        if (!jsonObject.has(key)) {
            return null;
        }

        if (jsonObject.isNull(key)) {
            return null;
        }

        JSONArray jsonArray = jsonObject.getJSONArray(key);
        List<String> resultList = new ArrayList<String>(jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++) {
            // JSON null elements stay as null entries so the list keeps the array's length and
            // indexes; for example ["a",null] gives [a, null].
            if (jsonArray.isNull(i)) {
                resultList.add(null);
            } else {
                resultList.add(jsonArray.getString(i));
            }
        }

        return resultList;
    }

    /**
     * Replace a string value with a nested JSON object.
     *
     * @param writer
     *            JSON writer.
     * @param nestedJson
     *            JSON descriptor.
     */
    public static void writeNestedJson(JsonWriter writer, String nestedJson) throws IOException {
        // Copies nestedJson token by token into writer as a value, so it appears as JSON rather
        // than as a quoted string. A null string writes JSON null. If the text turns unreadable
        // partway, what was already copied is kept and every open container is closed, so the
        // writer stays balanced; for example {"a": gives {"a":null}.
        if (nestedJson == null) {
            writer.nullValue();
            return;
        }

        JsonReader reader = new JsonReader(new StringReader(nestedJson));
        // Holds the open BEGIN_OBJECT and BEGIN_ARRAY tokens, with at most one NAME on top whose
        // value has not been written yet.
        Stack<JsonToken> stack = new Stack<JsonToken>();

        // validateReader probes with hasNext(), so unreadable input is caught before the first
        // peek().
        reader = validateReader(reader);

        // Place a null value for a JSON that cannot be read.
        if (reader == null) {
            writer.nullValue();
        }

        while (reader != null && reader.hasNext()) {
            JsonToken token = reader.peek();

            // A value token follows the pending name, so drop the NAME now. The closing loop then
            // sees only containers, and writes null only for a name whose value never arrived.
            if (token != JsonToken.NAME && !stack.empty() && stack.peek() == JsonToken.NAME) {
                stack.pop();
            }

            switch (token) {
                case BEGIN_OBJECT:
                    writer.beginObject();
                    reader.beginObject();
                    stack.push(token);
                    break;
                case BEGIN_ARRAY:
                    reader.beginArray();
                    writer.beginArray();
                    stack.push(token);
                    break;
                case END_DOCUMENT:
                    break;
                case NAME:
                    writer.name(reader.nextName());
                    stack.push(token);
                    break;
                // hasNext() is false at a container end, so these tokens do not reach the switch
                // after the loop check. The closing loop consumes them instead.
                case END_OBJECT:
                    break;
                case END_ARRAY:
                    break;
                case STRING:
                    writer.value(reader.nextString());
                    break;
                case NULL:
                    writer.nullValue();
                    reader.nextNull();
                    break;
                case BOOLEAN:
                    writer.value(reader.nextBoolean());
                    break;
                case NUMBER:
                    // A number that is not a whole long, such as 1.5, makes nextLong throw
                    // NumberFormatException and is written through nextDouble instead.
                    try {
                        writer.value(reader.nextLong());
                    } catch (NumberFormatException e) {
                        writer.value(reader.nextDouble());
                    }
                    break;
                default:
                    break;
            }

            // Re-probe after each consumed token; a syntax error or an early end of input turns
            // reader into null.
            reader = validateReader(reader);

            // Close every open container once its content is exhausted.
            while (reader == null || !reader.hasNext()) {
                if (stack.empty()) {
                    break;
                }

                // With a null reader only the writer is closed. A popped NAME gets a null value so
                // the writer never ends on a dangling name.
                JsonToken openToken = stack.pop();
                switch (openToken) {
                    case NAME:
                        writer.nullValue();
                        break;
                    case BEGIN_OBJECT:
                        writer.endObject();
                        if (reader != null) {
                            reader.endObject();
                        }
                        break;
                    case BEGIN_ARRAY:
                        writer.endArray();
                        if (reader != null) {
                            reader.endArray();
                        }
                        break;
                    default:
                        break;
                }

                // Consuming an end token may expose another exhausted container, so the loop
                // repeats until a container has more content or the stack is empty.
                reader = validateReader(reader);
            }

            if (token == JsonToken.END_DOCUMENT) {
                break;
            }

        }

        // validateReader already closed a reader that failed. Only a reader that reached the end
        // normally is closed here.
        if (reader != null) {
            reader.close();
        }
    }

    /**
     * Validate the json reader.
     *
     * @return A valid JSON reader. Null if the reader is not valid.
     */
    private static JsonReader validateReader(JsonReader reader) {
        // Returns the same reader when hasNext() succeeds. Any IOException, including malformed or
        // truncated input, closes it and returns null, and the caller treats null as no more
        // input.
        if (reader == null) {
            return null;
        }

        try {
            reader.hasNext();
        } catch (IOException e) {
            try {
                reader.close();
            } catch (IOException e1) {
                // ignore exception
            }
            reader = null;
        }

        return reader;
    }
}
