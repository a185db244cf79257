package com.priledor.style.picscollage;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A named group of themes from the config ({Id, Themes: [package names]}): the packages in config
 * order, and the same packages keyed by their position.
 */
public class ThemeIdMap {

    public String id;
    public List<String> packageNames = new ArrayList<>();
    public SparseArray<String> ids = new SparseArray<>();

    /** Reads one group; null or a map without themes gives an empty group. */
    public static ThemeIdMap get(Map<String, ?> data) {
        ThemeIdMap map = new ThemeIdMap();
        if (data == null) {
            return map;
        }
        Object id = data.get("Id");
        map.id = id == null ? null : id.toString();
        Object themes = data.get("Themes");
        if (themes instanceof List) {
            for (Object theme : (List<?>) themes) {
                if (theme != null) {
                    map.ids.put(map.packageNames.size(), theme.toString());
                    map.packageNames.add(theme.toString());
                }
            }
        }
        return map;
    }
}
