package com.amazon.comms.calling.app.accessibilityfeatures.scribe;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.metrics.MetricsManager;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Implementation of {@link CaptionSettings} interface. It reads the caption
 * settings from the system accessibility settings and notifies the registered
 * listener about caption preference changes.
 */
public class CaptionSettingsUtil implements CaptionSettings {
    private static final String TAG = CaptionSettings.class.getSimpleName();
    @Inject
    Context context;
    @Inject
    MetricsManager metricsManager;
    private final ContentResolver contentResolver;
    private final float ppi;
    private final int screenWidth;
    SharedPreferences sharedPreferences;

    boolean captionsAvailable = false;

    CaptionPreferences captionPreferences = null;

    CaptionSettingsListener captionSettingsListener;

    /**
     * This constructor injects the dependencies and reads the screen width
     * and pixel density used for the caption settings
     */
    public CaptionSettingsUtil() {
        // Field injection must run first: context and metricsManager are null until this call
        // fills them, and the next lines already read context.
        CallingSingleton.getInstance().callingComponent.inject(this);
        this.contentResolver = context.getContentResolver();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        ppi = FontColorUtil.getPPI(displayMetrics);
    }

    /**
     * This Method is responsible for updating caption preferences
     * based on the  caption settings
     */
    @Override
    @com.amazon.comms.log.annotation.Log(message = "updateCaptionPreferences called")
    public void updateCaptionPreferences() {
        Log.d(TAG, "updateCaptionPreferences called");
        CaptionPreferences captionPreferencesFromSettings = this.getCaptionPreferencesFromSettings();
        // The first read only caches the settings. No listener is notified and no metrics are
        // counted until a later read differs.
        if (this.captionPreferences == null) {
            this.captionPreferences = captionPreferencesFromSettings;
            Log.d(TAG, "previous caption preference not available geeting new ones ");
            return;
        }
        // A listener is notified only when a fresh read differs from the cached preferences by
        // CaptionPreferences.equals. Repeated identical reads do nothing.
        if (!captionPreferencesFromSettings.equals(this.captionPreferences)) {
            Log.d(TAG, "previous caption preference is different from new caption preferences");
            this.captionPreferences = captionPreferencesFromSettings;
            // The payload is built from the newly cached preferences, so the listener gets the
            // same values that later comparisons use.
            String stringPayload = this.captionPreferences.toPayload().toString();
            if (this.isShowingCaptions()) {
                Log.d(TAG, "Showing captions " + stringPayload);
                showCaptions(stringPayload);
            } else {
                Log.d(TAG, "Calling  onCaptionDisabled from updateCaptionPreferences");
                hideCaptions(stringPayload);
                Log.d(TAG, "Not Showing captions " + stringPayload);
            }
        } else {
            Log.d(TAG, "previous caption preference is same as new caption preferences");
        }
    }

    /**
     * This Method Checks is the captioning is enabled/disabled in the user
     * settings
     *
     * @return True if the captioning is enabled in accessibility settings
     *         or captions are available in the call, False otherwise
     */
    @Override
    @com.amazon.comms.log.annotation.Log(message = "isCaptioningEnabled called")
    public boolean isCaptioningEnabled() {
        Log.d(TAG, "isCaptioningEnabled called");
        // A missing setting gives null, and null never equals "1", so only the captionsAvailable
        // flag can then make this true.
        return "1".equalsIgnoreCase(Settings.Secure.getString(contentResolver, "accessibility_call_captioning_enabled"))
               || captionsAvailable;
    }

    /**
     * This is Internal method which gets called
     * if the caption is not available in the call
     */
    @Override
    @com.amazon.comms.log.annotation.Log(message = "Caption is not available in the call")
    public void captionNotAvailable() {
        // This timer is stopped in unregisterCaptionSettingsListener, but only when captioning
        // then reads as disabled.
        metricsManager.startTimer("CaptionedCall", "CaptionDisabled"); //When caption is not available ,start the disabled call captioning timer
        setCaptionShowingPreferenceToSharedPreferences(false);
        captionsAvailable = false;
    }

    /**
     * This is Internal method which gets called
     * if the caption is available in the call
     */
    @Override
    @com.amazon.comms.log.annotation.Log(message = "Caption is  available in the call")
    public void captionAvailable() {
        // This timer is stopped in unregisterCaptionSettingsListener when captioning reads as
        // enabled.
        metricsManager.startTimer("CaptionedCall",
                                  "CaptionEnabled"); //When caption is available ,start the enabled call captioning timer
        captionsAvailable = true;
        if (captionPreferences == null) {
            captionPreferences = getCaptionPreferencesFromSettings();
        }
        // captionPreferences is non-null here because it was filled just above. isShowingCaptions
        // therefore reads its showing flag, which came from the stored toggle.
        if (isShowingCaptions() && captionSettingsListener != null) {
            String captionSettingsJsonString = captionPreferences.toPayload().toString();
            showCaptions(captionSettingsJsonString);
        }
    }

    /**
     * This is internal method which gets called when caption toggle is called.
     * Caption toggle can be toggle using the UI for rendering captions.
     *
     * @param showing to indicate toggle state. True if caption will be shown.
     *                False otherwise.
     */
    @Override
    @com.amazon.comms.log.annotation.Log(message = "setCaptionToggleState called")
    public void setCaptionToggleState(boolean showing) {
        // Before preferences are loaded, only the stored flag changes. isShowingCaptions reads
        // that flag until preferences exist.
        if (captionPreferences != null) {
            captionPreferences.showing = showing;
        }
        setCaptionShowingPreferenceToSharedPreferences(showing);
    }

    /**
     * Returns the caption toggle state. This is the user initiated toggle state.
     *
     * @return True if caption rendering toggle is ON.
     *         False otherwise.
     */
    @Override
    @com.amazon.comms.log.annotation.Log(message = "isShowingCaptions called")
    public boolean isShowingCaptions() {
        // Cached preferences win over the stored flag. The stored flag defaults to false when it
        // was never written.
        if (captionPreferences != null) {
            return captionPreferences.showing;
        } else {
            if (sharedPreferences == null) {
                sharedPreferences = context.getSharedPreferences("com.amazon.comms.calling.app", Context.MODE_PRIVATE);
            }
            return sharedPreferences.getBoolean("show_captions", false);
        }
    }

    /**
     * This is internal method which gets called when caption toggle button changes it state
     */
    @Override
    @com.amazon.comms.log.annotation.Log(message = "toggleShowingCaptions called")
    public void toggleShowingCaptions() {
        // Toggling is ignored until preferences have been loaded, so nothing is stored or sent.
        if (captionPreferences == null) {
            return;
        }
        // The new state is taken before showing is changed. The cached flag, the stored flag and
        // the listener then all receive the same value.
        boolean updatedShowCaptions = !isShowingCaptions();
        //save updated preferences
        captionPreferences.showing = updatedShowCaptions;
        setCaptionShowingPreferenceToSharedPreferences(updatedShowCaptions);
        if (captionSettingsListener != null) {
            String captionSettingsJsonString = captionPreferences.toPayload().toString();
            if (updatedShowCaptions) {
                showCaptions(captionSettingsJsonString);
            } else {
                hideCaptions(captionSettingsJsonString);
            }
        }
    }

    /**
     * This is method gets called when caption toggle is ON
     */
    @com.amazon.comms.log.annotation.Log(message = "Captions are toggle ON")
    public void showCaptions(String captionSettingsJsonString) {
        // Each show restarts the showing timer and counts a toggle-on, including calls from
        // updateCaptionPreferences and captionAvailable that were not pressed by the user.
        metricsManager.startTimer("CaptionedCall", "CaptionShowing"); //Start the call caption showing timer
        metricsManager.incrementCounter("CaptionButton", "CaptionToggleON");
        metricsManager.record("CaptionButton");
        if (captionSettingsListener != null) {
            captionSettingsListener.onCaptionPreferencesChanged(captionSettingsJsonString);
        }
    }

    /**
     * This is internal method which gets called when caption toggle is OFF
     *
     * @param captionSettingsJsonString - caption preferences json string
     */
    @com.amazon.comms.log.annotation.Log(message = "Captions are toggle OFF")
    public void hideCaptions(String captionSettingsJsonString) {
        // Each hide restarts the hiding timer and counts a toggle-off, including calls from
        // updateCaptionPreferences.
        metricsManager.startTimer("CaptionedCall", "CaptionHidden"); //Start the caption hiding timer
        metricsManager.incrementCounter("CaptionButton", "CaptionToggleOFF");
        metricsManager.record("CaptionButton");
        Log.d(TAG, "Calling  onCaptionDisabled from toggleShowingCaptions");
        if (captionSettingsListener != null) {
            captionSettingsListener.onCaptionDisabled(captionSettingsJsonString);
        }
    }

    /**
     * Moves the shown captions from position 1 (bottom of the screen)
     * to position 4 (upper side of the screen) and notifies the listener.
     */
    @Override
    @com.amazon.comms.log.annotation.Log(message = "raiseCaptions called")
    public void raiseCaptions() {
        if (captionPreferences == null) {
            return;
        }
        // Only moves captions from 1 to 4. Any other position, or hidden captions, leaves the
        // preferences untouched. Unlike showCaptions, no metrics are recorded.
        if (isShowingCaptions() && captionPreferences.position == 1) {
            captionPreferences.position = 4;
            String captionSettingsJsonString = captionPreferences.toPayload().toString();
            if (captionSettingsListener != null) {
                captionSettingsListener.onCaptionPreferencesChanged(captionSettingsJsonString);
            }
            Log.d(TAG, "Raising the captions " + captionSettingsJsonString);
        }
    }

    /**
     * Moves the shown captions from position 4 (upper side of the screen)
     * back to position 1 (bottom of the screen) and notifies the listener.
     */
    @Override
    @com.amazon.comms.log.annotation.Log(message = "lowerCaptions called")
    public void lowerCaptions() {
        if (captionPreferences == null) {
            return;
        }
        // Only moves captions from 4 back to 1. Other positions stay as they are.
        if (isShowingCaptions() && captionPreferences.position == 4) {
            captionPreferences.position = 1;
            String captionSettingsJsonString = captionPreferences.toPayload().toString();
            if (captionSettingsListener != null) {
                captionSettingsListener.onCaptionPreferencesChanged(captionSettingsJsonString);
            }
        }
    }


    /**
     * Registers the listener notified about caption settings changes.
     */
    @Override
    @com.amazon.comms.log.annotation.Log
    public void registerCaptionSettingsListener(@NonNull CaptionSettingsListener captionSettingsListener) {
        this.captionSettingsListener = captionSettingsListener;
    }

    /**
     * Unregisters the caption settings listener, stops the caption call
     * timers and resets the caption state.
     */
    @Override
    @com.amazon.comms.log.annotation.Log
    public void unregisterCaptionSettingsListener() {
        // Picks which timers to stop from the state as it is now, so it must run before
        // captionsAvailable and captionPreferences are cleared below. Otherwise
        // isCaptioningEnabled and isShowingCaptions would report the reset state.
        if (isCaptioningEnabled()) {
            endCallCaptionEnabled();
            if (isShowingCaptions()) {
                endCallCaptionShowing();
            } else {
                endCallCaptionHiding();
            }
        } else {
            endCallCaptionDisabled();
        }
        // Resets to the state before any call, so the next updateCaptionPreferences only caches
        // fresh settings and does not notify.
        captionsAvailable = false;
        this.captionSettingsListener = null;
        captionPreferences = null;
    }

    /**
     * This method stop the call captioning enabled call timer.
     */
    @com.amazon.comms.log.annotation.Log(message = "Ending call with Captions enabled")
    private void endCallCaptionEnabled() {
        metricsManager.stopTimer("CaptionedCall", "CaptionEnabled"); //stop the enabled caption timer
        metricsManager.record("CaptionedCall");
    }

    /**
     * This method stop the call captioning disabled call timer.
     */
    @com.amazon.comms.log.annotation.Log(message = "Ending call with Captions toggled OFF")
    private void endCallCaptionDisabled() {
        metricsManager.stopTimer("CaptionedCall", "CaptionDisabled"); //stop the disabled caption timer
        metricsManager.record("CaptionedCall");
    }

    /**
     * This method stop the call captioning showing call timer.
     */
    @com.amazon.comms.log.annotation.Log(message = "Ending call with Captions toggled ON")
    private void endCallCaptionShowing() {
        metricsManager.stopTimer("CaptionedCall", "CaptionShowing"); //stop the showing caption timer
        metricsManager.record("CaptionedCall");
    }

    /**
     * This method stop the call captioning hiding call timer.
     */
    @com.amazon.comms.log.annotation.Log(message = "Ending call with Captions toggled OFF")
    private void endCallCaptionHiding() {
        metricsManager.stopTimer("CaptionedCall", "CaptionHidden"); //stop the hiding caption timer
        metricsManager.record("CaptionedCall");
    }

    /**
     * This Method is responsible for storing the caption showing preference in the shared caption preferences
     *
     * @param isShowing - True if caption showing is ON
     */
    private void setCaptionShowingPreferenceToSharedPreferences(boolean isShowing) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("com.amazon.comms.calling.app", Context.MODE_PRIVATE);
        }
        // apply() updates the in-memory value at once and writes to disk in the background, so
        // isShowingCaptions sees the new flag immediately.
        sharedPreferences.edit().putBoolean("show_captions", isShowing).apply();
    }

    /**
     * This method gets the caption preferences by doing a system call on
     * Accessibility settings
     *
     * @return Returns the caption preference values from settings
     */
    private CaptionPreferences getCaptionPreferencesFromSettings() {
        // This is also true when the call reports captions available, even if the system setting
        // is off.
        boolean captionEnabled = isCaptioningEnabled();
        // The default -1 gives the key "FFFFFFFF", because toHexString prints negative ints as
        // unsigned hex. Upper case with Locale.ROOT keeps keys stable under any device locale. A
        // value with no entry in COLOR_MAP leaves foregroundColor null.
        int textColor = Settings.Secure.getInt(contentResolver, "accessibility_call_captioning_text_color",
                                                      -1);
        String colorCode = Integer.toHexString(textColor).toUpperCase(Locale.ROOT);
        String foregroundColor = FontColorUtil.COLOR_MAP.get(colorCode);
        // An unset setting counts as shaded. Any stored value other than 1 means unshaded.
        boolean hasShadedBackground = Settings.Secure.getInt(contentResolver,
                                                             "accessibility_call_captioning_shaded_background",
                                                             1) == 1;
        // An unset opacity defaults to 255.
        int backgroundOpacity = Settings.Secure
                .getInt(contentResolver, "accessibility_call_captioning_shading_value", 255);
        // The stored size, or 48 sp when unset, goes through spToPx and is then turned into
        // points with the display ppi read in the constructor.
        float fontSize = FontColorUtil.getTextSizeInPoints(FontColorUtil.spToPx(Settings.Secure
                                                                                        .getFloat(contentResolver,
                                                                                                  "accessibility_call_captioning_text_size",
                                                                                                  48.0F),
                                                                                context), ppi);
        // Get font family
        String fontFamily = Settings.Secure.getString(contentResolver, "accessibility_call_captioning_typeface");
        // An unset typeface becomes an empty string, so the preferences never hold a null font
        // family.
        if (fontFamily == null) {
            fontFamily = "";
        }
        int fontStyleIntValue = Settings.Secure
                .getInt(contentResolver, "accessibility_call_captioning_typeface_style", 0);
        String typeFace = FontColorUtil.getFontStyle(fontStyleIntValue);
        // Defaults to 1, the bottom position that raiseCaptions and lowerCaptions swap with 4.
        int position = Settings.Secure.getInt(contentResolver, "accessibility_call_captioning_valignment", 1);
        // Reads the cached showing flag when preferences exist, else the stored flag. A settings
        // refresh therefore keeps the user's current toggle.
        boolean isShowing = isShowingCaptions();
        return new CaptionPreferences(captionEnabled, isShowing, position, hasShadedBackground, backgroundOpacity, foregroundColor,
                                      fontFamily, typeFace, fontSize, screenWidth);
    }

}
