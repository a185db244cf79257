/*
 * Helpers for animating views. captureView renders a view into a bitmap and returns an ImageView
 * laid out where the view appears inside a container. drawViewToBitmap temporarily hosts a
 * detached view in the container's overlay so it can be drawn. mergeAnimators combines two
 * animators, and MatrixEvaluator blends matrices element by element.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewSnapshots {

    /**
     * isAttachedToWindow needs API 19, ViewGroup overlays API 18 and Bitmap.createBitmap(Picture)
     * API 28; these flags gate each call.
     */
    private static final boolean SUPPORTS_VIEW_ATTACH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    private static final boolean SUPPORTS_OVERLAY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

    private static final boolean SUPPORTS_PICTURE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

    public static View captureView(ViewGroup container, View view, View snapshot) {
        Matrix matrix = new Matrix();
        // Starts by undoing the snapshot's scroll, then maps the view's local space to global and
        // back into the container's space.
        matrix.setTranslate(-snapshot.getScrollX(), -snapshot.getScrollY());

        // Match the scale that the view appears to have in the scene.
        ViewTransforms.transformToGlobal(view, matrix);
        ViewTransforms.transformToLocal(container, matrix);

        RectF bounds = new RectF(0, 0, view.getWidth(), view.getHeight());
        matrix.mapRect(bounds);

        // The rounded mapped bounds become the copy's frame in container coordinates.
        final int left = Math.round(bounds.left);
        final int top = Math.round(bounds.top);
        final int right = Math.round(bounds.right);
        final int bottom = Math.round(bounds.bottom);

        ImageView copy = new ImageView(view.getContext());
        copy.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // drawViewToBitmap appends to this matrix, which is safe because bounds were already
        // computed. A null bitmap still yields a laid-out but empty ImageView.
        Bitmap bitmap = drawViewToBitmap(view, matrix, bounds, container);
        if (bitmap != null) {
            copy.setImageBitmap(bitmap);
        }

        // Measured and laid out exactly to the bounds, so the copy has its final size and position
        // without a layout pass.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY);
        copy.measure(widthSpec, heightSpec);
        copy.layout(left, top, right, bottom);

        return copy;
    }

    private static Bitmap drawViewToBitmap(View view, Matrix matrix, RectF bounds, ViewGroup rootView) {
        Bitmap bitmap = null;
        ViewGroup viewParent = null;
        int indexInParent = 0;
        // Below API 19 both flags stay false and the view is drawn as it is.
        boolean needsAttachedToDraw = false;
        boolean viewWasAttached = false;

        if (SUPPORTS_VIEW_ATTACH) {
            needsAttachedToDraw = !view.isAttachedToWindow();
            if (rootView == null) {
                viewWasAttached = false;
            } else {
                viewWasAttached = rootView.isAttachedToWindow();
            }
        }

        // A detached view is drawn by moving it into the container's overlay, remembering its
        // parent and index; if the container is detached too, null is returned.
        if (SUPPORTS_OVERLAY && needsAttachedToDraw) {
            if (viewWasAttached) {
                viewParent = (ViewGroup) view.getParent();
                indexInParent = viewParent.indexOfChild(view);
                rootView.getOverlay().add(view);
            } else {
                return bitmap;
            }
        }

        int bitmapWidth = Math.round(bounds.width());
        int bitmapHeight = Math.round(bounds.height());

        if (bitmapWidth > 0 && bitmapHeight > 0) {
            // Caps the pixel count at 1,048,576 by scaling each side by that ratio. 2048x1024
            // gives scale 0.5 and a 1024x512 bitmap.
            float scale = Math.min(1, 1048576f / (bitmapWidth * bitmapHeight));
            bitmapWidth = Math.round(bitmapWidth * scale);
            bitmapHeight = Math.round(bitmapHeight * scale);
            // Moves the bounds' top-left corner to the origin, then applies the downscale, so the
            // drawing fills the bitmap.
            matrix.postTranslate(-bounds.left, -bounds.top);
            matrix.postScale(scale, scale);

            // On API 28 and up, the drawing is recorded into a Picture and the bitmap is built
            // from it; older versions draw straight into an ARGB_8888 bitmap.
            if (ViewSnapshots.SUPPORTS_PICTURE) {
                Picture picture = new Picture();
                Canvas canvas = picture.beginRecording(bitmapWidth, bitmapHeight);
                canvas.concat(matrix);
                view.draw(canvas);
                picture.endRecording();
                bitmap = Bitmap.createBitmap(picture);
            } else {
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.concat(matrix);
                view.draw(canvas);
            }
        }

        // Puts the view back into its original parent at its original index.
        if (SUPPORTS_OVERLAY && needsAttachedToDraw) {
            rootView.getOverlay().remove(view);
            viewParent.addView(view, indexInParent);
        }

        return bitmap;
    }


    /**
     * Null-tolerant: returns the other animator when one is null, null when both are, and
     * otherwise plays both together.
     */
    public static Animator mergeAnimators(Animator animator1, Animator animator2) {
        if (animator1 == null) {
            return animator2;
        } else if (animator2 == null) {
            return animator1;
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            return animatorSet;
        }
    }

    /**
     * Evaluator that returns the same Matrix instance on every call, so a caller must copy it
     * before the next evaluate; the shared scratch arrays also make one instance unsuitable for
     * concurrent use.
     */
    public static class MatrixEvaluator implements TypeEvaluator {

        final float[] tempStartValues = new float[9];

        final float[] tempEndValues = new float[9];

        final Matrix tempMatrix = new Matrix();

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Matrix) startValue, (Matrix) endValue);
        }

        public Matrix interpolate(float fraction, Matrix startValue, Matrix endValue) {
            startValue.getValues(tempStartValues);
            endValue.getValues(tempEndValues);
            for (int i = 0; i < 9; i++) {
                // Linear per element: a scale of 1 going to 3 gives 2 at fraction 0.5.
                float diff = tempEndValues[i] - tempStartValues[i];
                tempEndValues[i] = tempStartValues[i] + (fraction * diff);
            }
            tempMatrix.setValues(tempEndValues);
            return tempMatrix;
        }
    }

}
