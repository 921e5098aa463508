/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class. All lookups happen once in the static initializer and leave a field null on failure. The
 * one public accessor, getBoolean, falls back to false when the class or method is missing or the
 * call throws.
 */
package com.uc.sandboxExport.sysprop;

import java.lang.reflect.Method;

/**
 * Helper class to access android SystemProperties.
 */
public final class SystemPropertiesHelper {

    private static Class<?> systemPropertiesClass;
    private static Method getStringMethod;
    private static Method getStringWithDefaultMethod;

    private static Method getIntMethod;
    private static Method getLongMethod;
    private static Method getBooleanMethod;
    private static Method setMethod;

    private static Method addChangeCallbackMethod;

    static {
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            getStringMethod = systemPropertiesClass.getMethod("get", String.class);
            getStringWithDefaultMethod =
                systemPropertiesClass.getMethod("get", String.class, String.class);
            getIntMethod = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            getLongMethod = systemPropertiesClass.getMethod("getLong", String.class, long.class);
            getBooleanMethod = systemPropertiesClass.getMethod("getBoolean", String.class, boolean.class);

            // All these lookups share one try block, so if any earlier getMethod throws, every
            // later method field stays null.
            setMethod = systemPropertiesClass.getMethod("set", String.class, String.class);
        } catch (Throwable t) {
            // ignore
        }

        try {
            // A separate try block keeps a missing addChangeCallback from affecting the other
            // lookups. If the class lookup failed, the null class makes this throw, and that is
            // caught too.
            addChangeCallbackMethod = systemPropertiesClass.getMethod("addChangeCallback", Runnable.class);
        } catch (Throwable t) {
            // ignore
        }
    }

    public static boolean getBoolean(String key) {
        if (systemPropertiesClass != null && getBooleanMethod != null) {
            try {
                // The receiver is null because the method is static. The default of false is what
                // a missing key yields.
                return (Boolean) getBooleanMethod.invoke(null, key, false);
            } catch (Throwable t) {
                // ignore, and return false.
            }
        }
        return false;
    }
}
