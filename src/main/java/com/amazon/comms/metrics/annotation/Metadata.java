package com.amazon.comms.metrics.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a parameter of a counted or timed method: the metric recorded by the call carries, under
 * {@code key}, the result of calling the no-argument method {@code method} on the argument.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Metadata {
    String key();

    String method();
}
