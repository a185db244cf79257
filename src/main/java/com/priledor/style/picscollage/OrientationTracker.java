package com.priledor.style.picscollage;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Which way up the device is held, from the orientation sensor, in quarter turns: the angle the
 * device is turned clockwise from upright (0, 90, 180, 270). The listener hears each change while
 * tracking runs (start/stop).
 */
public class OrientationTracker {

    public enum DeviceOrientation {
        PORTRAIT, LANDSCAPE, REVERSE_PORTRAIT, REVERSE_LANDSCAPE
    }

    public interface OrientationListener {
        void onOrientationChanged(DeviceOrientation orientation);
    }

    /** The quarter turn is kept until the angle is this far past the half-way mark. */
    private static final int HYSTERESIS = 10;

    private final OrientationEventListener sensorListener;
    private DeviceOrientation orientation = DeviceOrientation.PORTRAIT;
    private OrientationListener listener;

    public OrientationTracker(Context context) {
        sensorListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                DeviceOrientation next = quantize(degrees, orientation);
                if (next != orientation) {
                    orientation = next;
                    if (listener != null) {
                        listener.onOrientationChanged(next);
                    }
                }
            }
        };
    }

    public static int toDegrees(DeviceOrientation orientation) {
        return orientation.ordinal() * 90;
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    public DeviceOrientation getOrientation() {
        return orientation;
    }

    /** The current turn in degrees (0, 90, 180 or 270). */
    public int getRotation() {
        return toDegrees(orientation);
    }

    public void start() {
        if (sensorListener.canDetectOrientation()) {
            sensorListener.enable();
        }
    }

    public void stop() {
        sensorListener.disable();
    }

    private static DeviceOrientation quantize(int degrees, DeviceOrientation current) {
        int currentDegrees = toDegrees(current);
        int distance = Math.abs(degrees - currentDegrees);
        distance = Math.min(distance, 360 - distance);
        if (distance <= 45 + HYSTERESIS) {
            return current;
        }
        int quarter = ((degrees + 45) / 90) % 4;
        return DeviceOrientation.values()[quarter];
    }
}
