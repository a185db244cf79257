/*
 * Draws the current weather icon scaled into the view, plus an optional white dot with an
 * expanding ring near the icon's upper right, used as a hint animation. The bitmap is reloaded
 * after the first layout and on every size change, weather event, theme reload broadcast or new
 * maximum icon size. Each reload recomputes the draw matrix and the pulse position in
 * updateLayout. Event bus and broadcast registrations follow window attach and detach, and
 * detaching also cancels the pulse. viewType 2 uses the large icon filling the whole view, and any
 * other value the normal icon; a change only shows after the next refresh.
 */
package com.belbera.zodiac.launcher.weather.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.priledor.style.picscollage.AnimatorFactory;
import com.priledor.style.picscollage.ThemeManager;
import com.priledor.style.picscollage.WeatherManager;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.ReceiverRegistry;
import com.priledor.style.picscollage.BroadcastListener;
import com.priledor.style.picscollage.BitmapHelper;
import com.priledor.style.picscollage.DisplayUtils;
import com.superapps.view.AutoResizeTextView;

public class WeatherIconView extends View implements EventReceiver , AutoResizeTextView.OnTextSizeChangedListener{

    private static final String logTag = WeatherIconView.class.getSimpleName();
    /**
     * Radius of the dot in pixels. The ring grows to three times this size.
     */
    private static final int pulseRadius = DisplayUtils.dpToPx(3.3f);

    private Bitmap weatherBitmap = null;
    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private RectF srcRect = new RectF();
    private RectF dstRect = new RectF();
    private Matrix drawMatrix = new Matrix();

    private Rect pulseBounds = new Rect();
    private ValueAnimator pulseAnimator;
    private float pulseProgress;

    private Paint pulseFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pulseStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int viewType = 1;
    /**
     * Upper bound in pixels for the icon height, supplied by onTextSizeChanged. It stays 0 until
     * the first callback.
     */
    private int maxIconSize;
    /**
     * Pulse center, written by updateLayout and read by onDraw. In viewType 2 it is not recomputed
     * and keeps its previous values, starting at 0.
     */
    private int centerX;
    private int centerY;

    public WeatherIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public WeatherIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        pulseFillPaint.setColor(Color.WHITE);
        pulseStrokePaint.setColor(Color.WHITE);
        pulseStrokePaint.setStyle(Paint.Style.STROKE);

        // One-shot listener: it removes itself on the first layout pass, so refreshWeather runs
        // once when the view's size is known.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                refreshWeather();
            }
        });
    }

    void refreshWeather() {
        Logger.i("WeatherClockManager", "refreshWeather()");
        weatherBitmap = getWeatherIcon();
        updateLayout();
    }

    private Bitmap getWeatherIcon() {
        final DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = dm.densityDpi;
        options.inDensity = dm.densityDpi;

        Bitmap bitmap;
        // Chooses the large icon resource for type 2; decoding then matches WeatherClockView, with
        // no density scaling and the placeholder used on failure.
        if (viewType == 2) {
            bitmap = BitmapFactory.decodeResource(getResources(), WeatherManager.getInstance().getLargeWeatherIconRes(), options);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), WeatherManager.getInstance().getWeatherIconRes(), options);
        }
        return bitmap == null ? BitmapHelper.getPlaceholderBitmap() : bitmap;
    }

    private void updateLayout() {
        final int width = getWidth();
        final int height = getHeight();
        // Half side of the square that must be redrawn. It equals the ring's largest radius of 3r,
        // rounded up, so invalidating pulseBounds covers the whole ring.
        int pulseSize = (int) Math.ceil(pulseRadius * 3f);

        srcRect.set(0, 0, weatherBitmap.getWidth(), weatherBitmap.getHeight());
        if (viewType == 2) {
            dstRect.set(0, 0, width, height);
        } else {
            // Example: height 100 and maxIconSize 40 give iconSize 40 (50 capped). The icon box
            // then spans y 40 to 80 across the full width, with centerX = width/2 + 20 and centerY
            // = 30.
            float iconSize = height * 0.5f;
            if (iconSize > maxIconSize) {
                iconSize = maxIconSize;
            }
            dstRect.set(0, height * 0.8f - iconSize, width, height * 0.8f);
            centerX = (int) (width / 2 + iconSize * 0.5f);
            centerY = (int) (height * 0.3f);
            pulseBounds.set(centerX - pulseSize, centerY - pulseSize, centerX + pulseSize, centerY + pulseSize);
        }
        // CENTER keeps the bitmap's aspect ratio and centers it inside dstRect.
        drawMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);

        // Keep the pulse inside the view
        if (centerY < pulseSize) {
            centerY = pulseSize;
        }
        if (centerX + pulseSize > width) {
            centerX = width - pulseSize;
        }
        pulseBounds.set(centerX - pulseSize, centerY - pulseSize, centerX + pulseSize, centerY + pulseSize);

        invalidate();
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Logger.d(logTag, "onSizeChanged");
        refreshWeather();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (weatherBitmap != null && !weatherBitmap.isRecycled()) {
            canvas.drawBitmap(weatherBitmap, drawMatrix, bitmapPaint);
        }

        // Draws the dot and ring only while the animator runs. As progress goes from 0 to 1, the
        // ring alpha falls from 204 to 0 and its radius grows from r to 3r; at 0.5 that is alpha
        // 102 and radius 2r.
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            canvas.drawCircle(centerX, centerY, pulseRadius, pulseFillPaint);
            pulseStrokePaint.setAlpha((int) (204f * (1 - pulseProgress)));
            canvas.drawCircle(centerX, centerY, pulseRadius * (1 + pulseProgress * 2), pulseStrokePaint);
        }
    }

    private BroadcastListener themeReceiver = new BroadcastListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(logTag, "Theme changed to " + ThemeManager.getInstance().getCurrentThemeName() + ", update weather clock widget weather view");
            refreshWeather();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.i("LauncherLeak","Add WeatherClockInnerView as observer");
        EventBus.register("weather_condition_changed", this);
        EventBus.register("command_start_hint_animation", this);
        EventBus.register("command_stop_hint_animation", this);
        // Besides the bus events, listens for the theme reload broadcast; the receiver is removed
        // again in onDetachedFromWindow.
        ReceiverRegistry.registerReceiver(getContext(), themeReceiver, new IntentFilter("com.honeycomb.launcher.broadcast.THEME_RELOAD_FINISHED"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.i("LauncherLeak","Remove WeatherClockInnerView observer");
        EventBus.unregister(this);
        ReceiverRegistry.unregisterReceiver(getContext(), themeReceiver);

        stopPulse();
    }

    @Override
    public void onReceive(String eventName, EventData intent) {
        switch (eventName) {
            case "weather_condition_changed":
                refreshWeather();
                break;
            case "command_start_hint_animation":
                // startPulse only builds the animator, so it is started here.
                startPulse();
                pulseAnimator.start();
                break;
            case "command_stop_hint_animation":
                stopPulse();
                break;
        }
    }

    /**
     * Cancels any earlier pulse first, so at most one animator exists. An 800 ms run repeated 10
     * times plays 11 runs, about 8.8 s. Each frame invalidates only pulseBounds.
     */
    private void startPulse() {
        stopPulse();

        pulseAnimator = AnimatorFactory.createValueAnimator(this, new float[]{0.f, 1.0f});
        pulseAnimator.setDuration(800);
        pulseAnimator.setRepeatCount(10);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pulseProgress = (float)animation.getAnimatedValue();
                invalidate(pulseBounds);
            }
        });
    }

    /**
     * Nulling the animator makes onDraw's running check fail, so the final invalidate erases the
     * dot. Calling this with no pulse does nothing.
     */
    public void stopPulse() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
            invalidate(pulseBounds);
        }
    }

    @Override
    public void onTextSizeChanged(int maxTextSize) {
        // Reloads only when the size really changes, so repeated callbacks with the same value
        // cost nothing.
        if (maxIconSize != maxTextSize) {
            maxIconSize = maxTextSize;
            this.refreshWeather();
        }
    }

}
