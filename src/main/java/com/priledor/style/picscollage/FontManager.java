/*
 * Makes each FontType's typeface on first request from its family and style, and keeps it in one
 * map that every caller shares, guarded by that map's own lock. Style variants and lookups by name
 * start from those cached typefaces.
 */
package com.priledor.style.picscollage;

import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

/** The app's typefaces, created once per kind. */
public final class FontManager {

    public enum FontType {
        CUSTOM_FONT_REGULAR("sans-serif", Typeface.NORMAL),
        CUSTOM_FONT_SEMIBOLD("sans-serif-medium", Typeface.NORMAL),
        CUSTOM_FONT_BOLD("sans-serif", Typeface.BOLD),
        /**
         * This has the same family and style as CUSTOM_FONT_SEMIBOLD but is a separate cache key,
         * so it gets its own Typeface object.
         */
        ROBOTO_MEDIUM("sans-serif-medium", Typeface.NORMAL);

        final String family;
        final int style;

        FontType(String family, int style) {
            this.family = family;
            this.style = style;
        }
    }

    private static final Map<FontType, Typeface> cache = new EnumMap<>(FontType.class);

    private FontManager() {
    }

    public static Typeface getTypeface(FontType type) {
        // EnumMap is not thread-safe, so the check and the put run under one lock and each type is
        // created only once.
        synchronized (cache) {
            Typeface typeface = cache.get(type);
            if (typeface == null) {
                typeface = Typeface.create(type.family, type.style);
                cache.put(type, typeface);
            }
            return typeface;
        }
    }

    public static Typeface getTypeface(FontType type, int style) {
        // The variant is built from the cached base on every call and is never cached itself.
        return Typeface.create(getTypeface(type), style);
    }

    /** A typeface by FontType name, or the font family of that name. */
    public static Typeface getTypeface(String name) {
        for (FontType type : FontType.values()) {
            // The match is exact and case-sensitive: "CUSTOM_FONT_BOLD" gives bold sans-serif,
            // while "sans-serif" matches no constant and falls through to a plain system family.
            if (type.name().equals(name)) {
                return getTypeface(type);
            }
        }
        return Typeface.create(name, Typeface.NORMAL);
    }
}
