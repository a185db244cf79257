/*
 * Draws an expanding, fading purple circle each time startRipple is called. startRipple records
 * the start time and centre. onDraw then derives the radius and alpha from elapsed wall-clock time
 * on every frame and keeps calling invalidate until 700 ms have passed, when the view hides
 * itself.
 */
package com.belbera.zodiac.launcher.desktop.hideapps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class ButtonRippleView extends View {

  private Paint paint;
  private Interpolator interpolator;

  private int centerX;
  private int centerY;
  private int radius;

  private long startTime;

  public ButtonRippleView(Context context) {
    super(context);
    initPaint();
  }

  public ButtonRippleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  public ButtonRippleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaint();
  }

  private void initPaint() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    paint.setColor(0xff7c4dff);
  }

  public void startRipple() {
    startTime = System.currentTimeMillis();
    if (getWidth() != 0) {
      // The centre is the horizontal middle, 120 px above the bottom edge; while the view is
      // unmeasured (width 0) the previous centre is kept.
      centerX = getWidth() / 2;
      centerY = getHeight() - 120;
    }

    interpolator = new AccelerateDecelerateInterpolator();

    invalidate();
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    boolean rippleRunning = advanceAnimation();
    if (rippleRunning) {
      canvas.drawCircle(centerX, centerY, radius, paint);
    }
  }

  // Returns true while the ripple is still running.
  private boolean advanceAnimation() {
    // At 350 ms elapsed, normalizedTime is 0.5, the accelerate-decelerate curve gives 0.5, the
    // radius becomes 1000 px and the alpha 0x33 + 0xcc * 0.5 = 153.
    long timeUpdate = System.currentTimeMillis() - startTime;

    float normalizedTime = 1F * timeUpdate / 700;

    float interpolation = interpolator.getInterpolation(normalizedTime);

    float animTime = 2000 * interpolation;
    radius = (int) animTime;

    float alphaRadio = interpolation;
    // Alpha falls from 255 at the start to 0x33 (51) when the interpolation reaches 1.
    paint.setAlpha((int) (0x33 + 0xcc * (1.0F - alphaRadio)));

    // Past 700 ms the view turns invisible and stops invalidating, which ends the frame loop;
    // startRipple does not make it visible again.
    if (timeUpdate > 700) {
      setVisibility(INVISIBLE);
      return false;
    } else {
      invalidate();
      return true;
    }
  }
}
