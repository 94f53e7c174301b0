/*
 * Stand-in for the sign-in SDK's authentication method (not the real thing): it names the account
 * and type a connection is opened for, and holds no token.
 */
package com.amazon.identity.auth.device.api;

public class AuthenticationMethod {

    private final String mAccount;
    private final AuthenticationType mType;

    AuthenticationMethod(String account, AuthenticationType type) {
        mAccount = account;
        mType = type;
    }
}
