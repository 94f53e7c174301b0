/*
 * Wraps a user action string, APPLY or REMOVE; the @StringDef lets lint restrict the constructor
 * argument to those values, and with SOURCE retention nothing is checked at run time.
 */
package com.amazon.effects.interfaces.sepia.enums;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Action {
    @StringDef(value = {
        UserAction.APPLY,
        UserAction.REMOVE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserAction {
        String APPLY = "APPLY";
        String REMOVE = "REMOVE";
    }
    private final String actionType;

    public Action(@UserAction String actionType) {
        this.actionType = actionType;
    }

    public String getActionType() {
        return actionType;
    }
}
