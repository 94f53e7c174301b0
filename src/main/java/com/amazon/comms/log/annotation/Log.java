package com.amazon.comms.log.annotation;

import com.amazon.comms.log.LogLevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a method: {@link com.amazon.comms.log.CommsLoggerAspect} logs each call of it, with the
 * optional message, at the given level. On a parameter: the parameter's value is part of that
 * log line (parameters without it are left out).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.CONSTRUCTOR})
public @interface Log {
    String message() default "";

    LogLevel level() default LogLevel.Info;
}
