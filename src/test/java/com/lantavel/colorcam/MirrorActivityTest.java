package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.CameraFragmentTest;
import com.priledor.style.picscollage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/** camera-16: the mirror shows the front camera; a drag moves the exposure bar; the bulb lights a frame at full brightness. */
@RunWith(RobolectricTestRunner.class)
public class MirrorActivityTest {

    @Before
    public void setUp() {
        // The Application of this test (statics outlive a test).
        AppContext2.context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraFragmentTest.cameras();
    }

    @Test
    public void frontCameraDragAndBulbs() throws Exception {
        MirrorActivity activity = Robolectric.buildActivity(MirrorActivity.class).setup().get();
        for (int i = 0; i < 100 && ShadowCamera.getLastOpenedCameraId() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        SeekBar exposure = activity.findViewById(R.id.mirror_verticalseekbar);
        long t = SystemClock.uptimeMillis();
        activity.onPreviewTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        activity.onPreviewTouch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        // 300 px up, one step per 20 px from 50.
        assertEquals(65, exposure.getProgress());

        activity.findViewById(R.id.mirror_image_button).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        LinearLayout top = activity.findViewById(R.id.mirror_top_container);
        assertTrue(top.getChildCount() > 0);
        assertEquals(1f, top.getAlpha(), 0.01f);
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
    }
}
