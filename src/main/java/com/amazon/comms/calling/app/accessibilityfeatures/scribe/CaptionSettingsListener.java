package com.amazon.comms.calling.app.accessibilityfeatures.scribe;

import android.support.annotation.NonNull;

/**
 * Interface to notify receivers a caption setting has changed.
 */
public interface CaptionSettingsListener {

    /**
     * Callback notifying caption preference has changed.
     */
    void onCaptionPreferencesChanged(@NonNull final String accountId);

    /**
     * Callback notifying captions have been disabled
     * @param accountId id of account
     */
    void onCaptionDisabled(@NonNull String accountId);

}
