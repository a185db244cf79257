package com.priledor.style.picscollage;

import android.content.Context;

import java.io.File;

/**
 * Pictures kept on disk by URL (files/image_cache/, one file per URL), so a screen can show a
 * downloaded picture without the network.
 */
public final class ImageCache {
    private static ImageCache instance;
    private final File dir;

    private ImageCache(Context context) {
        dir = new File(context.getFilesDir(), "image_cache");
    }

    public static synchronized ImageCache get() {
        if (instance == null) {
            instance = new ImageCache(BaseApplication.getContext());
        }
        return instance;
    }

    /** The file the picture of that URL is kept in (it may not exist). */
    public File getLocalFile(String url) {
        return new File(dir, Integer.toHexString(String.valueOf(url).hashCode()));
    }

    public boolean hasLocal(String url) {
        return url != null && getLocalFile(url).isFile();
    }
}
