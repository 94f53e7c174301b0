/*
 * Stand-in for the sign-in SDK's authentication method (not the real thing): the stand-in holds no
 * token, so there is nothing to sign a connection with.
 */
package com.amazon.identity.auth.device.api;

public class AuthenticationMethod {

    AuthenticationMethod() {
    }
}
