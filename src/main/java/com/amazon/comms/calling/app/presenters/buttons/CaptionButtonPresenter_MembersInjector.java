/*
 * Dagger member injector for CaptionButtonPresenter. It holds three providers and, on each
 * injectMembers call, takes a value from each one and assigns it to the presenter's
 * metricsManager, captionSettings and context fields. It is built only through the static create
 * factory, because the constructor is private.
 */
package com.amazon.comms.calling.app.presenters.buttons;

import android.content.Context;

import com.amazon.comms.calling.app.accessibilityfeatures.scribe.CaptionSettings;
import com.amazon.comms.metrics.MetricsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CaptionButtonPresenter_MembersInjector implements MembersInjector<CaptionButtonPresenter> {
  private final Provider<MetricsManager> metricsManagerProvider;

  private final Provider<CaptionSettings> captionSettingsProvider;

  private final Provider<Context> contextProvider;

  private CaptionButtonPresenter_MembersInjector(Provider<MetricsManager> metricsManagerProvider,
      Provider<CaptionSettings> captionSettingsProvider, Provider<Context> contextProvider) {
    this.metricsManagerProvider = metricsManagerProvider;
    this.captionSettingsProvider = captionSettingsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(CaptionButtonPresenter instance) {
    // A null target fails immediately, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned in declaration order, and each one calls get() again for every
    // injection.
    instance.metricsManager = metricsManagerProvider.get();
    instance.captionSettings = captionSettingsProvider.get();
    instance.context = contextProvider.get();
  }

  public static MembersInjector<CaptionButtonPresenter> create(
      Provider<MetricsManager> metricsManagerProvider,
      Provider<CaptionSettings> captionSettingsProvider, Provider<Context> contextProvider) {
    return new CaptionButtonPresenter_MembersInjector(metricsManagerProvider, captionSettingsProvider, contextProvider);
  }
}
