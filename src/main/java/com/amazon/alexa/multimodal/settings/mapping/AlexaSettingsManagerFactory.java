package com.amazon.alexa.multimodal.settings.mapping;

import android.content.Context;

/**
 * Creates the {@link IAlexaSettingsManager} for a context, with the settings store mapping of the
 * device it runs on.
 */
public class AlexaSettingsManagerFactory {

    public AlexaSettingsManagerFactory() {
    }

    /**
     * @param context used to reach the content providers and to pick the device's mapping
     * @return a settings manager for the context
     */
    public IAlexaSettingsManager getAlexaSettingsManager(Context context) {
        return new AlexaSettingsManager(context, new SettingsMappingFactory(context));
    }
}
