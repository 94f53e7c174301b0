/*
 * Wraps one value behind the Serializable interface; serialize returns it unchanged.
 */
package com.amazon.theia.sm.client.internal;

public class PrimitiveType<T> implements Serializable<T> {
    private T mValue;

    public PrimitiveType(T value) {
        mValue = value;
    }

    @Override
    public T serialize() {
        return mValue;
    }
}
