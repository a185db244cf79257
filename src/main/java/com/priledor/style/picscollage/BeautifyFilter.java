/*
 * Applies face beautification and an optional sticker package to camera frames that carry face
 * detection results. It uses a native beauty handle that is rebuilt whenever the frame size
 * changes. The model bytes the handle needs are read on a background task, and until they arrive
 * frames pass through untouched. Each frame's face data is packed into one flat float array and
 * run through the beauty pass into one cached texture, then through the sticker pass into a second
 * one; the last texture written becomes the returned frame. Frames whose source is not a
 * DetectionSource, or that have no detection result, are returned as they came.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.priledor.style.picscollage.FramePipeline.Frame;
import com.megvii.beautify.sdk.jni.Beautify;

public class BeautifyFilter extends TextureFilter {
    
    private Beautify beautify;
    /**
     * Faces from the latest detection result, held only between fetching them and packing their
     * points.
     */
    private FacePPDetector.FaceInfo[] faces;
    /**
     * Reused across frames while the face count stays the same, so the native calls get one
     * contiguous array without a new allocation each frame.
     */
    private float[] pointBuffer;
    /**
     * Size the native handle was built for; releaseBeauty zeroes it, which forces a rebuild on the
     * next detection frame.
     */
    private int cachedWidth;
    private int cachedHeight;
    private Context context;
    /**
     * Null until the first load starts, an empty array while loading, then the model bytes;
     * volatile because the background task writes it.
     */
    private volatile byte[] modelData;

    public BeautifyFilter(Context context) {
        this.context = context;
        this.beautify = new Beautify();
        this.beautify.mPointSize = 81;
    }

    @Override
    public void release() {
        super.release();
        this.releaseBeauty();
    }

    private void releaseBeauty() {
        this.beautify.release();
        this.cachedWidth = 0;
        this.cachedHeight = 0;
    }

    @Override
    public Frame process(Frame input) {
        super.process(input);
        if(input.getSource() instanceof DetectionSource) {
            ((DetectionSource)input.getSource()).reset();
            int width = input.getWidth();
            int height = input.getHeight();
            int detectorType = ((DetectionSource)input.getSource()).getDetectorType();
            // On a size change the handle and both cached textures are dropped, so they are
            // recreated at the new size.
            if(this.cachedWidth != width || this.cachedHeight != height) {
                this.releaseBeauty();
                this.inputTextures = null;
                super.outputTextures = null;
                if(this.modelData == null) {
                    // An empty array marks the model as loading
                    this.modelData = new byte[0];
                    (new ModelLoadTask()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                }

                // Returning here leaves the cached size unset, so each later frame re-enters this
                // block and tries again until the model bytes arrive.
                if(this.modelData == null || this.modelData.length == 0) {
                    return input;
                }

                // A failure is logged, but the size is still recorded below, so creation is not
                // tried again until the frame size changes.
                try {
                    this.beautify.createBeautyHandle(this.context, width, height, detectorType, this.modelData);
                    this.beautify.createStickerHandle();
                } catch (Throwable e) {
                    e.printStackTrace();
                    DebugLog.logError(e);
                }

                this.cachedWidth = width;
                this.cachedHeight = height;
                // Clearing the flag makes the next valid frame push the current package choice to
                // the handle once.
                this.dirty = false;
            }

            if(this.beautify.isValid()) {
                float[] points;
                int processHeight;
                if(!this.dirty) {
                    if(this.sourcePath == null) {
                        this.beautify.disablePackage();
                    } else {
                        this.beautify.changePackage(this.sourcePath);
                    }

                    this.dirty = true;
                }

                this.beautify.useFastFilter(true);
                // Orientations that swap dimensions run the native passes on the transposed size:
                // a 720x1280 frame is processed as 1280x720, while the textures keep the frame
                // size.
                boolean swapped = Orientation.of(detectorType).swapsDimensions();
                int processWidth;
                if(swapped) {
                    processWidth = height;
                } else {
                    processWidth = width;
                }

                if(swapped) {
                    processHeight = width;
                } else {
                    processHeight = height;
                }

                int pInput = input.getTextureId();
                if(((DetectionSource)input.getSource()).getResult() != null) {
                    this.faces = ((FacePPDetector.FaceDetectResult)((DetectionSource)input.getSource()).getResult()).faces;
                    points = this.packFacePoints(this.faces);
                    boolean apply = false;
                    // The beauty pass runs only when there are faces and at least one of the two
                    // strength values is positive.
                    if(points != null && (super.intensity > 0.0F || super.strength > 0.0F)) {
                        apply = true;
                    }

                    if(apply) {
                        if(this.inputTextures == null) {
                            this.inputTextures = this.createTexture(width, height);
                        }

                        this.beautify.setBeautyParam(1, super.intensity);
                        this.beautify.setBeautyParam(2, super.strength);
                        // Output lands in the cached input texture, which then feeds the sticker
                        // pass.
                        this.beautify.beautyProcessTexture(pInput, this.inputTextures[0], points, processWidth, processHeight, detectorType);
                        pInput = this.inputTextures[0];
                    }

                    apply = false;
                    if(this.sourcePath != null) {
                        apply = true;
                    }

                    if(apply) {
                        if(super.outputTextures == null) {
                            super.outputTextures = this.createTexture(width, height);
                        }

                        // A result of -1 keeps the beauty output, or the original texture, as the
                        // frame content.
                        if(this.beautify.stickerProcessTexture(pInput, super.outputTextures[0], points, processWidth, processHeight, detectorType) != -1) {
                            pInput = super.outputTextures[0];
                        }
                    }

                    input = this.obtainFrame(input.getSource(), pInput, width, height);
                }
            }
        }

        return input;
    }

    // Per face: 4 pose values followed by 81 (x, y) points
    private float[] packFacePoints(FacePPDetector.FaceInfo[] faceInfo) {
        float[] result = null;
        if(faceInfo != null && faceInfo.length != 0) {
            // Null or empty input returns null. Each face takes 166 floats, 4 pose values plus 81
            // times 2 coordinates; with two faces the buffer holds 332 floats, and the second
            // face's point 2 x value sits at 166 + 4 + 2 * 2 = 174.
            int size = faceInfo.length * 166;
            if(this.pointBuffer == null || this.pointBuffer.length != size) {
                this.pointBuffer = new float[size];
            }

            for(int i = 0; i < faceInfo.length; ++i) {
                int offset = i * 166;
                this.pointBuffer[offset] = faceInfo[i].pitch;
                this.pointBuffer[offset + 1] = faceInfo[i].yaw;
                this.pointBuffer[offset + 2] = faceInfo[i].roll;
                this.pointBuffer[offset + 3] = faceInfo[i].trackId;

                for(int j = 0; j < 81; ++j) {
                    this.pointBuffer[offset + 4 + j * 2] = faceInfo[i].points[j].x;
                    this.pointBuffer[offset + 4 + j * 2 + 1] = faceInfo[i].points[j].y;
                }
            }

            result = this.pointBuffer;
        }

        return result;
    }
    
    @SuppressLint("StaticFieldLeak")
    class ModelLoadTask extends AsyncTask<Void, Void, Void> {

        private ModelLoadTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the serial executor; the volatile write makes the bytes visible to the frame
            // thread.
            BeautifyFilter.this.modelData = ResourceUtils.readRawBytes(BeautifyFilter.this.context, R.raw.mgbeautify_model);
            return null;
        }
    }
}
