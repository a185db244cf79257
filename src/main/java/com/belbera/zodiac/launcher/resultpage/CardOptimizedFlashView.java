package com.belbera.zodiac.launcher.resultpage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.PackageUtils;

/**
 * Draws one flash bitmap that sweeps from top to bottom once per startAnimation call.
 */
public class CardOptimizedFlashView extends View {
    public CardOptimizedFlashView(Context context) {
        this(context, null);
    }

    public CardOptimizedFlashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardOptimizedFlashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private RectF bounds = new RectF();
    private DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    /**
     * These run before initResources, after super, so displayMetrics is ready. Starting 267dp
     * above the top keeps the flash hidden until animated.
     */
    private int startX = -PackageUtils.dpToPx(25.0F, displayMetrics);
    private int flashY = -PackageUtils.dpToPx(267.0F, displayMetrics);
    private Bitmap flashBitmap;
    private Paint paint;

    public void startAnimation() {
        // 上到下快光

        int startY = -PackageUtils.dpToPx(267.0F, displayMetrics);
        // Uses the measured height, so call this after layout. Before measuring it is 0, and the
        // flash stops at the top edge.
        int endY = getMeasuredHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startY, endY);
        valueAnimator.setDuration(660);
        valueAnimator.addUpdateListener(animation -> {
            flashY = (int) animation.getAnimatedValue();
            invalidate();
        });
        valueAnimator.start();
    }

    private void initResources() {
        Context context = getContext();
        flashBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.aki);

        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmap is drawn at its own pixel size. The bounds object is reused, so nothing is
        // allocated per frame.
        bounds.set(startX, flashY, startX + flashBitmap.getWidth(), flashY + flashBitmap.getHeight());
        canvas.drawBitmap(flashBitmap, null, bounds, paint);
    }
}
