package com.amazon.mls.config.internal.core;

/**
 * Priority of the events a recorder handles.
 */
public enum Priority {
    NORMAL
}
