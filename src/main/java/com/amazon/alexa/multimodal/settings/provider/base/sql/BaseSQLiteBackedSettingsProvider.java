package com.amazon.alexa.multimodal.settings.provider.base.sql;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.VisibleForTesting;

import com.amazon.alexa.multimodal.settings.provider.base.BaseSettingsProvider;

/**
 * This class serves to provide some functionality on top of the settings so that tables can be
 * backed by a SQLite table rather than the file system.
 */
public abstract class BaseSQLiteBackedSettingsProvider extends BaseSettingsProvider {

    // An instance of SettingsDatabaseHelper to access the SQLite database.
    private SettingsDatabaseHelper mDatabaseHelper;
    private String mTableName;

    /**
     * Initializes the SQLite database instance to be used for to back the content provider.
     *
     * @return always false
     */
    @Override
    public boolean onCreate() {
        // The base class must run first so its context is set before any notify call.
        super.onCreate();
        // The subclass helper must be ready by onCreate. The table name is read once here and used
        // by every query, insert and update.
        mDatabaseHelper = getDataBaseHelper();
        mTableName = mDatabaseHelper.getTableName();
        return false;
    }

    /**
     * Insert a value into the SQLite database.
     *
     * @param uri    The content:// URI of the insertion request.
     * @param values A set of column_name/value pairs to insert into the SQLite Database.
     * @return The uri of the inserted item.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row is written first. If the insert fails, SQLException is thrown and no change
        // notification or broadcast is sent.
        Uri rowUri = insertValueInTable(uri, values);
        // The base class result is ignored. Both Uris are built from the same name, so they match.
        super.insert(uri, values);
        return rowUri;
    }

    /**
     * Update a row in the SQLite Database.
     *
     * @param uri           The content:// URI of the insertion request.
     * @param values        The set of columns to update
     * @param selection     A selection criteria to apply when updating.
     * @param selectionArgs The arguments for the selection criteria.
     * @return The number of rows updated.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Update the table first, then notify. The notification and broadcast go out even when
        // count is 0.
        int count = updateValueInTable(values, selection, selectionArgs);
        super.update(uri, values, selection, selectionArgs);
        // This returns the real row count from SQLite, not the constant 1 from the base class.
        return count;
    }

    /**
     * Queries the backing table for the given selection.
     */
    @Override
    public Cursor query(
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        // The Uri does not filter rows; it only sets the cursor's notification Uri.
        return queryForValue(uri, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * A simple query that looks for single entries for a setting.
     *
     * @param uri The Uri associated with this setting.
     * @param projection The columns to return
     * @param selection The WHERE clause filters rows for this setting
     * @param selectionArgs The arguments for the WHERE clause
     * @param groupBy The GROUP BY clause
     * @param having      A filter declare which row groups to include in the cursor, if row grouping is
     *                    being used, formatted as an SQL HAVING clause (exclude the HAVING itself).  Passing
     *                    null will cause all row groups to be included, and is required when row grouping is
     *                    not being used.
     * @param sortOrder The ORDER BY clause
     * @return Cursor - a set of rows from the database that match the where statement.
     */
    private Cursor queryForValue(
            Uri uri, String[] projection, String selection, String[] selectionArgs,
            String groupBy, String having, String sortOrder) {

        SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();

        Cursor cursor = getSQLiteQueryBuilder()
                .query(database, projection, selection, selectionArgs,
                        groupBy, having, sortOrder);

        if (cursor != null) {
            // Tell the cursor what uri to watch, so it knows when its source data changes
            ContentResolver contentResolver = getContext().getContentResolver();
            // The watched Uri is the request Uri with the selection text appended as a path. A
            // cursor therefore shares a Uri with notifyChange only when the selection text equals
            // the setting name.
            Uri settingsUri = getUriFor(uri, selection);
            cursor.setNotificationUri(contentResolver, settingsUri);
        }

        return cursor;
    }

    /**
     * Method to get SQLiteQueryBuilder. Could be called in the unit tests to mock SQLiteQueryBuilder.
     *
     *
     * @return SQLiteQueryBuilder
     */
    @VisibleForTesting
    protected SQLiteQueryBuilder getSQLiteQueryBuilder() {
        // A new builder is made per query, so no builder state is shared between calls.
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables(mTableName);
        // Strict mode makes the builder check the selection text before running the query.
        sqLiteQueryBuilder.setStrict(true);
        return sqLiteQueryBuilder;
    }

    /**
     * Insert into a table and get the Uri associated with the inserted row.
     *
     * @param uri    The content:// URI of the insertion request.
     * @param values A set of column_name/value pairs to insert into the SQLite Database.
     * @return The uri of the inserted item.
     */
    private Uri insertValueInTable(Uri uri, ContentValues values) {
        SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on error. Because no null-column hack is passed, an
        // empty ContentValues also fails here.
        long rowId = database.insert(mTableName, null, values);
        if (rowId < 0) {
            throw new SQLException(String.format("Error inserting into table: %s", mTableName));
        }
        // The returned Uri is built from the setting name, not the row id, so the row id is
        // discarded.
        String settingsName = getNameFromContentValues(values);
        return getUriFor(uri, settingsName);
    }

    /**
     * Update a row in the SQLite Database.
     *
     * @param values        The set of columns to update
     * @param selection     A selection criteria to apply when updating.
     * @param selectionArgs The arguments for the selection criteria.
     * @return The number of rows updated.
     */
    private int updateValueInTable(ContentValues values, String selection, String[]
            selectionArgs) {
        SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
        // This returns the number of rows changed, which is 0 when the selection matches nothing.
        return database.update(mTableName, values, selection, selectionArgs);
    }

    /**
     * Gets the settings database helper that is used to access the SQLite database.
     *
     * @return a settings database helper.
     */
    protected abstract SettingsDatabaseHelper getDataBaseHelper();
}
