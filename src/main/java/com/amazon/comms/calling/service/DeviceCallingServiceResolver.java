package com.amazon.comms.calling.service;

import android.app.Service;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazon.comms.R;

/**
 * Picks the Android service class that clients bind to for the calling API. The
 * "pref_calling_svc_impl" preference names it; when it is unset, or names no service class, the
 * default ({@code DeviceCallingAndroidService}) is used.
 */
public final class DeviceCallingServiceResolver {
    private static final String TAG = "DeviceCallingServiceResolver";
    private static final String PREF_CALLING_SVC_IMPL = "pref_calling_svc_impl";

    private DeviceCallingServiceResolver() {
    }

    public static Class<?> getCallingServiceImplementation(Context context) {
        final String defaultName = context.getResources().getString(R.string.pref_calling_svc_impl_default);
        final String name = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_CALLING_SVC_IMPL, defaultName);
        final Class<?> chosen = serviceClass(name);
        if (chosen != null) {
            return chosen;
        }
        Log.w(TAG, "No calling service class " + name + ", using " + defaultName);
        return serviceClass(defaultName);
    }

    private static Class<?> serviceClass(String name) {
        try {
            final Class<?> cls = Class.forName(name);
            return Service.class.isAssignableFrom(cls) ? cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
