package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Hands a filter that reads SenseTime's face result (narrow, smaller, teeth) the editor's frames
 * with SenseTime's detector (StickerInit) as their source, run once on the photo; the editor's own
 * source (FaceDetectingRenderer) gives Face++'s result, which the other filters read.
 */
public class SenseTimeFaces extends Effect implements FramePipeline.Source, DetectionSource {
    private final Context context;
    private final Bitmap photo;
    private final Effect filter;
    private volatile FaceDetector.DetectResult result;

    public SenseTimeFaces(Context context, Bitmap photo, Effect filter) {
        this.context = context;
        this.photo = photo;
        this.filter = filter;
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        return filter.render(new FilterNode.Frame(this, frame.getTextureId(), frame.getWidth(), frame.getHeight()));
    }

    @Override
    public void release() {
        filter.release();
    }

    @Override
    public boolean isFlipVertical() {
        return filter.isFlipVertical();
    }

    @Override
    public int getDetectorType() {
        return 0;
    }

    @Override
    public FaceDetector.DetectResult getResult() {
        return result;
    }

    /** Detects once; a failed init leaves no result, so the next frame tries again. */
    @Override
    public synchronized void reset() {
        if (result == null) {
            FaceDetector detector = new StickerInit();
            if (detector.init(context, 101) == null) {
                result = detector.detect(photo, photo.getWidth(), photo.getHeight());
            }
            detector.release();
        }
    }
}
