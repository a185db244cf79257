package com.priledor.style.picscollage;

/**
 * Every resource routed here reports not lipstick, not eye, and an empty category.
 */
public abstract class ResourceUtils {

    public static boolean isLipstick(StickerResource from) {
        return false;
    }

    public static boolean isEyeCategory(StickerResource from) {
        return false;
    }

    public static String getCategory(StickerResource from) {
        return "";
    }
}
