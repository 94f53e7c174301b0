package com.amazon.comms.instrumentation;

/**
 * Marks the moments of one call's events ({@code E}); intervals ({@code I}) between marked events
 * are measured by the tracer. A shadow tracer receives every mark as well.
 */
public interface EventTracer<E, I> {
    /** The event happened now. */
    void mark(E event);

    /** The event happened now, under a name (e.g. a segment's name). */
    void mark(E event, String name);

    /**
     * The event happened earlier.
     *
     * @param time          when, in elapsed-realtime milliseconds
     * @param wallClockTime when, in wall-clock milliseconds
     */
    void markHistoric(E event, long time, long wallClockTime);

    void setShadow(EventTracer shadow);
}
