/*
 * Sits between the UI and CameraController. It keeps the chosen camera id and flash flag in a
 * CameraState and opens the camera asynchronously. Once the camera is open, it reads the
 * parameters, sets flash, checks exposure support, lets the subclass adjust them in
 * onParametersApplied, writes them back and calls onCameraStarted. Later actions (flash, exposure,
 * zoom, tap-to-focus) each fetch the controller's cached Parameters, change them and push them
 * back with setParameters. The focusing flag, the saved focusMode and a delayed reset runnable on
 * the main handler tie tap-to-focus, continuous-focus callbacks and stopCamera together.
 */
package com.priledor.style.picscollage;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the camera controller: opening and switching cameras, flash, exposure, focus and zoom.
 * Subclasses react to the camera being started, configured and stopped.
 */
public abstract class CameraControls {

    CameraController camera;
    private boolean flashSupported = false;
    /**
     * Starts on the highest-numbered front-facing camera, or id 0 when none is found.
     */
    private CameraState state = new CameraState();
    private SettingsListener settingsListener;
    private FocusListener focusListener;
    private String focusMode;
    private boolean focusing;
    private boolean exposureSupported;

    public CameraControls(CameraController camera) {
        this.camera = camera;
    }
    /**
     * Helper class to group the state of the camera.
     */
    public static class CameraState implements Cloneable {
        private int cameraId = 0;
        private boolean flashOn = false;

        /**
         * Delegates to copy, which catches the clone failure and returns null, so this never
         * actually throws.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * Scans from the highest id down and stops at the first front camera. With front cameras
         * at 1 and 2 it picks 2. Errors leave id 0.
         */
        private CameraState() {
            try {
                for (int i = Camera.getNumberOfCameras() - 1; i >= 0; --i) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraId = i;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public CameraState copy() {
            CameraState result = null;
            try {
                result = (CameraState) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    public void start() {
        openCamera();
    }

    public void release(boolean disableFaceDetection) {
        stopCamera(disableFaceDetection);
    }

    /**
     * Turning the flash off first writes FLASH_MODE_OFF to the current camera and clears
     * state.flashOn, so the next camera opens with flash off. Passing true releases only the
     * camera and keeps the face detector. The id advances cyclically, e.g. 1 to 0 with two
     * cameras, and the zero-camera branch avoids a modulo by zero.
     */
    public void switchCamera() {
        if (isFlashOn()) {
            toggleFlash();
        }
        stopCamera(true);
        if (Camera.getNumberOfCameras() == 0) {
            state.cameraId = 0;
        } else {
            state.cameraId = (state.cameraId + 1) % Camera.getNumberOfCameras();
        }
        openCamera();
    }

    /**
     * clearParameters must come first so getParameters inside the callback reads the new camera,
     * not the previous one. The callback runs on the main thread, and that getParameters blocks
     * briefly on the camera thread.
     */
    private void openCamera() {
        camera.clearParameters();
        camera.openCamera(state.cameraId, new CameraController.OpenCallback() {
            @Override
            public void onOpened(boolean success) {
                if (success) {
                    Camera.Parameters parameters = camera.getParameters();
                    if (parameters == null) {
                        // Camera open failed due to various issues
                        return;
                    }

                    if (ShutterSoundPrefs.isShutterSoundDisabled()) {
                        camera.disableShutterSound();
                    }

                    setFocusMoveCallback();

                    List<String> flashModes = parameters.getSupportedFlashModes();
                    flashSupported = (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_ON));
                    parameters.setFlashMode(flashSupported && state.flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);

                    int exposureMin = parameters.getMinExposureCompensation();
                    int exposureMax = parameters.getMaxExposureCompensation();
                    // Exposure counts as supported only when the range spans zero on both sides,
                    // as setExposure's two-half mapping needs.
                    exposureSupported = exposureMin < 0 && exposureMax > 0;

                    onParametersApplied(parameters);

                    // setParameters only queues the apply, so onCameraStarted runs before the
                    // device has the values, though getParameters already returns them.
                    camera.setParameters(parameters);
                    onCameraStarted();

                    if (settingsListener != null)
                        settingsListener.onSettingsApplied();
                } else {
                    if (settingsListener != null) {
                    }
                }

            }
        });
    }

    /**
     * Continuous-focus moves report a start at the centre (0.5, 0.5). On the first end after a
     * seen start, the callback detaches itself, so only one focus sweep per install is reported.
     * Listener calls are posted to the main thread.
     */
    public void setFocusMoveCallback() {
        camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
            @Override
            public void onAutoFocusMoving(boolean start, Camera camera) {
                if (start) {
                    focusing = true;
                    mainHandler.post(() -> {
                        if (focusListener != null) {
                            focusListener.onFocusStart(.5f, .5f);
                        }
                    });
                } else if (focusing) {
                    focusing = false;
                    CameraControls.this.camera.setAutoFocusMoveCallback(null);
                    mainHandler.post(() -> {
                        if (focusListener != null) {
                            focusListener.onFocusEnd(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Any pending focus reset is cancelled. An in-progress focus is cancelled and reported to the
     * listener as cancelled, synchronously on the caller's thread. The subclass hears
     * onCameraStopped before the release is queued. true selects releaseCamera, which keeps the
     * face detector, and false selects releaseAll.
     */
    private void stopCamera(boolean disableFaceDetection) {
        flashSupported = false;
        exposureSupported = false;

        mainHandler.removeCallbacks(resetFocusRunnable);
        if (focusing) {
            focusing = false;
            camera.cancelAutoFocus();
            if (focusListener != null) {
                focusListener.onFocusEnd(true);
            }
        }

        onCameraStopped();
        if (!disableFaceDetection) {
            camera.releaseAll();
        } else {
            camera.releaseCamera();
        }
    }

    public boolean isFrontCamera() {
        return camera.isFrontFacing();
    }

    public boolean isFlashAvailable() {
        // True for any front camera, whatever flashSupported says.
        return isFrontCamera() || flashSupported;
    }

    public boolean isFlashOn() {
        return state.flashOn;
    }

    public boolean isExposureSupported() {
        return exposureSupported;
    }

    /**
     * Maps 0..100 onto the compensation range with 50 at zero. With min -12 and max 12, 25 gives
     * -12 + 12*25/50 = -6, 75 gives 12*75/50 - 12 = 6, and 100 gives 12. Integer division
     * truncates.
     */
    public void setExposure(int value) {
        if (exposureSupported) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                int minExposure = parameters.getMinExposureCompensation();
                int maxExposure = parameters.getMaxExposureCompensation();
                if (value <= 50) {
                    int range = 0 - minExposure;
                    value = minExposure + range * value / 50;
                } else {
                    int range = maxExposure;
                    value = range * value / 50 - maxExposure;
                }
                parameters.setExposureCompensation(value);
                camera.setParameters(parameters);
            }
        }
    }

    public void toggleFlash() {
        // The flag flips even when no parameters are available, so the choice carries over to the
        // next open. FLASH_MODE_ON is set only if the camera supports it.
        state.flashOn = !state.flashOn;
        Camera.Parameters parameters = camera.getParameters();
        if (parameters != null) {
            parameters.setFlashMode(state.flashOn && flashSupported ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Undoes a tap-to-focus: clears focus and metering areas and restores the focus mode saved by
     * focusAt. It runs on the main thread, where getParameters may block.
     */
    private Runnable resetFocusRunnable = () -> {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters != null) {
            parameters.setFocusAreas(null);
            parameters.setMeteringAreas(null);
            if (focusMode != null) {
                parameters.setFocusMode(focusMode);
            }
            camera.setParameters(parameters);
        }
    };

    /**
     * Works only on cameras listing FOCUS_MODE_AUTO. Any running autofocus is cancelled first. The
     * prior mode is saved only when it is not already auto, so repeated taps keep the original.
     * onFocusStart is called synchronously on the caller's thread.
     */
    public void focusAt(float omX, float omY) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters != null) {
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                camera.cancelAutoFocus();

                Rect focusRect = buildFocusRect(omX, omY);

                if (parameters.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusAreas = new ArrayList<>(1);
                    focusAreas.add(new Camera.Area(focusRect, 1000));
                    parameters.setFocusAreas(focusAreas);
                }

                if (!Camera.Parameters.FOCUS_MODE_AUTO.equals(parameters.getFocusMode())) {
                    focusMode = parameters.getFocusMode();
                }
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(parameters);
                focusing = true;
                if (focusListener != null) {
                    focusListener.onFocusStart(omX, omY);
                }
                // The success value is ignored. Every completion clears focusing and reschedules
                // the reset for 5000 ms later, replacing any reset already pending.
                camera.autoFocus(success -> {
                    focusing = false;
                    if (focusListener != null) {
                        mainHandler.post(() -> {
                            if (focusListener != null) {
                                focusListener.onFocusEnd(false);
                            }
                        });
                        camera.setAutoFocusMoveCallback(null);
                    }
                    mainHandler.removeCallbacks(resetFocusRunnable);
                    mainHandler.postDelayed(resetFocusRunnable, 5000);
                });
            }
        }
    }

    /**
     * Maps a 0..1 touch point into the -1000..1000 Camera.Area space with the axes rotated: the
     * rect's x centre comes from omY and its y centre from the negated omX. Example: omX 0.25 and
     * omY 0.75 give xBase -500 and yBase 500, hence Rect(450, 450, 550, 550). Edges are clamped,
     * so omY 1 gives an x span of only 950..1000.
     */
    private Rect buildFocusRect(float omX, float omY) {
        int invertedFocusY;
        int xBase = Float.valueOf(omX * 2000 - 1000).intValue();
        int yBase = Float.valueOf(omY * 2000 - 1000).intValue();
        invertedFocusY = -xBase;

        int x1 = yBase - 50;
        int y1 = invertedFocusY - 50;
        int x2 = yBase + 50;
        int y2 = invertedFocusY + 50;

        x1 = Math.max(x1, -1000);
        y1 = Math.max(y1, -1000);
        x2 = Math.min(x2, 1000);
        y2 = Math.min(y2, 1000);
        return new Rect(x1, y1, x2, y2);
    }

    /**
     * The index goes to the camera unchecked.
     */
    public void setZoom(int index) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters != null) {
            parameters.setZoom(index);
            camera.setParameters(parameters);
        }
    }

    public int getZoom() {
        Camera.Parameters parameters = camera.getParameters();
        return parameters == null ? 0 : parameters.getZoom();
    }

    /**
     * 0 both when parameters are unavailable and when zoom is unsupported.
     */
    public int getMaxZoom() {
        Camera.Parameters parameters = camera.getParameters();
        return parameters == null || !parameters.isZoomSupported() ? 0 : parameters.getMaxZoom();
    }

    public List<Integer> getZoomRatios() {
        Camera.Parameters parameters = camera.getParameters();
        return parameters == null || !parameters.isZoomSupported() ? null : parameters.getZoomRatios();
    }

    public void setDisplayRotation(int displayRotation) {
        camera.setDisplayRotation(displayRotation);
    }

    public void setFaceListener(CameraController.FaceListener listener) {
        camera.setFaceListener(listener);
    }

    public void setSettingsListener(SettingsListener listener) {
        settingsListener = listener;
    }

    public void setFocusListener(FocusListener listener) {
        focusListener = listener;
    }

    public interface SettingsListener {
        void onSettingsApplied();
    }

    public interface FocusListener {
        void onFocusStart(float x, float y);
        void onFocusEnd(boolean cancelled);
    }

    /**
     * Called after the opened camera's parameters are queued for applying.
     */
    abstract void onCameraStarted();

    /**
     * Receives the parameters before they are written to the camera, so changes made here are
     * applied with them.
     */
    abstract void onParametersApplied(Camera.Parameters parameters);

    /**
     * Called before the camera release is queued.
     */
    abstract void onCameraStopped();
}
