/*
 * Stand-in for the A/B test client's attributes (not the real thing): it keeps each registered
 * experiment with its default treatment.
 */
package com.amazon.weblab.mobile.settings;

import java.util.HashMap;
import java.util.Map;

public class MobileWeblabClientAttributes {

    private final Map<String, String> mWeblabs = new HashMap<>();

    public MobileWeblabClientAttributes(String identifier, String applicationName,
                                        String applicationVersion, MobileWeblabOS os,
                                        String osVersion) {
    }

    public void addWeblab(String weblab, String defaultTreatment) {
        mWeblabs.put(weblab, defaultTreatment);
    }

    /**
     * @return the experiments and their default treatments
     */
    public Map<String, String> getWeblabs() {
        return mWeblabs;
    }
}
