package com.lantavel.colorcam.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

// job camera-09
/** camera-09: the watermark is drawn in the shown photo's lower right corner, and a tap on it is reported as on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterMarkCoverViewTest {

    @Test
    public void watermarkIsDrawnAndTappedInThePhotosCorner() {
        WaterMarkCoverView view = new WaterMarkCoverView(RuntimeEnvironment.getApplication(), null);
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        view.setImageBitmap(photo);
        List<Boolean> taps = new ArrayList<>();
        view.setClickWaterImageListener(taps::add);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));

        // The photo is fitted to rows 50 to 350; the watermark sits in its corner, not below it.
        assertEquals(0xff3c9f52, screen.getPixel(330, 300));
        assertNotEquals(0xff3c9f52, screen.getPixel(330, 370));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 330, 300, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 330, 300, 0));
        assertEquals(List.of(true), taps);
    }
}
