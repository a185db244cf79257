/*
 * Finds views with a cast chosen by the caller and makes small view adjustments: a hit test
 * widened by a slop, camera distance, padding that ignores a null view, and a circular crop of a
 * bitmap. Every find and findViewById overload forwards to findView, so they all behave the same.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/** View lookup and small view adjustments. */
public final class ViewUtils {

    private ViewUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        // The cast is unchecked, so a wrong type only fails at the caller, and an absent id gives
        // null.
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T find(View parent, int id) {
        return findView(parent, id);
    }

    public static <T extends View> T find(Activity activity, int id) {
        return findView(activity, id);
    }

    public static <T extends View> T findViewById(View parent, int id) {
        return findView(parent, id);
    }

    public static <T extends View> T findViewById(Activity activity, int id) {
        return findView(activity, id);
    }

    /** Whether the point (in the view's coordinates) lies inside the view, widened by slop on every side. */
    public static boolean isPointInView(View view, float x, float y, float slop) {
        // The right and bottom edges are exclusive: with width 100 and slop 8, x is accepted from
        // -8 up to but not including 108.
        return x >= -slop && y >= -slop && x < view.getWidth() + slop && y < view.getHeight() + slop;
    }

    public static void setCameraDistance(View view, float distance) {
        view.setCameraDistance(distance);
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            // A null view is skipped instead of failing.
            view.setPadding(left, top, right, bottom);
        }
    }

    /** A round copy of the bitmap: the largest centred circle, transparent outside it. */
    public static Bitmap cropToCircle(Bitmap bitmap, Context context) {
        // The square output takes the shorter side, so a 300x200 picture gives 200x200.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix shift = new android.graphics.Matrix();
        // Shifting the shader by half the excess centres the crop: for 300x200 the picture moves
        // left by 50, so columns 50 to 249 fill the circle.
        shift.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(shift);
        paint.setShader(shader);
        // A circle of radius size/2 at the centre touches all four edges, and the pixels outside
        // it stay transparent in the new ARGB_8888 bitmap.
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
