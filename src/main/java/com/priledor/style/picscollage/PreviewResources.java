package com.priledor.style.picscollage;

import android.content.res.Resources;

/** Sizes and preview kinds of the call-flash theme cards. */
public final class PreviewResources {

    /** When true, photo previews keep square corners. */
    public static final boolean CORNER_RADIUS_DISABLED = false;

    private static final PreviewType[] BUILT_IN = {PreviewType.BUILTIN, PreviewType.NEON, PreviewType.NEON_GLOW};

    private PreviewResources() {
    }

    /** The built-in animation of a theme style (0 plain, 1 neon, 2 neon glow). */
    public static PreviewType getPreview(int style) {
        return style >= 0 && style < BUILT_IN.length ? BUILT_IN[style] : PreviewType.BUILTIN;
    }

    /**
     * Width and height in pixels a card's image is loaded at: a third of the screen width, in
     * the screen's 9:16 shape.
     */
    public static int[] getImageSizes() {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels / 3;
        return new int[]{width, width * 16 / 9};
    }

    public static float toPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
