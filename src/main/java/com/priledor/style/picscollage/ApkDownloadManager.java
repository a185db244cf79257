package com.priledor.style.picscollage;

import android.content.Context;

import java.io.File;

/**
 * The download of this app's update package: where the package is (or will be) saved.
 */
public class ApkDownloadManager {
    private static ApkDownloadManager instance;
    private final State state;

    /** The update package's file; it exists once the download has finished. */
    public static class State {
        private final File file;

        State(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }

    public static synchronized ApkDownloadManager getInstance() {
        if (instance == null) {
            instance = new ApkDownloadManager(BaseApplication.getContext());
        }
        return instance;
    }

    private ApkDownloadManager(Context context) {
        File dir = context.getExternalFilesDir("update");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "update");
        }
        state = new State(new File(dir, context.getPackageName() + ".apk"));
    }

    public State getState() {
        return state;
    }
}
