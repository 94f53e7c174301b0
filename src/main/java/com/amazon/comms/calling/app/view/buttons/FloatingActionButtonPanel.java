package com.amazon.comms.calling.app.view.buttons;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a panel for all the floating action buttons in the panel.
 * It duck types the function that these buttons have in common, such as "setEnabled", "setClickable"
 */
public final class FloatingActionButtonPanel {
    /**
     * Buttons are kept in registration order with no duplicate check, so a wrapper registered
     * twice is updated twice.
     */
    private final List<FloatingActionButtonWrapper> buttonWrappers;

    public FloatingActionButtonPanel() {
        this(new ArrayList<>());
    }

    private FloatingActionButtonPanel(List<FloatingActionButtonWrapper> list) {
        buttonWrappers = list;
    }

    public void registerButton(FloatingActionButtonWrapper buttonWrapper) {
        buttonWrappers.add(buttonWrapper);
    }

    /**
     * Disables every button in the panel
     */
    public void setDisabled() {
        // This panel only ever disables; an empty panel does nothing.
        for (FloatingActionButtonWrapper buttonWrapper : buttonWrappers) {
            buttonWrapper.setEnabled(false);
        }
    }

    /**
     * Makes every button in the panel not clickable
     */
    public void setNotClickable() {
        for (FloatingActionButtonWrapper buttonWrapper : buttonWrappers) {
            buttonWrapper.setClickable(false);
        }
    }
}
