/*
 * Stores the effects session id and the report-state token as strings in a private
 * SharedPreferences file. Each setter and getter maps to a fixed key through two private helpers.
 */
package com.amazon.effects.interfaces.sepia.viewdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class SharedPreferenceViewDataManager implements SharedViewData {

    private final SharedPreferences sharedPreferences;

    public SharedPreferenceViewDataManager(@NonNull Context context) {
        sharedPreferences = context.getSharedPreferences(
                "com.amazon.effects.interfaces.sepia",
                Context.MODE_PRIVATE
        );
    }

    @Override
    public void setEffectsSessionId(@NonNull String sessionId) {
        setStringPreferenceToSharedPreferences("effectsSessionId", sessionId);
    }

    @Override
    public String getEffectsSessionId() {
        return getStringPreferenceFromSharedPreferences("effectsSessionId");
    }

    @Override
    public void setReportStateToken(@NonNull final String token) {
        setStringPreferenceToSharedPreferences("reportStateToken", token);
    }

    @Override
    public String getReportStateToken() {
        return getStringPreferenceFromSharedPreferences("reportStateToken");
    }

    /**
     * commit writes to disk synchronously before it returns, so the caller blocks on disk, but a
     * read that follows sees the new value.
     */
    private void setStringPreferenceToSharedPreferences(final String key, final String value) {
        sharedPreferences
                .edit()
                .putString(key, value)
                .commit();
    }

    private String getStringPreferenceFromSharedPreferences(final String key) {
        // A key that was never set reads back as an empty string rather than null.
        return sharedPreferences.getString(key, "");
    }
}
