/*
 * Fills the two @Inject fields of ComposeMessagingActivity from Dagger providers. create stores
 * the two providers, and injectMembers calls get on each provider every time it runs, then assigns
 * the package-visible fields directly.
 */
package com.amazon.comms.messaging.app;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ComposeMessagingActivity_MembersInjector
  implements MembersInjector<ComposeMessagingActivity>
{
  private final Provider<CommsLogger.CommsLoggerFactory> commsLoggerFactoryProvider;
  private final Provider<MetricsManager> metricsManagerProvider;
  
  private ComposeMessagingActivity_MembersInjector(Provider<MetricsManager> metricsManagerProvider, Provider<CommsLogger.CommsLoggerFactory> commsLoggerFactoryProvider)
  {
    this.metricsManagerProvider = metricsManagerProvider;
    this.commsLoggerFactoryProvider = commsLoggerFactoryProvider;
  }
  
  public static MembersInjector<ComposeMessagingActivity> create(Provider<MetricsManager> metricsManagerProvider, Provider<CommsLogger.CommsLoggerFactory> commsLoggerFactoryProvider)
  {
    return new ComposeMessagingActivity_MembersInjector(metricsManagerProvider, commsLoggerFactoryProvider);
  }
  
  @Override
  public final void injectMembers(ComposeMessagingActivity activity)
  {
    // A null activity fails at once with a clear message, before any provider is called.
    if (activity == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    activity.metricsManager = this.metricsManagerProvider.get();
    activity.commsLoggerFactory = this.commsLoggerFactoryProvider.get();
  }
}
