/*
 * Keeps the search engines in static state built once when the class loads. Every partner engine
 * from the AssetConfig list Application, SearchPartnerEngines, PartnerEngines goes into a map
 * keyed by name, but only visible ones join the ordered list of enabled names. A
 * PresetSearchEngine is appended under the key Custom when it is available. getEngines and
 * getSelectedEngine read that ordered list and treat a stored SearchPrefs index past its end as 0.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchEngines {

    private static Map<String, SearchEngine> engineMap = new HashMap<>(5);
    private static List<String> enabledEngineNames = new ArrayList<>();

    static {
        final List<Map<String, ?>> list = (List<Map<String, ?>>) AssetConfig.getList("Application", "SearchPartnerEngines", "PartnerEngines");
        for (PartnerEngineInfo info : PartnerEngineInfo.parseList(list)) {
            // A later entry with the same name replaces the map value, yet a visible one adds its
            // name to the list again, so getEngines would return that engine twice.
            engineMap.put(info.name, new PartnerSearchEngine(info.name, info.url));
            if (info.visible) {
                enabledEngineNames.add(info.name);
            }
        }

        PresetSearchEngine customEngine = new PresetSearchEngine();
        if (customEngine.isAvailable()) {
            engineMap.put("Custom", customEngine);
            enabledEngineNames.add("Custom");
        }
    }

    public static int getSelectedIndex() {
        int selected = SearchPrefs.getEngineIndex();
        // Falls back to 0 when the stored index is at or past the count of enabled engines.
        return  selected >= enabledEngineNames.size() ? 0 : selected;
    }

    /**
     * Keeps the order of enabledEngineNames, which is the config order followed by Custom; hidden
     * partner engines are left out.
     */
    public static List<SearchEngine> getEngines() {
        List<SearchEngine> result = new ArrayList<>(engineMap.size());
        for (String key : enabledEngineNames) {
            result.add(engineMap.get(key));
        }
        return result;
    }

    public static SearchEngine getSelectedEngine() {
        int selectedIndex = SearchPrefs.getEngineIndex();
        // With no enabled engines the index becomes 0 and get throws an IndexOutOfBoundsException.
        selectedIndex = selectedIndex >= enabledEngineNames.size() ? 0 : selectedIndex;
        String selectedKey = enabledEngineNames.get(selectedIndex);
        return engineMap.get(selectedKey);
    }

    public static void reset() {

    }



    static class PartnerEngineInfo {
        private String name;
        private String url;
        private boolean visible;

        private PartnerEngineInfo() {
        }

        /**
         * Reads Name, Url and Visible from each map in order; a missing Visible fails on unboxing
         * with a NullPointerException, and a value of another type fails its cast.
         */
        private static List<PartnerEngineInfo> parseList(List<Map<String, ?>> list) {
            List<PartnerEngineInfo> result = new ArrayList<>();
            for (Map<String, ?> map : list) {
                PartnerEngineInfo info = new PartnerEngineInfo();
                info.name = (String) map.get("Name");
                info.url = (String) map.get("Url");
                info.visible = (Boolean) map.get("Visible");
                result.add(info);
            }
            return result;
        }
    }

}
