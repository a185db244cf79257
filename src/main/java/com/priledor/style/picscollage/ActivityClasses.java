package com.priledor.style.picscollage;

import android.app.Activity;

/**
 * The camera app's screens by role. The main screen (home page and camera page) is MainActivity;
 * it also takes the camera action ("com.action.keyboard.colorcam.open.camera"), so it is the
 * camera, home and default target. The gallery (which also picks photos and holds the selfie
 * tab) is AlbumActivity, the editor EditPhotoActivity, the full-screen photo preview
 * PhotoPreviewActivity. The camera library's screens are looked up by name, as a library finds its
 * host's screens, so the screens that open each other through this map build in any order; a
 * screen missing from the build is an IllegalStateException when asked for.
 */
public class ActivityClasses {
    private static final String MAIN = "com.priledor.style.picscollage.MainActivity";
    private static final String ALBUM = "com.priledor.style.picscollage.AlbumActivity";
    private static final String EDIT = "com.priledor.style.picscollage.EditPhotoActivity";
    private static final String PHOTO_PREVIEW = "com.priledor.style.picscollage.PhotoPreviewActivity";

    private static Class<? extends Activity> screen(String name) {
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Screen not in this build: " + name, e);
        }
    }

    public static Class<? extends Activity> getMainActivityClass() {
        return screen(MAIN);
    }

    public static Class<? extends Activity> getHomeClass() {
        return screen(MAIN);
    }

    public static Class<? extends Activity> getHomeActivity() {
        return screen(MAIN);
    }

    public static Class<? extends Activity> getCameraActivity() {
        return screen(MAIN);
    }

    /** Where a store item is applied by default: the camera. */
    public static Class<? extends Activity> getDefaultClass() {
        return screen(MAIN);
    }

    /** Where a store item is applied otherwise: the editor. */
    public static Class<? extends Activity> getAlternateClass() {
        return screen(EDIT);
    }

    public static Class<? extends Activity> getAlbumActivityClass() {
        return screen(ALBUM);
    }

    public static Class<? extends Activity> getAlbumActivity() {
        return screen(ALBUM);
    }

    public static Class<? extends Activity> getAlbumClass() {
        return screen(ALBUM);
    }

    public static Class<? extends Activity> getSelectPhotoActivity() {
        return screen(ALBUM);
    }

    public static Class<? extends Activity> getSelfieAlbumClass() {
        return screen(ALBUM);
    }

    public static Class<? extends Activity> getEditActivityClass() {
        return screen(EDIT);
    }

    public static Class<? extends Activity> getEditActivity() {
        return screen(EDIT);
    }

    public static Class<? extends Activity> getEditClass() {
        return screen(EDIT);
    }

    public static Class<? extends Activity> getEditorActivity() {
        return screen(EDIT);
    }

    public static Class<? extends Activity> getPhotoPreviewClass() {
        return screen(PHOTO_PREVIEW);
    }

    public static Class<? extends Activity> getPhotoPreviewActivity() {
        return screen(PHOTO_PREVIEW);
    }
}
