package com.amazon.comms.devicecalling.symphony;

import com.amazon.comms.log.CommsLogger;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

/**
 * Parse the artifact from Symphony stored in Json format.
 */
public class ConfigParser {

    /**
     * Type definition for parsing Json.
     */
    private static final String BEGIN_OBJECT_TYPE = "BEGIN_OBJECT";
    private static final String BOOLEAN_TYPE = "BOOLEAN";
    private static final String NUMBER_TYPE = "NUMBER";
    private static final String NULL_TYPE = "NULL";
    private static final String STRING_TYPE = "STRING";

    private static final CommsLogger sLog = CommsLogger.getLogger(ConfigParser.class.getSimpleName());

    /**
     * Parse the input stream from Symphony and return a flat map of all values.
     * Nested objects are flattened into the same map. The map is empty if the
     * artifact version or the smart motion config version is missing.
     *
     * @param in input stream to parse.
     *
     * @return {@link Map} map of strings
     */
    public static Map<String, String> getAll(@NonNull InputStream in) {
        // This check runs before Lombok's own null check, so a null stream raises
        // IllegalArgumentException rather than NullPointerException.
        if (in == null) {
            throw new IllegalArgumentException("in is null");
        }

        Map<String, String> returningMap = new HashMap<String, String>();
        JsonReader reader = new JsonReader(new InputStreamReader(in, StandardCharsets.UTF_8));

        try {
            parseJsonReader(returningMap, reader);
        } catch (IOException e) {
            // A read failure discards whatever keys were parsed before it, so the caller gets an
            // empty map.
            sLog.e("IO Exceptions occurred with JsonReader.");
            returningMap.clear();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                sLog.e("Failed to close the reader.");
            }
        }

        // Both version keys must be present, at any nesting depth, or the caller gets an empty
        // map.
        if (!returningMap.containsKey(LoadParametersManager.ARTIFACT_VERSION_KEY)
            || !returningMap.containsKey(LoadParametersManager.SMART_MOTION_CONFIG_VERSION_KEY)) {
            sLog.e("Failed to find the artifact version or the smart motion config version.");
            returningMap.clear();
        }

        return returningMap;
    }

    private static void parseJsonReader(Map<String, String> returningMap, JsonReader reader)
            throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String currentKey = reader.nextName();
            // The JsonToken name is matched against the string constants above. Arrays are not
            // handled, so they reach the default case and are skipped whole.
            switch(reader.peek().toString()) {
                case NUMBER_TYPE:
                case STRING_TYPE:
                    // nextString returns a number exactly as written, so "1.10" stays "1.10"
                    // instead of becoming 1.1.
                    String stringType = reader.nextString();
                    returningMap.put(currentKey, stringType);
                    break;
                case NULL_TYPE:
                    String nullType = "null";
                    returningMap.put(
                            currentKey,
                            nullType
                    );
                    // The JSON null token still has to be consumed after the "null" text is
                    // stored.
                    reader.skipValue();
                    break;
                case BOOLEAN_TYPE:
                    String booleanType = String.valueOf(reader.nextBoolean());
                    returningMap.put(
                            currentKey,
                            booleanType
                    );
                    break;
                case BEGIN_OBJECT_TYPE:
                    // Nested keys go into the same flat map and the parent key is dropped. A later
                    // key with the same name overwrites an earlier one at any depth.
                    parseJsonReader(returningMap, reader);
                    break;
                default:
                    sLog.e("Unknown type for artifacts.");
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
    }
}
