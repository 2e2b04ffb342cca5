package com.amplitude.api;

import java.lang.reflect.Method;

/**
 * The Virgo SDK's lookup of a static method by class and method name (not Amplitude's API).
 */
public class MethodLookup {

    public static Method find(String className, String methodName, Class[] parameterTypes) throws ClassNotFoundException, NoSuchMethodException {
        // getDeclaredMethod sees only methods declared on that class, not inherited ones.
        // setAccessible lets non-public ones be invoked.
        Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method;
    }
}
