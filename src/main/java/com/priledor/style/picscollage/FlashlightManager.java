package com.priledor.style.picscollage;

import android.os.Build;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide torch control that picks a backend by SDK level and device model and tells
 * listeners about on/off changes.
 */
public class FlashlightManager {

    private final static String TAG = FlashlightManager.class.getName();
    private static FlashlightManager instance;
    /**
     * An instance of device type {@link FlashlightController} specific to the
     * current hardware configuration
     */
    private FlashlightController device = null;

    private boolean supported = true;

    /**
     * A boolean to keep track of the torch's state
     */
    private boolean torchOn = false;

    /**
     * Provides the preview surface for devices that need one
     */
    private FlashlightPreview settings = new FlashlightPreview();

    /**
     * A boolean to check if the flashlight is already opened
     */
    private boolean opened = false;

    private final List<FlashlightListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Prepares the preview on devices whose SDK is not supported
     */
    private FlashlightManager() {
        // The preview is prepared only when isSdkSupported is false, so backends that need a
        // surface can use it.
        if (!isSdkSupported()) {
            settings.prepare();
        }
    }

    public static synchronized FlashlightManager getInstance() {
        if (instance == null) {
            instance = new FlashlightManager();
        }
        return instance;
    }

    /**
     * Returns true at once if already opened. An existing backend is reopened; otherwise a backend
     * is detected and opened. Only the detect path calls onOpened.
     */
    public boolean openDevice() {
        boolean res = false;
        if (opened) {
            res = true;
        } else if (device != null) {
            res = device.open();
            opened = res;
        } else if (detectDevice() && (opened || device.open())) {
            if (device instanceof DefaultFlashlight) {
                ((DefaultFlashlight) device).onOpened();
            }
            opened = true;
            res = true;
        }
        return res;
    }

    /**
     * Turn the light on
     */
    public boolean turnOn() {
        if (device == null) {
            openDevice();
        }

        // Listeners are notified only when the backend reports success.
        boolean res = device.turnOn();
        if (res) {
            torchOn = true;
            notifyListeners(true);
        }
        return res;
    }

    /**
     * Turn the light off
     */
    public boolean turnOff() {
        // With no backend the torch counts as already off, and listeners are still told false.
        boolean res = true;
        if (device != null) {
            res = device.turnOff();
        }
        if (res) {
            torchOn = false;
            notifyListeners(false);
        }
        return res;
    }

    private void notifyListeners(boolean res) {
        for (FlashlightListener listener : listeners) {
            listener.onStateChanged(res);
        }
    }

    /**
     * Return the state of the torch
     *
     * @return True if the torch is on, false if it's off
     */
    public boolean isOn() {
        return torchOn;
    }

    public void release() {
        // Clearing the backend makes the next open run detection again.
        opened = false;
        if (device != null) {
            device.release();
            device = null;
        }
    }

    public void addListener(FlashlightListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FlashlightListener listener) {
        listeners.remove(listener);
    }

    /**
     * Detect the hardware configuration and set the flashlight flash mode
     */
    private boolean detectDevice() {
        int sdkVersion = Build.VERSION.SDK_INT;
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        String model = Build.MODEL;
        Logger.d(TAG, "System SDK version: " + sdkVersion);
        Logger.d(TAG, "Manufacturer: " + manufacturer);
        Logger.d(TAG, "Brand: " + brand);
        Logger.d(TAG, "Model: " + model);
        // Order matters: the M+ backend wins whenever it is allowed; the model-specific backends
        // come next, and the generic probe comes last.
        if (sdkVersion >= Build.VERSION_CODES.M && isSdkSupported()) {
            return loadDevice(10);
        }

        if ("samsung".equalsIgnoreCase(manufacturer)) {
            if ("GT-S5830".equalsIgnoreCase(model) || "GT-P1000".equalsIgnoreCase(model)) {
                return loadDevice(2);
            }
            if ("SCH-I500".equalsIgnoreCase(model)) {
                return loadDevice(3);
            }
        }

        if ("motorola".equalsIgnoreCase(manufacturer) && "droid".equalsIgnoreCase(model)) {
            return loadDevice(1);
        }

        return loadDevice(0);
    }

    /**
     * M Devices do not support flash on some models
     *
     * @return true if supported
     */
    private boolean isSdkSupported() {
        // False only for the brand matched by isHuawei on API 23; other versions keep the M+
        // backend.
        return !isHuawei() || Build.VERSION.SDK_INT != Build.VERSION_CODES.M;
    }

    /**
     * Checks whether the device is a Huawei
     *
     * @return true if a Huawei.
     */
    private boolean isHuawei() {
        // A "google" brand is never matched on manufacturer alone.
        return "huawei".equalsIgnoreCase(Build.BRAND) || (!"google".equalsIgnoreCase(Build.BRAND) && "huawei".equalsIgnoreCase(Build.MANUFACTURER));
    }

    /**
     * Load the device
     *
     * @param deviceType the device type code
     */
    private boolean loadDevice(int deviceType) {

        Log.d(TAG, "loadDevice deviceType is " + deviceType);
        boolean result = true;
        // Codes with no case leave the backend unchanged and still return true.
        switch (deviceType) {

            case 0:
                result = loadFlashlight();
                break;

            case 1:
                // Droid
                device = new DroidFlashlight();
                break;

            case 2:
                // Samsung GT-S5830 / GT-P1000
                device = new LegacySamsungFlashlight();
                break;

            case 3:
                // Samsung SCH-I500
                device = new SamsungPreviewFlashlight();
                // This backend needs the preview surface.
                device.setPreview(settings.getSurfaceView());
                break;

            case 10:
                device = new MarshmallowFlashlight();
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Tries the default backend first, then falls back to one using FLASH_MODE_ON.
     */
    private boolean loadFlashlight() {
        Logger.d(TAG, "getFlashlight");
        // try the default flashlight first
        device = new DefaultFlashlight();
        device.release();

        device.setPreview(settings.getSurfaceView());
        if (!device.open()) {
            Logger.d(TAG, "Trying to get flashlight supporting FLASH_MODE_ON");
            // try getting a flashlight supporting FLASH_MODE_ON
            device.release();
            device = new FlashModeOnFlashlight();
            device.setPreview(settings.getSurfaceView());
            if (!device.open()) {
                // Both backends failed: support is switched off, and the last backend stays
                // assigned but released.
                supported = false;
                device.release();
                return false;
            }
        }
        opened = true;
        return true;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return new CloneNotSupportedException();
    }
}
