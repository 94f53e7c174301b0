/*
 * Finds methods and fields by name through reflection, optionally climbing the superclass chain,
 * and gathers the declared members of a class and its ancestors that pass a predicate. A single
 * lookup makes the member accessible before returning it, and returns null when the member is
 * absent or access is refused; only a null class throws. The annotation helpers are the collectors
 * with a predicate that checks whether an annotation is present.
 */
package amazon.fluid.util;

import android.util.Log;

import com.android.internal.util.Predicate;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * A package for common tools for inspecting classes using reflection.
 *
 */
public final class ReflectionUtil {

    private static final String LOG_TAG = ReflectionUtil.class.getName();

    private ReflectionUtil() {
    }

    public static Method getMethod(Class<?> clazz, String methodName, boolean searchSuperclasses,
            Class<?>... parameterTypes) {
        if (clazz == null) {
            throw new IllegalArgumentException("No class provided");
        }

        try {
            // getDeclaredMethod sees only members declared on this exact class, private ones
            // included, so inherited methods are reached only through the superclass recursion
            // below.
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (SecurityException e) {
            Log.e(LOG_TAG, "Not able to access method: " + methodName + ", from class: " + clazz
                    + ", params: " + parameterTypes, e);
        } catch (NoSuchMethodException e) {
            // this shouldn't be considered as an error because a class
            // may not have the specified method
            if (searchSuperclasses) {
                Class<?> parentClazz = clazz.getSuperclass();
                if (parentClazz != null) {
                    // Passing true keeps the search climbing; for Sub extends Base, a miss on Sub
                    // retries Base, then Object, whose null superclass ends the search with null.
                    return getMethod(parentClazz, methodName, true, parameterTypes);
                }
            }
        }
        return null;
    }

    public static Field getField(Class<?> clazz, String fieldName, boolean searchSuperclasses) throws IllegalArgumentException {
        if (clazz == null) {
            throw new IllegalArgumentException("No class provided");
        }
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (SecurityException e) {
            Log.e(LOG_TAG, "Not able to access field: " + fieldName + ", from class: " + clazz, e);
        } catch (NoSuchFieldException e) {
            // this shouldn't be considered as an error because a class
            // may not have the specified field
            if (searchSuperclasses) {
                Class<?> parentClazz = clazz.getSuperclass();
                if (parentClazz != null) {
                    return getField(parentClazz, fieldName, true);
                }
            }
        }

        return null;
    }

    /**
     * Matches are appended to the caller's collection, which is not cleared first, so repeated
     * calls accumulate results.
     */
    public static void getAnnotatedFields(Collection<Field> fields, Class<?> clazz, final Class<? extends Annotation> annotation) {
        getFields(fields, clazz, new Predicate<Field>() {
            @Override
            public boolean apply(Field f) {
                // isAnnotationPresent only sees annotations retained at runtime.
                return f.isAnnotationPresent(annotation);
            }
        });
    }

    public static void getAnnotatedMethods(Collection<Method> methods, Class<?> clazz, final Class<? extends Annotation> annotation) {
        getMethods(methods, clazz, new Predicate<Method>() {
            @Override
            public boolean apply(Method m) {
                return m.isAnnotationPresent(annotation);
            }
        });
    }

    public static void getMethods(Collection<Method> methods, Class<?> clazz, Predicate<Method> predicate) {
        // Walks from the given class upward, subclass members first, and stops before Object, so
        // Object's own members are never collected; a method overridden at two levels is added
        // once per declaring class.
        while (clazz != Object.class) {
            for (Method m : clazz.getDeclaredMethods()) {
                // A null predicate accepts every declared member.
                if (predicate == null || predicate.apply(m)) {
                    methods.add(m);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    public static void getFields(Collection<Field> fields, Class<?> clazz, Predicate<Field> predicate) {
        while (clazz != Object.class) {
            for (Field f : clazz.getDeclaredFields()) {
                if (predicate == null || predicate.apply(f)) {
                    fields.add(f);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }
}
