/*
 * Does reflective lookups of classes, public methods and public static fields by name, so
 * integration code can reach other mods' classes without importing them. Each lookup keeps its
 * result in a ConcurrentHashMap keyed by name, and failures are stored too, as the ABSENT marker,
 * so a missing member is looked for only once. The call helpers take the looked-up Method, pass a
 * null method straight through as a null result, and turn any thrown error into a null result plus
 * one log warning per key.
 */
package com.galletor.compat;

import com.galletor.Galletor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.fml.ModList;

/**
 * Reflection that never throws.
 *
 * <ul>
 *   <li>every lookup returns {@code null} on failure, never throws;</li>
 *   <li>the outcome is cached, <b>including the failure</b>;</li>
 *   <li>a failure is logged once per key, then falls silent.</li>
 * </ul>
 */
public final class Reflect {

    private Reflect() {}

    /** Whether a mod with this id is loaded. */
    public static boolean modPresent(String modId) {
        // ModList can be missing or throw during early loading; both cases are answered with false
        // instead of an exception.
        try {
            ModList list = ModList.get();
            return list != null && list.isLoaded(modId);
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Marks a lookup that failed: ConcurrentHashMap cannot hold a null value.
    private static final Object ABSENT = new Object();

    /**
     * These caches never drop an entry, so a result, including a failure, holds for the rest of
     * the session.
     */
    private static final Map<String, Object> CLASSES = new ConcurrentHashMap<>();
    private static final Map<String, Object> METHODS = new ConcurrentHashMap<>();
    private static final Map<String, Object> STATICS = new ConcurrentHashMap<>();
    /**
     * Keys already warned about; putIfAbsent lets only the first caller for a key log, even when
     * threads race.
     */
    private static final Map<String, Boolean> WARNED = new ConcurrentHashMap<>();

    /** A class by name, or null. */
    public static Class<?> type(String name) {
        // A cached hit returns without reflection; a lookup missing from the map is tried and then
        // stored either way.
        Object cached = CLASSES.get(name);
        if (cached != null) {
            return cached == ABSENT ? null : (Class<?>) cached;
        }
        try {
            Class<?> found = Class.forName(name);
            CLASSES.put(name, found);
            return found;
        } catch (Throwable ignored) {
            // A missing class is cached but not logged; method and staticField do the logging for
            // their own keys.
            CLASSES.put(name, ABSENT);
            return null;
        }
    }

    /**
     * A public method by name and parameter types, made accessible, or null.
     *
     * <p>The owner is given as a string, so nothing here imports the foreign type.
     */
    public static Method method(String className, String methodName, Class<?>... parameters) {
        // For example ("a.B", "run", String.class) gives the key a.B#run[class java.lang.String], so
        // only lookups with the same owner, name and parameter types share one cache entry.
        String key = className + '#' + methodName + Arrays.toString(parameters);
        Object cached = METHODS.get(key);
        if (cached != null) {
            return cached == ABSENT ? null : (Method) cached;
        }
        Class<?> owner = type(className);
        if (owner == null) {
            // A missing owner class is cached under the method key too, so the next call returns
            // at the map lookup without trying the class again.
            METHODS.put(key, ABSENT);
            return null;
        }
        try {
            Method found = owner.getMethod(methodName, parameters);
            // getMethod finds only public methods, including inherited ones; setAccessible is
            // applied to the result before it is cached.
            found.setAccessible(true);
            METHODS.put(key, found);
            return found;
        } catch (Throwable t) {
            METHODS.put(key, ABSENT);
            warnOnce(key, t);
            return null;
        }
    }

    /** A public static field's value, cached after the first read, or null. */
    public static Object staticField(String className, String fieldName) {
        String key = className + '#' + fieldName;
        Object cached = STATICS.get(key);
        if (cached != null) {
            return cached == ABSENT ? null : cached;
        }
        Class<?> owner = type(className);
        if (owner == null) {
            STATICS.put(key, ABSENT);
            return null;
        }
        try {
            Field field = owner.getField(fieldName);
            field.setAccessible(true);
            Object value = field.get(null);
            // The value is read once and frozen; a null value is stored as ABSENT, so later calls
            // keep returning null without reading the field again.
            STATICS.put(key, value == null ? ABSENT : value);
            return value;
        } catch (Throwable t) {
            STATICS.put(key, ABSENT);
            warnOnce(key, t);
            return null;
        }
    }

    /** A static call, or null when the method is missing or the call throws. */
    public static Object callStatic(Method method, Object... arguments) {
        if (method == null) return null;
        try {
            // A null target is what invoke expects for a static method; exceptions thrown by the
            // target method are caught here too and logged under the method's toString.
            return method.invoke(null, arguments);
        } catch (Throwable t) {
            warnOnce(method.toString(), t);
            return null;
        }
    }

    /** An instance call, or null. */
    public static Object call(Method method, Object target, Object... arguments) {
        if (method == null || target == null) return null;
        try {
            return method.invoke(target, arguments);
        } catch (Throwable t) {
            warnOnce(method.toString(), t);
            return null;
        }
    }

    private static void warnOnce(String what, Throwable cause) {
        // Only the first failure per key reaches the log; after that the failure is silent, while
        // the lookup methods still return null from the cache.
        if (WARNED.putIfAbsent(what, Boolean.TRUE) != null) return;
        Galletor.LOGGER.warn(
                "[Galletor] Integration lookup failed for {} ({}). That part of the "
                        + "integration is off for this session.", what, cause.toString());
    }
}
