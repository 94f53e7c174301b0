/*
 * Dagger factory held as one enum constant; each get call builds a new
 * SimClientConnectionManagerImpl.
 */
package com.amazon.comms.calling.app.sim;

import dagger.internal.Factory;

public enum SimClientConnectionManagerImpl_Factory implements Factory {
  INSTANCE;

  @Override
  public Object get() {
    return new SimClientConnectionManagerImpl();
  }

  public static Factory<SimClientConnectionManagerImpl> create() {
    return INSTANCE;
  }
}
