/*
 * Lazily runs face detection on the bitmap this texture source holds and caches the result for
 * getResult. reset() detects only while no result is cached: a null bitmap yields an empty
 * DetectResult, and a successful detection is also posted to the listener on the main thread.
 * setBitmap drops the cached result unless keepFaceResult is set. releaseTexture calls
 * onFaceDetectionUpdated, which does nothing here.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.priledor.style.picscollage.FaceDetector.DetectResult;

public class FaceDetectingRenderer extends BitmapTextureSource implements DetectionSource {
    private final Context context;
    private final boolean keepFaceResult;

    private FaceResultListener faceResultListener;
    /**
     * Volatile because getResult reads it without the lock that setBitmap, clearFaceResult and
     * reset hold while writing it.
     */
    private volatile DetectResult faceResult;

    public FaceDetectingRenderer(Context context, Bitmap bitmap, boolean keepFaceResult) {
        super(bitmap);
        this.context = context;
        this.keepFaceResult = keepFaceResult;
    }

    @Override
    public synchronized boolean setBitmap(Bitmap bitmap) {
        // The result is cleared only when the superclass accepted the new bitmap. With
        // keepFaceResult true, the old detection stays and the next reset() skips detection.
        if (super.setBitmap(bitmap)) {
            if (!keepFaceResult) {
                faceResult = null;
            }
            return true;
        }
        return false;
    }

    public synchronized void clearFaceResult() {
        faceResult = null;
    }

    @Override
    protected void releaseTexture() {
        super.releaseTexture();
        onFaceDetectionUpdated();
    }

    public void onFaceDetectionUpdated() {
    }

    @Override
    public synchronized void reset() {
        // A cached result makes reset() a no-op, so detection runs once for each cleared result.
        if (faceResult != null) {
            return;
        }
        if (bitmap == null) {
            faceResult = new DetectResult();
        } else {
            FaceDetector detector = FaceDetector.create();
            String errorCode = detector.init(context, 101);
            // On init failure faceResult stays null, so a later reset() tries again.
            if (errorCode != null) {
                Logger.error("SafeCamera", "Facepp init failed with error code:" + errorCode);
            } else {
                detector.setParam("detection_mode", 0);
                faceResult = detector.detect(bitmap, bitmap.getWidth(), bitmap.getHeight());
                detector.release();

                if (faceResultListener != null) {
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    // Copied into a final local so the posted callback delivers this detection
                    // even if faceResult is cleared or replaced before the main thread runs it.
                    final DetectResult detectedResult = faceResult;
                    uiHandler.post(() -> faceResultListener.onFaceResult(detectedResult));
                }
            }

        }
    }

    @Override
    public DetectResult getResult() {
        return faceResult;
    }

    @Override
    public int getDetectorType() {
        return 0;
    }

    public interface FaceResultListener {
        void onFaceResult(DetectResult detectResult);

    }
}
