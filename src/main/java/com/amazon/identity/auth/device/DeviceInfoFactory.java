/*
 * Supplies the object that DeviceInfo2.getInstance returns.
 */
package com.amazon.identity.auth.device;

public interface DeviceInfoFactory {
    public DeviceInfo2 getInstance();
}
