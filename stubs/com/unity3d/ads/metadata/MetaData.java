/*
 * Stand-in for the Unity Ads SDK (unity-ads 3.0.0, which no registry serves): only the members the
 * app calls. It initializes, but no placement ever becomes ready: there is no ad to show.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Settings handed to the SDK (for example the GDPR consent). */
public class MetaData {
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
    }
}
