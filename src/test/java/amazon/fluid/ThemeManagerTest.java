/*
 * Tests how ThemeManager maps the night-mode value in secure settings to a theme resource and a
 * starting-window URI. It also tests how a change of that setting reaches registered listeners.
 * Settings are written straight into Robolectric's settings store through the app's content
 * resolver. Each notification check idles the main looper before counting calls, so a posted
 * change callback has run.
 */
package amazon.fluid;

import static org.junit.Assert.assertEquals;

import amazon.fluid.util.ThemeManager;

import android.app.Application;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

/** The recommended theme follows the night-mode secure setting, and a change reaches listeners. */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Writes the raw integer the manager reads, under the secure key "ui_night_mode".
     */
    private void setMode(int mode) {
        Settings.Secure.putInt(mApp.getContentResolver(), "ui_night_mode", mode);
    }

    @Test
    public void followsNightModeSetting() {
        ThemeManager manager = new ThemeManager(mApp);
        // With nothing written yet, the manager is expected to recommend the backgrounds theme.
        assertEquals(R.style.Theme_Fluid_Backgrounds, manager.getRecommendedTheme());
        setMode(ThemeManager.MODE_DAY);
        assertEquals(R.style.Theme_Fluid_Light, manager.getRecommendedTheme());
        setMode(ThemeManager.MODE_NIGHT);
        assertEquals(R.style.Theme_Fluid_Dark, manager.getRecommendedTheme());
        // Night mode also selects the dark starting-window URI, which has its own getter apart
        // from the theme.
        assertEquals(ThemeManager.STARTING_WINDOW_URI_DARK, manager.getRecommendedStartingWindowUri());
        // The deprecated auto mode and unknown values fall back to the backgrounds theme.
        setMode(ThemeManager.MODE_AUTO);
        // Auto is remapped in the mode itself, not only in the theme choice: getMode already
        // reports backgrounds.
        assertEquals(ThemeManager.MODE_BACKGROUNDS, manager.getMode());
        setMode(7);
        assertEquals(R.style.Theme_Fluid_Backgrounds, manager.getRecommendedTheme());
    }

    @Test
    public void settingChangeNotifiesListenersUntilRemoved() {
        ThemeManager manager = new ThemeManager(mApp);
        final AtomicInteger calls = new AtomicInteger();
        ThemeManager.OnRecommendedThemeChangedListener listener = new ThemeManager.OnRecommendedThemeChangedListener() {
            @Override
            public void onRecommendedThemeChanged() {
                calls.incrementAndGet();
            }
        };
        manager.addRecommendedThemeChangedListener(listener);
        setMode(ThemeManager.MODE_DAY);
        // Idling lets a notification posted to the main looper run before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls.get());
        manager.removeRecommendedThemeChangedListener(listener);
        setMode(ThemeManager.MODE_NIGHT);
        ShadowLooper.idleMainLooper();
        // After removal, the night change leaves the count at 1.
        assertEquals(1, calls.get());
    }

    @Test
    public void listenersMayRemoveThemselvesWhenNotified() {
        final ThemeManager manager = new ThemeManager(mApp);
        final AtomicInteger calls = new AtomicInteger();
        // Two listeners, each removing itself inside its callback. Both must still be called once,
        // so removal during dispatch must neither skip the other listener nor throw.
        for (int i = 0; i < 2; i++) {
            manager.addRecommendedThemeChangedListener(new ThemeManager.OnRecommendedThemeChangedListener() {
                @Override
                public void onRecommendedThemeChanged() {
                    calls.incrementAndGet();
                    manager.removeRecommendedThemeChangedListener(this);
                }
            });
        }
        setMode(ThemeManager.MODE_DAY);
        ShadowLooper.idleMainLooper();
        assertEquals(2, calls.get());
    }
}
