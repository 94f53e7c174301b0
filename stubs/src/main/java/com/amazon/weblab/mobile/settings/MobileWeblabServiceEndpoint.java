/*
 * Stand-in for the A/B test client's service endpoints (not the real thing): the stand-in reaches
 * no service, so the endpoint is not used.
 */
package com.amazon.weblab.mobile.settings;

public enum MobileWeblabServiceEndpoint {
    PROD
}
