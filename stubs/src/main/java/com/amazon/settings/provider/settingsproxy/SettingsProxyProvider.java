/*
 * Stand-in for the device's settings proxy app (not the real thing): its content provider, built on
 * the settings library's own SQLite-backed provider base, keeps the settings in a local database.
 * Nothing registers it in the app's manifest; a test or the launcher registers it with Robolectric
 * under AUTHORITY.
 */
package com.amazon.settings.provider.settingsproxy;

import android.database.Cursor;
import android.net.Uri;

import com.amazon.alexa.multimodal.settings.provider.base.sql.BaseSQLiteBackedSettingsProvider;
import com.amazon.alexa.multimodal.settings.provider.base.sql.SettingsDatabaseHelper;

public class SettingsProxyProvider extends BaseSQLiteBackedSettingsProvider {

    public static final String AUTHORITY = "com.amazon.settings.provider.settingsproxy";

    @Override
    protected SettingsDatabaseHelper getDataBaseHelper() {
        return new SettingsDatabaseHelper(getContext(), "settingsproxy.db", "settings");
    }

    /** Some callers (IntelligentMotionContentObserver) pass a setting's bare name as the selection. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (selection != null && selectionArgs == null && selection.matches("[\\w.]+")) {
            return super.query(uri, new String[] {"value"}, "name = ?", new String[] {selection}, sortOrder);
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
