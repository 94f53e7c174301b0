/*
 * Stand-in for the device light service's client (not the real thing). The device's light (e.g.
 * the camera-in-use light) is kept here, in the process, per operation: turnOn/turnOff set it and
 * each change is logged (tag LightService).
 */
package com.amazon.android.service.lightcontroller;

import android.util.Log;

import com.amazon.android.service.lightcontroller.models.Operation;

import java.util.EnumSet;
import java.util.Set;

public final class LightManager {
    private static final String TAG = "LightService";
    private static final Set<Operation> LIT = EnumSet.noneOf(Operation.class);

    private final Operation operation;

    private LightManager(Operation operation) {
        this.operation = operation;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void turnOn() {
        synchronized (LIT) {
            LIT.add(operation);
        }
        Log.i(TAG, "Light on for " + operation);
    }

    public void turnOff() {
        synchronized (LIT) {
            LIT.remove(operation);
        }
        Log.i(TAG, "Light off for " + operation);
    }

    /** Whether the device's light is lit for the operation (what a person would see). */
    public static boolean isLit(Operation operation) {
        synchronized (LIT) {
            return LIT.contains(operation);
        }
    }

    public static final class Builder {
        private Operation operation;

        public Builder setOperation(Operation operation) {
            this.operation = operation;
            return this;
        }

        public LightManager build() {
            if (operation == null) {
                throw new IllegalStateException("An operation is required");
            }
            return new LightManager(operation);
        }
    }
}
