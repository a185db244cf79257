/*
 * Looks up the platform hardware service and its setFlashlightEnabled method once, keeps both in
 * fields, then switches the LED by invoking that method reflectively. turnOn and turnOff both go
 * through setEnabled, which runs open() first when nothing is cached. A failed lookup sets state
 * to FLASHLIGHT_NOT_EXIST, and release clears the cache so the next switch looks everything up
 * again.
 */
package com.priledor.style.picscollage;

import android.os.IBinder;
import android.view.SurfaceView;

import java.lang.reflect.Method;

/**
 * Motorola Droid: the LED is driven through the platform's hidden hardware service
 * (IHardwareService.setFlashlightEnabled), reached by reflection.
 */
public class DroidFlashlight extends FlashlightController {

    private Object hardwareService;
    private Method setFlashlightEnabled;

    @Override
    public boolean open() {
        // A cached service means the lookup already succeeded, so state is left as it is.
        if (hardwareService != null) {
            return true;
        }
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            IBinder binder = (IBinder) serviceManager.getMethod("getService", String.class).invoke(null, "hardware");
            Class<?> stub = Class.forName("android.os.IHardwareService$Stub");
            hardwareService = stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
            setFlashlightEnabled = hardwareService.getClass().getMethod("setFlashlightEnabled", boolean.class);
            state = FlashlightState.FLASHLIGHT_OK;
            return true;
        } catch (Exception | LinkageError e) {
            hardwareService = null;
            state = FlashlightState.FLASHLIGHT_NOT_EXIST;
            return false;
        }
    }

    private boolean setEnabled(boolean enabled) {
        if (hardwareService == null && !open()) {
            return false;
        }
        try {
            setFlashlightEnabled.invoke(hardwareService, enabled);
            return true;
        } catch (Exception e) {
            // Errors thrown by the service come back wrapped in InvocationTargetException and end
            // up here as false.
            return false;
        }
    }

    @Override
    public boolean turnOn() {
        return setEnabled(true);
    }

    @Override
    public boolean turnOff() {
        return setEnabled(false);
    }

    @Override
    public void release() {
        // The LED is left as it is; the next turnOn or turnOff runs open() again.
        hardwareService = null;
        setFlashlightEnabled = null;
    }

    @Override
    public void setPreview(SurfaceView preview) {
    }
}
