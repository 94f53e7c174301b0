/*
 * Writes cookies for a URL into the WebView cookie store and syncs them, creating the
 * CookieSyncManager only on the first call.
 */
package com.amazon.identity.auth.device;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CookieHelper {

    private static final AtomicBoolean cookieSyncInitialized = new AtomicBoolean(false);

    public static void initCookieSync(final Context context) {
        // compareAndSet lets exactly one caller, even among concurrent ones, create the instance,
        // using the application context.
        if (cookieSyncInitialized.compareAndSet(false, true)) {
            CookieSyncManager.createInstance(context.getApplicationContext());
        }
        CookieSyncManager.getInstance().sync();
    }

    public static void setCookies(Context context, String url, String[] cookies) {
        initCookieSync(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }
        // Sync again so the cookies just set are persisted.
        CookieSyncManager.getInstance().sync();
    }
}
