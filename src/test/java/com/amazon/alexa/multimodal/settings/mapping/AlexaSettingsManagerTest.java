/*
 * Checks that the settings manager built by the factory stores and reads values through the
 * settings content provider. Each key has its own content URI, and a write sends a change
 * notification to observers of that URI. A key with no stored value returns the caller's default,
 * and a key with no mapping does too. setUp registers the provider before the factory builds the
 * manager, so each test's calls reach the same provider.
 */
package com.amazon.alexa.multimodal.settings.mapping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;

import com.amazon.settings.provider.settingsproxy.SettingsProxyProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlexaSettingsManagerTest {

    /**
     * Robolectric's application supplies the content resolver that both the manager and the test's
     * observer use.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private IAlexaSettingsManager mManager;

    @Before
    public void setUp() {
        // Registers the provider under its authority, so resolver calls to that authority reach it
        // in this test.
        Robolectric.setupContentProvider(SettingsProxyProvider.class, SettingsProxyProvider.AUTHORITY);
        mManager = new AlexaSettingsManagerFactory().getAlexaSettingsManager(mApp);
    }

    @Test
    public void putsAndGetsThroughTheSettingsProvider() {
        // A one-element array lets the anonymous observer record the URI it was told about, since
        // a captured local cannot be reassigned.
        final Uri[] changed = new Uri[1];
        mApp.getContentResolver().registerContentObserver(
                mManager.getUriFor("clock_mode"), false, new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        changed[0] = uri;
                    }
                });

        // The same key is written twice, so the read below must return the later value, 3, and not
        // 2.
        assertTrue(mManager.putInt("clock_mode", 2));
        assertTrue(mManager.putInt("clock_mode", 3));
        assertEquals(Integer.valueOf(3), mManager.getInt("clock_mode", 0));
        // Change notifications are delivered through the main looper, so it is idled before the
        // recorded URI is checked.
        ShadowLooper.idleMainLooper();
        // The URI is the provider's authority, then "settings/", then the key, matching what
        // getUriFor gave the observer.
        assertEquals(Uri.parse("content://com.amazon.settings.provider.settingsproxy/settings/clock_mode"),
                changed[0]);

        assertTrue(mManager.putString("device_op_mode", "CHILD_DIRECTED"));
        assertEquals("CHILD_DIRECTED", mManager.getString("device_op_mode"));
        assertTrue(mManager.putBoolean("time_24", true));
        assertTrue(mManager.getBoolean("time_24", false));
        assertTrue(mManager.putStringArray("comms_touch_features", new String[] {"a", "b"}));
        assertArrayEquals(new String[] {"a", "b"}, mManager.getStringArray("comms_touch_features"));
    }

    @Test
    public void unsetAndUnmappedKeysGiveTheDefaults() {
        // Nothing has been stored for this key, so the given default of 7 comes back.
        assertEquals(7L, mManager.getLong("night_mode_enabled", 7L));
        assertNull(mManager.getString("no_such_setting"));
        // An unmapped key cannot be written: putString returns false, and getInt still returns its
        // default of 5.
        assertFalse(mManager.putString("no_such_setting", "x"));
        assertEquals(Integer.valueOf(5), mManager.getInt("no_such_setting", 5));
    }
}
