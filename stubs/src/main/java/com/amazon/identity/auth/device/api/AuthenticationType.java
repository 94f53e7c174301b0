/*
 * Stand-in for the sign-in SDK's authentication types (not the real thing).
 */
package com.amazon.identity.auth.device.api;

public enum AuthenticationType {
    OAuth
}
