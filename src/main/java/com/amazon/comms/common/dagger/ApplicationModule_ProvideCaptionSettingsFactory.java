/*
 * Supplies CaptionSettings to Dagger. create() builds the factory from a module and a Context
 * provider, and each get() returns the result of ApplicationModule.provideCaptionSettings(), which
 * is a new CaptionSettingsUtil, checked for null.
 */
package com.amazon.comms.common.dagger;

import android.content.Context;

import com.amazon.comms.calling.app.accessibilityfeatures.scribe.CaptionSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideCaptionSettingsFactory
        implements Factory<CaptionSettings> {
    private final ApplicationModule module;
    private final Provider<Context> contextProvider;

    /**
     * Private, so create() is the only way to obtain an instance.
     */
    private ApplicationModule_ProvideCaptionSettingsFactory(
            ApplicationModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public CaptionSettings get() {
        contextProvider.get();
        // checkNotNull throws a NullPointerException with this message if the module method
        // returns null; the static method here builds its result with new, so that cannot happen.
        return Preconditions.checkNotNull(
                ApplicationModule.provideCaptionSettings(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CaptionSettings> create(
            ApplicationModule module, Provider<Context> contextProvider) {
        return new ApplicationModule_ProvideCaptionSettingsFactory(module, contextProvider);
    }
}
