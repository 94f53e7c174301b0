package com.amazon.mls.config.internal.sushi.writer;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SushiFormatter {

    private static final String SUSHI_EVENT_ARRAY_KEY = "events";
    /**
     * Wraps each event, e.g. {"x":1} becomes {"data":{"x":1}}. The event must be valid JSON for
     * the file to parse on reload.
     */
    private static final String SUSHI_EVENT_FORMAT = "{\"data\":%s}";
    /**
     * With the "events" key this gives the prefix {"events":[ . The key must match the one
     * parseSushiEntries reads.
     */
    private static final String SUSHI_EVENT_FILE_PREFIX_FORMAT = "{\"%s\":[";
    private static final String SUSHI_EVENT_FILE_SUFFIX = "]}";
    private static final String EVENT_DELIMITER = ",";
    /**
     * Together with the size limit, whichever limit is reached first ends writing to a file.
     */
    private static final int SUSHI_MAX_RECORDS_COUNT = 500;
    /**
     * 1,048,576 bytes. Writing keeps files below this minus the suffix length, and loading rejects
     * anything larger.
     */
    private static final int SUSHI_FILE_SIZE_LIMIT = 1024*1024;
    /**
     * The same charset is used to encode on write and decode on load.
     */
    public static final Charset CHARSET = Charset.forName("UTF-8");

    /**
     * Returns a properly formatted record
     * @param record the record to format
     * @return a properly formatted record
     */
    public String formatRecord(String record) { return String.format(SushiFormatter.SUSHI_EVENT_FORMAT, record); }

    /**
     * Returns the event prefix string
     * @return the event prefix string
     */
    public String getFilePrefix() {
        return String.format(SushiFormatter.SUSHI_EVENT_FILE_PREFIX_FORMAT, SushiFormatter.SUSHI_EVENT_ARRAY_KEY);
    }

    /**
     * Returns the file suffix indicating that the file has been closed
     * @return the file suffix indicating that the file has been closed
     */
    public String getFileSuffix() {
        return SushiFormatter.SUSHI_EVENT_FILE_SUFFIX;
    }

    /**
     * Returns the string that will delimit each event in the file
     * @return the string that will delimit each event in the file
     */
    public String getRecordDelimiter() {
        return SushiFormatter.EVENT_DELIMITER;
    }

    /**
     * Returns the maximum events allowed in a file
     * @return the maximum events allowed in a file
     */
    public int getMaxRecordCount() {
        return SUSHI_MAX_RECORDS_COUNT;
    }

    /**
     * Returns the max size of that sushi file should be under normal operation, 1MB
     * @return the  max size of that sushi file should be under normal operation, 1MB
     */
    public long getMaxFileSizeBytes() {
        return SUSHI_FILE_SIZE_LIMIT;
    }

    public Charset getCharset() {
        return CHARSET;
    }

    public JSONArray parseSushiEntries(String fileContents) throws JSONException  {
        // Throws JSONException when the content is not a JSON object or has no "events" array.
        JSONObject fileAsJson = new JSONObject (fileContents);
        return fileAsJson.getJSONArray(SUSHI_EVENT_ARRAY_KEY);
    }

}
