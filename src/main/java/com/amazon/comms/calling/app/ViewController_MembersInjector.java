/*
 * Dagger members injector that fills ViewController's shared-preferences view-data manager and
 * call view factory provider from the two providers it was created with.
 */
package com.amazon.comms.calling.app;

import com.amazon.comms.calling.app.callViewFactory.CallViewFactoryProvider;
import com.amazon.comms.devicecalling.viewdata.SharedPreferencesViewDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewController_MembersInjector implements MembersInjector<ViewController> {
  private final Provider<SharedPreferencesViewDataManager> sharedPreferencesViewDataManagerProvider;
  private final Provider<CallViewFactoryProvider> callViewFactoryProvider;

  /**
   * The constructor is private, so instances come only from create, which pairs each provider with
   * its target field.
   */
  private ViewController_MembersInjector(
      Provider<SharedPreferencesViewDataManager> sharedPreferencesViewDataManagerProvider,
      Provider<CallViewFactoryProvider> callViewFactoryProvider) {
    this.sharedPreferencesViewDataManagerProvider = sharedPreferencesViewDataManagerProvider;
    this.callViewFactoryProvider = callViewFactoryProvider;
  }

  public static MembersInjector<ViewController> create(
      Provider<SharedPreferencesViewDataManager> sharedPreferencesViewDataManagerProvider, Provider<CallViewFactoryProvider> callViewFactoryProvider) {
    return new ViewController_MembersInjector(sharedPreferencesViewDataManagerProvider, callViewFactoryProvider);
  }
  
  @Override
  public void injectMembers(ViewController instance) {
    // Fails fast on a null target instead of letting the first field assignment throw.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned directly, so ViewController must keep them visible to this package;
    // get() is called again on every injection.
    instance.sharedPreferencesViewDataManager = sharedPreferencesViewDataManagerProvider.get();
    instance.callViewFactoryProvider = callViewFactoryProvider.get();
  }
}
