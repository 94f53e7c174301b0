/*
 * Stand-in for the A/B test client's runtime configuration (not the real thing): the settings are
 * recorded; the stand-in neither stores nor updates anything.
 */
package com.amazon.weblab.mobile.settings;

public class MobileWeblabRuntimeConfiguration {

    private final String mDirectoryPath;
    private MobileWeblabServiceEndpoint mEndpoint;
    private boolean mCleanUpAtInitEnabled;
    private boolean mUpdateAtInitEnabled;

    public MobileWeblabRuntimeConfiguration(String directoryPath) {
        mDirectoryPath = directoryPath;
    }

    public void setEndpoint(MobileWeblabServiceEndpoint endpoint) {
        mEndpoint = endpoint;
    }

    public void setCleanUpAtInitEnabled(boolean enabled) {
        mCleanUpAtInitEnabled = enabled;
    }

    public void setUpdateAtInitEnabled(boolean enabled) {
        mUpdateAtInitEnabled = enabled;
    }
}
