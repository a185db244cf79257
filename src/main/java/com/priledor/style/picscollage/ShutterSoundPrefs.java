package com.priledor.style.picscollage;

/**
 * Camera settings: shutter sound off (settings switch) and mirrored front-camera photos (on by
 * default).
 */
public class ShutterSoundPrefs {

    public static boolean isShutterSoundDisabled() {
        return PrefsStore.getDefault().getBoolean("camera_shutter_sound_disabled", false);
    }

    public static void setShutterSoundDisabled(boolean disabled) {
        PrefsStore.getDefault().putBoolean("camera_shutter_sound_disabled", disabled);
    }

    public static boolean isMirrorModeEnabled() {
        return PrefsStore.getDefault().getBoolean("camera_mirror_mode_enabled", true);
    }
}
