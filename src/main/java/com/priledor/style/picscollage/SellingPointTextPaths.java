package com.priledor.style.picscollage;

import java.util.Locale;
import java.util.Map;

/**
 * Texts of the selling-point alerts in the remote config: the value at the path is either the text
 * itself or a map of language code to text; the device language is used, else English, else "".
 */
public final class SellingPointTextPaths {

    private SellingPointTextPaths() {
    }

    public static String getValue(String... path) {
        Map<String, Object> texts = AssetConfig.getMap(path);
        if (texts.isEmpty()) {
            return AssetConfig.getString("", path);
        }
        Object text = texts.get(Locale.getDefault().getLanguage());
        if (text == null) {
            text = texts.get("en");
        }
        return text == null ? "" : String.valueOf(text);
    }
}
