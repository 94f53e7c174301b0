package com.amazon.alexa.hint.client;

import android.content.Context;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexa.multimodal.settings.mapping.AlexaSettingsManagerFactory;

/**
 * This implementation retrieves the device's FreeTime mode from the AlexaSettingsManager associated with the device mapping service.
 */
class AlexaSettingsBasedFreetimeModeRetriever implements FreetimeModeRetriever {
    private static final String TAG = AlexaSettingsBasedFreetimeModeRetriever.class.getSimpleName();
    /**
     * The settings key whose value names the device's FreeTime mode.
     */
    private static final String SETTING_KEY = "device_op_mode";
    private final AlexaSettingsManagerFactory mAlexaSettingsManagerFactory;

    public AlexaSettingsBasedFreetimeModeRetriever() {
        // Hide this class's dependencies in the default constructor.
        mAlexaSettingsManagerFactory = new AlexaSettingsManagerFactory();
    }

    // This constructor may be used where the AlexaSettingsManagerFactory itself will be mocked.
    AlexaSettingsBasedFreetimeModeRetriever(AlexaSettingsManagerFactory alexaSettingsManagerFactory) {
        this.mAlexaSettingsManagerFactory = alexaSettingsManagerFactory;
    }

    @Override
    public FreetimeMode getFreetimeMode(Context context) {
        // The section is ended in finally, so it closes even if the settings lookup throws.
        Trace.beginSection("getFreetimeMode");
        try {
            // An empty setting means the default mode; an unknown value yields null.
            String deviceOpModeString =
                    mAlexaSettingsManagerFactory.getAlexaSettingsManager(context).getString(SETTING_KEY);
            Log.d(TAG, "loaded freetime mode from settings manager with value: " + deviceOpModeString);
            if (TextUtils.isEmpty(deviceOpModeString)) {
                return FreetimeMode.DEFAULT;
            }

            // An unrecognized value is logged and returned as null, not replaced with DEFAULT.
            // Callers must treat null as an unknown mode.
            FreetimeMode retval = FreetimeMode.fromString(deviceOpModeString);
            if (retval == null) {
                Log.w(TAG, "Unrecognized freetime mode: " + deviceOpModeString);
            }
            return retval;
        } finally {
            Trace.endSection();
        }
    }
}
