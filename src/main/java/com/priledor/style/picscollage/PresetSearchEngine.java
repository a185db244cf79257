/*
 * A SearchEngine whose values come from the first map in the AssetConfig list at Application,
 * SearchEngines and the current country code. The country code is the lowercased country of the
 * display locale. isAvailable reports whether such a map exists. Every getter checks it first and
 * falls back to 0, an empty string or an empty array. The config is fetched again on each call, so
 * a getter reads it twice and follows locale changes.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PresetSearchEngine implements SearchEngine{

    @Override
    public int getIconResId() {
        // Looks up a drawable named search_engine_ plus the lowercased name, so Bing gives
        // search_engine_bing; getIdentifier returns 0 when no such resource exists.
        return isAvailable() ? BaseApplication.getContext().getResources()
                .getIdentifier("search_engine_" + getName().toLowerCase(),
                        "drawable", BaseApplication.getContext().getPackageName()) : 0;
    }

    @Override
    public String getName() {
        return isAvailable() ? loadConfig().get("Name") : "";
    }

    @Override
    public String getSearchUrl() {
        return isAvailable() ? loadConfig().get("SearchUrl") : "";
    }

    @Override
    public String[] getHiddenDomIds() {
        String[] result = new String[0];
        if (isAvailable()) {
            String ids = loadConfig().get("HideDomIds");
            // An empty or missing HideDomIds value gives an empty array; otherwise a;b gives two
            // ids.
            result = TextUtils.isEmpty(ids) ? result : ids.split(";");
        }
        return result;
    }

    @Override
    public String toString() {
        return getName() + " " + getSearchUrl() + " hide doms is " + TextUtils.join(";", getHiddenDomIds());
    }

    public boolean isAvailable() {
        return loadConfig() != null;
    }


    private Map<String, String> loadConfig() {
        List<?> configs = AssetConfig.getList("Application", "SearchEngines", getCountryCode());
        // Only the first map is used, and an empty list makes the engine unavailable.
        return configs.size() > 0 ? (Map<String, String>) configs.get(0) : null;
    }

    private String getCountryCode() {
        Locale currentLocale = DisplayUtils.getLocale(BaseApplication.getContext());
        Logger.log("Trending words start updating for locale " + currentLocale);
        return currentLocale.getCountry().toLowerCase();
    }

}
