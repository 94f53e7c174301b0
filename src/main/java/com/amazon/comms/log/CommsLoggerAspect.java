package com.amazon.comms.log;

import com.amazon.comms.log.annotation.Log;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Around advice for methods annotated with {@link Log}: the woven code hands the call over as a
 * {@link ProceedingJoinPoint}. The call is logged (method, the values of the parameters annotated
 * with {@link Log}, the annotation's message) at the annotation's level under the declaring
 * class's tag, and then proceeds; its result is returned and what it throws is logged and rethrown.
 */
public class CommsLoggerAspect {

    private static final CommsLoggerAspect INSTANCE = new CommsLoggerAspect();

    public static CommsLoggerAspect aspectOf() {
        return INSTANCE;
    }

    public Object log(final ProceedingJoinPoint joinPoint, final Log annotation) throws Throwable {
        final Signature signature = joinPoint.getSignature();
        final CommsLogger logger = CommsLogger.getLogger(loggerClass(signature));
        final LogLevel level = annotation == null ? LogLevel.Info : annotation.level();
        write(logger, level, describe(joinPoint, annotation));
        try {
            return joinPoint.proceed();
        } catch (final Throwable thrown) {
            logger.e(signature.getName() + " threw " + thrown, thrown);
            throw thrown;
        }
    }

    private static Class<?> loggerClass(final Signature signature) {
        final Class<?> declaringType = signature.getDeclaringType();
        return declaringType != null ? declaringType : CommsLoggerAspect.class;
    }

    /** "name(param=value, ...) message", listing only the parameters annotated with {@link Log}. */
    static String describe(final ProceedingJoinPoint joinPoint, final Log annotation) {
        final Signature signature = joinPoint.getSignature();
        final StringBuilder line = new StringBuilder(signature.getName()).append('(');
        final Object[] args = joinPoint.getArgs();
        final Annotation[][] parameterAnnotations = parameterAnnotations(signature);
        final String[] names = signature instanceof CodeSignature
                ? ((CodeSignature) signature).getParameterNames() : null;
        boolean first = true;
        for (int i = 0; args != null && i < args.length; i++) {
            if (!isLogged(parameterAnnotations, i)) {
                continue;
            }
            if (!first) {
                line.append(", ");
            }
            first = false;
            if (names != null && i < names.length) {
                line.append(names[i]).append('=');
            }
            line.append(args[i]);
        }
        line.append(')');
        if (annotation != null && !annotation.message().isEmpty()) {
            line.append(' ').append(annotation.message());
        }
        return line.toString();
    }

    private static Annotation[][] parameterAnnotations(final Signature signature) {
        if (!(signature instanceof MethodSignature)) {
            return null;
        }
        try {
            final Method method = ((MethodSignature) signature).getMethod();
            return method == null ? null : method.getParameterAnnotations();
        } catch (final RuntimeException e) {
            // The signature could not be resolved to a method: parameters are left out.
            return null;
        }
    }

    private static boolean isLogged(final Annotation[][] parameterAnnotations, final int index) {
        if (parameterAnnotations == null || index >= parameterAnnotations.length) {
            return false;
        }
        for (final Annotation annotation : parameterAnnotations[index]) {
            if (annotation instanceof Log) {
                return true;
            }
        }
        return false;
    }

    private static void write(final CommsLogger logger, final LogLevel level, final String line) {
        switch (level) {
            case Verbose:
                logger.v(line);
                break;
            case Error:
                logger.e(line);
                break;
            default:
                logger.i(line);
                break;
        }
    }
}
