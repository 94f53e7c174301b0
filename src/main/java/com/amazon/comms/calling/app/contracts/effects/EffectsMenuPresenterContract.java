package com.amazon.comms.calling.app.contracts.effects;

import com.amazon.comms.calling.app.datachannel.AMCDataChannelEvent;
import com.amazon.comms.calling.app.view.effects.EffectHolder;

/**
 * Contract defining communications with the effects menu presenter
 */
public interface EffectsMenuPresenterContract {

    /**
     * Callback invoked for a received data channel event
     *
     * @param event data channel event
     */
    void onDataChannelEventReceived(AMCDataChannelEvent event);

    /**
     * Checks if an effect on the subdued menu is currently active, or the menu is open
     *
     * @return true if an effect is currently active, or the effects menu is open
     */
    boolean isEffectActive();

    /**
     * Handles the result of the env back button, and exits the effects menu appropriately
     */
    void onBackButtonPressed();

    /**
     * Handles the result of the env clear button, and clears any effect that's showing
     * NOTE: This method is only called if the Effects menu is currently displaying a
     * subdued effect
     */
    void onClearButtonPressed();

    /**
     * Handles results of the on menu button being tapped
     */
    void onMenuButtonTapped();

    /**
     * Handles results of an effect being tapped
     *
     * @param effect         the effect that's being tapped
     * @param effectsEnvView the view that the user tapped on (LEFT/MIDDLE/RIGHT)
     */
    void onEffectButtonTapped(EffectHolder effect, int effectsEnvView);

    /**
     * Tears down the effects menu
     */
    void tearDownEffectsMenu();

}
