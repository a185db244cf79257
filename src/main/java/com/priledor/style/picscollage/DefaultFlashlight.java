/*
 * Drives the torch through the legacy Camera API. open() acquires the camera, checks that the mode
 * from getTorchMode() is supported, and records the outcome in the inherited state field. turnOn
 * and turnOff change the flash mode through setFlashMode, which reopens the camera when needed and
 * starts a preview for any mode other than off. The preview draws into the SurfaceView given to
 * setPreview or, without one, into an off-screen texture. release() stops the preview and frees
 * the camera, after which open() can acquire it again.
 */
package com.priledor.style.picscollage;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Torch through android.hardware.Camera: the back camera's flash mode is set to the backend's
 * mode (FLASH_MODE_TORCH here) while a preview runs. open() fails when the camera cannot be opened
 * or does not offer the mode.
 */
public class DefaultFlashlight extends FlashlightController {

    protected Camera camera;
    protected SurfaceView preview;
    private SurfaceTexture dummyTexture;

    /** The flash mode that lights the torch on this backend. */
    protected String getTorchMode() {
        return Camera.Parameters.FLASH_MODE_TORCH;
    }

    @Override
    public boolean open() {
        // Already holding the camera counts as success, without checking flash support again.
        if (camera != null) {
            return true;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        // Camera.open() returns null when there is no back camera, and a thrown exception was
        // mapped to null above, so both cases end here.
        if (camera == null) {
            state = FlashlightState.FLASHLIGHT_USING;
            return false;
        }
        List<String> modes;
        try {
            modes = camera.getParameters().getSupportedFlashModes();
        } catch (RuntimeException e) {
            modes = null;
        }
        // The camera is released when the torch mode is missing, so a later call reopens it from
        // scratch.
        if (modes == null || !modes.contains(getTorchMode())) {
            state = FlashlightState.FLASHLIGHT_NOT_EXIST;
            release();
            return false;
        }
        state = FlashlightState.FLASHLIGHT_OK;
        return true;
    }

    /** Called once the manager has picked this backend: starts the preview the flash needs. */
    public void onOpened() {
        startPreview();
    }

    protected void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            // The preview needs a target. Without a usable holder, an off-screen texture takes its
            // place; it is created once and reused.
            if (preview != null && preview.getHolder() != null) {
                camera.setPreviewDisplay(preview.getHolder());
            } else {
                if (dummyTexture == null) {
                    dummyTexture = new SurfaceTexture(0);
                }
                camera.setPreviewTexture(dummyTexture);
            }
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Logger.w("DefaultFlashlight", "preview failed: " + e);
        }
    }

    @Override
    public boolean turnOn() {
        return setFlashMode(getTorchMode());
    }

    @Override
    public boolean turnOff() {
        return setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    protected boolean setFlashMode(String mode) {
        // open() runs only when no camera is held, and its failure ends the call.
        if (camera == null && !open()) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            if (!Camera.Parameters.FLASH_MODE_OFF.equals(mode)) {
                startPreview();
            }
            return true;
        } catch (RuntimeException e) {
            Logger.w("DefaultFlashlight", "setFlashMode failed: " + e);
            return false;
        }
    }

    @Override
    public void release() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void setPreview(SurfaceView preview) {
        this.preview = preview;
    }
}
