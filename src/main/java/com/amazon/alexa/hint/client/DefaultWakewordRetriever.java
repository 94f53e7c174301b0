/*
 * Queries the wakeword content provider for its model rows and returns the name of the first row
 * whose status column is 1, with its first letter capitalized, or null when the query fails or no
 * row matches.
 */
package com.amazon.alexa.hint.client;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Trace;
import android.util.Log;

import org.apache.commons.lang.StringUtils;

/**
 * Default implementation of {@link WakewordRetriever} that queries the wakeword service for the
 * current wakeword.
 */
public class DefaultWakewordRetriever implements WakewordRetriever {
    private static final String TAG = DefaultWakewordRetriever.class.getSimpleName();

    private static final Uri WAKEWORD_CONTENT_URI =
            Uri.parse("content://amazon.speech.wakewordservice.provider/wakeword_model");
    private static final String COLUMN_MODEL_NAME = "model_name";
    private static final String COLUMN_MODEL_STATUS = "model_status";
    private static final String[] PROJECTION = {COLUMN_MODEL_NAME, COLUMN_MODEL_STATUS};

    @Override
    public String getWakeword(Context context) {
        Trace.beginSection("getCurrentWakeWord");
        // Try-with-resources closes the cursor on every return path, including the early null
        // return.
        try (Cursor cursor =
                context
                    .getContentResolver()
                    .query(WAKEWORD_CONTENT_URI, PROJECTION, null, null, null)) {
            // A failed query returns null instead of throwing, so callers must accept a null
            // wakeword.
            if (cursor == null) {
                Log.e(TAG, "failed to query wakeword models!");
                return null;
            }

            // The current wakeword is the first model with status 1.
            String wakeWord = null;
            while (cursor.moveToNext()) {
                String modelName = cursor.getString(cursor.getColumnIndex(COLUMN_MODEL_NAME));
                Log.d(TAG, "in while, wakeword: " + modelName);
                if (cursor.getInt(cursor.getColumnIndex(COLUMN_MODEL_STATUS)) != 1) {
                    continue;
                }
                wakeWord = modelName;
                break;
            }
            Log.d(TAG, "Current wakeword: " + wakeWord);
            // StringUtils.capitalize upper-cases only the first character and passes null through,
            // so "alexa" becomes "Alexa" and a loop that found no active model returns null.
            return StringUtils.capitalize(wakeWord);
        } finally {
            Trace.endSection();
        }
    }
}
