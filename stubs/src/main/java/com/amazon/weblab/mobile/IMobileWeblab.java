/*
 * Stand-in for one experiment of the A/B test client (not the real thing).
 */
package com.amazon.weblab.mobile;

public interface IMobileWeblab {
    ITreatment getTreatmentAndRecordTrigger();
}
