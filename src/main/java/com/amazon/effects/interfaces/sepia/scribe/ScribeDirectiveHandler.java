package com.amazon.effects.interfaces.sepia.scribe;

import android.support.annotation.NonNull;

import com.amazon.effects.interfaces.sepia.directive.ReportStateDirective;

/**
 * Interface to handle any Scribe specific ReportState directives from Sepia cloud
 */
public interface ScribeDirectiveHandler {

    /**
     * Method to handle Scribe specific ReportState updates
     *
     * @param reportStateDirective The parsed ReportState Directive from Sepia cloud
     */
    void handleScribeEffectState(@NonNull ReportStateDirective reportStateDirective);

    /**
     * Register a listener at every call session start time to listen for all Scribe specific DCT ReportState events
     *
     * @param scribeEffectDirectiveListener An implementation of {@link ScribeEffectDirectiveListener}
     */
    void registerScribeDirectiveListener(@NonNull ScribeEffectDirectiveListener scribeEffectDirectiveListener);

    /**
     * Unregister Scribe Directive Listener at call session end
     */
    void unregisterScribeDirectiveListener();
}
