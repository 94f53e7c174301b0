/*
 * Sets up SmartMotionService inside Robolectric so that a client can find and bind it. The service
 * gets its own package holding the granted permission, an entry for the apiservice action, and a
 * binding for the explicit component to the service's binder. await then pumps the main looper
 * until a condition holds or 5 seconds pass, since replies are posted there.
 */
package com.amazon.theia.sm.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.amazon.theia.sm.service.SmartMotionService;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Installs the stand-in motion service as another app under Robolectric: a package holding the
 * FRAMEWORK permission whose service answers com.amazon.theia.sm.apiservice.
 */
public final class MotionServiceStandIn {
    private static final String PACKAGE = "com.amazon.theia.sm";
    /**
     * The explicit component that both the resolve entry and the binding name.
     */
    private static final ComponentName COMPONENT = new ComponentName(PACKAGE, SmartMotionService.class.getName());

    /**
     * Only static helpers, so there are no instances.
     */
    private MotionServiceStandIn() {
    }

    public static SmartMotionService install(Application app) {
        // Creates the service and runs its onCreate before its binder is handed out below.
        SmartMotionService service = Robolectric.setupService(SmartMotionService.class);
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PACKAGE;
        pkg.requestedPermissions = new String[] {"com.amazon.theia.sm.permission.FRAMEWORK"};
        // This array parallels requestedPermissions, marking its one entry as granted.
        pkg.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = PACKAGE;
        info.serviceInfo.name = COMPONENT.getClassName();
        // Lets a lookup by the apiservice action resolve to the service's package and class.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.amazon.theia.sm.apiservice"), info);
        // A bind to the explicit component gets the binder from onBind, so the client talks to the
        // real service object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(COMPONENT), COMPONENT, service.onBind(null));
        return service;
    }

    /** Runs the main looper until the condition holds (the replies arrive on other threads). */
    public static boolean await(BooleanSupplier condition) {
        // 5000 ms deadline, measured by wall clock.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Runs everything posted to the main looper so that queued callbacks fire before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // A short pause lets work on other threads move on between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }
}
