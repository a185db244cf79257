package com.priledor.style.picscollage;

import java.util.Locale;
import java.util.Map;

/**
 * Texts of the remote config given per language: a node maps language codes ("en", "de"...) to the
 * text in that language.
 */
public final class BoostTextPaths {

    private BoostTextPaths() {
    }

    /** The node's text in the device language, else the English one, else "". */
    public static String getText(Map node) {
        if (node == null) {
            return "";
        }
        Object text = node.get(Locale.getDefault().getLanguage());
        if (text == null) {
            text = node.get("en");
        }
        return text == null ? "" : text.toString();
    }
}
