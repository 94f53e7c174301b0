package com.amazon.comms.metrics.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Each call of the method counts once: counter {@code name} of metric source {@code source},
 * recorded by {@link com.amazon.comms.metrics.MetricsManagerAspect}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Count {
    String name();

    String source();
}
