/*
 * Sets the sharedPreferencesViewDataManager field of a CallingUiNotificationManager from a
 * Provider, calling get once per injection. CallingUiNotificationManager's constructor replaces
 * this value with its own argument right after injection.
 */
package com.amazon.comms.calling.app;

import com.amazon.comms.devicecalling.viewdata.SharedPreferencesViewDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallingUiNotificationManager_MembersInjector
    implements MembersInjector<CallingUiNotificationManager> {
  private final Provider<SharedPreferencesViewDataManager> sharedPreferencesViewDataManagerProvider;

  private CallingUiNotificationManager_MembersInjector(
      Provider<SharedPreferencesViewDataManager> sharedPreferencesViewDataManagerProvider) {
    this.sharedPreferencesViewDataManagerProvider = sharedPreferencesViewDataManagerProvider;
  }

  @Override
  public void injectMembers(CallingUiNotificationManager instance) {
    // Fails fast with an explicit message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get again, so whether instances share a manager depends on the
    // provider's scoping.
    instance.sharedPreferencesViewDataManager = sharedPreferencesViewDataManagerProvider.get();
  }

  public static MembersInjector<CallingUiNotificationManager> create(
      Provider<SharedPreferencesViewDataManager> sharedPreferencesViewDataManagerProvider) {
    return new CallingUiNotificationManager_MembersInjector(sharedPreferencesViewDataManagerProvider);
  }
}
