/*
 * An Android service that initializes MAP on creation and exposes the binder of an anonymous b
 * subclass. Each of its three overrides splits the Account into type and name and forwards the
 * call to a u delegate, along with the response and, where given, the token type, options and
 * authenticator. The delegate is obtained lazily on the first request and reused after that.
 */
package com.amazon.identity.auth.accounts;

import android.accounts.Account;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.amazon.dcp.sso.IAmazonAccountAuthenticator;
import com.amazon.dcp.sso.ISubAuthenticatorResponse;
import com.amazon.identity.auth.device.api.MAPInit;
import com.amazon.identity.auth.device.b;
import com.amazon.identity.auth.device.u;

/**
 * Service that exposes the sub-authenticator binder and delegates auth token
 * and account removal requests for the bound account.
 */
public class MAPSubAuthenticatorService extends Service
{
    private b subAuthenticator;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // This runs before the b subclass is created and before onBind can hand out its binder.
        MAPInit.getInstance(this).initialize();

        subAuthenticator = new b(this)
        {
            @Override
            public void a(ISubAuthenticatorResponse response, Account account, String authTokenType, Bundle options, IAmazonAccountAuthenticator authenticator) {
                getDelegate().getAuthToken(response, account.type, account.name, authTokenType, options, authenticator);
            }

            @Override
            public void b(ISubAuthenticatorResponse response, Account account, String authTokenType, Bundle options, IAmazonAccountAuthenticator authenticator) {
                getDelegate().updateAuthToken(response, account.type, account.name, authTokenType, options, authenticator);
            }

            @Override
            public void a(ISubAuthenticatorResponse response, Account account)
            {
                getDelegate().getAccountRemovalAllowed(response, account.type, account.name);
            }

            // The method is synchronized, so calls from several threads create at most one
            // delegate, and later calls return the cached one.
            private synchronized u getDelegate()
            {
                if (delegate == null)
                {
                    delegate = u.e(MAPSubAuthenticatorService.this);
                }
                return delegate;
            }

            private u delegate;

        };
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // onCreate always runs before onBind, so subAuthenticator is already set here.
        return subAuthenticator.c.asBinder();
    }
}
