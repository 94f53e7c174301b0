/*
 * Declares permission name strings as compile-time constants so code can refer to each permission
 * by a field instead of repeating its literal text.
 */
package com.amazon.comms.starktachyon;

public final class Manifest {
  public static final class permission {
    public static final String CALL_INFO = "amazon.comms.devicecalling.permission.CALL_INFO";
    public static final String UPDATE_CONFIGS = "amazon.comms.devicecalling.permission.UPDATE_CONFIGS";
    public static final String readAccess = "com.amazon.comms.calling.readAccess";
    /**
     * This field shares its nested class's name, which Java allows, so it is referenced as
     * Manifest.permission.permission.
     */
    public static final String permission = "com.amazon.deecomms.permission";
    public static final String AUTH_SDK = "com.amazon.identity.auth.device.perm.AUTH_SDK";
    public static final String changed = "com.amazon.dcp.sso.permission.AmazonAccountPropertyService.property.changed";
    public static final String CAN_CALL_MAP_INFORMATION_PROVIDER = "com.amazon.identity.permission.CAN_CALL_MAP_INFORMATION_PROVIDER";
  }
}
