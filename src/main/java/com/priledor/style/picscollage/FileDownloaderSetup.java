package com.priledor.style.picscollage;

import android.content.Context;

import java.io.File;

/**
 * Prepares the file downloader (themes, wallpapers, stickers): its download folder under the
 * app's files.
 */
public class FileDownloaderSetup {
    private static File downloadDir;

    public static synchronized void init(Context context) {
        if (downloadDir == null) {
            downloadDir = new File(context.getFilesDir(), "downloads");
            downloadDir.mkdirs();
        }
    }
}
