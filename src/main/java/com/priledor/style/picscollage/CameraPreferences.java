/*
 * Stores camera settings and one-time guide flags in a PreferenceStore named camera_preferences,
 * through static getters and setters that each read or write one key. The beauty levels fall back
 * to defaults from AssetConfig, seeded with resource integers, and each such read is logged. The
 * live sticker level falls back to the current skin smooth level, so the two stay linked until the
 * live sticker level is stored itself.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;

public final class CameraPreferences {
    @SuppressLint("StaticFieldLeak")
    private static PreferenceStore preferences = PreferenceStore.getInstance(AppContextHolder.getContext(), "camera_preferences");

    public static void setPreviewQuality(int videoQuality) {
        preferences.putInt("preference_camera_preview_quality_int", videoQuality);
    }
    public static int getPreviewQuality() {
        // Returns 0 when no preview quality has been stored yet.
        return preferences.getInt("preference_camera_preview_quality_int",0);
    }
    
    /**
     * The setters with no argument only ever write true, so through this class those flags can be
     * raised but not cleared; the setters that take a boolean can reset theirs.
     */
    public static void setUserHasSavedPhoto() {
        preferences.putBoolean("USER_HAS_SAVED_PHOTO", true);
    }
    public static void setPrivateAlbumTitleGuideShown() {
        preferences.putBoolean("KEY_PRIVATE_ALBUM_TITLE_GUIDE", true);
    }

    /**
     * Reads false until setPrivateAlbumTitleGuideShown has run once.
     */
    public static boolean isPrivateAlbumTitleGuideShown() {
        return preferences.getBoolean("KEY_PRIVATE_ALBUM_TITLE_GUIDE", false);
    }

    public static void setPrivateAlbumAddButtonGuideShown() {
        preferences.putBoolean("KEY_PRIVATE_ALBUM_ADD_BUTTON_GUIDE", true);
    }

    public static boolean isAlbumBigCameraGuideShown() {
        return preferences.getBoolean("ALBUM_BIG_CAMERA_GUIDE_SHOWED", false);
    }
    /**
     * Passing false lets the big camera guide show again, since the getter above treats a missing
     * or false value alike.
     */
    public static void setAlbumBigCameraGuideShown(boolean shown) {
        preferences.putBoolean("ALBUM_BIG_CAMERA_GUIDE_SHOWED", shown);
    }
    public static boolean isFingerNextStepGuideShown() {
        return preferences.getBoolean("FINGER_NEXT_STEP_GUIDE_SHOWED", false);
    }
    public static void setFingerNextStepGuideShown(boolean shown) {
        preferences.putBoolean("FINGER_NEXT_STEP_GUIDE_SHOWED", shown);
    }
    public static boolean isFingerChooseGuideShown() {
        return preferences.getBoolean("FINGER_CHOOSE_GUIDE_SHOWED", false);
    }
    public static void setFingerChooseGuideShown(boolean shown) {
        preferences.putBoolean("FINGER_CHOOSE_GUIDE_SHOWED", shown);
    }

    public static boolean isFingerGeneralGuideShown() {
        return preferences.getBoolean("FINGER_GENERAL_GUIDE_SHOWED", false);
    }
    public static void setFingerGeneralGuideShown(boolean shown) {
        preferences.putBoolean("FINGER_GENERAL_GUIDE_SHOWED", shown);
    }

    public static boolean isPrivateAlbumAddButtonGuideShown() {
        // Shares its key with setPrivateAlbumAddButtonGuideShown, which is the only writer of it
        // here.
        return preferences.getBoolean("KEY_PRIVATE_ALBUM_ADD_BUTTON_GUIDE", false);
    }

    public static void setPrivateAlbumLockButtonGuideShown() {
        preferences.putBoolean("PRIVATE_ALBUM_LOCK_BUTTON_GUIDE", true);
    }

    public static boolean isPrivateAlbumLockButtonGuideShown() {
        return preferences.getBoolean("PRIVATE_ALBUM_LOCK_BUTTON_GUIDE", false);
    }

    public static void setLiveStickerLevel(int level) {
        // The key is read back only by getLiveStickerLevel.
        preferences.putInt("live_sticker_level_white", level);
    }

    public static int getLiveStickerLevel() {
        // With nothing stored this returns getSkinSmoothLevel(), so a change to skin smoothing
        // also moves the live sticker level; the fallback is evaluated on every call, which also
        // logs a skin smooth read.
        return preferences.getInt("live_sticker_level_white", getSkinSmoothLevel());
    }

    public static void setEyeEnlargeLevel(int level) {
        preferences.putInt("eye_enlarge_level", level);
    }

    public static void setFaceLiftLevel(int level) {
        preferences.putInt("face_lift_level", level);
    }

    public static void setSkinSmoothLevel(int level) {
        preferences.putInt("skin_smooth_level", level);
    }

    public static void setWhiteLevel(int level) {
        preferences.putInt("white_level", level);
    }

    public static void setFilterName(String filterName) {
        preferences.putString("filter_name", filterName);
    }

    public static int getEyeEnlargeLevel() {
        // The fallback is what AssetConfig.getInt returns for the
        // Application/DefaultValue/enlargeEye path, given the default_enlarge_eye_level resource
        // integer as its first argument; a stored level always wins over it.
        int defaultValue = AssetConfig.getInt(AppContextHolder.getContext().getResources().getInteger(AppResources.Integers.default_enlarge_eye_level),
                "Application", "DefaultValue", "enlargeEye");
        int level = preferences.getInt("eye_enlarge_level", defaultValue);
        // Logging the default beside the level shows whether a read came from the user's stored
        // value or from the configured default.
        Logger.logWithTag("camera_preferences", "getEyeEnlargeLevel: " + level + " defaultValue: " + defaultValue);
        return level;
    }

    public static int getFaceLiftLevel() {
        // Same lookup as the eye level, on the faceLift path and the default_face_lift_level
        // resource.
        int defaultValue = AssetConfig.getInt(AppContextHolder.getContext().getResources().getInteger(AppResources.Integers.default_face_lift_level),
                "Application", "DefaultValue", "faceLift");
        int level = preferences.getInt("face_lift_level", defaultValue);
        Logger.logWithTag("camera_preferences", "getFaceLiftLevel: " + level + " defaultValue: " + defaultValue);

        return level;
    }

    public static int getSkinSmoothLevel() {
        // Same lookup on the skinSmooth path; getLiveStickerLevel also calls this for its own
        // fallback.
        int defaultValue = AssetConfig.getInt(AppContextHolder.getContext().getResources().getInteger(AppResources.Integers.default_skin_smooth_level),
                "Application", "DefaultValue", "skinSmooth");
        int level = preferences.getInt("skin_smooth_level", defaultValue);
        Logger.logWithTag("camera_preferences", "getSkinSmoothLevel: " + level + " defaultValue: " + defaultValue);

        return level;
    }

    public static int getWhiteLevel() {
        // Same lookup on the skinSmooth white path, keyed skinWhite with the
        // default_skin_white_level resource.
        int defaultValue = AssetConfig.getInt(AppContextHolder.getContext().getResources().getInteger(AppResources.Integers.default_skin_white_level),
                "Application", "DefaultValue", "skinWhite");
        final int level = preferences.getInt("white_level", defaultValue);
        Logger.logWithTag("camera_preferences", "getWhiteLevel: " + level + " defaultValue: " + defaultValue);

        return level;
    }

    public static void setUserAdjustedBeauty(boolean isUserAdjustedLevel) {
        preferences.putBoolean("user_has_adjust_beauty_level", isUserAdjustedLevel);
    }

    public static String getFilterName() {
        // With no filter stored the name "S1" is returned.
        return preferences.getString("filter_name", "S1");
    }

    public static boolean isPrivateAlbumUninstallAlertShown() {
        // Reads false until markPrivateAlbumUninstallAlertShown has run.
        return preferences.getBoolean("PRIVATE_ALBUM_UNINSTALL_ALERT", false);
    }

    public static void markPrivateAlbumUninstallAlertShown() {
        preferences.putBoolean("PRIVATE_ALBUM_UNINSTALL_ALERT", true);
    }
}
