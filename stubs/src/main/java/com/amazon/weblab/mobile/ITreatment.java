/*
 * Stand-in for an experiment's treatment in the A/B test client (not the real thing).
 */
package com.amazon.weblab.mobile;

public interface ITreatment {
    String getTreatment();
}
