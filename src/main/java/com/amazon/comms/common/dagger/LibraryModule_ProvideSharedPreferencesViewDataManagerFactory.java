/*
 * Builds a SharedPreferencesViewDataManager around the component's Context, one per get() call.
 * The component wraps this factory in DoubleCheck, so ViewController, the notification manager,
 * TransientPanelLayout and ActiveVideoUiManager share a single manager.
 */
package com.amazon.comms.common.dagger;

import android.content.Context;

import com.amazon.comms.devicecalling.viewdata.SharedPreferencesViewDataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibraryModule_ProvideSharedPreferencesViewDataManagerFactory
    implements Factory<SharedPreferencesViewDataManager> {
  private final LibraryModule module;

  /**
   * Held as a Provider so the Context is fetched only when get() runs.
   */
  private final Provider<Context> contextProvider;

  private LibraryModule_ProvideSharedPreferencesViewDataManagerFactory(
      LibraryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferencesViewDataManager get() {
    // Because the component's context provider is memoized, repeated calls still wrap the same
    // Context.
    return Preconditions.checkNotNull(
        new SharedPreferencesViewDataManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferencesViewDataManager> create(
      LibraryModule module, Provider<Context> contextProvider) {
    return new LibraryModule_ProvideSharedPreferencesViewDataManagerFactory(module, contextProvider);
  }
}
