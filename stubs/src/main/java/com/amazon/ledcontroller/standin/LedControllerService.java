/*
 * Stand-in for the device's LED system service (not the real thing). The host registers it with the
 * service manager as "LedController", where the LED client library looks it up (under Robolectric:
 * ShadowServiceManager.addBinderService("LedController", ILedController.class, service)). It keeps the
 * running animations (by their tracker binder) and those started so far, the brightness and the
 * brightness listeners; an animation that is stopped, cleared or handed off is told it has
 * finished. Each request is logged (tag LedControllerService).
 */
package com.amazon.ledcontroller.standin;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.ledcontroller.IAnimationTracker;
import com.amazon.ledcontroller.ILedController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LedControllerService extends ILedController.Stub {
    private static final String TAG = "LedControllerService";
    private static final int LED_COUNT = 12;
    private static final int MAX_BRIGHTNESS = 255;

    private final Map<IBinder, String> running = new LinkedHashMap<>();
    private final List<String> started = new ArrayList<>();
    private final Set<IBinder> brightnessListeners = new HashSet<>();
    private int brightness = MAX_BRIGHTNESS;

    @Override
    public synchronized void startAnimation(IBinder tracker, String animationId, int transparency,
                                            String resource, int layer, int autoStop) {
        Log.i(TAG, "start " + animationId);
        running.put(tracker, animationId);
        started.add(animationId);
    }

    @Override
    public void stopAnimation(IBinder tracker) {
        String id;
        synchronized (this) {
            id = running.remove(tracker);
        }
        if (id != null) {
            Log.i(TAG, "stop " + id);
            finished(tracker);
        }
    }

    @Override
    public void clearAnimation(String animationId) {
        List<IBinder> cleared = new ArrayList<>();
        synchronized (this) {
            for (Iterator<Map.Entry<IBinder, String>> it = running.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<IBinder, String> entry = it.next();
                if (entry.getValue().equals(animationId)) {
                    cleared.add(entry.getKey());
                    it.remove();
                }
            }
        }
        Log.i(TAG, "clear " + animationId);
        for (IBinder tracker : cleared) {
            finished(tracker);
        }
    }

    @Override
    public void handoff(IBinder fromTracker, IBinder toTracker, String animationId, int transparency,
                        String resource, int layer) {
        boolean wasRunning;
        synchronized (this) {
            wasRunning = fromTracker != null && running.remove(fromTracker) != null;
            running.put(toTracker, animationId);
            started.add(animationId);
        }
        Log.i(TAG, "handoff to " + animationId);
        if (wasRunning) {
            finished(fromTracker);
        }
    }

    @Override
    public synchronized void startAutoBrightness() {
        Log.i(TAG, "auto brightness on");
    }

    @Override
    public synchronized void stopAutoBrightness() {
        Log.i(TAG, "auto brightness off");
    }

    @Override
    public synchronized void setBrightness(int brightness) {
        this.brightness = Math.max(0, Math.min(MAX_BRIGHTNESS, brightness));
        Log.i(TAG, "brightness " + this.brightness + " for " + brightnessListeners.size() + " listeners");
    }

    @Override
    public synchronized int getBrightness() {
        return brightness;
    }

    @Override
    public int getLedCount() {
        return LED_COUNT;
    }

    @Override
    public synchronized void registerBrightnessChangeListener(IBinder listener) {
        brightnessListeners.add(listener);
    }

    @Override
    public synchronized void unregisterBrightnessChangeListener(IBinder listener) {
        brightnessListeners.remove(listener);
    }

    @Override
    public synchronized String getActiveAnimations() {
        StringBuilder ids = new StringBuilder();
        for (String id : running.values()) {
            ids.append(ids.length() == 0 ? "" : " ").append(id);
        }
        return ids.toString();
    }

    /** The ids of the animations started (or handed off to) so far, oldest first. */
    public synchronized List<String> started() {
        return new ArrayList<>(started);
    }

    private static void finished(IBinder tracker) {
        try {
            IAnimationTracker.Stub.asInterface(tracker).onAnimationFinished();
        } catch (RemoteException | RuntimeException e) {
            Log.w(TAG, "Animation tracker gone", e);
        }
    }
}
