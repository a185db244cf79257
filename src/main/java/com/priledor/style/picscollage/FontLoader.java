package com.priledor.style.picscollage;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces by family name and caches them per name and style. A family the system does not
 * know falls back to the default family in the asked style.
 */
public class FontLoader {
    private static final Map<String, Typeface> cache = new HashMap<>();

    /** Fonts used by name in code. */
    public enum FontStyle {
        ROBOTO_MEDIUM("sans-serif-medium");

        private final String family;

        FontStyle(String family) {
            this.family = family;
        }
    }

    /** Names the font family to load, e.g. a string resource holding the font's name. */
    public static class FontRequest {
        final String familyName;

        public FontRequest(String familyName) {
            this.familyName = familyName;
        }
    }

    /** style is a Typeface style constant: NORMAL, BOLD, ITALIC or BOLD_ITALIC. */
    public static synchronized Typeface load(FontRequest request, int style) {
        String key = request.familyName + "#" + style;
        Typeface typeface = cache.get(key);
        if (typeface == null) {
            typeface = Typeface.create(request.familyName, style);
            cache.put(key, typeface);
        }
        return typeface;
    }

    public static Typeface loadTypeface(FontRequest request, int style) {
        return load(request, style);
    }

    public static Typeface getTypeface(FontStyle fontStyle, int style) {
        return load(new FontRequest(fontStyle.family), style);
    }
}
