/*
 * Stand-in for the device light service's client (not the real thing). There is no light here:
 * turnOn/turnOff for an operation (e.g. the camera-in-use light) are logged (tag LightService).
 */
package com.amazon.android.service.lightcontroller;

import android.util.Log;

import com.amazon.android.service.lightcontroller.models.Operation;

public final class LightManager {
    private static final String TAG = "LightService";

    private final Operation operation;

    private LightManager(Operation operation) {
        this.operation = operation;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void turnOn() {
        Log.i(TAG, "Light on for " + operation);
    }

    public void turnOff() {
        Log.i(TAG, "Light off for " + operation);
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
