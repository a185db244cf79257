/*
 * Caches Class and Method lookups in static maps keyed by strings, so repeated reflection skips
 * Class.forName and getDeclaredMethod after the first successful call.
 */
package com.priledor.style.picscollage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ReflectionCache {

    private static final Map<String, Class<?>> classCache;
    private static final Map<String, Constructor<?>> constructorCache;
    private static final Map<String, Method> methodCache;
    private static final Map<String, Field> fieldCache;

    static {
        classCache = new HashMap<>();
        constructorCache = new HashMap<>();
        methodCache = new HashMap<>();
        fieldCache = new HashMap<>();
    }


    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        Class<?> clazz = classCache.get(className);
        if (clazz == null) {
            // A failed load throws before anything is cached, so a missing class is looked up
            // again on every call.
            clazz = Class.forName(className);
            classCache.put(className, clazz);
        }
        return clazz;
    }


    public static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        // The key joins the class name, method name and parameter types, for example
        // com.x.Foo#bar#[int, class java.lang.String], so overloads get separate entries; no
        // parameters gives [].
        String methodKey = String.format("%s#%s#%s", clazz.getName(), methodName, Arrays.deepToString(parameterTypes));

        // check in cache
        Method method = methodCache.get(methodKey);
        if (method == null) {
            // getDeclaredMethod finds methods declared on this class, including non-public ones,
            // but not inherited ones. A miss throws NoSuchMethodException and nothing is cached.
            method = clazz.getDeclaredMethod(methodName, parameterTypes);
            methodCache.put(methodKey, method);
        }
        return method;
    }
}
