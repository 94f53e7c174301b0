/*
 * Supplies a new CallViewFactoryProvider on every get(); the component wraps this factory in
 * DoubleCheck, so one is built per component.
 */
package com.amazon.comms.common.dagger;

import com.amazon.comms.calling.app.callViewFactory.CallViewFactoryProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LibraryModule_ProvideCallViewFactoryProviderFactory
    implements Factory<CallViewFactoryProvider> {
  private final LibraryModule module;

  private LibraryModule_ProvideCallViewFactoryProviderFactory(LibraryModule module) {
    this.module = module;
  }

  @Override
  public CallViewFactoryProvider get() {
    return Preconditions.checkNotNull(
        new CallViewFactoryProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that the component's initialize uses to obtain this factory.
   */
  public static Factory<CallViewFactoryProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideCallViewFactoryProviderFactory(module);
  }
}
