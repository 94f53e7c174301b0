/*
 * Supplies a CommsLoggerFactoryImpl typed as the CommsLogger.CommsLoggerFactory interface,
 * creating a new one per get(); DoubleCheck in the component limits it to one per component.
 */
package com.amazon.comms.common.dagger;

import com.amazon.comms.log.CommsLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LibraryModule_ProvideCommsLoggerFactoryFactory
    implements Factory<CommsLogger.CommsLoggerFactory> {
  private final LibraryModule module;

  private LibraryModule_ProvideCommsLoggerFactoryFactory(LibraryModule module) {
    this.module = module;
  }

  @Override
  public CommsLogger.CommsLoggerFactory get() {
    // Injectors only see the interface type, so changing the implementation here changes every
    // injected logger factory.
    return Preconditions.checkNotNull(
        new CommsLogger.CommsLoggerFactoryImpl(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CommsLogger.CommsLoggerFactory> create(LibraryModule module) {
    return new LibraryModule_ProvideCommsLoggerFactoryFactory(module);
  }
}
