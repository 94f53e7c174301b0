package com.amazon.comms.common.dagger;

import android.content.Context;

import com.amazon.comms.calling.app.accessibilityfeatures.RTT.RTTSettings;
import com.amazon.comms.calling.app.accessibilityfeatures.scribe.CaptionSettings;
import com.amazon.comms.calling.app.accessibilityfeatures.scribe.CaptionSettingsUtil;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Comms (non-Android) Module for dagger to instantiate dependencies
 *
 */
@dagger.Module
public class ApplicationModule {
    /**
     * Android context passed in constructor
     */
    final Context context;

    /**
     * Constructor used by Comms Android Dagger Module
     *
     * @param context Android Context
     */
    public ApplicationModule(Context context) {
        // ApplicationModule_ProvidesContextFactory returns this field and throws if it is null.
        this.context = context;
    }

    /**
     * @return default implementation of {@link CaptionSettings}
     */
    @Provides
    @Singleton
    public static CaptionSettings provideCaptionSettings() {
        // The method is static and ignores context, and with @Singleton the component builds at
        // most one instance.
        return new CaptionSettingsUtil();
    }

    /**
     * @return default implementation of {@link RTTSettings}
     */
    @Provides
    @Singleton
    public static RTTSettings provideRTTSettings() {
        // This is created with new, so its own @Inject members stay empty until
        // CallingComponent.inject(RTTSettings) is called.
        return new RTTSettings();
    }
}
