/*
 * Stand-in for the A/B test client's runtime configuration (not the real thing): the stand-in
 * neither stores nor updates anything and reaches no service, so the settings are not kept.
 */
package com.amazon.weblab.mobile.settings;

public class MobileWeblabRuntimeConfiguration {

    public MobileWeblabRuntimeConfiguration(String directoryPath) {
    }

    public void setEndpoint(MobileWeblabServiceEndpoint endpoint) {
    }

    public void setCleanUpAtInitEnabled(boolean enabled) {
    }

    public void setUpdateAtInitEnabled(boolean enabled) {
    }
}
