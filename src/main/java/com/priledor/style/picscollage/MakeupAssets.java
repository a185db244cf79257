package com.priledor.style.picscollage;

import android.text.TextUtils;

import java.io.File;

/**
 * Colour variants of makeup packages: brows, lashes and liner come as one zip per colour next to
 * the plain one ("brow.zip", "brow_8B4513.zip"); black (#000000) is the plain zip.
 */
public final class MakeupAssets {

    private MakeupAssets() {
    }

    /** The zip for the colour ("#RRGGBB"), or the plain zip when that colour has none. */
    public static String resolveMakeupZipPath(String color, String zipPath) {
        if (TextUtils.isEmpty(color) || TextUtils.isEmpty(zipPath) || "#000000".equalsIgnoreCase(color)) {
            return zipPath;
        }
        String base = zipPath.endsWith(".zip") ? zipPath.substring(0, zipPath.length() - 4) : zipPath;
        File colored = new File(base + "_" + color.replace("#", "").toUpperCase() + ".zip");
        return colored.exists() ? colored.getPath() : zipPath;
    }
}
