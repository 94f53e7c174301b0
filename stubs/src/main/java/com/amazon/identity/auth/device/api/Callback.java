/*
 * Stand-in for the sign-in SDK's result callback (not the real thing): only the type that
 * TokenManagement.getCookies takes; the app passes none, so it has no members.
 */
package com.amazon.identity.auth.device.api;

public interface Callback {
}
