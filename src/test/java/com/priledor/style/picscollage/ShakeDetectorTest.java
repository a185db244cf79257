/*
 * Feeds synthetic accelerometer samples to a ShakeDetector through the shadow SensorManager and
 * counts reported shakes. A second test forces sensor registration to fail. It checks that start
 * throws UnsupportedOperationException and leaves no listener behind.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** camera-20: shaking the phone is reported through the accelerometer. */
@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    /**
     * Incremented by the shake listener lambda; it is read after each sample to see when a shake
     * fires.
     */
    private int shakes;

    /**
     * Sends one sample carrying only an x value to every registered listener, with an
     * elapsed-realtime timestamp, then sleeps in real time.
     */
    private void sample(Sensor sensor, float x) throws InterruptedException {
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{x, 0f, 0f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
        shadowOf(sensorManager).sendSensorEventToListeners(event);
        // The detector reads the wall clock: samples must be over 100 ms apart.
        Thread.sleep(150);
    }

    @Test
    public void threeStrongMovesMakeOneShake() throws InterruptedException {
        // The accelerometer is registered with the shadow manager before the detector is built and
        // started, so start has a sensor to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        ShakeDetector detector = new ShakeDetector(context);
        detector.setShakeListener(() -> shakes++);
        detector.start();

        // The x values go 0, 60, 0, 60. Each jump of 60 is one strong move, so no shake is
        // reported after two moves and one is reported on the third.
        sample(accelerometer, 0f);   // baseline
        sample(accelerometer, 60f);
        sample(accelerometer, 0f);
        assertEquals(0, shakes);
        sample(accelerometer, 60f);
        assertEquals(1, shakes);

        // Stopping must unregister the detector from the sensor manager.
        detector.stop();
        assertFalse(shadowOf(sensorManager).hasListener(detector));
    }

    @Test
    public void refusedRegistrationIsReported() {
        // With this set, the shadow manager refuses every listener registration; the detector must
        // turn that refusal into the exception caught below.
        shadowOf(sensorManager).setForceListenersToFail(true);
        ShakeDetector detector = new ShakeDetector(context);
        boolean refused = false;
        try {
            detector.start();
        } catch (UnsupportedOperationException e) {
            refused = true;
        }
        assertTrue(refused);
        // After a refused start, no listener may remain registered.
        assertFalse(shadowOf(sensorManager).hasListener(detector));
    }
}
