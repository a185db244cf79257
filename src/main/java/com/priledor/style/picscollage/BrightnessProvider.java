package com.priledor.style.picscollage;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The ambient light level (lux) from the light sensor, or -1 while there is no reading (no
 * sensor, or none reported yet). Listens from its first use on.
 */
public class BrightnessProvider implements SensorEventListener {

    private static BrightnessProvider instance;

    private volatile float brightness = -1f;

    public static synchronized BrightnessProvider getInstance() {
        if (instance == null) {
            instance = new BrightnessProvider(AppContext2.getContext());
        }
        return instance;
    }

    private BrightnessProvider(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (light != null) {
            manager.registerListener(this, light, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public float getBrightness() {
        return brightness;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.values != null && event.values.length > 0) {
            brightness = event.values[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
