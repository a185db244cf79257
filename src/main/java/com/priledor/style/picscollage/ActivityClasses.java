package com.priledor.style.picscollage;

import android.app.Activity;

/**
 * The camera app's screens by role. The main screen (home page and camera page) is MainActivity;
 * it also takes the camera action ("com.action.keyboard.colorcam.open.camera"), so it is the
 * camera, home and default target. The gallery (which also picks photos and holds the selfie
 * tab) is AlbumActivity, the editor EditPhotoActivity, the full-screen photo preview
 * PhotoPreviewActivity.
 */
public class ActivityClasses {

    public static Class<? extends Activity> getMainActivityClass() {
        return MainActivity.class;
    }

    public static Class<? extends Activity> getHomeClass() {
        return MainActivity.class;
    }

    public static Class<? extends Activity> getHomeActivity() {
        return MainActivity.class;
    }

    public static Class<? extends Activity> getCameraActivity() {
        return MainActivity.class;
    }

    /** Where a store item is applied by default: the camera. */
    public static Class<? extends Activity> getDefaultClass() {
        return MainActivity.class;
    }

    /** Where a store item is applied otherwise: the editor. */
    public static Class<? extends Activity> getAlternateClass() {
        return EditPhotoActivity.class;
    }

    public static Class<? extends Activity> getAlbumActivityClass() {
        return AlbumActivity.class;
    }

    public static Class<? extends Activity> getAlbumActivity() {
        return AlbumActivity.class;
    }

    public static Class<? extends Activity> getAlbumClass() {
        return AlbumActivity.class;
    }

    public static Class<? extends Activity> getSelectPhotoActivity() {
        return AlbumActivity.class;
    }

    public static Class<? extends Activity> getSelfieAlbumClass() {
        return AlbumActivity.class;
    }

    public static Class<? extends Activity> getEditActivityClass() {
        return EditPhotoActivity.class;
    }

    public static Class<? extends Activity> getEditActivity() {
        return EditPhotoActivity.class;
    }

    public static Class<? extends Activity> getEditClass() {
        return EditPhotoActivity.class;
    }

    public static Class<? extends Activity> getEditorActivity() {
        return EditPhotoActivity.class;
    }

    public static Class<? extends Activity> getPhotoPreviewClass() {
        return PhotoPreviewActivity.class;
    }

    public static Class<? extends Activity> getPhotoPreviewActivity() {
        return PhotoPreviewActivity.class;
    }
}
