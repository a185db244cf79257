package com.priledor.style.picscollage;

import android.net.Uri;

/** An icon loaded from a URI (a recommended app, a feature), with its label. */
public class IconItem {

    /** Where the icon image comes from. */
    public static class IconSource {
        private final Uri uri;

        public IconSource(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    public String title;
    public IconSource iconSource;
}
