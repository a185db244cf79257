package com.priledor.style.picscollage;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Puts values into AssetConfig for a test, in place of the config file the build ships. */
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
        replace(root);
    }

    /** Replaces the whole config with root. */
    public static void replace(Map<String, Object> root) {
        try {
            Field field = AssetConfig.class.getDeclaredField("config");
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
