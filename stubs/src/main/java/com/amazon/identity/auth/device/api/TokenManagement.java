/*
 * Stand-in for the sign-in SDK's token management (not the real thing): for the signed-in
 * account it answers one cookie that names the account (no real token); for any other account it
 * answers an error. The result is read from the returned future; the app passes no callback.
 */
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

public class TokenManagement {

    static final String KEY_ALL_COOKIES = "com.amazon.identity.auth.device.api.cookiekeys.all";

    private final Context mContext;

    public TokenManagement(Context context) {
        mContext = context;
    }

    public MAPFuture<Bundle> getCookies(String directedId, String domain, Bundle options,
                                        Callback callback) {
        String account = new MAPAccountManager(mContext).getAccount();
        if (account == null || !account.equals(directedId)) {
            Bundle error = new Bundle();
            error.putString("errorMessage", "The account is not signed in");
            return new MAPFuture<>(null, error);
        }
        Bundle result = new Bundle();
        result.putStringArray(KEY_ALL_COOKIES, new String[] {
                "standin-account=" + account + "; Domain=" + domain + "; Path=/"});
        return new MAPFuture<>(result, null);
    }
}
