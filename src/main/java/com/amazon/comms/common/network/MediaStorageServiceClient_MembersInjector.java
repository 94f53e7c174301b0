/*
 * Sets MediaStorageServiceClient's mapUtilities field from a Provider on each injectMembers call,
 * so whether clients share one MAPUtilities depends on the provider. The constructor is private,
 * so create is the only factory, and injecting into null throws NullPointerException before the
 * provider is asked.
 */
package com.amazon.comms.common.network;

import com.amazon.comms.common.utils.MAPUtilities;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaStorageServiceClient_MembersInjector
    implements MembersInjector<MediaStorageServiceClient> {
  private final Provider<MAPUtilities> mapUtilitiesProvider;

  private MediaStorageServiceClient_MembersInjector(
      Provider<MAPUtilities> mapUtilitiesProvider) {
    this.mapUtilitiesProvider = mapUtilitiesProvider;
  }

  @Override
  public void injectMembers(final MediaStorageServiceClient instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mapUtilities = mapUtilitiesProvider.get();
  }

  public static MembersInjector<MediaStorageServiceClient> create(
      Provider<MAPUtilities> mapUtilitiesProvider) {
    return new MediaStorageServiceClient_MembersInjector(mapUtilitiesProvider);
  }
}
