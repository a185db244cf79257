/*
 * Draws one banner bitmap across the full screen width, 80dp below the top, with its height scaled
 * to keep the bitmap's aspect ratio. The full, cached and static draws all draw the same banner,
 * so the layer holds no animated state.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.weather.WeatherAnimView;

public class HorizonBannerLayer extends WeatherAnimLayer {
    private Rect bannerRect;
    private Bitmap bannerBitmap;

    public HorizonBannerLayer(WeatherAnimView view) {
        super(view);
        bannerRect = new Rect();
        bannerBitmap = BitmapLoader.load(R.drawable.weather_horizon_banner);
    }

    @Override
    public void drawFull(Canvas canvas) {
        drawBanner(canvas);
    }

    @Override
    public void drawCached(Canvas canvas) {
        drawBanner(canvas);
    }

    @Override
    public void drawStatic(Canvas canvas) {
        drawBanner(canvas);
    }

    private void drawBanner(Canvas canvas) {
        // Example: a 540x100 bitmap on a 1080px-wide screen gives a rect from (0, dp80) to (1080,
        // dp80 + 200).
        int dp80 = DisplayUtils.dpToPx(80f);
        // Full screen width, height kept in the bitmap's aspect ratio.
        bannerRect.set(0, dp80, screenSize.x, (int) (screenSize.x * ((float) bannerBitmap.getHeight() / bannerBitmap.getWidth())) + dp80);
        // A recycled bitmap is skipped, leaving the layer blank.
        if (!bannerBitmap.isRecycled()) {
            canvas.drawBitmap(bannerBitmap, null, bannerRect, paint);
        }
    }

}
