/*
 * Assigns a CaptionSettingsUtil instance's metrics manager and context fields from two Dagger
 * providers; instances of this injector come only from the static create factory, since the
 * constructor is private.
 */
package com.amazon.comms.calling.app.accessibilityfeatures.scribe;

import android.content.Context;

import com.amazon.comms.metrics.MetricsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CaptionSettingsUtil_MembersInjector implements MembersInjector<CaptionSettingsUtil> {
  private final Provider<MetricsManager> metricsManagerProvider;

  private final Provider<Context> contextProvider;

  private CaptionSettingsUtil_MembersInjector(
      Provider<MetricsManager> metricsManagerProvider, Provider<Context> contextProvider) {
    this.metricsManagerProvider = metricsManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(CaptionSettingsUtil instance) {
    // A null instance is rejected with NullPointerException before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Metrics manager is fetched before context; both are direct field writes, so those fields in
    // CaptionSettingsUtil must stay non-private and keep these names.
    instance.metricsManager = metricsManagerProvider.get();
    instance.context = contextProvider.get();
  }

  public static MembersInjector<CaptionSettingsUtil> create(
      Provider<MetricsManager> metricsManagerProvider, Provider<Context> contextProvider) {
    return new CaptionSettingsUtil_MembersInjector(metricsManagerProvider, contextProvider);
  }
}
