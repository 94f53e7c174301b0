/*
 * Fills the two @Inject fields of RealTimeTextPresenter from the providers passed to create. The
 * presenter's constructor triggers this through the calling component's inject call.
 */
package com.amazon.comms.calling.app.presenters;

import android.content.Context;

import com.amazon.comms.calling.app.accessibilityfeatures.RTT.RTTSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RealTimeTextPresenter_MembersInjector implements MembersInjector<RealTimeTextPresenter> {
  private final Provider<RTTSettings> rttSettingsProvider;

  private final Provider<Context> contextProvider;

  private RealTimeTextPresenter_MembersInjector(Provider<RTTSettings> rttSettingsProvider,
      Provider<Context> contextProvider) {
    this.rttSettingsProvider = rttSettingsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(RealTimeTextPresenter instance) {
    // A null target fails here, before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection takes the current get() result from each provider.
    instance.rttSettings = rttSettingsProvider.get();
    instance.context = contextProvider.get();
  }

  public static MembersInjector<RealTimeTextPresenter> create(
      Provider<RTTSettings> rttSettingsProvider, Provider<Context> contextProvider) {
    return new RealTimeTextPresenter_MembersInjector(rttSettingsProvider, contextProvider);
  }
}
