/*
 * Supplies RTTSettings to Dagger. create() builds the factory from a module and a Context
 * provider, and each get() returns the result of ApplicationModule.provideRTTSettings(), which is
 * a new RTTSettings, checked for null.
 */
package com.amazon.comms.common.dagger;

import android.content.Context;

import com.amazon.comms.calling.app.accessibilityfeatures.RTT.RTTSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideRTTSettingsFactory
        implements Factory<RTTSettings> {
    private final ApplicationModule module;
    private final Provider<Context> contextProvider;

    /**
     * Private, so create() is the only way to obtain an instance.
     */
    private ApplicationModule_ProvideRTTSettingsFactory(
            ApplicationModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public RTTSettings get() {
        contextProvider.get();
        // checkNotNull throws a NullPointerException with this message if the module method
        // returns null; provideRTTSettings() builds its result with new, so that cannot happen.
        return Preconditions.checkNotNull(
                ApplicationModule.provideRTTSettings(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<RTTSettings> create(
            ApplicationModule module, Provider<Context> contextProvider) {
        return new ApplicationModule_ProvideRTTSettingsFactory(module, contextProvider);
    }
}
