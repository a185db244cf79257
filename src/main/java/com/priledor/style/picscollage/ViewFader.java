/*
 * Dims one view of a root layout by a brightness factor chosen per build flavor. On API 16 and
 * lower it shows the second view and sets its alpha to 1 minus the factor; on newer APIs it gives
 * the first view a hardware layer whose paint scales red, green and blue by the factor.
 * applyInitialFade must run before applyFade, which reuses the paint and color matrix it creates.
 */
package com.priledor.style.picscollage;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import com.belbera.zodiac.launcher.LauncherApplication;

public class ViewFader {

    private View           backgroundView;
    private View           foregroundView;
    private Paint          fadePaint;
    private ColorMatrix    colorMatrix;

    public ViewFader(View root, int mainApps, int libraryButton) {
        foregroundView = root.findViewById(mainApps);
        backgroundView = root.findViewById(libraryButton);
    }

    public void applyInitialFade() {
        float degree = computeFadeAlpha();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            backgroundView.setVisibility(View.VISIBLE);
            backgroundView.setAlpha(1 - computeFadeAlpha());
        } else {
            fadePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            colorMatrix = new ColorMatrix();
            // The alpha channel stays at 1, so a factor of 0.8 darkens colors to 80% without
            // adding transparency.
            colorMatrix.setScale(degree, degree, degree, 1);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            fadePaint.setColorFilter(filter);
            foregroundView.setLayerType(View.LAYER_TYPE_HARDWARE, fadePaint);
        }
    }

    public void applyFade(float degree) {
        // Does nothing on API 16 and lower, matching the branch in applyInitialFade that never
        // creates the paint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            colorMatrix.setScale(degree, degree, degree, 1);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            fadePaint.setColorFilter(filter);
            foregroundView.setLayerPaint(fadePaint);
        }
    }

    // The brightness factor depends on the build flavor.
    public float computeFadeAlpha() {
        float alpha = 0.2f;
        if (LauncherApplication.isNutFlavor() || LauncherApplication.isLiveFlavor() || LauncherApplication.isHoroscopeFlavor()) {
            alpha = 0.8f;
        } else if (LauncherApplication.isChocolateFlavor() || LauncherApplication.isSpFlavor() || LauncherApplication.isCookieFlavor()) {
            // A factor of 1 leaves colors unchanged.
            alpha = 1f;
        }
        return alpha;
    }
}
