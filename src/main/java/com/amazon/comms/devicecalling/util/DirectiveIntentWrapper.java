/*
 * Parses a Directive from an Android intent through DirectiveIntent and logs an error when the
 * result is null. Callers such as the deferred begin-call manager receive it as a constructor
 * dependency.
 */
package com.amazon.comms.devicecalling.util;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveIntent;

import android.content.Intent;

import com.amazon.comms.log.CommsLogger;

/**
 * Wraps parsing of a {@link Directive} from an intent via DirectiveIntent.
 */
public class DirectiveIntentWrapper {
    private static final CommsLogger sLog = CommsLogger.getLogger(DirectiveIntentWrapper.class);

    public Directive fromIntent(final Intent intent) {
        Directive directive = DirectiveIntent.fromIntent(intent);
        // Null is still returned after logging, so every caller must check for it.
        if (directive == null) {
            sLog.e("Cannot parse directive!");
            return null;
        } else {
            return directive;
        }
    }
}
