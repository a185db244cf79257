package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Saving and sharing of pictures.
 *
 * <p>An instance saves one edited bitmap into every enabled export album (DCIM/&lt;album name&gt;,
 * JPEG at the option's quality), adds the files to the media store, and tells its listener the
 * first saved path, or the error. The static part serves the share sheet: it gets the file to share
 * (a local path, or a picture URL fetched into Glide's cache), lists the apps that can receive it,
 * and sends it to the chosen app.
 */
public class ShareHelper {

    public interface ShareListener {
        void onSaved(String path);

        void onFailed(Exception e);
    }

    public interface LoadShareFileCallback {
        void onFileLoaded(File file);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ShareListener listener;
    private Bitmap bitmap;
    private List<ExportOption> options = new ArrayList<>();

    public ShareHelper(ShareListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setOptions(List<ExportOption> options) {
        this.options = options;
    }

    /** Saves in the background; the listener hears the outcome on the main thread. */
    public void share(Activity activity) {
        final Context context = activity.getApplicationContext();
        final Bitmap picture = bitmap;
        final List<ExportOption> targets = new ArrayList<>(options);
        new Thread(() -> {
            try {
                List<String> paths = save(picture, targets);
                MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onSaved(paths.get(0));
                    }
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onFailed(e);
                    }
                });
            }
        }, "ShareHelper").start();
    }

    private static List<String> save(Bitmap picture, List<ExportOption> targets) throws IOException {
        if (picture == null) {
            throw new IOException("No picture to save");
        }
        String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        List<String> paths = new ArrayList<>();
        for (ExportOption option : targets) {
            if (!option.enabled) {
                continue;
            }
            File dir = new File(dcim, option.name);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            File file = new File(dir, fileName);
            try (OutputStream out = new FileOutputStream(file)) {
                if (!picture.compress(Bitmap.CompressFormat.JPEG, option.quality, out)) {
                    throw new IOException("Cannot write " + file);
                }
            }
            paths.add(file.getAbsolutePath());
        }
        if (paths.isEmpty()) {
            throw new IOException("No album to save into");
        }
        return paths;
    }

    /**
     * The file behind a path: a local file as it is, a http(s) URL fetched (through Glide's disk
     * cache) in the background. The callback runs on the main thread, with null when it failed.
     */
    public static void loadShareFile(Context context, String filePath, LoadShareFileCallback callback) {
        if (filePath == null || !(filePath.startsWith("http://") || filePath.startsWith("https://"))) {
            callback.onFileLoaded(filePath == null ? null : new File(filePath));
            return;
        }
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            File file = null;
            try {
                file = Glide.with(appContext).downloadOnly().load(filePath).submit().get();
            } catch (Exception e) {
                Logger.log("ShareHelper: cannot fetch " + filePath + ": " + e);
            }
            final File loaded = file;
            mainHandler.post(() -> callback.onFileLoaded(loaded));
        }, "ShareHelper-load").start();
    }

    /** Apps that take a shared picture (hasFile) or shared text. */
    public static List<ResolveInfo> queryShareTargets(boolean hasFile) {
        PackageManager packageManager = BaseApplication.getContext().getPackageManager();
        return packageManager.queryIntentActivities(createSendIntent(hasFile), 0);
    }

    private static Intent createSendIntent(boolean hasFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(hasFile ? "image/*" : "text/plain");
        return intent;
    }

    /** Sends the file (or, without one, a text share) with the config's subject and link to the app of the package; source names the caller. */
    public static void share(String packageName, Activity activity, File file, String source) {
        Intent intent = createSendIntent(file != null);
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_SUBJECT, ShareUtils.getShareSubject());
        intent.putExtra(Intent.EXTRA_TEXT, ShareUtils.getShareUrl());
        if (file != null) {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.log("ShareHelper: cannot share to " + packageName + ": " + e);
        }
    }
}
