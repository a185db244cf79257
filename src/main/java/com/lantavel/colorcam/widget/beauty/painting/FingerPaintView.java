package com.lantavel.colorcam.widget.beauty.painting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.priledor.style.picscollage.UndoableAction;

/**
 * The paint view of finger crop: the finger marks an area of the photo with a hard-edged brush,
 * and getCropResult cuts that area out of the full-size photo.
 */
public class FingerPaintView extends AbsFilterPaintView {

    /** The cut-out (the photo's pixels inside the painted area, clear elsewhere) and where it lies in the photo. */
    public static class CropResult {
        public final Bitmap bitmap;
        public final RectF bounds;

        public CropResult(Bitmap bitmap, RectF bounds) {
            this.bitmap = bitmap;
            this.bounds = bounds;
        }
    }

    public FingerPaintView(Context context) {
        super(context);
    }

    public FingerPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Each stroke is drawn again when the history is replayed, as in FilterPaintView. */
    @Override
    protected UndoableAction createStroke(PaintStroke stroke) {
        return FilterPaintView.redrawOnReplay(this, stroke);
    }

    /**
     * The painted area cut out of the full-size photo, cropped to its bounds (photo pixels); null
     * before a photo is set or when nothing is painted. The brush clears the working mask, so the
     * painted area is where the mask has no alpha.
     */
    public CropResult getCropResult() {
        if (baseBitmap == null || originalBitmap == null) {
            return null;
        }
        int w = baseBitmap.getWidth();
        int h = baseBitmap.getHeight();
        int[] pixels = new int[w * h];
        baseBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((pixels[y * w + x] >>> 24) < 128) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        if (right < 0) {
            return null;
        }
        Bitmap original = originalBitmap;
        float sx = (float) original.getWidth() / w;
        float sy = (float) original.getHeight() / h;
        RectF bounds = new RectF(left * sx, top * sy, Math.min(original.getWidth(), (right + 1) * sx),
                Math.min(original.getHeight(), (bottom + 1) * sy));
        // The photo with everything outside the painted area taken out (DST_OUT of the mask).
        Bitmap cut = original.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(cut);
        Matrix scale = new Matrix();
        scale.setScale(sx, sy);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(baseBitmap, scale, paint);
        int bx = (int) bounds.left;
        int by = (int) bounds.top;
        int bw = Math.max(1, Math.min(cut.getWidth() - bx, Math.round(bounds.width())));
        int bh = Math.max(1, Math.min(cut.getHeight() - by, Math.round(bounds.height())));
        Bitmap result = Bitmap.createBitmap(cut, bx, by, bw, bh);
        return new CropResult(result, bounds);
    }
}
