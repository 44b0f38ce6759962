package com.jallerel.network.utils;

/**
 * Looks up optional modules by class name, so that a library reaches an upper layer without
 * importing it.
 */
public class ReflectionUtils {

    public static boolean isClassPresent(String className) {
        return getRequiredClass(className) != null;
    }

    /**
     * The class of that name, or null when it is not in the app.
     */
    public static Class<?> getRequiredClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
