package com.amazon.alexa.multimodal.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * A helper class that enscapsulates the use of the settings content provider client. For each of the supported
 * primitive data types, it provides respective put and get APIs to interact with it.
 */
public class SettingsContentProviderClient {

    private static final String TAG = SettingsContentProviderClient.class.getSimpleName();

    /**
     * The name is bound as a selection argument instead of being concatenated into the clause.
     */
    private static final String SELECT_COND = "name=?";

    private static final String NAME = "name";
    private static final String VALUE = "value";
    /**
     * Elements that themselves contain a comma do not survive a round trip. For example, {"a,b",
     * "c"} is stored as "a,b,c" and read back as three elements.
     */
    private static final String ARRAY_SEPARATOR = ",";

    /**
     * A single-column projection, which is why every getter reads column index 0.
     */
    private static final String[] QUERY_PROJECTION = new String[]{VALUE};

    private static final String INTERNAL_ERROR_MSG = "Internal Error";
    private static final String NOT_SUPPORTED_MSG = "Setting not supported";

    private final Uri mContentUri;
    private final ContentResolver mContentResolver;

    public SettingsContentProviderClient(@NonNull final Uri contentUri,
                                         @NonNull final ContentResolver contentResolver) {
        mContentUri = contentUri;
        mContentResolver = contentResolver;
    }

    /**
     * Persists a typed value in settings framework using attribute name passed in
     *
     * @param name the name of the setting to store a value for
     * @param value the value to store for the setting
     */
    public void putString(@NonNull String name, String value)
            throws NotSupportedException, InternalError {
        ContentValues cv = new ContentValues();
        cv.put(NAME, name);
        // A null value is stored as null, and getString on that name then throws InternalError
        // rather than returning null.
        cv.put(VALUE, value);
        putValue(cv);
    }

    /**
     * Persists a typed value in settings framework using attribute name passed in
     *
     * @param name the name of the setting to store a value for
     * @param value the value to store for the setting
     */
    public void putBoolean(@NonNull String name, @NonNull Boolean value)
            throws NotSupportedException, InternalError {
        ContentValues cv = new ContentValues();
        cv.put(NAME, name);
        // Stored as the text "true" or "false". getBoolean reads back any other text as false.
        cv.put(VALUE, value.toString());
        putValue(cv);
    }

    /**
     * Persists a typed value in settings framework using attribute name passed in
     *
     * @param name the name of the setting to store a value for
     * @param value the value to store for the setting
     */
    public void putInteger(@NonNull String name, @NonNull int value)
            throws InternalError, NotSupportedException {
        ContentValues cv = new ContentValues();
        cv.put(NAME, name);
        cv.put(VALUE, value);
        putValue(cv);
    }

    /**
     * Persists a typed value in settings framework using attribute name passed in
     *
     * @param name the name of the setting to store a value for
     * @param value the value to store for the setting
     */
    public void putLong(@NonNull String name, @NonNull long value)
            throws InternalError, NotSupportedException {
        ContentValues cv = new ContentValues();
        cv.put(NAME, name);
        cv.put(VALUE, value);
        putValue(cv);
    }

    /**
     * Persists a typed value in settings framework using attribute name passed in
     *
     * @param name the name of the setting to store a value for
     * @param value the value to store for the setting
     */
    public void putFloat(@NonNull String name, @NonNull float value)
            throws InternalError, NotSupportedException {
        ContentValues cv = new ContentValues();
        cv.put(NAME, name);
        cv.put(VALUE, value);
        putValue(cv);
    }

    /**
     * Persists a typed value in settings framework using attribute name passed in
     *
     * @param name the name of the setting to store a value for
     * @param value the value to store for the setting
     */
    public void putDouble(@NonNull String name, @NonNull double value)
            throws InternalError, NotSupportedException {
        ContentValues cv = new ContentValues();
        cv.put(NAME, name);
        cv.put(VALUE, value);
        putValue(cv);
    }

    /**
     * Persists a typed value in settings framework using attribute name passed in
     *
     * @param name the name of the setting to store a value for
     * @param values the value to store for the setting
     */
    public void putStringArray(@NonNull String name, String[] values)
            throws NotSupportedException, InternalError {
        ContentValues cv = new ContentValues();
        cv.put(NAME, name);
        // An empty array is stored as an empty string, which getStringArray splits back into an
        // empty array.
        cv.put(VALUE, TextUtils.join(ARRAY_SEPARATOR, values));
        putValue(cv);
    }

    /**
     * Insert the setting values using the contentresolver
     * @param values ContentValues for the setting
     * @throws NotSupportedException
     * @throws InternalError
     */
    private void putValue(@NonNull ContentValues values)
            throws InternalError, NotSupportedException {
        // Exceptions from the provider become InternalError with the original as cause. The null
        // check stays outside the try so that NotSupportedException is not wrapped.
        Uri uri = null;
        try {
            uri = mContentResolver.insert(mContentUri, values);
        } catch (Exception e) {
            throw new InternalError(INTERNAL_ERROR_MSG, e);
        }
        // A null URI means the provider refused the insert, which is treated as an unsupported
        // setting name.
        if (uri == null) {
            throw new NotSupportedException(NOT_SUPPORTED_MSG);
        }
    }

    /**
     * Get the stored settings value
     * @param name settings name
     * @return stored value for the setting
     * @throws InternalError thrown if setting failed to be read from the content provider
     */
    @NonNull
    public String getString(@NonNull String name) throws InternalError, NotSupportedException {
        // getValue guarantees the cursor is on a row with a non-null value. The cursor is closed
        // on every path once the value has been read.
        Cursor c = getValue(name);
        try {
            return c.getString(0);
        } finally {
            closeCursor(c);
        }
    }

    /**
     * Null-tolerant because query may fail before a cursor is assigned.
     */
    private void closeCursor(Cursor c) {
        if (c != null) {
            c.close();
        }
    }

    /**
     * Get the stored settings value
     * @param name settings name
     * @return stored value for the setting
     * @throws InternalError thrown if setting failed to be read from the content provider
     */
    @NonNull
    public boolean getBoolean(@NonNull String name) throws InternalError, NotSupportedException {
        Cursor c = getValue(name);
        try {
            // Case-insensitive match on "true". Anything else, including numbers, reads as false.
            return Boolean.parseBoolean(c.getString(0));
        } finally {
            closeCursor(c);
        }
    }

    /**
     * Get the stored settings value
     * @param name settings name
     * @return stored value for the setting
     * @throws InternalError thrown if setting failed to be read from the content provider
     */
    @NonNull
    public int getInteger(@NonNull String name) throws InternalError, NotSupportedException {
        Cursor c = getValue(name);
        try {
            return c.getInt(0);
        } finally {
            closeCursor(c);
        }
    }

    /**
     * Get the stored settings value
     * @param name settings name
     * @return stored value for the setting
     * @throws InternalError thrown if setting failed to be read from the content provider
     */
    @NonNull
    public long getLong(@NonNull String name) throws InternalError, NotSupportedException {
        Cursor c = getValue(name);
        try {
            return c.getLong(0);
        } finally {
            closeCursor(c);
        }
    }

    /**
     * Get the stored settings value
     * @param name settings name
     * @return stored value for the setting
     * @throws InternalError thrown if setting failed to be read from the content provider
     */
    @NonNull
    public float getFloat(@NonNull String name) throws InternalError, NotSupportedException {
        Cursor c = getValue(name);
        try {
            return c.getFloat(0);
        } finally {
            closeCursor(c);
        }
    }

    /**
     * Get the stored settings value
     * @param name settings name
     * @return stored value for the setting
     * @throws InternalError thrown if setting failed to be read from the content provider
     */
    @NonNull
    public double getDouble(@NonNull String name) throws InternalError, NotSupportedException {
        Cursor c = getValue(name);
        try {
            return c.getDouble(0);
        } finally {
            closeCursor(c);
        }
    }

    /**
     * Get the stored settings value
     * @param name settings name
     * @return stored value for the setting
     * @throws InternalError thrown if setting failed to be read from the content provider
     */
    @NonNull
    public String[] getStringArray(@NonNull String name) throws InternalError, NotSupportedException {
        Cursor c = getValue(name);
        try {
            // Splits on commas, mirroring putStringArray.
            return TextUtils.split(c.getString(0), ARRAY_SEPARATOR);
        } finally {
            closeCursor(c);
        }
    }

    /**
     * Fetch value for setting name using the contentresolver
     * @param name settings name
     * @throws NotSupportedException
     * @throws InternalError
     */
    private Cursor getValue(@NonNull String name) throws InternalError, NotSupportedException {
        // Returns an open cursor on the first row, and the caller must close it. Any extra rows
        // are ignored. The cursor is closed on every failure path before throwing. A null cursor
        // from query fails at moveToFirst and is reported as InternalError.
        Cursor c = null;
        boolean moveToFirst;
        try {
            c = mContentResolver.query(mContentUri, QUERY_PROJECTION, SELECT_COND,
                    new String[]{name}, null);
            moveToFirst = c.moveToFirst();
        } catch (Exception e) {
            closeCursor(c);
            throw new InternalError(INTERNAL_ERROR_MSG, e);
        }
        // No matching row means the provider does not know this name.
        if(!moveToFirst) {
            closeCursor(c);
            throw new NotSupportedException(NOT_SUPPORTED_MSG);
        }
        // A row with a null value is treated as a read error, not as an unsupported name.
        if(c.isNull(0)) {
            closeCursor(c);
            throw new InternalError("Got null from contentprovider. Error reading setting.");
        }
        return c;
    }

    /**
     * A common checked base, so callers can handle both failure kinds in one catch.
     */
    public abstract static class SettingsContentProviderException extends Exception {
        public SettingsContentProviderException(String error) {
            super(error);
        }
        public SettingsContentProviderException(String error, Throwable throwable) {
            super(error, throwable);
        }
    }

    /** Thrown when querying a settings key which not available. */
    public static class NotSupportedException extends SettingsContentProviderException {
        public NotSupportedException(String error) {
            super(error);
        }
        public NotSupportedException(String error, Throwable throwable) {
            super(error, throwable);
        }
    }

    /** Thrown when contentprovider or client has errors. */
    public static class InternalError extends SettingsContentProviderException {
        /**
         * Inside this class the name InternalError means this checked exception, not
         * java.lang.InternalError.
         */
        public InternalError(String error) {
            super(error);
        }
        public InternalError(String error, Throwable throwable) {
            super(error, throwable);
        }
    }
}
