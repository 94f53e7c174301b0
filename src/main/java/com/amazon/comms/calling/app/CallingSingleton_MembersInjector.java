/*
 * Fills a CallingSingleton's MetricsManager and CommsLogger factory fields by taking one value
 * from each Provider it was built with. The constructor is private, so instances come only from
 * the static create method.
 */
package com.amazon.comms.calling.app;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallingSingleton_MembersInjector
    implements MembersInjector<CallingSingleton> {
  /**
   * Held rather than resolved up front, so every injectMembers call asks the provider again.
   */
  private final Provider<MetricsManager> metricsManagerProvider;
  private final Provider<CommsLogger.CommsLoggerFactory> commsLoggerFactoryProvider;

  private CallingSingleton_MembersInjector(
      Provider<MetricsManager> metricsManagerProvider,
      Provider<CommsLogger.CommsLoggerFactory> commsLoggerFactoryProvider) {
    this.metricsManagerProvider = metricsManagerProvider;
    this.commsLoggerFactoryProvider = commsLoggerFactoryProvider;
  }

  @Override
  public void injectMembers(CallingSingleton instance) {
    // Fails fast with an explicit message instead of failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether repeated injections share one object is up to the providers' scoping, since get is
    // called fresh each time.
    instance.metricsManager = metricsManagerProvider.get();
    instance.commsLoggerFactory = commsLoggerFactoryProvider.get();
  }

  public static MembersInjector<CallingSingleton> create(
      Provider<MetricsManager> metricsManagerProvider,
      Provider<CommsLogger.CommsLoggerFactory> commsLoggerFactoryProvider) {
    return new CallingSingleton_MembersInjector(metricsManagerProvider, commsLoggerFactoryProvider);
  }
}
