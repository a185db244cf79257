/*
 * Detects shakes from accelerometer readings. start registers this listener at game rate and stop
 * unregisters it. Each reading updates a shake count, and after enough strong, closely spaced
 * movements the ShakeListener is called, at most once per second.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    private static final int SHAKE_MIN_SHAKE_COUNT = 3;
    private static final int SHAKE_TIME_WINDOW_MS = 500;
    private static final int SHAKE_TIME_TOO_CLOSE_MS = 100;
    private static final int SHAKE_TIME_TRIGGER_MS = 1000;
    private static final int SHAKE_FORCE = 1400;
    private long lastTriggerTime;
    private long lastSampleTime;
    private long lastShakeTime;
    private Context context;
    private ShakeListener listener;

    /**
     * The first reading is compared against -1 on every axis and, with lastSampleTime still 0,
     * divided by a very large diffTime, so it almost never counts as a shake.
     */
    private float lastX = -1f, lastY = -1f, lastZ = -1f;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private int shakeCount = 0;

    public ShakeDetector(Context context) {
        this.context = context;
    }

    public void setShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    /**
     * Starts sensor service for shake detection.
     */
    public void start() throws UnsupportedOperationException {
        // start throws UnsupportedOperationException when there is no sensor service, or when
        // registration fails, after undoing that registration.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) throw new UnsupportedOperationException("Sensors not supported");

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        boolean supported = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);

        if (!supported) {
            sensorManager.unregisterListener(this, accelerometer);
            //On this line the exception will occur
            throw new UnsupportedOperationException("Accelerometer not supported");
        }
    }

    /**
     * Stops sensor service for shake detection.
     */
    public void stop() {
        // Clearing sensorManager makes a second stop do nothing; start looks the service up again.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;

        long now = System.currentTimeMillis();

        // This check runs on every reading, even ones skipped below, so a gap of more than 500 ms
        // since the last strong movement discards a partial count.
        if ((now - lastShakeTime) > SHAKE_TIME_WINDOW_MS) {
            // reset if time between 2 shake is too long
            shakeCount = 0;
        }

        // Readings less than 100 ms after the last processed one are ignored entirely, which also
        // keeps diffTime at 101 or more in the division below.
        if ((now - lastSampleTime) > SHAKE_TIME_TOO_CLOSE_MS) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            long diffTime = now - lastSampleTime;
            // Change of the summed axes per millisecond, scaled by 10000
            float shakeForce = Math.abs(x + y + z - lastX - lastY - lastZ) / diffTime * 10000;
            // Example: the summed axes changing by 15 over 101 ms gives about 1485, which counts
            // as a shake.
            if (shakeForce > SHAKE_FORCE) {
                shakeCount++;
                // The third counted movement fires only if more than 1000 ms have passed since the
                // last trigger; otherwise counting continues and the next strong movement tries
                // again.
                if ((shakeCount >= SHAKE_MIN_SHAKE_COUNT)
                        && ((now - lastTriggerTime) > SHAKE_TIME_TRIGGER_MS)) {
                    lastTriggerTime = now;
                    shakeCount = 0;
                    if (listener != null) listener.onShake();
                }
                lastShakeTime = now;
            }
            lastSampleTime = now;
            lastX = x;
            lastY = y;
            lastZ = z;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface ShakeListener {
        /**
         * Called when shaking was detected
         */
        void onShake();
    }
}
