/*
 * Stand-in for the A/B test client factory (not the real thing): its client reaches no service and
 * answers each experiment with the default treatment it was registered with, or with the treatment
 * that the setting standin.weblab.NAME (a system property, e.g. T1) allots to experiment NAME.
 */
package com.amazon.weblab.mobile;

import android.content.Context;

import com.amazon.weblab.mobile.metrics.ApplicationContextHolder;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.MobileWeblabRuntimeConfiguration;

import java.util.HashMap;
import java.util.Map;

public final class MobileWeblabClientFactory {

    private MobileWeblabClientFactory() {
    }

    public static IMobileWeblabClient createMobileWeblabClient(
            MobileWeblabClientAttributes attributes, MobileWeblabRuntimeConfiguration configuration,
            String sessionId, String marketplace, String deviceType, Context context) {
        ApplicationContextHolder.setApplicationContext(context);
        return new DefaultTreatmentClient(attributes.getWeblabs());
    }

    private static final class DefaultTreatmentClient implements IMobileWeblabClient {
        private final Map<String, String> mDefaults;

        DefaultTreatmentClient(Map<String, String> defaults) {
            mDefaults = new HashMap<>(defaults);
        }

        @Override
        public IMobileWeblab getWeblab(String weblab) {
            final String registered = mDefaults.get(weblab);
            if (registered == null) {
                throw new IllegalArgumentException("Weblab not registered: " + weblab);
            }
            final String treatment = System.getProperty("standin.weblab." + weblab, registered);
            return () -> () -> treatment;
        }

        @Override
        public void setDirectedId(String directedId) {
        }

        @Override
        public void setSessionId(String sessionId) {
        }
    }
}
