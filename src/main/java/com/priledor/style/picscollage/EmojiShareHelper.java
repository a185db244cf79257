/*
 * Shares an emoji's image through the system chooser within two seconds. shareEmoji posts a
 * timeout message keyed by a per-call token. On the background executor it then clears the temp
 * folder, downloads the image through Glide and checks whether that message is still pending. If
 * it is, the message is cancelled, the file is copied, PNG and JPG are redrawn on API 23 and
 * later, and a send intent is launched. Otherwise onTimeout has already fired and the result is
 * dropped.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.belbera.zodiac.launcher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EmojiShareHelper {
    private static final String TAG = EmojiShareHelper.class.getSimpleName();

    /**
     * what 0 is the only case; obj is the per-share token, whose onTimeout forwards to the
     * caller's listener.
     */
    private static Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.obj != null && msg.obj instanceof ShareCallback) {
                        ((ShareCallback) msg.obj).onTimeout();
                    }
                    break;
            }
        }
    };

    public static void shareEmoji(Activity activity, EmojiInfo emojiInfo, ShareCallback listener) {
        // The token gives each share its own identity, so hasMessages and removeMessages touch
        // only this share's timeout; its onReady is never called.
        ShareCallback token = new ShareCallback() {
            @Override
            public void onTimeout() {
                if (listener != null) {
                    listener.onTimeout();
                }
            }

            @Override
            public void onReady(EmojiInfo info) {
            }
        };
        Message timeoutMessage = Message.obtain();
        timeoutMessage.what = 0;
        timeoutMessage.obj = token;
        // If the download and check finish within 2000 ms, checkTimeout removes this message and
        // onTimeout never fires.
        timeoutHandler.sendMessageDelayed(timeoutMessage, 2000);

        long startTime = SystemClock.elapsedRealtime();

        BackgroundExecutor.execute(() -> {

            // Each share empties the shared temp folder, so files from earlier shares are removed.
            PackageUtils.clearDirectory(getTempDir(BaseApplication.getContext()));

            // Downloads into Glide's disk cache and blocks this task on get(). A failure leaves
            // file null, and prepareFile then returns null.
            FutureTarget<File> target = Glide.with(activity).load(emojiInfo.url).downloadOnly(1024, 1024);
            File file = null;
            try {
                file = target.get();
                Logger.e(TAG, "GIF disk fetch time (animated): " + (SystemClock.elapsedRealtime() -
                        startTime) + " ms");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!checkTimeout(token)) {
                Logger.i(TAG, "Data fetch completed after timed out, abandon");
                return;
            }

            File shareFile = prepareFile(activity, file, emojiInfo);
            shareFile(activity, shareFile, emojiInfo);

            // Reached whenever the time check passed, even if no file was prepared and nothing was
            // shared.
            if (listener != null) {
                listener.onReady(emojiInfo);
            }
        });
    }

    /**
     * True when the timeout message of this share was still pending. Only that message is removed.
     */
    private static boolean checkTimeout(Object token) {
        boolean result = false;
        if (timeoutHandler.hasMessages(0, token)) {
            Logger.i(TAG, "In time, cancel timeout watcher");
            timeoutHandler.removeMessages(0, token);
            result = true;
        } else {
            Logger.d(TAG, "Timed out");
        }
        return result;
    }

    private static void shareFile(Activity activity, File shareFile, EmojiInfo emojiInfo) {
        if (shareFile == null) {
            Logger.e(TAG, "No file for image " + emojiInfo);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(emojiInfo.type == EmojiFormat.GIF ? "image/gif" : "image/*");
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared for the app with a path covering the files folder.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", shareFile);
        Logger.d(TAG, "Uri: " + uri.toString());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        ActivityLauncher.startActivitySafely(activity, Intent.createChooser(
                intent, activity.getString(R.string.vk)));
    }

    /**
     * Returns null when the download is missing or the copy or conversion fails; a format outside
     * the switch throws. The copy is named "copied." plus the extension inside the temp folder.
     */
    private static File prepareFile(Context context, File file, EmojiInfo emojiInfo) {
        if (file == null) {
            return null;
        }

        File dir = getTempDir(context);
        if (!dir.exists()) {
            boolean dirCreated = dir.mkdirs();
            Logger.d(TAG, "Making directory " + dir + ", success: " + dirCreated);
        }

        final String extension = emojiInfo.type.getExtension();
        final File tempFile = new File(dir, "copied." + extension);
        try {
            PackageUtils.copyFile(file, tempFile);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        File shareFile = null;
        switch (emojiInfo.type) {
            case PNG:
            case JPG:
                // On API 23 and later, PNG and JPG are shared as the redrawn copy; older versions
                // share the plain copy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        shareFile = convertForSdk(tempFile, dir, extension, emojiInfo.type);
                    } catch (ProcessingException e) {
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    shareFile = tempFile;
                }
                break;
            case MP4:
                break;
            case GIF:
                shareFile = tempFile;
                break;

            default:
                throw new IllegalStateException("Unsupported format: " + emojiInfo.type);
        }

        return shareFile;
    }

    private static File getTempDir(Context context) {
        return new File(context.getFilesDir(), "emoji_temp");
    }

    // Redraws the image shrunk into the centre of a white canvas of the same size
    private static File convertForSdk(File tempFile, File dir, String extension, EmojiFormat imageFormat) {
        if (!dir.exists()) {
            throw new ProcessingException("SharedDirFile is not exists!!!");
        }

        File outputFile = new File(dir, "processed." + extension);
        Bitmap tempBm = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
        if (tempBm == null) {
            throw new ProcessingException("Failed to decode original file to process");
        }

        // The half sizes set a box from 30% to 170% of each half, that is 15% to 85% of the full
        // size, centred. Example: 200x100 gives w=100, h=50 and the rect (30, 15, 170, 85), so the
        // image is drawn at 140x70 inside a white border.
        int w = tempBm.getWidth() / 2;
        int h = tempBm.getHeight() / 2;

        final Bitmap bm = Bitmap.createBitmap(tempBm.getWidth(), tempBm.getHeight(), Bitmap
                .Config.ARGB_8888);

        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.WHITE);

        final RectF dstRect = new RectF(w * 0.3f, h * 0.3f, w * 1.7f, h * 1.7f);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        canvas.drawBitmap(tempBm, null, dstRect, paint);

        // Earlier output is deleted so the write starts from an empty file.
        if (outputFile.exists()) {
            boolean success = outputFile.delete();
            Logger.d(TAG, "Delete old file " + outputFile + ", deleted: " + success);
        }
        try {
            outputFile.createNewFile();
            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                bm.compress(toCompressFormat(imageFormat), 100, out);
            }
        } catch (IOException e) {
            // IO failures become the unchecked ProcessingException, which prepareFile catches.
            throw new ProcessingException("Failed to write output file processed");
        }

        return outputFile;
    }

    /**
     * Only JPG maps to JPEG; every other format is written as PNG.
     */
    private static Bitmap.CompressFormat toCompressFormat(EmojiFormat imageFormat) {
        Bitmap.CompressFormat format;
        switch (imageFormat) {
            case JPG:
                format = Bitmap.CompressFormat.JPEG;
                break;
            default:
                format = Bitmap.CompressFormat.PNG;
                break;
        }
        return format;
    }

    public interface ShareCallback {
        void onTimeout();

        void onReady(EmojiInfo emojiInfo);
    }

    static class ProcessingException extends RuntimeException {
        ProcessingException(String msg) {
            super(msg);
        }
    }
}
