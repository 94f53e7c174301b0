/*
 * Stand-in for the sign-in SDK's authentication method factory (not the real thing).
 */
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class AuthenticationMethodFactory {

    private final String mAccount;

    public AuthenticationMethodFactory(Context context, String account) {
        mAccount = account;
    }

    public AuthenticationMethod newAuthenticationMethod(AuthenticationType type) {
        return new AuthenticationMethod(mAccount, type);
    }
}
