package com.amazon.alexa.timeoutclient.serviceresolver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Finds the timeout service among the installed services: the one that requires the timeout
 * service permission of its callers.
 */
public class PermissionBasedServiceResolver {

    private static final String TAG = PermissionBasedServiceResolver.class.getSimpleName();

    /**
     * The timeout service of the Timeout Application.
     */
    public static final ComponentName TIMEOUT_SERVICE_APP_COMPONENT = new ComponentName(
            "com.amazon.alexa.timeoutmanager", "com.amazon.alexa.timeoutmanager.TimeoutService");

    private final String mPermission;
    private final WeakReference<Context> mContext;
    private final ComponentName mPreferredComponent;

    /**
     * @param permission the permission that the timeout service requires
     * @param context the context to search and bind with
     * @param preferredComponent the service chosen when several require the permission
     */
    public PermissionBasedServiceResolver(String permission, WeakReference<Context> context,
                                          ComponentName preferredComponent) {
        mPermission = permission;
        mContext = context;
        mPreferredComponent = preferredComponent;
    }

    /**
     * @return the installed service that requires the permission (the preferred one if it is
     *     among several), or null if there is none
     */
    public ComponentName scanAndResolveTimeoutService() {
        Context context = mContext.get();
        if (context == null) {
            return null;
        }
        ComponentName found = null;
        List<PackageInfo> packages =
                context.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.services == null) {
                continue;
            }
            for (ServiceInfo serviceInfo : packageInfo.services) {
                if (!mPermission.equals(serviceInfo.permission)) {
                    continue;
                }
                ComponentName component =
                        new ComponentName(serviceInfo.packageName, serviceInfo.name);
                if (component.equals(mPreferredComponent)) {
                    return component;
                }
                if (found == null) {
                    found = component;
                }
            }
        }
        return found;
    }

    /**
     * Binds to the service.
     *
     * @param component the service, or null
     * @param connection told when the service connects
     * @return the component if the bind was started, or null
     */
    public ComponentName connect(ComponentName component, ServiceConnection connection) {
        Context context = mContext.get();
        if (component == null || context == null) {
            return null;
        }
        Intent intent = new Intent().setComponent(component);
        try {
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return component;
            }
        } catch (SecurityException e) {
            Log.w(TAG, "Not allowed to bind " + component, e);
        }
        return null;
    }
}
