package com.amazon.comms.ringservice;

import dagger.internal.Factory;

/**
 * Stateless singleton factory; every get call builds a new DeviceCallingServiceImpl.
 */
public enum DeviceCallingServiceImpl_Factory implements Factory<DeviceCallingServiceImpl> {
  INSTANCE;

  @Override
  public DeviceCallingServiceImpl get() {
    return new DeviceCallingServiceImpl();
  }

  public static Factory<DeviceCallingServiceImpl> create() {
    return INSTANCE;
  }
}
