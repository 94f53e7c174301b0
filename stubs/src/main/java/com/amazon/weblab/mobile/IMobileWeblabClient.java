/*
 * Stand-in for the A/B test client (not the real thing).
 */
package com.amazon.weblab.mobile;

public interface IMobileWeblabClient {

    /**
     * @throws IllegalArgumentException for an experiment that was not registered
     */
    IMobileWeblab getWeblab(String weblab);

    void setDirectedId(String directedId);

    void setSessionId(String sessionId);
}
