/*
 * Lists metrics destinations; getDefault returns ALL, the last constant.
 */
package com.amazon.comms.metrics;

public enum MetricsDestination {

  DCM,
  INSIGHTS,
  ALL;

  public static MetricsDestination getDefault() {
    return ALL;
  }
}
