/*
 * Gives static access to a DeviceInfo2 made by a pluggable factory; getInstance returns null until
 * setFactory installs one, and both methods synchronize on the class.
 */
package com.amazon.identity.auth.device;

public abstract class DeviceInfo2 {
    private static DeviceInfoFactory factory;

    public static synchronized DeviceInfo2 getInstance(){
        if (factory != null) {
            return factory.getInstance();
        }
        return null;
    }

    public static synchronized void setFactory(DeviceInfoFactory deviceInfoFactory) {
        factory = deviceInfoFactory;
    }

    public abstract boolean isAvailable();
    public abstract String getName();
    public abstract String getRegion();
    public abstract String getDomain();
}
