/*
 * Opens the front camera onto this view's surface, takes one picture and hands the JPEG bytes to
 * MediaManager. It then flags a new intruder photo in AppLockProvider and tells the listener.
 * surfaceCreated starts takePhoto only when the view is visible, so each created surface gives at
 * most one try. Success reports the package, and any failure calls onPhotoFailed instead.
 */
package com.belbera.zodiac.launcher.applock.lockscreen;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.intruderselfie.MediaManager;

/**
 * Hidden camera surface of the lock screen. When made visible it opens the front camera, takes one
 * photo of the intruder, saves it for the package set by setIntrudePackageName and reports the
 * result; the camera is released afterwards.
 */
public class SnapSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnPhotoTakenListener {
        void onPhotoTaken(String pkg);

        void onPhotoFailed();
    }

    private OnPhotoTakenListener photoTakenListener;
    private String intrudePackageName;
    private Camera camera;

    public SnapSurfaceView(Context context) {
        this(context, null);
    }

    public SnapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnPhotoTakenListener(OnPhotoTakenListener listener) {
        photoTakenListener = listener;
    }

    public void setIntrudePackageName(String packageName) {
        intrudePackageName = packageName;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A surface created while the view is not visible takes no photo.
        if (getVisibility() == VISIBLE) {
            takePhoto(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    /**
     * Index of the first front-facing camera, or -1 when the device has none.
     */
    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    private void takePhoto(SurfaceHolder holder) {
        // A camera already held means a picture is under way, so a second call does nothing.
        if (camera != null) {
            return;
        }
        try {
            int id = frontCameraId();
            if (id < 0) {
                fail();
                return;
            }
            camera = Camera.open(id);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Captured now so that a later setIntrudePackageName does not change where this photo
            // is filed.
            final String pkg = intrudePackageName;
            // The third callback receives the JPEG data after capture; saving and release happen
            // inside it.
            camera.takePicture(null, null, (data, cam) -> {
                try {
                    MediaManager.getInstance().saveMedia(pkg, data);
                    // Set only after the file is written, so a failed save does not mark a new
                    // photo.
                    AppLockProvider.setNewIntruderPhoto(true);
                    if (photoTakenListener != null) {
                        photoTakenListener.onPhotoTaken(pkg);
                    }
                } catch (Exception e) {
                    fail();
                } finally {
                    // Runs after success or failure, freeing the camera for the next attempt.
                    release();
                }
            });
        } catch (Exception e) {
            // Releasing first means the listener learns of the failure with the camera already
            // freed.
            release();
            fail();
        }
    }

    private void fail() {
        if (photoTakenListener != null) {
            photoTakenListener.onPhotoFailed();
        }
    }

    public void release() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
                // preview not running
            }
            camera.release();
            // Clearing the field lets takePhoto open the camera again.
            camera = null;
        }
    }
}
