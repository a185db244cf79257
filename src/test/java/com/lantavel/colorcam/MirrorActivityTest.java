package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.priledor.style.picscollage.BrightnessProvider;
import com.priledor.style.picscollage.CameraFragmentTest;
import com.priledor.style.picscollage.MainActivity;
import com.priledor.style.picscollage.PermissionHelper;
import com.priledor.style.picscollage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The camera home's mirror tile opens the mirror: the front camera, a drag moves the exposure bar,
 * the bulb lights a frame at full brightness; in a dark room (light sensor) the bulbs light by
 * themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorActivityTest {

    private final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraFragmentTest.cameras();
        // The light reading is kept from its first use on (statics outlive a test).
        ReflectionHelpers.setStaticField(BrightnessProvider.class, "instance", null);
        ReflectionHelpers.setStaticField(PermissionHelper.class, "lastClickTime", 0L);
    }

    /** From the camera home, the mirror tile. */
    private ActivityController<MirrorActivity> openMirror() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("intent_extra_show_home", true))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RecyclerView) home.findViewById(R.id.rv_func_items)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the tile's press animation
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MirrorActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MirrorActivity> mirror = Robolectric.buildActivity(MirrorActivity.class, intent).setup();
        for (int i = 0; i < 100 && ShadowCamera.getLastOpenedCameraId() != 1; i++) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return mirror;
    }

    // job camera-16
    @Test
    public void homeTileOpensMirror() {
        MirrorActivity activity = openMirror().get();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId()); // the front camera

        SeekBar exposure = activity.findViewById(R.id.mirror_verticalseekbar);
        long t = SystemClock.uptimeMillis();
        activity.onPreviewTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        activity.onPreviewTouch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        // 300 px up, one step per 20 px from 50.
        assertEquals(65, exposure.getProgress());

        activity.findViewById(R.id.mirror_image_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        LinearLayout top = activity.findViewById(R.id.mirror_top_container);
        assertTrue(top.getChildCount() > 0);
        assertEquals(1f, top.getAlpha(), 0.01f);
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    // job camera-20 (SensorTracker, through the mirror's BrightnessProvider)
    @Test
    public void darkRoomLightsTheBulbs() {
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        ActivityController<MirrorActivity> mirror = openMirror();
        LinearLayout top = mirror.get().findViewById(R.id.mirror_top_container);
        assertEquals(0, top.getChildCount()); // no reading yet

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light)
                .setValues(new float[]{10f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        mirror.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(top.getChildCount() > 0);
        assertEquals(1f, top.getAlpha(), 0.01f);
    }
}
