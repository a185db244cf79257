package com.belbera.zodiac.launcher.customize.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Adds only a factory method; all behaviour comes from WallpaperEditActivity.
 */
public class MainProcessWallpaperEditActivity extends WallpaperEditActivity {

    /**
     * Wraps the given intent as the "wallpaperData" extra of an intent that starts this activity.
     */
    public static Intent createIntent(Context context, Intent nextIntent) {
        Intent result = new Intent(context, MainProcessWallpaperEditActivity.class);
        result.putExtra("wallpaperData", nextIntent);
        return result;
    }
}
