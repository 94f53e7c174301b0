/*
 * Dagger MembersInjector for CallingActivity that assigns its metrics manager, logger factory and
 * SIM client connection manager fields. create wraps the three providers, and each injectMembers
 * call asks every provider for a value and writes it straight into the package-visible fields.
 * Passing a null activity throws a NullPointerException, and no provider is consulted in that
 * case.
 */
package com.amazon.comms.calling.app;

import com.amazon.comms.calling.app.sim.SimClientConnectionManagerImpl;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallingActivity_MembersInjector implements MembersInjector<CallingActivity> {
  private final Provider<MetricsManager> metricsManagerProvider;
  private final Provider<CommsLogger.CommsLoggerFactory> commsLoggerFactoryProvider;
  private final Provider<SimClientConnectionManagerImpl> simClientConnectionManagerProvider;

  @Override
  public final void injectMembers(CallingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.metricsManager = metricsManagerProvider.get();
    instance.commsLoggerFactory = commsLoggerFactoryProvider.get();
    instance.simClientConnectionManager = simClientConnectionManagerProvider.get();
  }
  
  private CallingActivity_MembersInjector(Provider<MetricsManager> metricsManagerProvider,
      Provider<CommsLogger.CommsLoggerFactory> commsLoggerFactoryProvider,
      Provider<SimClientConnectionManagerImpl> simClientConnectionManagerProvider) {
    this.metricsManagerProvider = metricsManagerProvider;
    this.commsLoggerFactoryProvider = commsLoggerFactoryProvider;
    this.simClientConnectionManagerProvider = simClientConnectionManagerProvider;
  }

  public static MembersInjector<CallingActivity> create(
      Provider<MetricsManager> metricsManagerProvider,
      Provider<CommsLogger.CommsLoggerFactory> commsLoggerFactoryProvider,
      Provider<SimClientConnectionManagerImpl> simClientConnectionManagerProvider) {    return new CallingActivity_MembersInjector(metricsManagerProvider, commsLoggerFactoryProvider, simClientConnectionManagerProvider);
  }
}
