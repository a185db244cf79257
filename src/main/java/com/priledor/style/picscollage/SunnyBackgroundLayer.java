/*
 * Draws a sunny scene in the top-right corner: a background bitmap stretched to four times its
 * size, plus a sun and two clouds placed by three shared matrices. Each matrix translates its
 * bitmap and then rotates it about the pivot (screenWidth, sunY), so the pieces swing together
 * around the right edge. For animated value v, the intro animator sets the angle to 50 - 20v while
 * the clouds move apart, and the loop animator sets it to 30 + 15v while the clouds move back;
 * both write the same matrices and invalidate the view. drawFull sets a resting pose when neither
 * animator runs, and the cached and static draws reuse whatever pose the matrices hold.
 */
package com.priledor.style.picscollage;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.weather.WeatherAnimView;

public class SunnyBackgroundLayer extends WeatherAnimLayer {
    private Bitmap backgroundBitmap;
    private Bitmap cloudBitmap;
    private Rect backgroundRect;
    private Bitmap smallCloudBitmap;
    private Bitmap sunBitmap;
    /**
     * Shared by both animator listeners and all three draw methods; the last pose written is the
     * one drawn.
     */
    Matrix sunMatrix;
    Matrix cloudMatrix;
    Matrix smallCloudMatrix;

    private int backgroundLeft;
    private int screenWidth;
    private int sunX, sunY;
    private int cloudTopY;
    private int cloudBottomY;
    private int cloudTravel;
    private float sunStartAngle = 50f;
    private float sunAngleStep = 20f;
    /**
     * 30 degrees, the intro's angle at v = 1, so the loop at v = 0 starts where the intro ends.
     */
    private float sunBaseAngle = sunStartAngle - sunAngleStep;
    private float sunAngleSweep = 15f;

    public SunnyBackgroundLayer(WeatherAnimView view) {
        super(view);
        sunY = DisplayUtils.dpToPx(20f);
        cloudTravel = DisplayUtils.dpToPx(20f);
        backgroundRect = new Rect();
        screenWidth = DisplayUtils.getScreenWidth(weatherView.getContext());
        this.backgroundBitmap = BitmapLoader.load(R.drawable.weather_sunny_background);
        this.sunBitmap = BitmapLoader.load(R.drawable.weather_sunny_sun);
        this.cloudBitmap = BitmapLoader.load(R.drawable.weather_sunny_cloud);
        this.smallCloudBitmap = BitmapLoader.load(R.drawable.weather_sunny_small_cloud);

        // Right-aligns the background drawn at four times its width: a 100px-wide bitmap on a
        // 1080px screen gives left 680, a 400px span up to the right edge.
        backgroundLeft = screenWidth - backgroundBitmap.getWidth() * 4;
        // Puts the sun's left edge half its width short of the right edge, so before rotation half
        // the sun lies off screen.
        sunX = screenWidth - sunBitmap.getWidth() / 2;
        // Both clouds sit near the bottom of the scaled background, the small one 20dp above the
        // large one.
        cloudTopY = backgroundBitmap.getHeight() * 4 - DisplayUtils.dpToPx(60f);
        cloudBottomY = backgroundBitmap.getHeight() * 4 - DisplayUtils.dpToPx(80f);

        sunMatrix = new Matrix();
        cloudMatrix = new Matrix();
        smallCloudMatrix = new Matrix();

        // Intro: turns everything from the start angle down by the step while the clouds move apart.
        animator.setInterpolator(Interpolators.WEATHER_ANIMATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                sunMatrix.reset();
                cloudMatrix.reset();
                smallCloudMatrix.reset();

                sunMatrix.setTranslate(sunX, sunY);
                // Rotation is applied after the translation and about the top-right pivot, so the
                // sun swings around that point rather than spinning in place.
                sunMatrix.postRotate(sunStartAngle - sunAngleStep * v, screenWidth, sunY);

                // The large cloud moves down by cloudTravel * v while the small one moves up by
                // the same amount.
                cloudMatrix.setTranslate(screenWidth - cloudBitmap.getWidth() / 2, cloudTopY + cloudTravel * v);
                cloudMatrix.postRotate(sunStartAngle - sunAngleStep * v, screenWidth, sunY);

                smallCloudMatrix.setTranslate(screenWidth - smallCloudBitmap.getWidth() / 2, cloudBottomY - cloudTravel * v);
                smallCloudMatrix.postRotate(sunStartAngle - v * sunAngleStep, screenWidth, sunY);

                weatherView.invalidate();
            }
        });
        animator.setDuration(2300);
        // Slow sway from the base angle by the sweep while the clouds move back together.
        loopAnimator.setInterpolator(Interpolators.WEATHER_ANIMATION);
        loopAnimator.setDuration(10000);
        loopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float animatedValue = (Float) animation.getAnimatedValue();
                sunMatrix.reset();
                cloudMatrix.reset();
                smallCloudMatrix.reset();

                sunMatrix.setTranslate(sunX, sunY);
                sunMatrix.postRotate(sunBaseAngle + sunAngleSweep * animatedValue, screenWidth, sunY);

                // At v = 0 this equals the intro's end position cloudTopY + cloudTravel, and at v
                // = 1 the cloud is back at cloudTopY; the small cloud below mirrors this.
                cloudMatrix.setTranslate(screenWidth - cloudBitmap.getWidth() / 2, cloudTopY + cloudTravel - cloudTravel * animatedValue);
                cloudMatrix.postRotate(sunBaseAngle + sunAngleSweep * animatedValue, screenWidth, sunY);

                smallCloudMatrix.setTranslate(screenWidth - smallCloudBitmap.getWidth() / 2, cloudBottomY - cloudTravel + cloudTravel * animatedValue);
                smallCloudMatrix.postRotate(sunBaseAngle + sunAngleSweep * animatedValue, screenWidth, sunY);

                weatherView.invalidate();
            }
        });
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // Cancels a running intro so the intro runs again from its first frame.
        if (animator.isRunning()) {
            animator.cancel();
        }
        Logger.log("AnimationLeak", "Start sunny background animation: " + this);
        animator.start();
    }

    @Override
    public void drawFull(Canvas canvas) {
        // Draws nothing if any of the four bitmaps has been recycled.
        if (backgroundBitmap.isRecycled() || sunBitmap.isRecycled() ||cloudBitmap.isRecycled() || smallCloudBitmap.isRecycled()) {
            return;
        }
        // The background rect spans four times the bitmap's height from the top of the canvas.
        backgroundRect.set(backgroundLeft, 0, screenWidth,  backgroundBitmap.getHeight() * 4);
        canvas.drawBitmap(backgroundBitmap, null, backgroundRect, paint);

        // While no animator is running, puts the shared matrices into the intro's first pose:
        // 50 degrees, with the clouds at rest. Cached and static draws after this reuse that pose
        // until the next animator update. While one runs, its latest pose is drawn as is.
        boolean idle = !animator.isRunning() && !loopAnimator.isRunning();
        if (idle) {
            sunMatrix.setTranslate(sunX, sunY);
            sunMatrix.postRotate(sunStartAngle, screenWidth, sunY);
        }
        canvas.drawBitmap(sunBitmap, sunMatrix, paint);

        if (idle) {
            cloudMatrix.setTranslate(screenWidth - cloudBitmap.getWidth() / 2, cloudTopY);
            cloudMatrix.postRotate(sunStartAngle, screenWidth, sunY);
        }
        canvas.drawBitmap(cloudBitmap, cloudMatrix, paint);

        if (idle) {
            smallCloudMatrix.setTranslate(screenWidth - smallCloudBitmap.getWidth() / 2, cloudBottomY);
            smallCloudMatrix.postRotate(sunStartAngle, screenWidth, sunY);
        }
        canvas.drawBitmap(smallCloudBitmap, smallCloudMatrix, paint);
    }

    @Override
    public void drawCached(Canvas canvas) {
        if (backgroundBitmap.isRecycled() || sunBitmap.isRecycled() ||cloudBitmap.isRecycled() || smallCloudBitmap.isRecycled()) {
            return;
        }
        backgroundRect.set(backgroundLeft, 0, screenWidth,  backgroundBitmap.getHeight() * 4);
        canvas.drawBitmap(backgroundBitmap, null, backgroundRect, paint);
        // Draws whatever pose the matrices last received; before drawFull or any animator update
        // they are identity, placing each bitmap at the canvas origin.
        canvas.drawBitmap(sunBitmap, sunMatrix, paint);
        canvas.drawBitmap(cloudBitmap, cloudMatrix, paint);
        canvas.drawBitmap(smallCloudBitmap, smallCloudMatrix, paint);
    }

    @Override
    public void drawStatic(Canvas canvas) {
        if (backgroundBitmap.isRecycled() || sunBitmap.isRecycled() ||cloudBitmap.isRecycled() || smallCloudBitmap.isRecycled()) {
            return;
        }
        backgroundRect.set(backgroundLeft, 0, screenWidth,  backgroundBitmap.getHeight() * 4);
        canvas.drawBitmap(backgroundBitmap, null, backgroundRect, paint);

        // As in the cached draw, no pose is set here.
        canvas.drawBitmap(sunBitmap, sunMatrix, paint);
        canvas.drawBitmap(cloudBitmap, cloudMatrix, paint);
        canvas.drawBitmap(smallCloudBitmap, smallCloudMatrix, paint);
    }

}
