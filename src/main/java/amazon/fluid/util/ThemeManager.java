package amazon.fluid.util;

import amazon.fluid.alexa.R;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility class for managing details related to themes.
 */
public class ThemeManager {

    public static final String EXTRA_STARTING_WINDOW_URI = "starting_window_uri";

    /**
     * Use night mode
     */
    public static final int MODE_NIGHT = 0x2;

    /**
     * Use day mode
     */
    public static final int MODE_DAY = 0x1;

    /**
     * Use backgrounds mode
     */
    public static final int MODE_BACKGROUNDS = 0x3;

    /**
     * Default mode, used when no valid mode can be read
     */
    public static final int DEFAULT_THEME = 3;

    /**
     * Automatically determine the mode
     */
    @Deprecated
    public static final int MODE_AUTO = 0x0;

    /**
     * The night mode setting is stored as an integer
     *
     * @hide
     */
    private static final String SETTING_NIGHT_MODE = "ui_night_mode";

    /**
     * This is the same secure setting that readModeValue reads, so changes to it reach the
     * observer.
     */
    @VisibleForTesting
    static final Uri URI_NIGHT_MODE =
            Settings.Secure.getUriFor(SETTING_NIGHT_MODE);

    @Deprecated
    public static final int LIGHT_LEVEL_HIGH = 0;
    @Deprecated
    public static final int LIGHT_LEVEL_LOW = 1;

    public static final String STARTING_WINDOW_URI_LIGHT = "@color/f_color_speech_background_light";
    public static final String STARTING_WINDOW_URI_DARK = "@color/f_color_speech_background_dark";
    private static final int THEME_DARK_RES_ID = R.style.Theme_Fluid_Dark;
    private static final int THEME_BACKGROUNDS_RES_ID = R.style.Theme_Fluid_Backgrounds;

    private static final String TAG = ThemeManager.class.getName();
    /**
     * Held weakly so the manager does not keep the context alive. Once it is collected, reads fall
     * back to DEFAULT_THEME and observers cannot be registered.
     */
    private final WeakReference<Context> mContextRef;
    /**
     * Callbacks are posted to the main looper. Every change to the setting fires all listeners,
     * whether or not the recommended theme actually changes.
     */
    private final ContentObserver mSettingsChangedObserver =
            new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    dispatchRecommendedThemeChangedListener();
                }
            };
    /**
     * A set, so adding the same listener twice keeps one entry and a single remove drops it.
     * Access is guarded by this instance's lock.
     */
    private Set<OnRecommendedThemeChangedListener> mListeners;
    private boolean mContentObserversRegistered;

    /**
     * Constructs ThemeManager instance.
     *
     * @param context a valid instance of {@link android.content.Context}
     */
    public ThemeManager(Context context) {
        mContextRef = new WeakReference<>(context);
        mListeners = new HashSet<>();
    }

    /**
     * Puts the string id of the starting window theme into the intent.
     *
     * @param startingService the intent for the service you're going to call startService(Intent)
     *                        on
     * @param startingThemeUri the uri to the background to set
     */
    public static void putStartingWindowUri(Intent startingService, String startingThemeUri) {
        startingService.putExtra(ThemeManager.EXTRA_STARTING_WINDOW_URI, startingThemeUri);
    }

    /**
     * Set night mode from a configuration.
     *
     * @param configuration The configuration to be updated.
     * @param nightModeOn True when night mode is enabled; false otherwise.
     *
     * @return The same configuration instance, with its night mode bits updated.
     * @deprecated Use recommended theme style directly instead.
     */
    @Deprecated
    public static Configuration setConfigurationNightMode(Configuration configuration,
            boolean nightModeOn) {

        final int uiMode = configuration.uiMode;
        // Only the night bits are replaced; the type bits are kept. The argument itself is
        // modified and then returned.
        configuration.uiMode =
                ((uiMode & ~Configuration.UI_MODE_NIGHT_MASK) |
                        (nightModeOn ? Configuration.UI_MODE_NIGHT_YES
                                : Configuration.UI_MODE_NIGHT_NO));

        return configuration;
    }

    /**
     * Get whether the specified theme id represents a dark theme or not.
     *
     * @param theme a resource id representing a theme
     * @return true if theme is dark; false otherwise.
     * @deprecated The definition of dark and light themes is now defined within the style and not
     * when the theme is set in {@code setTheme}. As such, this check falls apart when checking for
     * themes who's base styles are not known as is the case when clients use themes that extend
     * those provided by the resource library.
     */
    @Deprecated
    public static boolean isDarkTheme(int theme) {
        // Only these exact style ids count as dark, so themes that extend them return false.
        return theme == THEME_DARK_RES_ID || theme == THEME_BACKGROUNDS_RES_ID;
    }

    /**
     * Gets the current mode that determines which theme to use.
     *
     * @return the current mode that determines which theme to use.
     */
    public int getMode() {
        int mode = readModeValue();
        // AUTO is deprecated so if this is the value we read, display a log
        // and change the value to backgrounds
        if (mode == MODE_AUTO) {
            // A stored 0 is reported as 3, so callers never see MODE_AUTO.
            mode = DEFAULT_THEME;
            Log.i(TAG, "Auto mode has been translated to the default theme due to deprecation.");
        }
        return mode;
    }

    @VisibleForTesting
    int readModeValue() {
        int mode = DEFAULT_THEME;
        Context context = mContextRef.get();
        if (context != null) {
            mode = Settings.Secure
                    .getInt(context.getContentResolver(), SETTING_NIGHT_MODE, DEFAULT_THEME);
        } else {
            Log.i(TAG, "Unable to read " + SETTING_NIGHT_MODE + " defaulting to " +
                    DEFAULT_THEME);
        }
        return mode;
    }

    /**
     * Gets the recommended theme based on the value of the current night mode. The deprecated
     * {@link ThemeManager#MODE_AUTO} is treated as the default mode.
     *
     * @return the theme that should be used by the application based on the current mode
     */
    public int getRecommendedTheme() {
        int currentNightMode = getMode();
        // Any stored value other than 0 to 3 falls through, is logged, and yields the backgrounds
        // theme.
        switch (currentNightMode) {
            case MODE_DAY:
                return R.style.Theme_Fluid_Light;
            case MODE_NIGHT:
                return R.style.Theme_Fluid_Dark;
            case MODE_BACKGROUNDS:
                return R.style.Theme_Fluid_Backgrounds;
        }
        // Default to backgrounds theme if mode is invalid
        Log.e(TAG, "Invalid night mode state: " + currentNightMode);
        return R.style.Theme_Fluid_Backgrounds;
    }

    /**
     * Sets a callback for changes to the recommended theme. Passing null clears all
     * callbacks.
     *
     * @param listener an instance of a {@link OnRecommendedThemeChangedListener}
     */
    @Deprecated
    public void setRecommendedThemeChangedListener(OnRecommendedThemeChangedListener listener) {
        if (listener == null) {
            clearRecommendedThemeChangedListeners();
        } else {
            addRecommendedThemeChangedListener(listener);
        }
    }

    /**
     * Add a callback for changes to the recommended theme.
     *
     * @param listener a instance of a {@link OnRecommendedThemeChangedListener}
     */
    public synchronized void addRecommendedThemeChangedListener(
            @NonNull OnRecommendedThemeChangedListener listener) {
        Log.d(TAG, "Adding OnRecommendedThemeChangedListener");
        mListeners.add(listener);
        // The observer is registered once, on the first listener added, and later calls do
        // nothing.
        registerContentObservers();
    }

    /**
     * Remove a callback for changes to the recommended theme.
     * NOTE: In the event of multiple objects attaching the same listener, these objects
     * will lose the ability to use their listener even though the listener is not
     * their own instance.
     *
     * @param listener the listener to remove
     * @return Returns true if successfully removed, false if unable to remove
     */
    public synchronized boolean removeRecommendedThemeChangedListener(
            @NonNull OnRecommendedThemeChangedListener listener) {
        Log.d(TAG, "Removing OnRecommendedThemeChangedListener");
        boolean result = mListeners.remove(listener);
        // The observer is unregistered when the last listener leaves, so no further setting
        // changes are delivered.
        if (mListeners.size() == 0) {
            unregisterContentObservers();
        }
        return result;
    }

    /**
     * Clears all callbacks for changes to the recommended theme.
     * NOTE: Custom objects that attach listeners should use the remove of the same object to
     * avoid accidentally removing listeners of other objects.
     */
    public synchronized void clearRecommendedThemeChangedListeners() {
        Log.d(TAG, "Clearing OnRecommendedThemeChangedListeners");
        mListeners.clear();
        unregisterContentObservers();
    }

    /**
     * Gets the recommended starting window uri based on the value of the current night mode.
     *
     * @return the uri for a color resource that should be used by the application based on
     * the recommended theme
     */
    public String getRecommendedStartingWindowUri() {
        int theme = getRecommendedTheme();
        String resId;
        // The backgrounds theme uses the dark starting window color.
        if (theme == R.style.Theme_Fluid_Dark || theme == R.style.Theme_Fluid_Backgrounds) {
            resId = STARTING_WINDOW_URI_DARK;
        } else {
            resId = STARTING_WINDOW_URI_LIGHT;
        }

        return resId;
    }

    private void registerContentObservers() {
        if (mContentObserversRegistered) return;

        final Context context = mContextRef.get();
        // The flag stays false here, so a later add tries the registration again.
        if (context == null) {
            Log.e(TAG, "Context no longer available, not registering ContentObserver");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(URI_NIGHT_MODE, true, mSettingsChangedObserver);
        mContentObserversRegistered = true;
    }

    private void unregisterContentObservers() {
        if (!mContentObserversRegistered) return;

        final Context context = mContextRef.get();

        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            resolver.unregisterContentObserver(mSettingsChangedObserver);
            mContentObserversRegistered = false;
        } else {
            Log.w(TAG, "Could not unregister ContentObserver because is no longer available");
        }
    }

    /**
     * Dispatches {@link OnRecommendedThemeChangedListener#onRecommendedThemeChanged} Callback to all
     * attached listeners.
     */
    @VisibleForTesting
    synchronized void dispatchRecommendedThemeChangedListener() {
        // Runs on the main thread while holding this instance's lock, so listeners are called one
        // after another in set order, which is unspecified.
        for (OnRecommendedThemeChangedListener l : new HashSet<>(mListeners)) {
            l.onRecommendedThemeChanged();
        }
    }

    /**
     * Deprecated: do not use.
     *
     * @deprecated Light-level based controls are deprecated
     */
    @Deprecated
    public int getLightLevel() {
        // Always LIGHT_LEVEL_LOW, whatever the device state.
        return LIGHT_LEVEL_LOW;
    }

    /**
     * Callback which clients may implement in order to be notified of changes to
     * the recommended theme.
     *
     * @see ThemeManager#setRecommendedThemeChangedListener(
     * ThemeManager.OnRecommendedThemeChangedListener)
     */
    public interface OnRecommendedThemeChangedListener {

        /**
         * Callback implemented by the client which will be invoked whenever the recommended theme
         * changes.
         */
        void onRecommendedThemeChanged();
    }
}
