package com.amazon.alexa.multimodal.settings.provider.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Base class that implements the settings provider interface.
 * This class is intended to be reused by all implementers of a Settings Provider.
 */
public abstract class BaseSettingsProvider extends ContentProvider {

    private static final String TAG = BaseSettingsProvider.class.getSimpleName();

    private static final String NAME = "name";
    private static final String VALUE = "value";

    private static final String OPERATION_NOT_SUPPORTED_MSG =
            "This operation is not supported";
    private Context mContext;
    /**
     * Stores the provider's context for later notifications and broadcasts.
     *
     * @return always false
     */
    @Override
    public boolean onCreate() {
        // mContext stays null until onCreate runs. notifySettingsUpdate and the broadcast depend
        // on it.
        mContext = getContext();
        return false;
    }

    /**
     * Handles requests to insert a new row by notifying about the settings update.
     *
     * @param uri  The content:// URI of the insertion request.
     * @param initialValues A set of column_name/value pairs to add to the database.
     * @return URI for the newly inserted item
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // initialValues must not be null, because the name is read from it. Observers are notified
        // before the Uri is returned.
        notifySettingsUpdate(uri, initialValues);
        return getUriFor(uri, getNameFromContentValues(initialValues));
    }

    /**
     * Deleting settings is not supported.
     *
     * @param uri       The full URI to query of the form {@code baseuri/id}, where
     *                  {@code id} is the value of the primary key column to modify.
     * @param selection An optional restriction to apply to rows when deleting.
     *                  Unused for settings provider.
     * @param selectionArgs Unused in settings provider
     * @return never returns
     * @throws UnsupportedOperationException always
     */
    @Override
    @SuppressWarnings("lgtm[java/unused-array-argument]")
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MSG);
    }

    /**
     * Handles requests to update one or more rows by notifying about the settings update.
     *
     * @param uri The content:// URI of the update request.
     * @param values A set of column_name/value pairs to update in the database.
     * @param selection An optional filter to match rows to update.
     * @param selectionArgs Unused in settings provider
     * @return the number of rows affected. Always returns 1, due to the nature of the settings store
     */
    @Override
    @SuppressWarnings("lgtm[java/unused-array-argument]")
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        notifySettingsUpdate(uri, values);
        // Returns 1 whatever the selection matches; selection and selectionArgs are not used here.
        return 1;
    }

    /**
     * Returning MIME types is not supported.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public String getType(@NonNull Uri uri) {
        throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MSG);
    }

    private void notifySettingsUpdate(@NonNull Uri uri, @NonNull ContentValues values) {
        getNameFromContentValues(values);
        // Taken from the overridable hook, so a subclass that renames the setting changes both the
        // notified Uri and the broadcast name.
        String name = getNameForUpdateBroadcast(values);
        Object value = getValueFromContentValues(values);
        // The name is appended to the request Uri. For example, a base ending in /settings with
        // the name clock_mode gives .../settings/clock_mode.
        Uri url = getUriFor(uri, name);
        Log.d(TAG, String.format("Notifying settings update for setting: %s", name));
        mContext.getContentResolver().notifyChange(url, null);
        sendSettingsUpdatedBroadcast(name, value, url.toString());
    }

    // <editor-fold desc="Broadcast notify settings one time.">

    /**
     * Broadcast Action: The settings have been updated.
     */
    private static final String ACTION_SETTINGS_UPDATED =
            "com.amazon.settings.action.SETTINGS_UPDATED";

    /**
     * Sends a {@link #ACTION_SETTINGS_UPDATED} broadcast to notify that a setting has changed.
     * The broadcast contains the following info:
     * <ul>
     * <li>name: String with the name of the setting</li>
     * <li>value: The value of the setting. It can be a boolean, String, int, float, double</li>
     * <li>uri: The uri to the setting</li>
     * </ul>
     * The broadcast is sent with a receiver permission so only holders of that permission
     * receive it.
     */
    private void sendSettingsUpdatedBroadcast(
            @NonNull String name,
            Object value,
            @NonNull String uri) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_SETTINGS_UPDATED);
        broadcastIntent.putExtra("uri", uri);
        broadcastIntent.putExtra(NAME, name);

        // A null value sends the broadcast with no value extra.
        if (value != null) {
            // The match is on the exact class. Other types, for example a Long put into
            // ContentValues, reach Log.wtf, and the broadcast still goes out without a value
            // extra.
            Class<?> classType = value.getClass();
            if (classType.equals(Boolean.class)) {
                // Each cast matches the class just checked, so unboxing cannot throw
                // ClassCastException.
                broadcastIntent.putExtra(VALUE, (boolean) value);
            } else if (classType.equals(String.class)) {
                broadcastIntent.putExtra(VALUE, (String) value);
            } else if (classType.equals(Integer.class)) {
                broadcastIntent.putExtra(VALUE, (int) value);
            } else if (classType.equals(Float.class)) {
                broadcastIntent.putExtra(VALUE, (float) value);
            } else if (classType.equals(Double.class)) {
                broadcastIntent.putExtra(VALUE, (double) value);
            } else {
                Log.wtf(TAG, "Value type not supported");
            }
        }

        // Only receivers that hold this permission get the broadcast.
        String receiverPermission = "com.amazon.settings.permission.ALEXA_SETTINGS_SERVICE";
        mContext.sendBroadcast(broadcastIntent, receiverPermission);
    }

    // </editor-fold>

    /**
     * Builds an Uri from a setting's name and the base Uri
     */
    protected Uri getUriFor(Uri uri, String settingName) {
        // Uri.withAppendedPath treats the name as an already-encoded segment, so a '/' in the name
        // adds further path segments.
        return Uri.withAppendedPath(uri, settingName);
    }

    protected String getNameFromContentValues(ContentValues values) {
        return values.getAsString(NAME);
    }

    /**
     * @return Name of the setting for broadcast. Overridable by subclasses.
     */
    protected String getNameForUpdateBroadcast(ContentValues values) {
        return getNameFromContentValues(values);
    }

    protected Object getValueFromContentValues(ContentValues values) {
        return values.get(VALUE);
    }
}
