/*
 * A photo is decoded in two passes: one reads only the bounds to choose a sample size, and the
 * second decodes the scaled pixels. The bitmap is then rotated if the EXIF orientation asks for
 * it. Each failure path returns null from doInBackground, and onPostExecute turns that into
 * onDecodeFailed.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Decodes the photo to edit in the background: a file uri, scaled down by powers of two until its
 * longer side is at most MAX_SIDE pixels, and turned upright by its EXIF orientation. The listener
 * hears the result on the main thread (onDecodeFailed when the file cannot be decoded).
 */
public class PhotoDecoder extends AsyncTask<Void, Void, PhotoDecoder.DecodeResult> {

    private static final int MAX_SIDE = 2048;

    public interface DecodeListener {
        void onDecodeSuccess(DecodeResult decodeResult);

        void onDecodeFailed();
    }

    public static class DecodeResult {
        public Bitmap bitmap;
        /** The turn (degrees clockwise) that was applied from the EXIF data. */
        public int rotation;
    }

    private final DecodeListener listener;
    private final Uri uri;

    public PhotoDecoder(DecodeListener listener, Uri uri) {
        this.listener = listener;
        this.uri = uri;
    }

    @Override
    protected DecodeResult doInBackground(Void... voids) {
        // Only the path part of the uri is read, so the uri has to point at a local file.
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are
        // filled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Non-positive sizes mean the file is missing or not a readable image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The sample size doubles until the longer side fits, using integer division. A 5000x3000
        // photo gives 5000 > 2048, then 2500 > 2048, then 1250, so the sample size is 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        DecodeResult result = new DecodeResult();
        result.rotation = readRotation(path);
        if (result.rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(result.rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the source bitmap itself, so the source is recycled only
            // when a new bitmap was made.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        result.bitmap = bitmap;
        return result;
    }

    private static int readRotation(String path) {
        try {
            // Only the three pure rotations are mapped; mirrored and transposed orientations fall
            // to 0 and are left as decoded.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // If the EXIF data cannot be read, the photo is kept unrotated rather than failing the
            // decode.
            return 0;
        }
    }

    @Override
    protected void onPostExecute(DecodeResult result) {
        // Without a listener, the decoded result is simply dropped.
        if (listener == null) {
            return;
        }
        if (result == null) {
            listener.onDecodeFailed();
        } else {
            listener.onDecodeSuccess(result);
        }
    }
}
