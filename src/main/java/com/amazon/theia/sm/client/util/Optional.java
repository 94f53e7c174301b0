package com.amazon.theia.sm.client.util;

import java.util.NoSuchElementException;

/**
 * A value that may be absent; the generated messages use it for their optional members.
 */
public final class Optional<T>
{
    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T mValue;

    private Optional(T value)
    {
        mValue = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty()
    {
        return (Optional<T>) EMPTY;
    }

    /**
     * Always present: a null value throws NullPointerException.
     */
    public static <T> Optional<T> of(T value)
    {
        if (value == null)
        {
            throw new NullPointerException("Optional.of(null)");
        }
        return new Optional<>(value);
    }

    public boolean isPresent()
    {
        return mValue != null;
    }

    public T get()
    {
        if (mValue == null)
        {
            throw new NoSuchElementException("No value present");
        }
        return mValue;
    }

    @Override
    public String toString()
    {
        return mValue == null ? "Optional.empty" : "Optional[" + mValue + "]";
    }
}
