package com.amazon.comms.calling.app.accessibilityfeatures.scribe;

import android.support.annotation.NonNull;

/**
 * An interface to abstract the internals of the caption settings object.
 */
public interface CaptionSettings {
    /**
     * Whether or not the user has enabled captions.
     *
     * @return whether captioning is enabled
     */
    boolean isCaptioningEnabled();

    /**
     * Turn caption on
     */
    void captionAvailable();

    /**
     * Turn caption off
     */
    void captionNotAvailable();

    /**
     * Register a listener which is notified when caption preferences change.
     * @param listener event handler for settings change events
     */
    void registerCaptionSettingsListener(@NonNull final CaptionSettingsListener listener);

    /**
     * Unregister listener.
     */
    void unregisterCaptionSettingsListener();

    /**
     * Read the caption preferences again from the system.
     */
    void updateCaptionPreferences();

    /**
     * Whether the user wants to see captions or not.
     *
     * @return whether captions should be shown
     */
    boolean isShowingCaptions();

    /**
     * Toggle showing captions.
     */
    void toggleShowingCaptions();

    /**
     * Raise showing captions.
     */
    void raiseCaptions();

    /**
     * Lower showing captions.
     */
    void lowerCaptions();

    /**
     * Set whether captions are shown.
     */
    void setCaptionToggleState(final boolean showing);
}
