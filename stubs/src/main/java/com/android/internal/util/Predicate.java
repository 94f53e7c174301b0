/*
 * Stand-in for the platform's hidden com.android.internal.util.Predicate, which the SDK no longer
 * ships (ReflectionUtil imports it). Not the real thing: just the one-method interface it declares.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
