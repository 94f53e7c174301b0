/*
 * Fills the single injected dependency of a TransientPanelLayout for Dagger. create wraps the
 * given provider in a new injector, and injectMembers writes the provider's value straight into
 * the layout's field. Nothing is cached here, so the provider's own scope decides whether layouts
 * share one manager.
 */
package com.amazon.comms.calling.app.view;

import com.amazon.comms.devicecalling.viewdata.SharedPreferencesViewDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected field of TransientPanelLayout from a provider, asking the provider again on
 * every injection.
 */
public final class TransientPanelLayout_MembersInjector implements MembersInjector<TransientPanelLayout> {
  private final Provider<SharedPreferencesViewDataManager> sharedPreferencesViewDataManagerProvider;

  private TransientPanelLayout_MembersInjector(
      Provider<SharedPreferencesViewDataManager> sharedPreferencesViewDataManagerProvider) {
    this.sharedPreferencesViewDataManagerProvider = sharedPreferencesViewDataManagerProvider;
  }

  public static MembersInjector<TransientPanelLayout> create(
      Provider<SharedPreferencesViewDataManager> sharedPreferencesViewDataManagerProvider) {
    return new TransientPanelLayout_MembersInjector(sharedPreferencesViewDataManagerProvider);
  }

  @Override
  public void injectMembers(TransientPanelLayout instance) {
    // A null target fails here, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedPreferencesViewDataManager = sharedPreferencesViewDataManagerProvider.get();
  }
}
