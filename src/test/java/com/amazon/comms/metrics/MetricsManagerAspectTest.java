/*
 * Calls the metrics aspect's handleCount and handleTime advice directly, using hand-built AspectJ
 * join points in place of woven code. Every recorded MetricEvent is captured in mRecorded through
 * the TachyonMetricsFactory given to a new MetricsManager in setUp. Screen carries the @Count,
 * @Time and @Metadata annotations that the advice reads; its provideMetricsMetadata adds a
 * "Screen" string, and Call.getProvider supplies the "CallProvider" value. The timer test relies
 * on the aspect keeping a timer running between a start call and a later stop call on another
 * method.
 */
package com.amazon.comms.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.client.metrics.common.MetricEvent;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Metadata;
import com.amazon.comms.metrics.annotation.Time;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The metrics aspect counts and times as the annotations ask, the way the woven code calls it. */
@RunWith(RobolectricTestRunner.class)
public class MetricsManagerAspectTest {

    public static final class Call {
        public String getProvider() {
            return "COMMS";
        }
    }

    /**
     * mAccepted counts how many times accept's body really ran, which shows that the advice
     * proceeds into the method.
     */
    public static final class Screen implements MetricsMetadataProvider {
        int mAccepted;

        @Count(name = "AcceptCall", source = "Screen_Button")
        @Time(name = "Screen_Accept", source = "Call", start = true)
        public void accept(@Metadata(key = "CallProvider", method = "getProvider") final Call call) {
            mAccepted++;
        }

        /**
         * The stop = true timer has the same name as accept's start timer, so this call ends the
         * timer that accept began.
         */
        @Time(name = "Screen_Accept", source = "Call", stop = true)
        public void connected(@Metadata(key = "CallProvider", method = "getProvider") final Call call) {
        }

        @Override
        public void provideMetricsMetadata(final String source, final Map<String, String> metadata) {
            metadata.put("Screen", "incoming");
        }
    }

    private final List<MetricEvent> mRecorded = new ArrayList<>();
    private final Screen mScreen = new Screen();
    private final Call mCall = new Call();

    @Before
    public void setUp() {
        // No reference to the manager is kept, and recording is observed only through the record
        // override, which appends each event to mRecorded.
        new MetricsManager(new TachyonMetricsFactory() {
            @Override
            public MetricEvent createMetricEvent(final String program, final String source) {
                return new MetricEvent(program, source);
            }

            @Override
            public void record(final MetricEvent event) {
                mRecorded.add(event);
            }
        }, "Test");
    }

    @Test
    public void countRecordsOnceWithMetadata() throws Exception {
        // The @Count annotation is read from the real method by reflection, just as the woven call
        // site would pass it.
        MetricsManagerAspect.aspectOf().handleCount(joinPoint("accept"),
                Screen.class.getMethod("accept", Call.class).getAnnotation(Count.class));

        assertEquals(1, mRecorded.size());
        final MetricEvent event = mRecorded.get(0);
        assertEquals("Screen_Button", event.getSource());
        // A delta of 0 requires the counter to be exactly 1.0.
        assertEquals(1.0, event.getCounters().get("AcceptCall"), 0);
        assertEquals("COMMS", event.getStrings().get("CallProvider"));
        assertEquals("incoming", event.getStrings().get("Screen"));
    }

    @Test
    public void timerStartedByOneCallIsStoppedByAnother() throws Throwable {
        final MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
        // A stop with no running timer records nothing.
        aspect.handleTime(joinPoint("connected"), time("connected"));
        aspect.handleTime(joinPoint("accept"), time("accept"));
        assertTrue(mRecorded.isEmpty());
        // accept's body ran once, yet its start timer records nothing by itself.
        assertEquals(1, mScreen.mAccepted);

        // Advancing Robolectric's clock makes the gap exactly 250 ms, which is why the timer below
        // can be compared with a delta of 0.
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        aspect.handleTime(joinPoint("connected"), time("connected"));

        assertEquals(1, mRecorded.size());
        assertEquals(250.0, mRecorded.get(0).getTimers().get("Screen_Accept"), 0);
        assertEquals("COMMS", mRecorded.get(0).getStrings().get("CallProvider"));
    }

    private static Time time(final String method) throws NoSuchMethodException {
        return Screen.class.getMethod(method, Call.class).getAnnotation(Time.class);
    }

    /** As the woven code does: a join point whose closure runs the method's body. */
    private ProceedingJoinPoint joinPoint(final String method) {
        final Factory factory = new Factory("MetricsManagerAspectTest.java", Screen.class);
        // Builds the static part of a method-execution join point on Screen, with one Call
        // parameter and a void return, matching the signature of accept and connected.
        final JoinPoint.StaticPart part = factory.makeSJP("method-execution", factory.makeMethodSig("1", method,
                Screen.class.getName(), Call.class.getName(), "call", "", "void"), 1);
        // Both this and target are mScreen and the only argument is mCall, so the advice sees the
        // same objects that the method body uses.
        final JoinPoint joinPoint = Factory.makeJP(part, mScreen, mScreen, mCall);
        // The state array is handed to run when the advice proceeds, and linkClosureAndJoinPoint
        // returns the join point that carries this closure.
        return new AroundClosure(new Object[]{mScreen, mCall, joinPoint}) {
            @Override
            public Object run(final Object[] state) {
                // Any name other than "accept" runs connected, so only these two names are
                // meaningful.
                if ("accept".equals(method)) {
                    ((Screen) state[0]).accept((Call) state[1]);
                } else {
                    ((Screen) state[0]).connected((Call) state[1]);
                }
                return null;
            }
        }.linkClosureAndJoinPoint(69648);
    }
}
