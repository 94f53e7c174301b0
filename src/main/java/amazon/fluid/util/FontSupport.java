package amazon.fluid.util;

import amazon.fluid.R;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

public final class FontSupport {

    private static final String TAG = FontSupport.class.getName();
    private static final boolean DEBUG = false;
    private static final boolean DEBUG_ANDROID_FONTS = false;

    private static AutoApplySupportedFontsActivityListener sActivityListener;

    private FontSupport() {
        // Cannot be instantiated
    }

    /**
     * Sets a specified theme to use Android fallback fonts. Does nothing on Amazon devices.
     *
     * @param theme The current theme.
     */
    public static void applySupportedFonts(Resources.Theme theme) {
        // Do nothing for Amazon devices, as fallback font is normally not applied.
        if (!needApplySupportedFonts()) {
            return;
        }

        // The fallback style is only applied on API level 16 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Passing true for force lets the fallback style overwrite font attributes the theme
            // already sets. Only views inflated after this call see the change.
            theme.applyStyle(R.style.Internal_Fluid_Font_AndroidFallback, true);
        }
    }

    /**
     * Registers an {@link AutoApplySupportedFontsActivityListener} with the application so that
     * supported fonts are applied to each Activity it creates. Alternatively, clients can
     * explicitly call {@link #applySupportedFonts(Resources.Theme)} for each of their themes.
     *
     * @param application The application to apply fallback fonts to
     */
    public static void autoApplySupportedFonts(Application application) {
        // Do nothing for Amazon devices, as fallback font is normally not applied.
        if (!needApplySupportedFonts()) {
            return;
        }

        // Prepare the Activity lifecycle callback
        if (sActivityListener == null) {
            sActivityListener = new AutoApplySupportedFontsActivityListener();
        }

        // Clear for safety, just in case this method is called twice for the application
        application.unregisterActivityLifecycleCallbacks(sActivityListener);

        // Scan all Activities for potentially unsupported fonts
        application.registerActivityLifecycleCallbacks(sActivityListener);
    }

    /**
     * Returns true if defalt supported fonts should be explicitly applied to activities that uses
     * Fluid.
     *
     * @return true if supported fonts should be applied, false otherwise
     */
    public static boolean needApplySupportedFonts() {
        // This is an exact, case-sensitive match on the manufacturer string. Any other value,
        // including one with different case, counts as needing the fallback fonts.
        return !Build.MANUFACTURER.equals("Amazon");
    }

    /**
     * Debug helper that logs the three font-family attributes as this theme resolves them.
     */
    public static void dumpFontThemeAttrs(Resources.Theme theme) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(R.attr.f_fontFamilyThin, value, true);
        Log.d(TAG, "?attr/f_fontFamilyThin = " + value.string);
        theme.resolveAttribute(R.attr.f_fontFamilyLight, value, true);
        Log.d(TAG, "?attr/f_fontFamilyLight = " + value.string);
        theme.resolveAttribute(R.attr.f_fontFamilyRegular, value, true);
        Log.d(TAG, "?attr/f_fontFamilyRegular = " + value.string);
    }

    /** Applies supported fonts to each new {@link Activity} created within the application. */
    public static class AutoApplySupportedFontsActivityListener
            implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // This runs for every activity created after registration. Activities created earlier
            // keep their theme unchanged.
            FontSupport.applySupportedFonts(activity.getTheme());
        }

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    };
}
