package com.amazon.mls.config.internal.defaults;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Test hook: a source group stored in the shared preferences "com.amazon.mls.test" under
 * "sourceGroup" replaces the application's own, so a test build's uploads go to a test source group.
 */
public class TestUtils {
    private static final String PREFERENCES_NAME = "com.amazon.mls.test";
    private static final String SOURCE_GROUP_KEY = "sourceGroup";

    private final Context context;

    public TestUtils(Context context) {
        this.context = context;
    }

    /**
     * @return the test source group, or null when none is set
     */
    public String getTestSourceGroup() {
        if (context == null) {
            return null;
        }
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SOURCE_GROUP_KEY, null);
    }
}
