/*
 * Picks the HintsRetriever to use from the stored calling-service preference and the device's hint
 * support. create checks in order: a fake calling service gets a fixed test hint, a device without
 * hint support gets an empty hint, and otherwise a real AlexaHintsRetriever is built for the given
 * locale. The hint service client is fetched on the first real request and kept for later calls.
 */
package com.amazon.comms.calling.hints;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.VisibleForTesting;

import com.amazon.alexa.hint.client.AlexaHintServiceClient;
import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;

import java.util.Locale;

/**
 * Factory class to obtain the proper HintsRetriever based on the current application configs
 */
public class HintsRetrieverFactory {

    /**
     * Not final so that create can fill it in on first use; the test constructor may supply it up
     * front.
     */
    private AlexaHintServiceClient alexaHintServiceClient;
    private final boolean deviceSupportsHints;

    private static final String DEVICE_SUPPORTS_HINTS = "supportsHints";

    public HintsRetrieverFactory() {
        deviceSupportsHints = CallingSingleton.getInstance().deviceConfig.supportsHints();
    }

    @VisibleForTesting
    HintsRetrieverFactory(AlexaHintServiceClient alexaHintServiceClient, boolean deviceSupportsHints) {
        this.alexaHintServiceClient = alexaHintServiceClient;
        this.deviceSupportsHints = deviceSupportsHints;
    }

    public HintsRetriever create(Context context, Locale locale) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Uses the resource default when no preference is stored.
        final String currentCallServiceImpl = sharedPreferences.getString(
                "pref_calling_svc_impl",
                context.getResources().getString(R.string.pref_calling_svc_impl_default));
        // Checked before device support, so the test hint is used even on devices without hints.
        if (currentCallServiceImpl.equals(context.getResources().getString(R.string.fake_device_calling_service))) {
            final String hint = context.getResources().getString(R.string.hints_for_test);
            return new NullAlexaHintsRetrieverForTests(hint);
        }

        // When the device does not support hints, no hint service client is created and no hint is used.
        if (!deviceSupportsHints) {
            return new NullAlexaHintsRetrieverForTests("");
        }

        if (alexaHintServiceClient == null) {
            alexaHintServiceClient = AlexaHintServiceClient.getInstance(context);
        }
        return new AlexaHintsRetriever(alexaHintServiceClient, locale);
    }
}
