/*
 * Stand-in for the sign-in SDK's sub-authenticator base (not the real thing): field c is the binder
 * that a bound client gets; subclasses answer get token, update token and account removal.
 */
package com.amazon.identity.auth.device;

import android.accounts.Account;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.amazon.dcp.sso.IAmazonAccountAuthenticator;
import com.amazon.dcp.sso.ISubAuthenticatorResponse;

public abstract class b {

    /** The descriptor under which a client in this process finds {@link #c}. */
    public static final String DESCRIPTOR = "com.amazon.dcp.sso.ISubAuthenticator";

    /** The sub-authenticator binder. */
    public final SubAuthenticator c = new SubAuthenticator();

    public b(Context context) {
    }

    /** Gets an auth token for the account. */
    public abstract void a(ISubAuthenticatorResponse response, Account account, String authTokenType,
                           Bundle options, IAmazonAccountAuthenticator authenticator);

    /** Updates the account's auth token. */
    public abstract void b(ISubAuthenticatorResponse response, Account account, String authTokenType,
                           Bundle options, IAmazonAccountAuthenticator authenticator);

    /** Answers whether the account may be removed. */
    public abstract void a(ISubAuthenticatorResponse response, Account account);

    /** The binder of the sub-authenticator. */
    public final class SubAuthenticator extends Binder implements IInterface {

        SubAuthenticator() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
