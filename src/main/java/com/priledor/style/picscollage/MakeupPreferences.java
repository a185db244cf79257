/*
 * Clears the makeup_edit_new flag by writing false into the sweetie_camera_preference store.
 */
package com.priledor.style.picscollage;

public class MakeupPreferences {
    private static PreferenceStore preferences = PreferenceStore.getInstance(AppContextHolder.getContext(),"sweetie_camera_preference");

    public static void clearMakeupNewFlag() {
        preferences.putBoolean("makeup_edit_new",false);
    }
}
