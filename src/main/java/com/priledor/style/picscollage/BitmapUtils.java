/*
 * Rotates, mirrors, downsamples and re-encodes bitmaps. rotateAndFlip, rotate and RotatableBitmap
 * each build an android Matrix and pass it to transformBitmap, which produces a new filtered
 * bitmap. decodeSampledBitmap reads only the image bounds first, then uses calculateInSampleSize
 * and computeSampleSize to choose a downsampling factor before the full decode.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

public final class BitmapUtils {

    /**
     * Rotation is applied first, then each requested mirror about the source's centre. With no
     * angle and no flip, the same Bitmap instance is returned instead of a copy.
     */
    public static final Bitmap rotateAndFlip(final Bitmap source, final float rotateAngle,
                                             final boolean isFlipHorizontal, final boolean isFlipVertical) {
        if (rotateAngle != 0 || isFlipHorizontal || isFlipVertical) {
            final Matrix matrix = new Matrix();
            if (rotateAngle != 0) {
                matrix.postRotate(rotateAngle);
            }
            if (isFlipHorizontal) {
                matrix.postScale(-1, 1, source.getWidth() / 2f, source.getHeight() / 2f);
            }
            if (isFlipVertical) {
                matrix.postScale(1, -1, source.getWidth() / 2f, source.getHeight() / 2f);
            }
            return transformBitmap(source, matrix);
        }
        return source;
    }

    public static final Bitmap rotate(final Bitmap source, final float rotateAngle) {
        return rotateAndFlip(source, rotateAngle, false, false);
    }

    /**
     * Bitmap.createBitmap covers the whole source with filtering on, so rotated edges are
     * smoothed. The result is sized to fit the transformed corners.
     */
    private static final Bitmap transformBitmap(final Bitmap source, final Matrix matrix) {
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * maxSize is used as a maximum pixel count, not as a side length. Returns null when the bounds
     * pass yields no size or is cancelled; an OutOfMemoryError is logged and also yields null.
     */
    public static Bitmap decodeSampledBitmap(byte[] data, int maxSize) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight without allocating pixels, so the sample
            // size is known before memory is spent.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            options.inSampleSize = calculateInSampleSize(options, -1, maxSize);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            return bmp;
        } catch (OutOfMemoryError e) {
            Logger.log("Got oom exception " + e);
        }
        //OutOfMemoryError
        return bmp;
    }

    /**
     * A raw factor of at most 8 rounds up to a power of two (3 gives 4, 5 gives 8); a larger one
     * rounds up to a multiple of 8 (10 gives 17/8*8 = 16). For example, 4000x3000 with 1,000,000
     * pixels gives ceil(sqrt(12)) = 4, which stays 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * lowerBound is the smallest factor keeping the pixel count under maxNumOfPixels. upperBound
     * is the largest factor keeping both sides at least minSideLength. A negative argument means
     * that limit is unset, giving 1 and 128 respectively.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels < 0) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength < 0) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels < 0) && (minSideLength < 0)) {
            return 1;
        } else if (minSideLength < 0) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * @param bitmap the Bitmap to be flipped
     * @return Bitmap the flipped Bitmap
     */
    public static Bitmap flip(Bitmap bitmap, int direction) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Canvas canvas = new Canvas();
        Matrix matrix = new Matrix();
        // Direction 0 mirrors left-right, 1 mirrors top-bottom, and any other value returns the
        // input unchanged.
        if (direction == 0) { // horizonal flip
            matrix.postScale(-1, 1);
        } else if (direction == 1) { // vertical flip
            matrix.postScale(1, -1);
        } else {
            return bitmap;
        }
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        canvas.drawBitmap(newBitmap, new Rect(0, 0, w, h), new Rect(0, 0, w, h), null);
        return newBitmap;
    }

    /**
     * Rotations accumulate in the matrix and are applied lazily, so rotating 90 and then 90 yields
     * a 180-degree result.
     */
    public static class RotatableBitmap {

        private Bitmap bitmap;
        private Matrix matrix;

        public RotatableBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.matrix = new Matrix();
        }

        public void rotate(float angle) {
            this.matrix.postRotate(angle);
        }

        public Bitmap getBitmap() {
            // While no rotation is pending, this returns the original bitmap. Otherwise every call
            // builds a new bitmap from the untouched original.
            return matrix.isIdentity() ? bitmap : transformBitmap(this.bitmap, this.matrix);
        }
    }
}
