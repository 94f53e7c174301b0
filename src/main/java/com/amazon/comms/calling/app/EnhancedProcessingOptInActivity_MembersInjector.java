/*
 * Supplies the MetricsManager dependency to an opt-in activity. create wraps a provider, and each
 * injectMembers call pulls a value from that provider and writes it into the activity's
 * metricsManager field.
 */
package com.amazon.comms.calling.app;

import com.amazon.comms.metrics.MetricsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EnhancedProcessingOptInActivity_MembersInjector implements MembersInjector<EnhancedProcessingOptInActivity> {
  private final Provider<MetricsManager> metricsManagerProvider;

  private EnhancedProcessingOptInActivity_MembersInjector(Provider<MetricsManager> metricsManagerProvider) {  
    this.metricsManagerProvider = metricsManagerProvider;
  }

  public static MembersInjector<EnhancedProcessingOptInActivity> create(Provider<MetricsManager> metricsManagerProvider) {  
    return new EnhancedProcessingOptInActivity_MembersInjector(metricsManagerProvider);
  }

  @Override
  public void injectMembers(EnhancedProcessingOptInActivity instance) {  
    // A null target is rejected with a NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.metricsManager = metricsManagerProvider.get();
  }
}
