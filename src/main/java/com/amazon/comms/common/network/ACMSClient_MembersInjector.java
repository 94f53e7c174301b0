/*
 * Sets ACMSClient's injected mapUtilities field from a Provider, asking the provider again on
 * every injectMembers call, so whether clients share one MAPUtilities depends on that provider.
 * The constructor is private, so create is the only way to get one, and a null target throws
 * NullPointerException.
 */
package com.amazon.comms.common.network;

import com.amazon.comms.common.utils.MAPUtilities;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ACMSClient_MembersInjector implements MembersInjector<ACMSClient> {
  private final Provider<MAPUtilities> mapUtilitiesProvider;

  private ACMSClient_MembersInjector(Provider<MAPUtilities> mapUtilitiesProvider) {
    this.mapUtilitiesProvider = mapUtilitiesProvider;
  }

  @Override
  public void injectMembers(ACMSClient instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mapUtilities = mapUtilitiesProvider.get();
  }

  public static MembersInjector<ACMSClient> create(Provider<MAPUtilities> mapUtilitiesProvider) {
    return new ACMSClient_MembersInjector(mapUtilitiesProvider);
  }
}
