package com.amazon.comms.instrumentation;

import android.content.Context;

import com.amazon.client.metrics.common.MetricEvent;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.TachyonMetricsFactory;
import com.amazon.comms.metrics.TachyonMetricsFactoryImpl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes an {@link EventTracer} per call. A tracer logs each mark; when a mark ends an interval
 * whose start event was marked before, the interval's length is recorded as a timer metric of the
 * factory's program and source, with the call's role and pivot as metadata.
 *
 * @param <E> the events
 * @param <I> the intervals, each spanning a start and an end event
 */
public class EventTracerFactory<E extends Enum<E>, I extends Enum<I> & EventTracerFactory.Span<E>> {

    /** An interval between two events. */
    public interface Span<E> {
        E getStart();

        E getEnd();
    }

    /** Which side of the call the device is. */
    public enum Role {
        CALLER,
        CALLEE
    }

    /** A name and value a call's metrics are grouped by (e.g. the call provider). */
    public static class Pivot {
        final String mName;
        final String mValue;

        public Pivot(final String name, final String value) {
            mName = name;
            mValue = value;
        }
    }

    private final I[] mIntervals;
    private final String mName;
    private final TachyonMetricsFactory mMetricsFactory;
    private final String mProgram;
    private final String mSource;
    private final Clocks mClocks = new ClocksImpl();

    public EventTracerFactory(final E[] events, final I[] intervals, final String name,
            final Context context, final String program, final String source) {
        mIntervals = intervals;
        mName = name;
        mMetricsFactory = TachyonMetricsFactoryImpl.getInstance(context);
        mProgram = program;
        mSource = source;
    }

    public EventTracer<E, I> create(final String callId, final Role role, final Pivot pivot) {
        return new Tracer(callId, role, pivot);
    }

    private final class Tracer implements EventTracer<E, I> {
        private final CommsLogger mLog = CommsLogger.getLogger(mName);
        private final String mCallId;
        private final Role mRole;
        private final Pivot mPivot;
        /** When each event was last marked, in elapsed-realtime milliseconds. */
        private final Map<E, Long> mMarks = new HashMap<>();
        private volatile EventTracer mShadow;

        Tracer(final String callId, final Role role, final Pivot pivot) {
            mCallId = callId;
            mRole = role;
            mPivot = pivot;
        }

        @Override
        public void mark(final E event) {
            mark(event, null);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void mark(final E event, final String name) {
            record(event, name, mClocks.getElapsedRealtime());
            final EventTracer shadow = mShadow;
            if (shadow != null) {
                if (name == null) {
                    shadow.mark(event);
                } else {
                    shadow.mark(event, name);
                }
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void markHistoric(final E event, final long time, final long wallClockTime) {
            record(event, null, time);
            final EventTracer shadow = mShadow;
            if (shadow != null) {
                shadow.markHistoric(event, time, wallClockTime);
            }
        }

        @Override
        public void setShadow(final EventTracer shadow) {
            mShadow = shadow;
        }

        private void record(final E event, final String name, final long time) {
            final Map<I, Long> ended = new LinkedHashMap<>();
            synchronized (this) {
                mMarks.put(event, time);
                for (final I interval : mIntervals) {
                    final Long start = interval.getEnd() == event ? mMarks.get(interval.getStart()) : null;
                    if (start != null) {
                        ended.put(interval, time - start);
                    }
                }
            }
            mLog.i("[" + mLog.sensitiveCallId(mCallId) + "] " + event + (name == null ? "" : " " + name) + " at " + time);
            for (final Map.Entry<I, Long> entry : ended.entrySet()) {
                final MetricEvent metric = mMetricsFactory.createMetricEvent(mProgram, mSource);
                metric.addTimer(entry.getKey().name(), entry.getValue());
                metric.addString("Role", mRole.name());
                if (mPivot != null) {
                    metric.addString(mPivot.mName, mPivot.mValue);
                }
                mMetricsFactory.record(metric);
            }
        }
    }
}
