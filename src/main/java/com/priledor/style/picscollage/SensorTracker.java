/*
 * Base class that registers itself with the system SensorManager for one sensor type at game rate
 * and records the timestamp of the latest event. register fails quietly when already registered,
 * when no manager exists or when the device has no default sensor of that type. unregister acts
 * only after a successful register.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 传感器管理类, {@link android.hardware.Sensor} 可能为 null 
 */
public abstract class SensorTracker implements SensorEventListener {

	private final SensorManager sensorManager;
	private Sensor sensor;
	/**
	 * 是否完成过添加
	 */
	private boolean registered = false;
	long timestamp = 0;

	SensorTracker(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void unregister() {
		if (sensor != null && registered) {
			sensorManager.unregisterListener(this);
			registered = false;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		timestamp = event.timestamp;
	}

	boolean register(int type) {
		// 已经添加
		if (registered) {
			return false;
		}
		if (sensorManager == null) {
			return false;
		}
		// The first sensor found is cached, so later calls with a different type still register
		// that first sensor.
		if (this.sensor == null) {
			Sensor sensor = sensorManager.getDefaultSensor(type);
			if (sensor == null) {
				// 某些手机无此sensor
				return false;
			}
			this.sensor = sensor;
		}
		// Cleared so a value from a previous registration is not read as recent.
		timestamp = 0;
		boolean register = sensorManager.registerListener(SensorTracker.this, sensor, SensorManager.SENSOR_DELAY_GAME);
		registered = register;
		return register;
	}
}
