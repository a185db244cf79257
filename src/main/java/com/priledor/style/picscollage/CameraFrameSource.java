/*
 * A filter-graph source node that turns the camera preview, or a still bitmap while one is set,
 * into a GL frame. The first obtainFrame, on the GL thread, creates an external OES texture, wraps
 * it in a SurfaceTexture, hands it to the controller and starts the preview. Each later call
 * either renders the pending bitmap or latches the newest camera image with updateTexImage and
 * renders it through CameraRenderer, using the orientation computed in the constructor. As a
 * DetectionSource, getResult runs face detection at most once per rendered camera frame. In bitmap
 * mode it scales a cached transformed result by faceScale.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

public class CameraFrameSource extends FilterNode implements DetectionSource {
    /**
     * Guards pendingBitmap and bitmapTextureId, which setOverlayBitmap changes from any thread
     * while obtainFrame reads them on the GL thread.
     */
    private Object lock = new Object();
    private final CameraController camera;
    private SurfaceTexture surfaceTexture;

    private Frame frameTexture;

    private Frame bitmapTexture;

    private FaceDetector.DetectResult faceResult;

    private Bitmap pendingBitmap;
    /**
     * -1 means the pending bitmap still has to be uploaded.
     */
    private int bitmapTextureId = -1;
    private HandlerThread frameThread;
    private Handler frameHandler;
    private SurfaceTexture.OnFrameAvailableListener frameListener;
    private int previewWidth;
    private int previewHeight;
    private Orientation orientation;

    /**
     * Returns early when no parameters are available, leaving the listener, preview size and
     * orientation unset.
     */
    public CameraFrameSource(CameraController camera, SurfaceTexture.OnFrameAvailableListener listener) {
        this.camera = camera;

        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) return;

        frameListener = listener;

        Camera.Size size = parameters.getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;

        final int displayRotation = ScreenUtils2.getDisplayRotationDegrees();
        // Example: a back camera with display rotation 0 and sensor 90 gives (360-0)%360 + 90 =
        // 90. A front camera at display 90 with sensor 270 gives 90 + 270 = 360 and is mirrored by
        // flip(1).
        final int rotation = (camera.isFrontFacing() ? displayRotation : 360 - displayRotation) % 360 + camera.getSensorOrientation();
        orientation = Orientation.fromRotation(rotation).flip(camera.isFrontFacing() ? 1 : 0);
    }

    @Override
    protected Frame obtainFrame() {
        // Set up lazily so the GL texture is created on the thread that owns the GL context.
        if (surfaceTexture == null) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            int textureLinkId = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
            GLES20.glBindTexture(textureLinkId, textures[0]);
            GLES20.glTexParameterf(textureLinkId, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(textureLinkId, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(textureLinkId, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(textureLinkId, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            frameThread = new HandlerThread("frame-refresh");
            frameThread.start();
            frameHandler = new Handler(frameThread.getLooper());

            surfaceTexture = new SurfaceTexture(textures[0]);
            // The handler overload needs API 21, so frame notifications go to frameThread only
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                surfaceTexture.setOnFrameAvailableListener(frameListener, frameHandler);
            } else {
                surfaceTexture.setOnFrameAvailableListener(frameListener);
            }

            // Both calls are posted in this order to the camera thread, so the preview starts on
            // the new texture.
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();

            frameTexture = new Frame(this, textures[0], previewWidth, previewHeight);
        }

        synchronized (lock) {
            if (pendingBitmap != null) {
                // Uploads once per bitmap, deleting the previous bitmap texture. cachedFaces is
                // cleared so getResult recomputes for the new image. While a bitmap is set the
                // camera texture is not latched and needsFaceUpdate stays unchanged.
                if (bitmapTextureId == -1) {
                    if (bitmapTexture != null) {
                        GLES20.glDeleteTextures(1, new int[]{bitmapTexture.getTextureId()}, 0);
                    }
                    cachedFaces = null;
                    bitmapTextureId = ImageBlender.loadBitmapTexture(pendingBitmap, -1, false);
                    bitmapTexture = new Frame(this, bitmapTextureId, pendingBitmap.getWidth(), pendingBitmap.getHeight());
                    bitmapRenderer.setOrientation(orientation);
                }
                return bitmapRenderer.render(bitmapTexture);
            }
        }

        try {
            // On failure the previously latched camera image is rendered again.
            surfaceTexture.updateTexImage();
        } catch (RuntimeException e) {
            DebugLog.logError(e);
        }

        // Marks a new camera frame so the next getResult runs detection once.
        needsFaceUpdate = true;

        cameraRenderer.setOrientation(orientation);
        return cameraRenderer.render(frameTexture);
    }

    GlProgramFilter bitmapRenderer = new GlProgramFilter();

    private final CameraRenderer cameraRenderer = new CameraRenderer();

    private boolean needsFaceUpdate = false;

    /**
     * Setting null resets bitmapTextureId. A later bitmap is therefore uploaded only when the id
     * is -1, after a null or after releaseTexture.
     */
    public void setOverlayBitmap(Bitmap pendingBitmap, float ratio) {
        synchronized (lock) {
            this.pendingBitmap = pendingBitmap;
            this.faceScale = ratio;
            if (pendingBitmap == null) {
                this.bitmapTextureId = -1;
            }
        }
    }

    @Override
    protected int getWidth() {
        // With a quarter-turn orientation a 1280x720 preview reports width 720, and getHeight
        // reports 1280.
        return orientation.swapsDimensions() ? previewHeight : previewWidth;
    }

    @Override
    protected int getHeight() {
        return orientation.swapsDimensions() ? previewWidth : previewHeight;
    }

    /**
     * Must run on the GL thread since it deletes textures. It also quits the frame thread, forces
     * the bitmap to upload again, and clears detected faces. The camera preview itself is not
     * stopped here.
     */
    @Override
    protected void releaseTexture() {
        if (surfaceTexture != null) {
            GLES20.glDeleteTextures(1, new int[]{frameTexture.getTextureId()}, 0);
            surfaceTexture.release();
            surfaceTexture = null;
            frameTexture = null;
            frameThread.quitSafely();
            frameThread = null;
            frameHandler = null;
        }
        if (bitmapTexture != null) {
            GLES20.glDeleteTextures(1, new int[]{bitmapTexture.getTextureId()}, 0);
            bitmapTexture = null;
        }
        synchronized (lock) {
            bitmapTextureId = -1;
        }
        bitmapRenderer.release();
        cameraRenderer.release();
        resetFaces();
    }

    @Override
    public void reset() {
        // The face detector is started only in camera mode.
        if (pendingBitmap == null) {
            camera.initFaceDetector(AppContextHolder.getContext());
        }
    }

    /**
     * Default scale for bitmap-mode face points, replaced by the ratio passed to setOverlayBitmap.
     */
    float faceScale = 2;

    public void resetFaces() {
        camera.clearFaces();
    }

    private FaceDetector.DetectResult cachedFaces = null;

    @Override
    public FaceDetector.DetectResult getResult() {
        // Bitmap mode reuses the last camera detection. It transforms it once, multiplies every
        // point by faceScale (e.g. (100, 40) becomes (200, 80) at scale 2), increments each
        // trackId, and caches the result until the next bitmap upload.
        if (pendingBitmap != null && faceResult != null) {
            if (cachedFaces == null) {
                FacePPDetector.FaceDetectResult result = (FacePPDetector.FaceDetectResult) faceResult.transformResult(orientation, previewWidth, previewHeight, camera.getDisplayOrientation(), camera.getSensorOrientation(), camera.isFrontFacing());
                for (int i = 0; i < result.getFaceCount(); i++) {
                    FacePPDetector.FaceInfo face = result.faces[i];
                    for (int j = 0; j < face.points.length; j++) {
                        face.points[j].x = face.points[j].x * faceScale;
                        face.points[j].y = face.points[j].y * faceScale;
                    }
                    face.trackId++;
                    result.faces[i] = face;
                }
                cachedFaces = result;
            }
            return cachedFaces;
        }
        if (needsFaceUpdate) {
            faceResult = camera.runFaceDetection();
            needsFaceUpdate = false;
        }
        // A null or empty result is returned as is, without a transform.
        return faceResult == null || faceResult.getFaceCount() == 0 ? faceResult :
                faceResult.transformResult(orientation, previewWidth, previewHeight, camera.getDisplayOrientation(), camera.getSensorOrientation(), camera.isFrontFacing());
    }

    @Override
    public int getDetectorType() {
        // Compares the frame orientation with the display orientation. The resulting rotation
        // divided by 90 counts the quarter turns between them.
        Orientation displayOrientation = Orientation.fromRotation(camera.getDisplayOrientation()).flip(camera.isFrontFacing() ? 1 : 0);
        return orientation.inverse().concat(displayOrientation).getRotation() / 90;
    }
}
