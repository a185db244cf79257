/*
 * Counts saved photos in the preference store under the save_photo_num key.
 */
package com.priledor.style.picscollage;

public class SavePhotoCounter {

    public static void incrementSavePhotoNum() {
        // Reads the current count, which defaults to 0 when absent, and stores it plus one, so the
        // first call writes 1.
        PreferenceStore.getInstance().putInt("save_photo_num", getSavePhotoNum() + 1);
    }

    private static int getSavePhotoNum() {
        return PreferenceStore.getInstance().getInt("save_photo_num", 0);
    }
}
