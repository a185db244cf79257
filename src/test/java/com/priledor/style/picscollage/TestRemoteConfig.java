package com.priledor.style.picscollage;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Puts values into RemoteConfig2 for a test, standing in for the config file the build does not ship. */
public final class TestRemoteConfig {

    private TestRemoteConfig() {
    }

    /** Replaces the whole config with one value at the path. */
    public static void set(Object value, String... path) {
        Map<String, Object> root = new HashMap<>();
        Map<String, Object> node = root;
        for (int i = 0; i < path.length - 1; i++) {
            Map<String, Object> child = new HashMap<>();
            node.put(path[i], child);
            node = child;
        }
        node.put(path[path.length - 1], value);
        try {
            Field field = RemoteConfig2.class.getDeclaredField("config");
            field.setAccessible(true);
            field.set(null, root);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void clear() {
        set(new HashMap<>(), "Application");
    }
}
