package com.priledor.style.picscollage;

import android.content.res.AssetManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a config file bundled in assets (a JSON tree, as AssetConfig reads the app's config) into
 * maps, lists and values. A missing or unreadable file gives an empty map.
 */
public final class AssetConfigLoader {

    private static final String TAG = "AssetConfigLoader";

    private AssetConfigLoader() {
    }

    public static Map<String, ?> load(AssetManager assets, String assetName) {
        try (InputStream in = assets.open(assetName)) {
            return parse(IoUtils.readAll(in));
        } catch (IOException | JSONException e) {
            Logger.d(TAG, "No config read from asset " + assetName + ": " + e);
            return new HashMap<>();
        }
    }

    /** Parses a config text (a JSON object) into maps, lists and values. */
    static Map<String, Object> parse(byte[] data) throws JSONException {
        return AssetConfig.toMap(new JSONObject(new String(data, StandardCharsets.UTF_8)));
    }
}
