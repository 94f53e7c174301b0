package com.amazon.mls.config.internal.core.processing;

/**
 * A unit of work run by a {@link TaskExecutor}.
 */
public abstract class Task {
    public abstract void execute();
}
