package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The photo editor's session: the photo as first opened and every applied edit as a step, with
 * undo and redo between them. The renderer source always shows the current step's bitmap, and
 * face detection results are kept per step (an edit that moves the picture, such as crop or
 * rotate, starts its step without one).
 */
public class HairDyeController {

    /** Face detection result, delivered on the main thread (null when the detector failed). */
    public interface FaceCallback {
        void onFaceDetected(FaceDetector.DetectResult result);
    }

    /** The downsampled copy of the original, delivered on the main thread. */
    public interface DownsampleCallback {
        void onLoaded(Bitmap downsampledImage);
    }

    /** Hair detection result: the hair mask (null when no hair was found) and the eye points. */
    public interface HairDyeListener {
        void onFaceDetected(Bitmap mask, PointF leftPoint, PointF rightPoint);
    }

    /** One state of the photo. */
    public static class Step {
        private final Bitmap bitmap;
        private FaceDetector.DetectResult detectResult;
        private Bitmap downsampledImage;

        Step(Bitmap bitmap, FaceDetector.DetectResult detectResult) {
            this.bitmap = bitmap;
            this.detectResult = detectResult;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public FaceDetector.DetectResult getDetectResult() {
            return detectResult;
        }

        public Bitmap getDownsampledImage() {
            return downsampledImage;
        }
    }

    /**
     * Hair detection for the hair dye page. No hair segmentation runs on this device, so every
     * detection reports no mask and the page shows its failure message.
     */
    public class HairDyePresenter {
        private final List<HairDyeListener> listeners = new ArrayList<>();

        public void addListener(HairDyeListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(HairDyeListener listener) {
            listeners.remove(listener);
        }

        public void startDetection() {
            mainHandler.post(() -> {
                for (HairDyeListener l : new ArrayList<>(listeners)) {
                    l.onFaceDetected(null, null, null);
                }
            });
        }
    }

    private static final int DOWNSAMPLE_MAX_SIDE = 1024;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Step> steps = new ArrayList<>();
    private int current;
    private final FaceDetectingRenderer rendererSource;
    /** The step whose picture the renderer holds; guarded by rendererSource. */
    private Step shownStep;
    private HairDyePresenter hairDyePresenter;

    public HairDyeController(Context context, Bitmap bitmap) {
        steps.add(new Step(bitmap, null));
        current = 0;
        rendererSource = new FaceDetectingRenderer(context, bitmap, true);
        shownStep = steps.get(0);
    }

    public FaceDetectingRenderer getRendererSource() {
        return rendererSource;
    }

    /** Whether an edit has been applied (and not undone). */
    public boolean hasUnsavedChanges() {
        return current > 0;
    }

    // ---------------------------------------------------------------- bitmaps

    public Bitmap getBitmap() {
        return steps.get(current).bitmap;
    }

    public Bitmap getCurrentBitmap() {
        return getBitmap();
    }

    public Bitmap getCurrentImage() {
        return getBitmap();
    }

    /** The photo as it was opened. */
    public Bitmap getOriginalImage() {
        return steps.get(0).bitmap;
    }

    public Bitmap getBaseBitmap() {
        return getOriginalImage();
    }

    /**
     * Adds the result of an edit as the new current step; steps that were undone are dropped.
     * geometryChanged says the picture moved (crop, rotate, stretch), so face results of the
     * previous step no longer apply.
     */
    public void pushBitmap(Bitmap bitmap, boolean geometryChanged) {
        if (bitmap == null) {
            return;
        }
        while (steps.size() > current + 1) {
            steps.remove(steps.size() - 1);
        }
        FaceDetector.DetectResult faces = geometryChanged ? null : steps.get(current).detectResult;
        steps.add(new Step(bitmap, faces));
        current = steps.size() - 1;
        synchronized (rendererSource) {
            if (geometryChanged) {
                rendererSource.clearFaceResult();
            }
            rendererSource.setBitmap(bitmap);
            shownStep = steps.get(current);
        }
    }

    public void applyBitmap(Bitmap bitmap, boolean geometryChanged) {
        pushBitmap(bitmap, geometryChanged);
    }

    public void setResultBitmap(Bitmap bitmap, boolean geometryChanged) {
        pushBitmap(bitmap, geometryChanged);
    }

    public void setBitmap(Bitmap bitmap, boolean geometryChanged) {
        pushBitmap(bitmap, geometryChanged);
    }

    public void pushImage(Bitmap bitmap, boolean geometryChanged) {
        pushBitmap(bitmap, geometryChanged);
    }

    public void applyEdit(Bitmap bitmap, boolean geometryChanged) {
        pushBitmap(bitmap, geometryChanged);
    }

    public void applyImage(Bitmap bitmap, boolean geometryChanged) {
        pushBitmap(bitmap, geometryChanged);
    }

    // ---------------------------------------------------------------- undo

    public boolean canUndo() {
        return current > 0;
    }

    public boolean canRedo() {
        return current < steps.size() - 1;
    }

    /** Back one step; false when there is none. */
    public boolean undo() {
        if (!canUndo()) {
            return false;
        }
        current--;
        showCurrentStep();
        return true;
    }

    /** Forward one undone step; false when there is none. */
    public boolean redo() {
        if (!canRedo()) {
            return false;
        }
        current++;
        showCurrentStep();
        return true;
    }

    private void showCurrentStep() {
        // The renderer detects again for this step's picture when a filter asks for faces.
        synchronized (rendererSource) {
            rendererSource.clearFaceResult();
            rendererSource.setBitmap(steps.get(current).bitmap);
            shownStep = steps.get(current);
        }
    }

    // ---------------------------------------------------------------- faces

    public Step getCurrentStep() {
        return steps.get(current);
    }

    /** The source step: the photo as opened. */
    public Step getSource() {
        return steps.get(0);
    }

    /** The face results that the GL filters read. */
    public DetectionSource getDetector() {
        return rendererSource;
    }

    /**
     * Detects faces in the current step off the main thread and keeps the result with the step.
     */
    public void detectFace(FaceCallback callback) {
        final Step step = steps.get(current);
        worker.execute(() -> {
            FaceDetector.DetectResult found = null;
            synchronized (rendererSource) {
                if (shownStep == step) {
                    rendererSource.reset();
                    found = rendererSource.getResult();
                }
            }
            final FaceDetector.DetectResult result = found;
            mainHandler.post(() -> {
                if (result != null) {
                    step.detectResult = result;
                }
                callback.onFaceDetected(result);
            });
        });
    }

    public void detectFaces(FaceCallback callback) {
        detectFace(callback);
    }

    /** Makes the downsampled copy of the original (longer side at most 1024 px) once. */
    public void loadDownsampledImage(DownsampleCallback callback) {
        final Step source = steps.get(0);
        if (source.downsampledImage != null) {
            callback.onLoaded(source.downsampledImage);
            return;
        }
        worker.execute(() -> {
            Bitmap b = source.bitmap;
            float scale = Math.min(1f, DOWNSAMPLE_MAX_SIDE / (float) Math.max(b.getWidth(), b.getHeight()));
            Bitmap small = scale < 1f
                    ? Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)),
                    Math.max(1, Math.round(b.getHeight() * scale)), true)
                    : b;
            mainHandler.post(() -> {
                source.downsampledImage = small;
                callback.onLoaded(small);
            });
        });
    }

    public HairDyePresenter getHairDyePresenter() {
        if (hairDyePresenter == null) {
            hairDyePresenter = new HairDyePresenter();
        }
        return hairDyePresenter;
    }
}
