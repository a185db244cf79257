/*
 * A SearchEngine built from a configured name and URL, whose behaviour is chosen by matching the
 * name. getIconResId gives R.drawable.search_engine_google for any non-empty name and 0 otherwise.
 * getSearchUrl fills the URL template with the country code only for Mobitech. getHiddenDomIds
 * returns fixed element ids for Google, Bing and Yahoo, and null for any other name.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import com.belbera.zodiac.launcher.R;

public class PartnerSearchEngine implements SearchEngine {

    private String name;
    private String url;


    public PartnerSearchEngine(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getIconResId() {
        // Stays 0 for a null or empty name; the check comes first because a switch on a null
        // String throws a NullPointerException.
        int iconId = 0;
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "Google":
                    iconId = R.drawable.search_engine_google;
                    break;
                case "Bing":
                    iconId = R.drawable.search_engine_google;
                    break;
                case "Yahoo":
                    iconId = R.drawable.search_engine_google;
                    break;
                case "Mobitech":
                    iconId = R.drawable.search_engine_google;
                    break;
                default:
                    iconId = R.drawable.search_engine_google;
            }
        }
        return iconId;
    }

    @Override
    public String getSearchUrl() {
        String result = url;
        // For Mobitech the stored url is a format string whose %s takes the detected country code,
        // and an empty keywords parameter is appended, so the result ends in &keywords=; other
        // engines get the url unchanged.
        if (!TextUtils.isEmpty(name) && name.equals("Mobitech")) {
            result = String.format(result, CountryDetector.getInstance().getCountryCode()) + "&keywords=";
        }
        return result;
    }

    @Override
    public String[] getHiddenDomIds() {
        // Null rather than an empty array for Mobitech, for names that match no case and for an
        // empty or null name.
        String[] result = null;
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "Google":
                    result = new String[] { "sfcnt", "qslc", "fbar", "fbarcnt" };
                    break;
                case "Bing":
                    result = new String[] { "b_header", "BottomAppPro" };
                    break;
                case "Yahoo":
                    result = new String[] { "header", "nav", "location-footer", "footer", "search_again" };
                    break;
                case "Mobitech":
                    break;
                default:
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Reports the name, the resolved search url and the hidden ids joined by semicolons.
        return getName() + " " + getSearchUrl() + " hide doms is " + TextUtils.join(";", getHiddenDomIds());
    }

}
