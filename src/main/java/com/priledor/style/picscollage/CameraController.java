/*
 * Wraps an android.hardware.Camera so that opening, releasing, parameter changes, focus and
 * shutter-sound calls mostly run as tasks posted to one shared background handler thread, with
 * results handed back on the main thread. Preview frames reach onPreviewFrame, are copied under
 * bufferLock into frameBuffer, and trigger a render on the GPUImageView. runFaceDetection later
 * reads that buffer to refresh latestFaces, and the face listener learns of it on the main thread.
 * getParameters and lendToRecorder block their caller until the camera thread answers, so calling
 * them from that thread itself would deadlock. Parameters are cached in cameraParameters until
 * clearParameters drops them.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Semaphore;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class CameraController implements Camera.PreviewCallback {
    /**
     * Volatile because runFaceDetection writes it on its caller's thread, clearFaces writes it on
     * the camera thread, and main-thread tasks posted from onPreviewFrame read it.
     */
    private volatile FaceDetector.DetectResult latestFaces;
    private Camera camera = null;
    /**
     * Static, so every controller instance shares the single "camera-action" thread created in the
     * static initializer, and all their camera work runs one task at a time in posting order.
     */
    private static final Handler cameraThread;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OpenCallback {
        void onOpened(boolean success);
    }

    /**
     * Any camera already held is torn down first, so reopening with another id never leaves the
     * old device open. Orientation and facing are recorded before Camera.open, so they describe
     * the new id even if opening then fails. A failed open leaves camera null, which is exactly
     * what makes success false. Errors, including Error subclasses, are logged rather than thrown.
     */
    public void openCamera(final int cameraId, final OpenCallback openCallback) {
        cameraThread.post(() -> {
            if (camera != null) {
                camera.setPreviewCallback(null);
                previewBuffer = null;
                camera.release();
                camera = null;
                previewing = false;
            }
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                sensorOrientation = info.orientation;
                frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

                camera = Camera.open(cameraId);
                camera.setPreviewCallback(CameraController.this);
                // Sized from the preview parameters, e.g. a 640x480 preview at 12 bits per pixel
                // gives 640*480*12/8 = 460800 bytes.
                previewBuffer = new byte[computeBufferSize(camera.getParameters())];
            }catch (RuntimeException | Error e) {
                DebugLog.logError(e);
            }

            boolean success = camera != null;
            if (openCallback != null) {
                mainHandler.post(() -> openCallback.onOpened(success));
            }
        });
    }

    /**
     * Differs from releaseCamera only in also releasing the face detector. Clearing the preview
     * callback before release stops frames arriving for a released device. frameBuffer is cleared
     * under bufferLock so a concurrent runFaceDetection never sees it change mid-use. Pending
     * main-thread posts from this controller, such as open callbacks and face notifications, are
     * dropped.
     */
    public void releaseAll() {
        cameraThread.post(() -> {
            if (camera != null) {
                camera.setPreviewCallback(null);
                previewBuffer = null;
                camera.release();
                camera = null;
            }
            if (faceDetector != null) {
                faceDetector.release();
                faceDetector = null;
            }
            synchronized (bufferLock) {
                frameBuffer = null;
            }
            previewing = false;
            mainHandler.removeCallbacksAndMessages(null);
        });
    }

    public void releaseCamera() {
        cameraThread.post(() -> {
            if (camera != null) {
                camera.setPreviewCallback(null);
                previewBuffer = null;
                camera.release();
                camera = null;
            }
            synchronized (bufferLock) {
                frameBuffer = null;
            }
            previewing = false;
            mainHandler.removeCallbacksAndMessages(null);
        });
    }

    void setPreviewTexture(final SurfaceTexture previewTexture) {
        cameraThread.post(() -> {
            if (camera != null) {
                try {
                    camera.setPreviewTexture(previewTexture);
                } catch (IOException e) {
                    DebugLog.logError(e);
                }
            }
        });
    }

    /**
     * The exception is created on the caller's thread so the logged trace shows who asked for the
     * preview rather than the handler loop. previewing becomes true only if startPreview did not
     * throw, and takePicture depends on that flag.
     */
    public void startPreview() {
        final RuntimeException stackTraceException = new RuntimeException();
        cameraThread.post(() -> {
            if (camera != null) {
                try {
                    camera.startPreview();
                    previewing = true;
                } catch (RuntimeException e) {
                    DebugLog.logError(stackTraceException);
                }
            }
        });
    }

    /**
     * Returns the cached object when present, so callers that modify it are modifying the cache.
     * Otherwise a read is posted and the caller waits on a zero-permit semaphore. The task
     * releases the semaphore on every path, including no camera or a failed read, so the wait
     * always ends and null is returned in those cases.
     */
    public Camera.Parameters getParameters() {
        if (cameraParameters == null) {
            Semaphore s = new Semaphore(0);
            final RuntimeException stackTraceException = new RuntimeException();
            cameraThread.post(() -> {
                if (camera != null) {
                    try {
                        cameraParameters = camera.getParameters();
                    } catch (RuntimeException e) {
                        DebugLog.logError(stackTraceException);
                    }
                }
                s.release();
            });
            try {
                s.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return cameraParameters;
    }

    /**
     * Forces the next getParameters to read from the device; CameraControls calls this before
     * opening so the previous camera's settings are not reused.
     */
    public void clearParameters() {
        cameraParameters = null;
    }

    private Camera.Parameters cameraParameters;

    /**
     * The cache is replaced on the caller's thread right away, before the posted task applies it,
     * so getParameters returns these values even if applying them later fails. The apply loop runs
     * at most twice (i = 0 and 1), and only the second attempt's outcome is logged with the
     * caller's trace.
     */
    public void setParameters(final Camera.Parameters parameters) {
        final RuntimeException stackTraceException = new RuntimeException();
        cameraThread.post(() -> {
            if (camera != null) {
                int retries = 1;
                boolean success = false;
                for (int i = 0; i <= retries; ++i) {
                    try {
                        camera.setParameters(parameters);
                        success = true;
                        if (i == 1) {
                            DebugLog.logMessage("Retry Success");
                            DebugLog.logError(stackTraceException);
                        }
                        break;
                    } catch (RuntimeException e) {
                        // Do nothing.
                    }
                    if (i == 1) {
                        DebugLog.logMessage("Retry Failed");
                        DebugLog.logError(stackTraceException);
                    }
                }
                if (!success) {
                    return;
                }
                try {
                    int bufferSize = computeBufferSize(parameters);
                    // previewBuffer only grows to fit a larger preview size and never shrinks.
                    if (previewBuffer == null || previewBuffer.length < bufferSize) {
                        previewBuffer = new byte[bufferSize];
                    }
                } catch (Throwable e) {
                    DebugLog.logError(e);
                }
            }
        });
        cameraParameters = parameters;
    }

    private boolean frontFacing;
    private int sensorOrientation;
    /**
     * Set on the caller's thread, while frontFacing and sensorOrientation are written by
     * openCamera on the camera thread.
     */
    private int displayRotation;
    private FaceListener faceListener;
    private boolean previewing = false;

    public interface FaceListener {
        void onFaceDetected(boolean hasFace);
    }

    public void setFaceListener(FaceListener listener) {
        faceListener = listener;
    }

    public interface FocusCallback {
        void onAutoFocus(boolean success);
    }

    /**
     * With a callback, the focus result is forwarded to it, and a throwing autoFocus reports
     * false. Without one, focusing still starts through autoFocus(null). With no camera the
     * callback gets false. Both failure reports run on the camera thread, not the main thread.
     */
    public void autoFocus(final FocusCallback cb) {
        cameraThread.post(() -> {
            if (camera != null) {
                boolean executed = false;
                if (cb != null) {
                    try {
                        camera.autoFocus((success, camera) -> cb.onAutoFocus(success));
                        executed = true;
                    } catch (final Exception e) {
                        if (cb != null) {
                            cb.onAutoFocus(false);
                        }
                        executed = true;
                        DebugLog.logError(e);
                    }
                }
                if (!executed) {
                    try {
                        camera.autoFocus(null);
                    } catch (final Exception e) {
                        DebugLog.logError(e);
                    }
                }
            } else if (cb != null) {
                cb.onAutoFocus(false);
            }
        });
    }

    public void cancelAutoFocus() {
        cameraThread.post(() -> {
            if (camera != null) {
                try {
                    camera.cancelAutoFocus();
                } catch (Exception e) {
                    DebugLog.logError(e);
                }
            }
        });
    }

    public void setAutoFocusMoveCallback(final Camera.AutoFocusMoveCallback cb) {
        cameraThread.post(() -> {
            if (camera != null) {
                try {
                    camera.setAutoFocusMoveCallback(cb);
                } catch (Exception e) {
                    DebugLog.logError(e);
                }
            }
        });
    }

    /**
     * Bytes in one frame are width * height * bitsPerPixel / 8, using the preview format's bit
     * depth.
     */
    private int computeBufferSize(Camera.Parameters parameters) {
        Camera.Size size = parameters.getPreviewSize();
        int imageFormat = parameters.getPreviewFormat();
        int bitsPerPixel = ImageFormat.getBitsPerPixel(imageFormat);
        return (size.width * size.height) * bitsPerPixel / 8;
    }
    static {
        // Started at class load and never quit, so the thread lives as long as the process.
        HandlerThread thread = new HandlerThread("camera-action");
        thread.start();
        cameraThread = new Handler(thread.getLooper());
    }

    /**
     * Allocated at 4 bytes per pixel on the first frame, which leaves room for any preview frame
     * at that size. For 640x480 that is 1228800 bytes. It is reallocated only after a release or
     * an exception nulls it.
     */
    private byte[] frameBuffer;

    /**
     * The copy runs under bufferLock so runFaceDetection always reads a complete frame. The posted
     * notification reports the most recent detection result, not one computed from this frame. A
     * render is requested even when the copy failed.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (frameBuffer == null) {
                frameBuffer = new byte[4 * size.width * size.height];
            }
            synchronized (bufferLock) {
                System.arraycopy(data, 0, frameBuffer, 0, data.length);
            }
            mainHandler.post(() -> {
                if (faceListener != null && latestFaces != null) {
                    faceListener.onFaceDetected(latestFaces.getFaceCount() > 0);
                }
            });
        } catch (Exception e) {
            frameBuffer = null;
            DebugLog.logError(e);
        }
        glView.requestRender();
    }

    /**
     * True only when every camera reports it can disable the sound; with zero cameras the loop
     * never runs and the answer is true, and any exception gives false.
     */
    public static boolean canDisableShutterSound() {
        try {
            int noOfCameras = Camera.getNumberOfCameras();
            for (int i=0; i<noOfCameras; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (!info.canDisableShutterSound) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            DebugLog.logError(e);
        }
        return false;
    }

    public void disableShutterSound() {
        cameraThread.post(() -> {
            if (camera != null) {
                try {
                    camera.enableShutterSound(false);
                } catch (RuntimeException e) {
                    DebugLog.logError(e);
                }
            }
        });
    }
    private byte[] previewBuffer;
    private FaceDetector faceDetector;
    private Object bufferLock = new Object();

    public CameraController(GPUImageView view){
        this.glView = view;
    }
    private GPUImageView glView;

    /**
     * Does nothing unless a camera is open and no detector exists yet, so repeated calls are
     * harmless. On an init error the detector is dropped, and runFaceDetection then skips
     * detection. Otherwise its rotation is set from the current display orientation.
     */
    void initFaceDetector(final Context context) {
        cameraThread.post(() -> {
            if (camera != null && faceDetector == null) {
                faceDetector = FaceDetector.create();
                String error = faceDetector.init(context, 100);
                if (error != null) {
                    Log.e("SafeCamera", "Facepp init failed with error code:" + error);
                    faceDetector = null;
                } else {
                    faceDetector.setParam("rotation", getDisplayOrientation());
                }
            }
        });
    }

    void clearFaces() {
        // Posted so the clear is ordered after camera work already queued.
        cameraThread.post(() -> latestFaces = null);
    }

    /**
     * Runs on the caller's thread while holding bufferLock, so onPreviewFrame cannot overwrite the
     * frame during detection. When no camera, frame or detector is present, the previous
     * latestFaces is returned unchanged. An exception clears it.
     */
    FaceDetector.DetectResult runFaceDetection() {
        synchronized (bufferLock) {
            try {
                if (camera != null) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    if (frameBuffer != null && faceDetector != null) {
                        latestFaces = faceDetector.detect(frameBuffer, size.width, size.height);
                    }
                }
            } catch (Exception e) {
                latestFaces = null;
                DebugLog.logError(e);
            }
        }
        return latestFaces;
    }

    /**
     * Examples: a front camera with sensor 270 at rotation 90 gives (270+90)%360 = 0. A back
     * camera with sensor 90 at rotation 270 gives (90-270+360)%360 = 180.
     */
    public int getDisplayOrientation() {
        if (frontFacing) {
            return (sensorOrientation + displayRotation) % 360;
        } else {
            return (sensorOrientation - displayRotation + 360) % 360;
        }
    }

    public int getSensorOrientation() {
        return sensorOrientation;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    /**
     * The field changes immediately, so getDisplayOrientation reflects it at once, while the
     * detector update waits its turn on the camera thread.
     */
    public void setDisplayRotation(int displayRotation) {
        this.displayRotation = displayRotation;
        cameraThread.post(() -> {
            if (faceDetector != null) {
                faceDetector.setParam("rotation", getDisplayOrientation());
            }
        });
    }

    /**
     * Lends the open camera to a recorder: on the camera thread the preview is unlocked and given
     * to the recorder, and the caller waits for it. False when no camera is open or it will not
     * unlock. returnFromRecorder takes it back.
     */
    boolean lendToRecorder(final android.media.MediaRecorder recorder) {
        // The one-element array lets the lambda hand its result back. Semaphore release
        // happens-before acquire returns, so the write is visible when lent[0] is read.
        final boolean[] lent = new boolean[1];
        Semaphore s = new Semaphore(0);
        cameraThread.post(() -> {
            if (camera != null) {
                try {
                    camera.unlock();
                    recorder.setCamera(camera);
                    lent[0] = true;
                } catch (RuntimeException e) {
                    DebugLog.logError(e);
                }
            }
            s.release();
        });
        try {
            s.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return lent[0];
    }

    /**
     * reconnect takes the camera back from the recorder after lendToRecorder. Failures are only
     * logged.
     */
    void returnFromRecorder() {
        cameraThread.post(() -> {
            if (camera != null) {
                try {
                    camera.reconnect();
                } catch (IOException | RuntimeException e) {
                    DebugLog.logError(e);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread rather than the camera thread. Clearing previewing means a
     * second call before startPreview reports failure through onPictureTaken(null, null) instead
     * of reaching the camera again.
     */
    public void takePicture(final Camera.PictureCallback callback) {
        if (camera != null && previewing) {
            previewing = false;
            try {
                camera.takePicture(null, null, callback);
            } catch (Exception e) {
                callback.onPictureTaken(null, null);
            }
        } else {
            callback.onPictureTaken(null, null);
        }
    }
}
