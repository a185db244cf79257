package com.priledor.style.picscollage;

import android.net.Uri;

import com.belbera.zodiac.launcher.model.LauncherProvider;

/** Uris of the launcher's item store (LauncherProvider). */
public final class ItemsContract {

    private ItemsContract() {
    }

    /** The desktop items (table favorites). */
    public static final class Favorites {
        public static final Uri CONTENT_URI = Uri.parse("content://" + LauncherProvider.AUTHORITY + "/favorites");

        private Favorites() {
        }
    }
}
