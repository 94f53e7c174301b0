/*
 * Fills the injected context field of an RTTSettings instance from a Dagger provider; the
 * RTTSettings constructor runs this through its component first, because it reads
 * getContentResolver from that context right afterwards.
 */
package com.amazon.comms.calling.app.accessibilityfeatures.RTT;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RTTSettings_MembersInjector implements MembersInjector<RTTSettings> {
  private final Provider<Context> contextProvider;

  private RTTSettings_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(RTTSettings instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on every injectMembers call, so each instance gets whatever context
    // the provider returns at that moment.
    instance.context = contextProvider.get();
  }

  public static MembersInjector<RTTSettings> create(Provider<Context> contextProvider) {
    return new RTTSettings_MembersInjector(contextProvider);
  }
}
