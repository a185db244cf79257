package com.priledor.style.picscollage;

import android.content.Context;

/**
 * Multidex installation at attachBaseContext. This build runs on API 21+ (ART), which loads
 * every dex file of the APK itself, so there is nothing to install.
 */
public class DexInstaller {

    public static void install(Context context) {
    }
}
