/*
 * Dagger MembersInjector that fills the two @Inject fields of ComposeAnnouncementActivity from
 * their providers. create builds it, and injectMembers calls get() on each provider on every
 * injection, so each activity receives whatever the provider returns at that moment. A null
 * activity is rejected with a NullPointerException before any field is set.
 */
package com.amazon.comms.announcement.app;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ComposeAnnouncementActivity_MembersInjector implements MembersInjector<ComposeAnnouncementActivity> {
  private final Provider<MetricsManager> metricsManagerProvider;
  private final Provider<CommsLogger.CommsLoggerFactory> commsLoggerFactoryProvider;

  @Override
  public final void injectMembers(ComposeAnnouncementActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.metricsManager = metricsManagerProvider.get();
    instance.commsLoggerFactory = commsLoggerFactoryProvider.get();
  }
  
  private ComposeAnnouncementActivity_MembersInjector(Provider<MetricsManager> metricsManagerProvider,
      Provider<CommsLogger.CommsLoggerFactory> commsLoggerFactoryProvider) {
    this.metricsManagerProvider = metricsManagerProvider;
    this.commsLoggerFactoryProvider = commsLoggerFactoryProvider;
  }

  public static MembersInjector<ComposeAnnouncementActivity> create(
      Provider<MetricsManager> metricsManagerProvider,
      Provider<CommsLogger.CommsLoggerFactory> commsLoggerFactoryProvider) {    return new ComposeAnnouncementActivity_MembersInjector(metricsManagerProvider, commsLoggerFactoryProvider);
  }
}
