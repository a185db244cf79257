/*
 * Finds the first camera that reports a flash unit, caches its id, and switches the torch through
 * the system camera service. open runs lazily from turnOn or turnOff and records the outcome in
 * the inherited state field. release forgets the cached id and manager, so the next switch looks
 * the camera up again.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.SurfaceView;

/**
 * Android 6.0+: the torch of the first camera with a flash unit, through
 * CameraManager.setTorchMode; no camera needs to be opened.
 */
public class MarshmallowFlashlight extends FlashlightController {

    private CameraManager cameraManager;
    /**
     * A non-null id means open succeeded; both open and setTorch rely on it.
     */
    private String cameraId;

    @Override
    public boolean open() {
        // Already found, so the camera list is not queried again.
        if (cameraId != null) {
            return true;
        }
        cameraManager = (CameraManager) AppContextHolder.getContext().getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            state = FlashlightState.FLASHLIGHT_MARSHMALLOW_UNSUPPORTED;
            return false;
        }
        try {
            // Cameras are tried in the order the system lists them; the first one whose
            // characteristics report a flash unit is used.
            for (String id : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    cameraId = id;
                    state = FlashlightState.FLASHLIGHT_OK;
                    return true;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            Logger.w("MarshmallowFlashlight", "camera query failed: " + e);
        }
        state = FlashlightState.FLASHLIGHT_NOT_EXIST;
        return false;
    }

    private boolean setTorch(boolean on) {
        // Opens lazily, so turnOn works without an earlier open call.
        if (cameraId == null && !open()) {
            return false;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
            return true;
        } catch (CameraAccessException | RuntimeException e) {
            // Any failure of setTorchMode is recorded as FLASHLIGHT_USING and reported as false.
            state = FlashlightState.FLASHLIGHT_USING;
            return false;
        }
    }

    @Override
    public boolean turnOn() {
        return setTorch(true);
    }

    @Override
    public boolean turnOff() {
        return setTorch(false);
    }

    @Override
    public void release() {
        cameraId = null;
        cameraManager = null;
    }

    /**
     * The torch mode needs no camera preview, so the surface is ignored.
     */
    @Override
    public void setPreview(SurfaceView preview) {
    }
}
