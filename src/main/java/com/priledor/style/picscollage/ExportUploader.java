package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Saves a picture into the albums its export options name (each enabled option: a folder under
 * DCIM, or an absolute folder path) as a JPEG of the option's quality, and adds the files to the
 * gallery. Saving starts once the host fragment is given and runs off the main thread; the
 * callback hears the first saved path, or the error, on the main thread while the host is still
 * added.
 */
public class ExportUploader {

    public interface Callback {
        void onSuccess(String exportPath);

        void onFailure(Exception e);
    }

    private final Callback callback;
    private Bitmap image;
    private List<ExportOption> options = new ArrayList<>();

    public ExportUploader(Callback callback) {
        this.callback = callback;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setOptions(List<ExportOption> options) {
        this.options = options != null ? new ArrayList<>(options) : new ArrayList<>();
    }

    /** Starts saving for the host fragment. */
    public void setHost(final Fragment host) {
        final Bitmap bitmap = image;
        final List<ExportOption> targets = options;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String firstPath = null;
            Exception error = null;
            List<String> saved = new ArrayList<>();
            String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
            for (ExportOption option : targets) {
                if (!option.enabled || option.name == null) {
                    continue;
                }
                try {
                    File dir = option.name.startsWith("/") ? new File(option.name)
                            : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), option.name);
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot make " + dir);
                    }
                    File file = new File(dir, name);
                    try (OutputStream out = new FileOutputStream(file)) {
                        if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, option.quality, out)) {
                            throw new IOException("cannot encode the picture");
                        }
                    }
                    saved.add(file.getAbsolutePath());
                    if (firstPath == null) {
                        firstPath = file.getAbsolutePath();
                    }
                } catch (Exception e) {
                    error = e;
                }
            }
            if (!saved.isEmpty()) {
                MediaScannerConnection.scanFile(BaseApplication.getContext(), saved.toArray(new String[0]), null, null);
            }
            final String path = firstPath;
            final Exception failure = path == null ? (error != null ? error : new IOException("no album to save to")) : null;
            main.post(() -> {
                if (callback == null || (host != null && !host.isAdded())) {
                    return;
                }
                if (path != null) {
                    callback.onSuccess(path);
                } else {
                    callback.onFailure(failure);
                }
            });
        }, "export-uploader").start();
    }
}
