/*
 * Draws an icon at a fixed height on the left or right edge, plus round images that rise from the
 * bottom of the screen along either edge, and ends the round when one reaches the icon on its
 * side. start() records the start time and schedules spawnTask on MainThreadHandler, which adds a
 * Drop and reschedules itself. While not stopped, onDraw derives every drop's position from
 * elapsed time, requests the next frame and runs checkCollision. A hit sets stopped, calls the
 * death listener and cancels spawning, so reset() and then start() are needed to play again.
 * toggleSide() slides the icon across, and no hit is checked during the slide.
 */
package com.belbera.zodiac.launcher.fallmaster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Styleables;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.InterpolatorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FallScene extends View {

  private static final int ICON_WIDTH = DisplayUtils.dpToPx(38);
  private static final int ICON_HEIGHT = DisplayUtils.dpToPx(85);
  /**
   * Vertical centre of the icon, a quarter of the screen height, fixed when the class loads.
   */
  private static final int TRACK_CENTER_Y = DisplayUtils.getScreenHeight(BaseApplication.getContext()) / 4;
  /**
   * Drops are drawn as squares whose side is twice this value.
   */
  private static final int DROP_RADIUS = DisplayUtils.dpToPx(32);

  /**
   * Set by stop() or by a hit; it ends both the spawn loop and the redraw loop in onDraw.
   */
  private boolean stopped = false;

  public interface OnDeathListener {

    void onDeath();
  }

  /**
   * True from the start to the end of the 200 ms slide in toggleSide; while set, onDraw places the
   * icon at slideOffset and checkCollision does nothing.
   */
  private boolean animating;
  private Paint backgroundPaint;
  private boolean defaultOnLeft;
  private OnDeathListener deathListener;
  private Bitmap dropBitmap;
  private Bitmap dropBitmapFlipped;
  private List<Drop> drops = new ArrayList<>();
  private long startTime;

  private Bitmap leftBitmap;
  private boolean onLeft;
  private Paint bitmapPaint;
  private int slideOffset;
  private Bitmap rightBitmap;
  private Runnable spawnTask = new Runnable() {
    @Override
    public void run() {
      // A run that was already posted before stop() or a hit exits here without rescheduling.
      if (stopped) return;
      Drop drop = new Drop();
      drop.spawnTime = System.currentTimeMillis();
      drop.fromLeft = new Random().nextBoolean();
      drops.add(drop);
      // The next spawn comes in 1000 to 1999 ms divided by the speed ratio, so 500 to 999 ms once
      // the ratio reaches 2.
      MainThreadHandler.postDelayed(this, (long) ((1000 + new Random().nextInt(1000)) / getSpeedRatio()));
    }
  };

  public FallScene(Context context) {
    this(context, null);
  }

  public FallScene(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FallScene(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(attrs);
  }

  public void initAttributes(AttributeSet attributeSet) {
    TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, Styleables.Styleable.FallScene);
    int backgroundColor = typedArray.getColor(0, 0xFF5C8CB0);
    // Attribute index 1 sets the starting side (left when absent) and is kept so start() can
    // restore it; index 0 is the background colour.
    onLeft = defaultOnLeft = typedArray.getBoolean(1, true);
    typedArray.recycle();
    backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG |
        Paint.FILTER_BITMAP_FLAG);
    backgroundPaint.setColor(backgroundColor);

    bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG |
        Paint.FILTER_BITMAP_FLAG);

    leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.aa_);
    dropBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.aaa);
    Matrix matrix = new Matrix();
    // A negative x scale mirrors the bitmaps horizontally, giving the right-side icon and the drop
    // drawn on the right edge.
    matrix.preScale(-1, 1);
    rightBitmap =
        Bitmap.createBitmap(leftBitmap, 0, 0, leftBitmap.getWidth(), leftBitmap.getHeight(), matrix, false);
    dropBitmapFlipped =
        Bitmap.createBitmap(dropBitmap, 0, 0, dropBitmap.getWidth(), dropBitmap.getHeight(), matrix, false);
  }

  public void toggleSide() {
    if (!animating) {
      // The side flips at once, so hit tests after the slide use the new side, and the animator
      // runs from the old x to the new one. Example: width 1080 px and icon width 100 px give
      // migrateValue 980, so moving to the left animates from 980 to 0.
      onLeft = !onLeft;
      final int migrateValue = getMeasuredWidth() - ICON_WIDTH;
      final ValueAnimator valueAnimator =
          ValueAnimator.ofInt(onLeft ? migrateValue : 0, !onLeft ? migrateValue : 0);
      valueAnimator.setDuration(200L);
      valueAnimator.setInterpolator(InterpolatorFactory.create(0.42f, 0f, 1f, 1f));
      valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          slideOffset = (int) animation.getAnimatedValue();
        }
      });
      valueAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          animating = false;
        }
      });
      valueAnimator.start();
      // onAnimationEnd clears this flag; calls made while it is true are ignored.
      animating = true;
    }
  }

  public void stop() {
    MainThreadHandler.removeCallbacks(spawnTask);
    stopped = true;
  }

  public void setOnDeathListener(OnDeathListener deathListener) {
    this.deathListener = deathListener;
  }

  public void start() {
    startTime = System.currentTimeMillis();
    // The first drop appears within 0 to 299 ms.
    MainThreadHandler.postDelayed(spawnTask, new Random().nextInt(300));
    onLeft = defaultOnLeft;
    invalidate();
  }

  public void reset() {
    // Drops are removed only here; during a round the list keeps every spawned drop.
    drops.clear();
    stopped = false;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int measureWidth = getMeasuredWidth();
    canvas.drawRect(0, 0, measureWidth, DisplayUtils.getScreenHeight(getContext()), backgroundPaint);
    // At rest the icon is flush with the left edge or ends flush with the right edge.
    int missLeft = animating ? slideOffset : (onLeft ? 0 : measureWidth - ICON_WIDTH);
    Rect dstRect =
        new Rect(missLeft, TRACK_CENTER_Y - ICON_HEIGHT / 2, missLeft + ICON_WIDTH,
            TRACK_CENTER_Y + ICON_HEIGHT / 2);
    canvas.drawBitmap(onLeft ? leftBitmap : rightBitmap, null, dstRect,
        bitmapPaint);

    for (int i = 0; i < drops.size(); i++) {
      Drop drop = drops.get(i);
      // Drops start at the screen bottom and rise 0.25 dp per ms times the current speed ratio,
      // which is 250 dp per second at ratio 1; the ratio multiplies the whole elapsed time.
      int currentY = DisplayUtils.getScreenHeight(getContext())
          - (int) ((System.currentTimeMillis() - drop.spawnTime) * DisplayUtils.dpToPx(1) * 0.25f * getSpeedRatio());
      // Each drop is centred on the view's edge, so half of it lies outside the view.
      Rect dst = new Rect(drop.fromLeft ? -DROP_RADIUS : measureWidth - DROP_RADIUS, currentY, drop.fromLeft
          ? DROP_RADIUS : DROP_RADIUS + measureWidth, DROP_RADIUS * 2 + currentY);
      canvas.save();
      // Spins 100 degrees per second, counter-clockwise on the left and clockwise on the right.
      float angle = (System.currentTimeMillis() - drop.spawnTime) * 0.1f;
      canvas.rotate((drop.fromLeft ? -1 : 1) * angle, dst.centerX(), dst.centerY());
      canvas.drawBitmap(drop.fromLeft ? dropBitmap : dropBitmapFlipped, null, dst, bitmapPaint);
      canvas.restore();
    }
    // Posting invalidate keeps the view redrawing every frame until stopped; start() calls
    // invalidate to restart the loop.
    if (!stopped) {
      post(new Runnable() {
        @Override
        public void run() {
          invalidate();
        }
      });
      checkCollision();
    }
  }

  private void checkCollision() {
    if (!animating) {
      for (int i = 0; i < drops.size(); i++) {
        // Only drops on the icon's current side can hit it.
        if (drops.get(i).fromLeft == onLeft) {
          Drop drop = drops.get(i);
          int currentY = DisplayUtils.getScreenHeight(getContext())
              - (int) ((System.currentTimeMillis() - drop.spawnTime) * DisplayUtils.dpToPx(1) * 0.25f * getSpeedRatio());
          // the drop overlaps the icon's vertical band on the same side
          if ((DisplayUtils.getScreenHeight(getContext()) / 4 - ICON_HEIGHT / 2 <= currentY + DROP_RADIUS * 2)
              && (DisplayUtils.getScreenHeight(getContext()) / 4 + ICON_HEIGHT / 2 >= currentY)) {
            // The flag is set before the listener runs, so the frame already posted draws one last
            // time and the loop then ends.
            stopped = true;
            deathListener.onDeath();
            MainThreadHandler.removeCallbacks(spawnTask);
            break;
          }
        }
      }
    }
  }

  // speed grows after the first 15 seconds, capped at twice the base speed
  private float getSpeedRatio() {
    // Example: 25 s after start the ratio is 1 + 10 × 0.03 = 1.3, and it reaches the cap of 2 at
    // about 48.3 s.
    float result = 1f;
    if (System.currentTimeMillis() - startTime > 15000) {
      result += (System.currentTimeMillis() - startTime - 15000) * 0.03f / 1000;
    }
    return result >= 2f ? 2f : result;
  }

  /**
   * Holds only the spawn time and side; position and rotation are recomputed from the clock in
   * every frame.
   */
  class Drop {

    private long spawnTime;
    private boolean fromLeft;
  }
}
