/*
 * Supplies the Android Context held by an ApplicationModule to Dagger: create() wraps the module,
 * and each get() reads module.context.
 */
package com.amazon.comms.common.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesContextFactory implements Factory<Context> {
    private final ApplicationModule module;

    private ApplicationModule_ProvidesContextFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        // The field is set once in the module's constructor; if null was passed there, this throws
        // a NullPointerException instead of returning null.
        return Preconditions.checkNotNull(
                module.context, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Context> create(ApplicationModule module) {
        return new ApplicationModule_ProvidesContextFactory(module);
    }
}
