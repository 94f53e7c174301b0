/*
 * Stand-in for the sign-in SDK's authentication method factory (not the real thing).
 */
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class AuthenticationMethodFactory {

    public AuthenticationMethodFactory(Context context, String account) {
    }

    public AuthenticationMethod newAuthenticationMethod(AuthenticationType type) {
        return new AuthenticationMethod();
    }
}
