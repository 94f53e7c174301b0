package com.amazon.deviceevents.utils;

/**
 * Argument checks for the device events library.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Throws a NullPointerException naming the argument when it is null.
     *
     * @param reference the argument to check
     * @param name the argument's name, used in the message
     */
    public static void checkNotNull(Object reference, String name) {
        if (reference == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }
}
