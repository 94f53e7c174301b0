package com.amazon.comms.metrics;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Metadata;
import com.amazon.comms.metrics.annotation.Time;
import com.amazon.comms.metrics.annotation.Times;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Advice for methods annotated with {@link Count}, {@link Time} and {@link Times}; the woven code
 * calls it (outside JUnit runs, see {@link #isNotJUnitTest()}). It records through the
 * {@link MetricsManager} made last in the process. A recorded metric carries the metadata of the
 * call's {@link Metadata} parameters and, when the called object is a
 * {@link MetricsMetadataProvider}, what that object provides.
 */
public class MetricsManagerAspect {
    private static final CommsLogger LOG = CommsLogger.getLogger(MetricsManagerAspect.class);
    private static final MetricsManagerAspect INSTANCE = new MetricsManagerAspect();
    private static final boolean NOT_JUNIT_TEST = !isClassPresent("org.junit.runner.Description");

    private volatile MetricsManager mMetricsManager;

    public static MetricsManagerAspect aspectOf() {
        return INSTANCE;
    }

    /** False when the code runs under JUnit; the woven code then calls the methods directly. */
    public static boolean isNotJUnitTest() {
        return NOT_JUNIT_TEST;
    }

    /** Each new {@link MetricsManager} becomes the one the advice records through. */
    void setMetricsManager(final MetricsManager metricsManager) {
        mMetricsManager = metricsManager;
    }

    /** Counts the call once and records the count's source. */
    public void handleCount(final JoinPoint joinPoint, final Count count) {
        final MetricsManager metricsManager = mMetricsManager;
        if (metricsManager == null || count == null) {
            return;
        }
        metricsManager.incrementCounter(count.source(), count.name());
        addMetadata(metricsManager, joinPoint, count.source());
        metricsManager.record(count.source());
    }

    /** Starts and stops the timer as {@code time} asks, around the call; returns its result. */
    public Object handleTime(final ProceedingJoinPoint joinPoint, final Time time) throws Throwable {
        return handleTimes(joinPoint, time == null ? new Time[0] : new Time[]{time});
    }

    public Object handleTimes(final ProceedingJoinPoint joinPoint, final Times times) throws Throwable {
        return handleTimes(joinPoint, times == null ? new Time[0] : times.value());
    }

    private Object handleTimes(final ProceedingJoinPoint joinPoint, final Time[] times) throws Throwable {
        final MetricsManager metricsManager = mMetricsManager;
        if (metricsManager == null) {
            return joinPoint.proceed();
        }
        for (final Time time : times) {
            if (time.start() || !time.stop()) {
                metricsManager.startTimer(time.source(), time.name());
            }
        }
        final Object result = joinPoint.proceed();
        for (final Time time : times) {
            if ((time.stop() || !time.start())
                    && metricsManager.stopTimer(time.source(), time.name())) {
                addMetadata(metricsManager, joinPoint, time.source());
                metricsManager.record(time.source());
            }
        }
        return result;
    }

    private static void addMetadata(final MetricsManager metricsManager, final JoinPoint joinPoint,
            final String source) {
        final Map<String, String> metadata = new HashMap<>();
        final Object called = joinPoint.getThis();
        if (called instanceof MetricsMetadataProvider) {
            ((MetricsMetadataProvider) called).provideMetricsMetadata(source, metadata);
        }
        addParameterMetadata(joinPoint, metadata);
        for (final Map.Entry<String, String> entry : metadata.entrySet()) {
            metricsManager.addMetadata(source, entry.getKey(), entry.getValue());
        }
    }

    private static void addParameterMetadata(final JoinPoint joinPoint, final Map<String, String> metadata) {
        if (!(joinPoint.getSignature() instanceof MethodSignature)) {
            return;
        }
        final Object[] args = joinPoint.getArgs();
        final Annotation[][] annotations;
        try {
            final Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
            if (method == null) {
                return;
            }
            annotations = method.getParameterAnnotations();
        } catch (final RuntimeException e) {
            return;
        }
        for (int i = 0; i < annotations.length && i < args.length; i++) {
            for (final Annotation annotation : annotations[i]) {
                if (annotation instanceof Metadata && args[i] != null) {
                    final Metadata wanted = (Metadata) annotation;
                    try {
                        final Method getter = args[i].getClass().getMethod(wanted.method());
                        getter.setAccessible(true);
                        final Object value = getter.invoke(args[i]);
                        metadata.put(wanted.key(), String.valueOf(value));
                    } catch (final ReflectiveOperationException | RuntimeException e) {
                        LOG.w("No metadata " + wanted.key() + " from " + wanted.method() + ": " + e);
                    }
                }
            }
        }
    }

    private static boolean isClassPresent(final String name) {
        try {
            Class.forName(name, false, MetricsManagerAspect.class.getClassLoader());
            return true;
        } catch (final ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
