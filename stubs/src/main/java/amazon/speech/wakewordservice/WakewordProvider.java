/*
 * Stand-in for the device's wakeword service provider (not the real thing): it lists the wakeword
 * models it was given (inserted with model_name and model_status, 1 for the active model); a model
 * inserted again takes the new status. Nothing registers it in the app's manifest; a test or the
 * launcher registers it with Robolectric under AUTHORITY.
 */
package amazon.speech.wakewordservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class WakewordProvider extends ContentProvider {

    public static final String AUTHORITY = "amazon.speech.wakewordservice.provider";

    private static final String[] COLUMNS = {"model_name", "model_status"};

    private final Map<String, Integer> mModels = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        if (!"wakeword_model".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Map.Entry<String, Integer> model : mModels.entrySet()) {
            cursor.addRow(new Object[] {model.getKey(), model.getValue()});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString(COLUMNS[0]);
        mModels.put(name, values.getAsInteger(COLUMNS[1]));
        return Uri.withAppendedPath(uri, name);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The wakeword models are only added");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The wakeword models are only added");
    }
}
