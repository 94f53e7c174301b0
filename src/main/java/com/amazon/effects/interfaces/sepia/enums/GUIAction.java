/*
 * Defines the ENTER_GUI and EXIT_GUI strings plus a source-only @StringDef that lets lint limit
 * annotated parameters to them.
 */
package com.amazon.effects.interfaces.sepia.enums;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GUIAction {
    @StringDef(value = {
        UserGuiAction.ENTER_GUI,
        UserGuiAction.EXIT_GUI
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserGuiAction {
        String ENTER_GUI = "ENTER_GUI";
        String EXIT_GUI = "EXIT_GUI";
    }

}
