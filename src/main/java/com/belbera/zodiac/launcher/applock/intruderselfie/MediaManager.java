/*
 * Stores and lists intruder photos on disk through one shared instance. saveMedia writes a file,
 * getMediaList reads the folder again on each call, and deleteMedia removes a file by the path a
 * Media carries.
 */
package com.belbera.zodiac.launcher.applock.intruderselfie;

import com.priledor.style.picscollage.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Intruder photos, kept as JPEG files in the app's private "intruder_selfie" folder and named
 * "PACKAGE_TIME.jpg" after the app whose lock was attacked. Newest first.
 */
public final class MediaManager {

    public static class Media {
        public final String path;

        Media(String path) {
            this.path = path;
        }
    }

    private static final MediaManager INSTANCE = new MediaManager();

    private MediaManager() {
    }

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    private File folder() {
        return new File(BaseApplication.getContext().getFilesDir(), "intruder_selfie");
    }

    public List<Media> getMediaList() {
        // listFiles gives null when the folder does not exist yet, which yields an empty list.
        File[] files = folder().listFiles((dir, name) -> name.endsWith(".jpg"));
        List<Media> list = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                list.add(new Media(file.getAbsolutePath()));
            }
        }
        return list;
    }

    public boolean hasMedia() {
        // Reads and sorts the whole folder just to test for one file.
        return !getMediaList().isEmpty();
    }

    /** Saves a photo taken at the lock screen of the package; returns its path. */
    public String saveMedia(String packageName, byte[] jpeg) throws IOException {
        File folder = folder();
        // The folder is made on the first save; failing to make it is reported as an IOException.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        // Two photos of one package taken in the same millisecond share a name, and the later
        // write replaces the earlier file.
        File file = new File(folder, packageName + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        }
        return file.getAbsolutePath();
    }

    public boolean deleteMedia(String path) {
        // False when the file did not exist or could not be removed.
        return new File(path).delete();
    }
}
