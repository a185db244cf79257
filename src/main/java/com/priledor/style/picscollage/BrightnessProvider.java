package com.priledor.style.picscollage;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * The ambient light level (lux) from the light sensor, or -1 while there is no reading (no
 * sensor, or none reported yet). Listens from its first use on, through SensorTracker.
 */
public class BrightnessProvider extends SensorTracker {

    private static BrightnessProvider instance;

    private volatile float brightness = -1f;

    public static synchronized BrightnessProvider getInstance() {
        if (instance == null) {
            instance = new BrightnessProvider(BaseApplication.getContext());
        }
        return instance;
    }

    private BrightnessProvider(Context context) {
        super(context);
        register(Sensor.TYPE_LIGHT);
    }

    public float getBrightness() {
        return brightness;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        super.onSensorChanged(event);
        if (event.values != null && event.values.length > 0) {
            brightness = event.values[0];
        }
    }
}
