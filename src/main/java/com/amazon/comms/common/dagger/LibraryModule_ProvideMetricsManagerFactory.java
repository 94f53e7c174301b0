/*
 * Builds a MetricsManager from the component's Context and a fixed name string, creating a new one
 * on each get(). The component memoizes it with DoubleCheck, so all of its injectors share one
 * instance.
 */
package com.amazon.comms.common.dagger;

import android.content.Context;

import com.amazon.comms.metrics.MetricsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibraryModule_ProvideMetricsManagerFactory implements Factory<MetricsManager> {
  private final LibraryModule module;

  /**
   * Resolved in get() rather than at construction, so the Context is not requested until a
   * MetricsManager is first needed.
   */
  private final Provider<Context> contextProvider;

  private LibraryModule_ProvideMetricsManagerFactory(
      LibraryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MetricsManager get() {
    // The second argument is a constant string passed unchanged to MetricsManager.
    return Preconditions.checkNotNull(
        new MetricsManager(contextProvider.get(), "KnightTachyon"),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MetricsManager> create(
      LibraryModule module, Provider<Context> contextProvider) {
    return new LibraryModule_ProvideMetricsManagerFactory(module, contextProvider);
  }
}
