package com.priledor.style.picscollage;

import android.content.res.AssetManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads a config file bundled in assets (a JSON tree, as RemoteConfig2 reads the app's config) into
 * maps, lists and values. A missing or unreadable file gives an empty map.
 */
public final class AssetConfigLoader {

    private static final String TAG = "AssetConfigLoader";

    private AssetConfigLoader() {
    }

    public static Map<String, ?> load(AssetManager assets, String assetName) {
        try (InputStream in = assets.open(assetName)) {
            return parse(readAll(in));
        } catch (IOException | JSONException e) {
            Logger.d(TAG, "No config read from asset " + assetName + ": " + e);
            return new HashMap<>();
        }
    }

    /** Parses a config text (a JSON object) into maps, lists and values. */
    static Map<String, Object> parse(byte[] data) throws JSONException {
        return toMap(new JSONObject(new String(data, StandardCharsets.UTF_8)));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
