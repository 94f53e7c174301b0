/*
 * Fills the preferences field of an ActiveVideoUiManager from a provider, either through an
 * instance made by create() or through the static helper.
 */
package com.amazon.comms.calling.app.view.active;

import com.amazon.comms.devicecalling.viewdata.SharedPreferencesViewDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActiveVideoUiManager_MembersInjector implements MembersInjector<ActiveVideoUiManager> {
  private final Provider<SharedPreferencesViewDataManager> sharedPreferencesViewDataManagerProvider;

  public ActiveVideoUiManager_MembersInjector(
      Provider<SharedPreferencesViewDataManager> sharedPreferencesViewDataManagerProvider) {
    this.sharedPreferencesViewDataManagerProvider = sharedPreferencesViewDataManagerProvider;
  }

  public static MembersInjector<ActiveVideoUiManager> create(
      Provider<SharedPreferencesViewDataManager> sharedPreferencesViewDataManagerProvider) {
    return new ActiveVideoUiManager_MembersInjector(sharedPreferencesViewDataManagerProvider);}

  /**
   * A null target fails fast with a NullPointerException and a clear message; otherwise the
   * provider is asked once per injection, so each instance gets whatever the provider returns at
   * that moment.
   */
  @Override
  public final void injectMembers(ActiveVideoUiManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedPreferencesViewDataManager = sharedPreferencesViewDataManagerProvider.get();
  }

  /**
   * Same assignment as injectMembers but without the null check, so a null instance fails on the
   * field write instead.
   */
  public static void injectSharedPreferencesViewDataManager(ActiveVideoUiManager instance,
      Provider<SharedPreferencesViewDataManager> sharedPreferencesViewDataManagerProvider) {
    instance.sharedPreferencesViewDataManager = sharedPreferencesViewDataManagerProvider.get();}
}
