package com.amazon.comms.log;

/**
 * Priority at which {@link CommsLoggerAspect} writes a method annotated with
 * {@link com.amazon.comms.log.annotation.Log}.
 */
public enum LogLevel {
    Verbose,
    Info,
    Error
}
