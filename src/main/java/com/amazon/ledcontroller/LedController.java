/*
 * Acts as the one shared bridge between app code and the remote LED service over Binder,
 * forwarding animation, brightness and listener requests that Animation and LedBrightnessManager
 * route through it. Each request takes serviceLock, then calls connectToServiceLocked, which
 * connects on first use and again after binderDied has dropped the proxy. Remote and parcel
 * failures are logged and swallowed, so callers only ever see nothing, -1 or false. The binder of
 * the last animation started or handed off is kept in oldBinder and becomes the source of the next
 * handoff.
 */
package com.amazon.ledcontroller;

import android.os.BadParcelableException;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Provides APIs for applications to interact with LED system service. Use
 * {@link com.amazon.ledcontroller.Animation Animation} to create animations
 * and run them on the LEDs.
 * @see LedBrightnessManager
 */
public class LedController implements IBinder.DeathRecipient {
    public static final String TAG = "LedController";

    /**
     * Created on first call to getInstance and then reused for the life of the process.
     */
    private static LedController sInstance;
    private static final String LED_SERVICE_NAME = "LedController";

    /**
     * Static lock guarding mLedControllerService and oldBinder, since app threads and the binder
     * thread that runs binderDied can touch them concurrently.
     */
    private static Object serviceLock = new Object();
    private ILedController mLedControllerService;
    /**
     * Null until the first successful start or handoff, so a handoff made before that sends null
     * as the previous binder.
     */
    private IBinder oldBinder = null;

    /**
     * A failed connection here is not fatal: the proxy stays null and every later request retries
     * the connection.
     */
    private LedController() {
        synchronized (serviceLock) {
            connectToServiceLocked();
        }
    }

    /**
     * Returns a shared instance of the LedController.
     */
    public static synchronized LedController getInstance() {
        // The null check runs under the class monitor, so two threads racing here cannot create
        // two instances.
        if (sInstance == null) {
            sInstance = new LedController();
        }
        return sInstance;
    }

    /**
     * Handler for service dying.
     */
    public void binderDied() {
        synchronized (serviceLock) {
            // Clearing the proxy under the lock keeps in-flight requests from using the dead
            // binder, and the next request reconnects to a fresh one.
            mLedControllerService = null;
        }
        Log.i(TAG, "Led controller service has died!");
    }

    /**
     * Start Animation.
     */
    void startAnimation(Animation animation) {
        synchronized (serviceLock) {
            // If the service cannot be reached the request is dropped silently apart from the log
            // line written by connectToServiceLocked.
            if (!connectToServiceLocked()) {
                return;
            }
            try {
                Log.i(TAG, "Starting animation " + animation.getId());
                // The resource argument is the fixed string "DEFAULT_RESOURCE", and the
                // animation's own binder goes along so the service can call its AnimationTracker
                // when it finishes.
                mLedControllerService.startAnimation(animation.getBinder(),
                        animation.getId(), animation.getTransparency(),
                        "DEFAULT_RESOURCE", animation.getLayer(), animation.getAutoStop());
                // The animation started last is the one a handoff hands off from.
                oldBinder = animation.getBinder();
            } catch (RemoteException e) {
                // On failure oldBinder keeps its earlier value, because the assignment comes after
                // the remote call.
                Log.e(TAG, "Exception when starting animation " + animation.getId(), e);
            } catch (BadParcelableException exc) {
                Log.e(TAG, "Exception when starting animation " + animation.getId(), exc);
            }
        }
    }

    /**
     * Stop Animation.
     */
    void stopAnimation(Animation animation) {
        synchronized (serviceLock) {
            if (!connectToServiceLocked()) {
                return;
            }
            try {
                Log.i(TAG, "Stopping animation " + animation.getId());
                // Stop names the animation by its binder object, whereas clear sends only the
                // string id.
                mLedControllerService.stopAnimation(animation.getBinder());
            } catch (RemoteException e) {
                Log.e(TAG, "Exception when stopping animation " + animation.getId(), e);
            } catch (BadParcelableException exc) {
                Log.e(TAG, "Exception when stopping animation " + animation.getId(), exc);
            }
        }
    }

    /**
     * Clear the Animation with the animation's id on the service.
     */
    void clearAnimation(Animation animation) {
        synchronized (serviceLock) {
            if (!connectToServiceLocked()) {
                return;
            }
            try {
                Log.i(TAG, "Clearing animation " + animation.getId());
                // Only the id string crosses to the service here, so clearing does not depend on
                // this Animation's binder.
                mLedControllerService.clearAnimation(animation.getId());
            } catch (RemoteException e) {
                Log.e(TAG, "Exception when clearing animation " + animation.getId(), e);
            } catch (BadParcelableException exc) {
                Log.e(TAG, "Exception when clearing animation " + animation.getId(), exc);
            }
        }
    }

    /**
     * Sends the previous binder and this animation's binder, id, transparency and layer; autoStop
     * is not sent. Example: after A.start(), oldBinder is A's binder; B.handoff(x) sends (A, B)
     * and sets oldBinder to B, so a following C.handoff(y) sends (B, C).
     */
    void handoff(Animation animation) {
        synchronized (serviceLock) {
            if (!connectToServiceLocked()) {
                return;
            }
            try {
                mLedControllerService.handoff(oldBinder,
                        animation.getBinder(), animation.getId(),
                        animation.getTransparency(),
                        "DEFAULT_RESOURCE", animation.getLayer());
                // Updated only when the remote call succeeded, keeping the chain of handoffs in
                // step with what the service accepted.
                oldBinder = animation.getBinder();
            } catch (RemoteException e) {
                Log.e(TAG, "Exception when handoff animation " + animation.getId(), e);
            } catch (BadParcelableException exc) {
                Log.e(TAG, "Exception when handoff animation " + animation.getId(), exc);
            }
        }
    }

    void startAutoBrightness() {
        synchronized (serviceLock) {
            if (!connectToServiceLocked()) {
                return;
            }
            try {
                // Simply forwards the request; nothing reports whether the service actually
                // switched modes.
                mLedControllerService.startAutoBrightness();
            } catch (RemoteException e) {
                Log.e(TAG, "Exception when start auto brightness service", e);
            } catch (BadParcelableException exc) {
                Log.e(TAG, "Exception when start auto brightness service", exc);
            }
        }
    }

    void stopAutoBrightness() {
        synchronized (serviceLock) {
            if (!connectToServiceLocked()) {
                return;
            }
            try {
                mLedControllerService.stopAutoBrightness();
            } catch (RemoteException e) {
                Log.e(TAG, "Exception when stop auto brightness service", e);
            } catch (BadParcelableException exc) {
                Log.e(TAG, "Exception when stop auto brightness service", exc);
            }
        }
    }

    /**
     * Method that sets the LED brightness to the one
     * given as a parameter.
     * @param brightness the brightness to set
     */
    void setBrightness(int brightness) {
        // No range check happens here; the value goes to the service as given.
        synchronized (serviceLock) {
            if (!connectToServiceLocked()) {
                return;
            }
            try {
                mLedControllerService.setBrightness(brightness);
            } catch (RemoteException e) {
                Log.e(TAG, "Exception when setting LEDs brightness", e);
            } catch (BadParcelableException exc) {
                Log.e(TAG, "Exception when setting LEDs brightness", exc);
            }
        }
    }

    /**
     * Method that gets the current brightness of LEDs,
     * or -1 on failure.
     */
    int getBrightness() {
        synchronized (serviceLock) {
            if (!connectToServiceLocked()) {
                return -1;
            }
            try {
                // Returns -1 both when the service is unreachable and when the call throws, so
                // callers cannot tell those cases apart.
                return mLedControllerService.getBrightness();
            } catch (RemoteException e) {
                Log.e(TAG, "Exception when getting LEDs brightness", e);
            } catch (BadParcelableException exc) {
                Log.e(TAG, "Exception when getting LEDs brightness", exc);
            }
            return -1;
        }
    }

    /**
     * Method that returns the number of LEDs on the device, or -1 on failure.
     */
    public int getLedCount() {
        synchronized (serviceLock) {
            if (!connectToServiceLocked()) {
                return -1;
            }
            try {
                // As with getBrightness, -1 marks any failure rather than a count reported by the
                // service.
                return mLedControllerService.getLedCount();
            } catch (RemoteException e) {
                Log.e(TAG, "Exception when getting LED count", e);
            } catch (BadParcelableException exc) {
                Log.e(TAG, "Exception when getting LED count", exc);
            }
            return -1;
        }
    }

    void registerBrightnessChangeListener(LedBrightnessManager boss) {
        synchronized (serviceLock) {
            if (!connectToServiceLocked()) {
                return;
            }
            try {
                // The listener is identified to the service by the binder LedBrightnessManager
                // returns, which is also what unregistering passes.
                mLedControllerService.registerBrightnessChangeListener(boss.getBinder());
            } catch (RemoteException e) {
                Log.e(TAG, "Exception when registering listener", e);
            } catch (BadParcelableException exc) {
                Log.e(TAG, "Exception when registering listener", exc);
            }
        }
    }

    void unregisterBrightnessChangeListener(LedBrightnessManager boss) {
        synchronized (serviceLock) {
            if (!connectToServiceLocked()) {
                return;
            }
            try {
                // Dropped without notice if the service is unreachable, so the service may still
                // hold the registration.
                mLedControllerService.unregisterBrightnessChangeListener(boss.getBinder());
            } catch (RemoteException e) {
                Log.e(TAG, "Exception when un-registering listener", e);
            } catch (BadParcelableException exc) {
                Log.e(TAG, "Exception when un-registering listener", exc);
            }
        }
    }

    /**
     * Helper method to ask ledcontroller service whether an animation with
     * a given id is currently active.
     * @param animationId ID of the animation that needs to be tested
     * @return true if this animation is currently in use by ledcontroller
     */
    public boolean isAnimationActive(String animationId) {
        synchronized (serviceLock) {
            if (!connectToServiceLocked()) {
                return false;
            }
            try {
                // The service reports active animations as space-separated ids.
                for (String s : mLedControllerService.getActiveAnimations().split(" ")) {
                    // Matching is exact per token: for "wake alert", "wake" matches but "wa" does
                    // not.
                    if (s.equals(animationId)) {
                        return true;
                    }
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Exception when getting current active animations", e);
            } catch (BadParcelableException exc) {
                Log.e(TAG, "Exception when getting current active animations", exc);
            }
            return false;
        }
    }

    /**
     * Callers must hold serviceLock. With a cached proxy this returns true at once; otherwise it
     * looks up the binder, wraps it as an ILedController and links this object for death notices.
     */
    private boolean connectToServiceLocked() {
        if (mLedControllerService == null) {
            IBinder b = getIBinderUsingReflection();
            if (b == null) {
                Log.e(TAG, "Led Controller Service not registered with service manager");
                return false;
            }
            mLedControllerService = ILedController.Stub.asInterface(b);
            try {
                // Without this link binderDied would never run and a dead proxy would stay cached.
                b.linkToDeath(this, 0);
            } catch (RemoteException re) {
                Log.i(TAG, "Could not register death recipeint");
                // linkToDeath throws when the binder is already dead, so the proxy is dropped to
                // force a fresh lookup next time.
                mLedControllerService = null;
                return false;
            }
        }
        return true;
    }

    /**
     * ServiceManager is not part of the public SDK, so its static getService is reached by
     * reflection and invoked with a null receiver. Any failure, such as a missing class or method
     * or denied access, is logged and returns null, which callers treat like an unregistered
     * service.
     */
    private IBinder getIBinderUsingReflection() {
        try {
            Class<?> smC = Class.forName("android.os.ServiceManager");
            Method getSvcMethod = smC.getDeclaredMethod("getService", String.class);
            return (IBinder) getSvcMethod.invoke(null, LED_SERVICE_NAME);
        } catch (Exception e) {
            Log.e(TAG, "Failed to get IBinder using reflection");
        }
        return null;
    }
}
