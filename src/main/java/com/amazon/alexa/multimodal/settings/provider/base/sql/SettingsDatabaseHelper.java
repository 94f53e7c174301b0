package com.amazon.alexa.multimodal.settings.provider.base.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SQLite database behind a {@link BaseSQLiteBackedSettingsProvider}. The settings table
 * holds one row per setting: its name and its value, stored as text. Putting a name again
 * replaces its row.
 */
public class SettingsDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private final String mTableName;

    /**
     * @param context the provider's context
     * @param databaseName the database file name
     * @param tableName the settings table's name
     */
    public SettingsDatabaseHelper(Context context, String databaseName, String tableName) {
        super(context, databaseName, null, DATABASE_VERSION);
        mTableName = tableName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + mTableName
                + " (name TEXT PRIMARY KEY ON CONFLICT REPLACE, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is only one version so far.
    }

    /**
     * @return the settings table's name
     */
    public String getTableName() {
        return mTableName;
    }
}
