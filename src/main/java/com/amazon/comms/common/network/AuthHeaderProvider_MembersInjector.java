/*
 * Sets AuthHeaderProvider's mapUtilities field from a Provider, asking the provider again on every
 * injectMembers call. The constructor is private, so instances come only from create, and a null
 * target throws NullPointerException before the provider is asked.
 */
package com.amazon.comms.common.network;

import com.amazon.comms.common.utils.MAPUtilities;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthHeaderProvider_MembersInjector
    implements MembersInjector<AuthHeaderProvider> {
  private final Provider<MAPUtilities> mapUtilitiesProvider;

  private AuthHeaderProvider_MembersInjector(Provider<MAPUtilities> mapUtilitiesProvider) {
    this.mapUtilitiesProvider = mapUtilitiesProvider;
  }

  @Override
  public void injectMembers(AuthHeaderProvider instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mapUtilities = mapUtilitiesProvider.get();
  }

  public static MembersInjector<AuthHeaderProvider> create(
      Provider<MAPUtilities> mapUtilitiesProvider) {
    return new AuthHeaderProvider_MembersInjector(mapUtilitiesProvider);
  }
}
