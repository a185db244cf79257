package com.priledor.style.picscollage;

import android.hardware.Camera;

import com.lantavel.colorcam.engine.camera.CameraPreview;

import java.util.List;

/**
 * Runs a camera into a CameraPreview: when the camera is open it gets a preview size near the
 * view's shape and previews into the view's SurfaceTexture; the exposure last set is applied on
 * every start.
 */
public class FilterController extends CameraControls {

    private final CameraPreview preview;
    private int exposure = -1;

    public FilterController(CameraController camera, CameraPreview preview) {
        super(camera);
        this.preview = preview;
    }

    /** Exposure 0..100 (50 is the camera's default); applied now when applyNow, else at the next start. */
    public void setExposure(int value, boolean applyNow) {
        exposure = value;
        if (applyNow) {
            setExposure(value);
        }
    }

    @Override
    void onCameraStarted() {
        if (exposure >= 0) {
            setExposure(exposure);
        }
        preview.setFrameOrientation(Orientation.fromRotation(camera.getDisplayOrientation())
                .flip(camera.isFrontFacing() ? 1 : 0));
        preview.whenSurfaceReady(surfaceTexture -> {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        });
    }

    @Override
    void onParametersApplied(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty() || preview.getWidth() <= 0 || preview.getHeight() <= 0) {
            return;
        }
        // The camera's sizes are landscape; the view is compared turned the same way.
        float wanted = (float) Math.max(preview.getWidth(), preview.getHeight())
                / Math.min(preview.getWidth(), preview.getHeight());
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (size.width > 1920 || size.height > 1080) {
                continue;
            }
            if (best == null) {
                best = size;
                continue;
            }
            float diff = Math.abs((float) size.width / size.height - wanted);
            float bestDiff = Math.abs((float) best.width / best.height - wanted);
            if (diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && size.width > best.width)) {
                best = size;
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
    }

    @Override
    void onCameraStopped() {
    }
}
