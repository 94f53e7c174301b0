package com.amazon.comms.metrics.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Timer {@code name} of metric source {@code source}, kept by
 * {@link com.amazon.comms.metrics.MetricsManagerAspect}: {@code start} starts it when the method
 * is called, {@code stop} stops and records it when the method returns (so one method can start
 * a timer that another one stops). With neither, the method's own call is timed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Time {
    String name();

    String source();

    boolean start() default false;

    boolean stop() default false;
}
