/*
 * Dagger factory whose single enum instance, returned by create(), builds a new MAPUtilities on
 * each get() call.
 */
package com.amazon.comms.common.utils;

import dagger.internal.Factory;

public enum MAPUtilities_Factory implements Factory<MAPUtilities> {
    INSTANCE;

    public static Factory<MAPUtilities> create() {
        return INSTANCE;
    }

    @Override
    public MAPUtilities get() {
        return new MAPUtilities();
    }
}
