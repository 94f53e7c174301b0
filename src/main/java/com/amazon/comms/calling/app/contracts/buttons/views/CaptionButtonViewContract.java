package com.amazon.comms.calling.app.contracts.buttons.views;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Contract defining the communications between the caption button presenter and view
 */
public interface CaptionButtonViewContract {
    /**
     * Shows the floating caption button
     */
    void showFloatingCaptionButton();

    /**
     * Hides the floating caption button
     */
    void hideFloatingCaptionButton();

    /**
     * Shows the caption message
     *
     * @param context The context to use for launching the toast
     */
    void showCaptionMessage(@NonNull Context context, int messageResourceId);

    /**
     * Sets the button to show clicked state.
     */
    void setButtonClicked();

    /**
     * Enable or disable show caption button depending on caption response
     *
     * @param buttonClicked           whether the button has to set as clicked or not.
     * @param setCaptionButtonEnabled whether to enable or disable caption button
     */
    void toggleShowCaptionState(boolean buttonClicked, boolean setCaptionButtonEnabled);
}
