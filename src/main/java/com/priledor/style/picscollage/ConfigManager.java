package com.priledor.style.picscollage;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The e-commerce ads of the makeup tools (lipstick, hair dye, eyelash), read from the app config
 * under Application/EcommerceAd/{Lipstick,HairDye,Eyelash}: each has a Name (for the event logs),
 * a Thumb (the ad picture's URL, shown at the head of the tool's list) and a Url (the page that a
 * tap on the picture opens). Read once by init(), again by reload() when the config changes.
 */
public class ConfigManager {
    private static final String[] ROOT = {"Application", "EcommerceAd"};
    private static volatile ConfigManager instance;

    private boolean loaded;
    private final Map<String, String> names = new HashMap<>();
    private final Map<String, String> thumbs = new HashMap<>();
    /** Page URL by ad picture URL. */
    private final Map<String, String> urls = new HashMap<>();

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager() {
    }

    /** Reads the config unless it was read already. */
    public synchronized void init() {
        if (!loaded) {
            reload();
        }
    }

    public synchronized void reload() {
        names.clear();
        thumbs.clear();
        urls.clear();
        for (String kind : new String[]{"Lipstick", "HairDye", "Eyelash"}) {
            String name = AssetConfig.getString("", ROOT[0], ROOT[1], kind, "Name");
            String thumb = AssetConfig.getString("", ROOT[0], ROOT[1], kind, "Thumb");
            String url = AssetConfig.getString("", ROOT[0], ROOT[1], kind, "Url");
            names.put(kind, name);
            thumbs.put(kind, thumb);
            if (!TextUtils.isEmpty(thumb)) {
                urls.put(thumb, url);
            }
        }
        loaded = true;
    }

    private synchronized String value(Map<String, String> map, String kind) {
        init();
        String v = map.get(kind);
        return v == null ? "" : v;
    }

    public String getLipstickAdName() {
        return value(names, "Lipstick");
    }

    public String getLipstickAdThumb() {
        return value(thumbs, "Lipstick");
    }

    public String getLipstickAdUrl(String thumb) {
        return buildAdUrl(thumb);
    }

    public String getHairDyeAdName() {
        return value(names, "HairDye");
    }

    public String getHairDyeAdThumb() {
        return value(thumbs, "HairDye");
    }

    public String getHairDyeAdUrl(String thumb) {
        return buildAdUrl(thumb);
    }

    /** The hair dye ad's name (hair dye feature page). */
    public String getAdName() {
        return getHairDyeAdName();
    }

    /** The hair dye ad's picture URL (hair dye feature page). */
    public String getAdHairDye() {
        return getHairDyeAdThumb();
    }

    public String getEyelashAdName() {
        return value(names, "Eyelash");
    }

    /** The eyelash ad's name (logged when the eyelash ad is tapped). */
    public String getDefaultName() {
        return getEyelashAdName();
    }

    /** The eyelash ad's picture URL. */
    public String getEyelashDir() {
        return value(thumbs, "Eyelash");
    }

    public String getEyelashPreview(String thumb) {
        return buildAdUrl(thumb);
    }

    /** The page that the ad with this picture opens ("" when none is configured). */
    public synchronized String buildAdUrl(String thumb) {
        init();
        String url = thumb == null ? null : urls.get(thumb);
        return url == null ? "" : url;
    }
}
