package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lantavel.colorcam.engine.camera.CameraPreview;
import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.lantavel.colorcam.livesticker.LiveSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The camera page's camera: the running camera (see FilterController) plus what the page puts on
 * it: the preview ratio, the chosen filter, live sticker, blur effect, vignette and beauty levels,
 * photo capture and video recording.
 * A photo is the camera's JPEG turned as the preview shows it (mirrored for the front camera), cut
 * to the preview ratio (full screen: the preview's shape, 4:3, 1:1), drawn through the filter and
 * blur as the preview is, and darkened at the edges when the vignette is on. A video is recorded
 * from the camera into the first enabled export album (DCIM/name or an absolute folder) and added
 * to the gallery, or, for another app's capture, into that app's output.
 */
public class CameraModule extends FilterController {

    /** The preview shapes, in the order the ratio button cycles through them. */
    public enum PreviewRatio {
        Fullscreen, Ratio4_3, Ratio1_1
    }

    /** Hears the finished picture on the main thread; null when the shot failed. */
    public interface PictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CameraPreview cameraPreview;
    private PreviewRatio ratio = PreviewRatio.Fullscreen;
    private FilterInfo currentFilter;
    private LiveSticker currentSticker;
    private Effect filterEffect;
    private Effect blurEffect;
    private boolean vignetteEnabled;
    private int skinWhitenLevel;
    private int skinSmoothLevel;
    private int faceLiftLevel;
    private int eyeEnlargeLevel;
    private boolean faceDetecting;
    private boolean videoMode;
    private boolean previewActive;
    private boolean capturing;
    private MediaRecorder recorder;
    private String recordingPath;
    private FileOutputStream recordingOutput;
    private Runnable finishListener;

    public CameraModule(CameraController camera, CameraPreview preview) {
        super(camera, preview);
        this.cameraPreview = preview;
    }

    @Override
    public void start() {
        previewActive = true;
        super.start();
    }

    // ---- ratio ----

    public PreviewRatio getRatio() {
        return ratio;
    }

    public void setRatio(PreviewRatio ratio) {
        this.ratio = ratio == null ? PreviewRatio.Fullscreen : ratio;
    }

    /** Goes to the next ratio and restarts the camera with sizes of that shape (settings applied again). */
    public void nextRatio() {
        PreviewRatio[] ratios = PreviewRatio.values();
        ratio = ratios[(ratio.ordinal() + 1) % ratios.length];
        restartCamera();
    }

    /** Photo and video mode use other camera settings (recording hint): the camera is set up again. */
    public void onModeChanged() {
        videoMode = !videoMode;
        restartCamera();
    }

    private void restartCamera() {
        if (isRecording()) {
            stopRecording();
        }
        if (previewActive) {
            release(true);
            super.start();
        }
    }

    @Override
    void onParametersApplied(Camera.Parameters parameters) {
        if (ratio == PreviewRatio.Fullscreen) {
            super.onParametersApplied(parameters);
        } else {
            // 4:3 and 1:1 both show a 4:3 preview (1:1 covers the excess with bars).
            Camera.Size best = closest(parameters.getSupportedPreviewSizes(), 4f / 3f, 1920);
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
        }
        Camera.Size previewSize = parameters.getPreviewSize();
        if (previewSize != null && previewSize.height > 0) {
            Camera.Size picture = closest(parameters.getSupportedPictureSizes(),
                    (float) previewSize.width / previewSize.height, Integer.MAX_VALUE);
            if (picture != null) {
                parameters.setPictureSize(picture.width, picture.height);
            }
        }
        parameters.setRecordingHint(videoMode);
    }

    /** The size nearest the wanted (landscape) shape, the larger one between equals; none wider than maxWidth. */
    private static Camera.Size closest(List<Camera.Size> sizes, float wanted, int maxWidth) {
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            if (size.width > maxWidth || size.height <= 0) {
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
        return best;
    }

    // ---- what is put on the preview ----

    public FilterInfo getCurrentFilter() {
        return currentFilter;
    }

    public void setFilter(FilterInfo filter) {
        currentFilter = filter;
        filterEffect = FilterFactory.create(filter);
        updatePreviewEffect();
    }

    public LiveSticker getCurrentSticker() {
        return currentSticker;
    }

    public void setLiveSticker(LiveSticker sticker) {
        currentSticker = sticker;
        updateFaceDetection();
    }

    /** The blur effect over the preview (radial or linear); null for none. */
    public void setEffect(Effect effect) {
        blurEffect = effect;
        updatePreviewEffect();
    }

    /** The preview draws the frame through the filter, then the blur. */
    private void updatePreviewEffect() {
        List<Effect> effects = new ArrayList<>();
        if (filterEffect != null) {
            effects.add(filterEffect);
        }
        if (blurEffect != null) {
            effects.add(blurEffect);
        }
        cameraPreview.setEffect(effects.isEmpty() ? null : effects.size() == 1 ? effects.get(0) : EffectChain.of(effects));
    }

    /** A fresh copy of the preview's effects for the photo (GL objects belong to one GL context); null for none. */
    private Effect createPictureEffect() {
        List<Effect> effects = new ArrayList<>();
        Effect filter = FilterFactory.create(currentFilter);
        if (filter != null) {
            effects.add(filter);
        }
        if (blurEffect instanceof LinearBlurFilter) {
            LinearBlurFilter blur = new LinearBlurFilter();
            blur.setParams(((LinearBlurFilter) blurEffect).getParams());
            effects.add(blur);
        } else if (blurEffect instanceof RadialBlurFilter) {
            RadialBlurFilter blur = new RadialBlurFilter();
            blur.setParams(((RadialBlurFilter) blurEffect).getParams());
            effects.add(blur);
        }
        return effects.isEmpty() ? null : effects.size() == 1 ? effects.get(0) : EffectChain.of(effects);
    }

    public void setVignetteEnabled(boolean enabled) {
        vignetteEnabled = enabled;
        cameraPreview.setVignetteEnabled(enabled);
    }

    public int getSkinWhitenLevel() {
        return skinWhitenLevel;
    }

    public void setSkinWhitenLevel(int level) {
        skinWhitenLevel = level;
    }

    public int getSkinSmoothLevel() {
        return skinSmoothLevel;
    }

    public void setSkinSmoothLevel(int level) {
        skinSmoothLevel = level;
    }

    public int getFaceLiftLevel() {
        return faceLiftLevel;
    }

    public void setFaceLiftLevel(int level) {
        faceLiftLevel = level;
        updateFaceDetection();
    }

    public int getEyeEnlargeLevel() {
        return eyeEnlargeLevel;
    }

    public void setEyeEnlargeLevel(int level) {
        eyeEnlargeLevel = level;
        updateFaceDetection();
    }

    /** A live sticker, face lift or eye enlarging need the faces: the detector is started for them. */
    private void updateFaceDetection() {
        boolean wanted = currentSticker != null || faceLiftLevel != 0 || eyeEnlargeLevel != 0;
        if (wanted && !faceDetecting) {
            camera.initFaceDetector(cameraPreview.getContext().getApplicationContext());
        } else if (!wanted) {
            camera.clearFaces();
        }
        faceDetecting = wanted;
    }

    public boolean isFaceDetecting() {
        return faceDetecting;
    }

    /** On the render thread, once a camera frame is drawn: the faces in it, while they are needed. */
    public void detectFaces() {
        if (faceDetecting) {
            camera.runFaceDetection();
        }
    }

    // The sticker triggers (blink, open mouth, raise eyebrows) are read by the sticker engine from
    // the sticker's package; the engine's stand-in reports none.
    public boolean isBlinkEnabled() {
        return false;
    }

    public boolean isMouthOpenEnabled() {
        return false;
    }

    public boolean isEyebrowEnabled() {
        return false;
    }

    /** Touch focus works where the camera has an auto-focus mode. */
    public boolean isFocusEnabled() {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return false;
        }
        List<String> modes = parameters.getSupportedFocusModes();
        return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    // ---- preview ----

    /** Inactive frees the camera (the page is away); active opens it again. */
    public void setPreviewActive(boolean active) {
        if (active == previewActive) {
            return;
        }
        if (active) {
            start();
        } else {
            if (isRecording()) {
                stopRecording();
            }
            previewActive = false;
            release(true);
        }
    }

    /** The camera stops its preview for a shot: this starts it again. */
    public void resumePreview() {
        if (previewActive) {
            camera.startPreview();
        }
    }

    // ---- photo ----

    /**
     * Takes a photo. With fitToPreview the picture is turned as on the screen, mirrored for the front
     * camera, cut to the preview ratio and given the vignette; otherwise it is the camera's JPEG
     * as it comes. The callback runs on the main thread, with null when the shot failed.
     */
    public void takePicture(boolean fitToPreview, PictureCallback callback) {
        if (capturing) {
            return;
        }
        capturing = true;
        // Turned as the preview shows it on the screen; the page turns it further by the device's
        // orientation.
        final boolean mirror = camera.isFrontFacing();
        final int screenRotation = ScreenUtils2.getDisplayRotationDegrees();
        final int rotation = mirror ? (camera.getSensorOrientation() + screenRotation) % 360
                : (camera.getSensorOrientation() - screenRotation + 360) % 360;
        final PreviewRatio shape = ratio;
        final float previewAspect = cameraPreview.getWidth() > 0 && cameraPreview.getHeight() > 0
                ? (float) cameraPreview.getWidth() / cameraPreview.getHeight()
                : (float) ScreenUtils.getScreenWidth() / Math.max(1, ScreenUtils.getScreenHeight());
        final boolean vignette = vignetteEnabled;
        final Effect pictureEffect = fitToPreview ? createPictureEffect() : null;
        camera.takePicture((data, cam) -> new Thread(() -> {
            Bitmap result = null;
            try {
                if (data != null && data.length > 0) {
                    result = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                if (result != null && fitToPreview) {
                    result = fit(result, rotation, mirror, shape, previewAspect, false);
                    if (pictureEffect != null) {
                        // The filter and blur, drawn by GL as on the preview.
                        result = ImageBlender.applyFilter(result, pictureEffect);
                    }
                    if (vignette) {
                        result = fit(result, 0, false, PreviewRatio.Fullscreen, 0, true);
                    }
                }
            } catch (OutOfMemoryError | RuntimeException e) {
                DebugLog.logError(e);
                result = null;
            }
            final Bitmap picture = result;
            mainHandler.post(() -> {
                capturing = false;
                if (callback != null) {
                    callback.onPictureTaken(picture);
                }
            });
        }, "camera-picture").start());
    }

    /** Turned, mirrored (front camera), cut to the ratio's shape around the centre, vignette. */
    static Bitmap fit(Bitmap source, int rotation, boolean mirror, PreviewRatio shape, float previewAspect, boolean vignette) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        Bitmap upright = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        float aspect; // width / height of the result
        switch (shape) {
            case Ratio4_3:
                aspect = 3f / 4f;
                break;
            case Ratio1_1:
                aspect = 1f;
                break;
            default:
                aspect = previewAspect;
                break;
        }
        int width = upright.getWidth();
        int height = upright.getHeight();
        if (aspect > 0) {
            if ((float) width / height > aspect) {
                width = Math.max(1, Math.round(height * aspect));
            } else {
                height = Math.max(1, Math.round(width / aspect));
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(upright, -(upright.getWidth() - width) / 2f, -(upright.getHeight() - height) / 2f, null);
        if (vignette) {
            float radius = (float) Math.hypot(width, height) / 2f;
            Paint paint = new Paint();
            paint.setShader(new RadialGradient(width / 2f, height / 2f, radius,
                    new int[]{0x00000000, 0x00000000, 0x99000000}, new float[]{0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, paint);
        }
        return result;
    }

    // ---- video ----

    public void setFinishListener(Runnable listener) {
        finishListener = listener;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /**
     * Starts recording the camera with sound into the given output (another app's capture) or,
     * without one, into the first enabled export album. False when neither can be opened or made,
     * or the camera/recorder will not start.
     */
    public boolean startRecording(List<ExportOption> options, Uri output) {
        if (isRecording()) {
            return false;
        }
        if (output != null) {
            try {
                recordingOutput = (FileOutputStream) cameraPreview.getContext().getContentResolver().openOutputStream(output);
            } catch (IOException | RuntimeException e) {
                DebugLog.logError(e);
                recordingOutput = null;
                return false;
            }
        }
        File dir = null;
        for (ExportOption option : options != null ? options : new ArrayList<ExportOption>()) {
            if (option.enabled && option.name != null) {
                dir = option.name.startsWith("/") ? new File(option.name)
                        : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), option.name);
                break;
            }
        }
        if (recordingOutput == null && (dir == null || (!dir.isDirectory() && !dir.mkdirs()))) {
            return false;
        }
        File file = new File(dir, "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".mp4");
        MediaRecorder mediaRecorder = new MediaRecorder();
        if (!camera.lendToRecorder(mediaRecorder)) {
            mediaRecorder.release();
            closeOutput();
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters != null ? parameters.getPreviewSize() : null;
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            if (size != null) {
                mediaRecorder.setVideoSize(size.width, size.height);
                mediaRecorder.setVideoEncodingBitRate(Math.max(1, size.width * size.height * 4));
            }
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setOrientationHint(camera.getDisplayOrientation());
            if (recordingOutput != null) {
                mediaRecorder.setOutputFile(recordingOutput.getFD());
            } else {
                mediaRecorder.setOutputFile(file.getAbsolutePath());
            }
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            DebugLog.logError(e);
            mediaRecorder.reset();
            mediaRecorder.release();
            camera.returnFromRecorder();
            file.delete();
            closeOutput();
            return false;
        }
        recorder = mediaRecorder;
        recordingPath = file.getAbsolutePath();
        return true;
    }

    /** The album file of the recording (unused when it goes to another app's output). */
    public String getRecordingPath() {
        return recordingPath;
    }

    /** Ends the recording, adds the video to the gallery (or closes the output) and tells the finish listener. */
    public void stopRecording() {
        MediaRecorder mediaRecorder = recorder;
        if (mediaRecorder == null) {
            return;
        }
        recorder = null;
        boolean saved = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped at once after the start: no video was written.
            saved = false;
        }
        mediaRecorder.release();
        camera.returnFromRecorder();
        if (recordingOutput != null) {
            closeOutput();
        } else if (saved) {
            MediaScannerConnection.scanFile(cameraPreview.getContext().getApplicationContext(),
                    new String[]{recordingPath}, null, null);
        } else {
            new File(recordingPath).delete();
        }
        if (finishListener != null) {
            finishListener.run();
        }
    }

    private void closeOutput() {
        try {
            if (recordingOutput != null) {
                recordingOutput.close();
            }
        } catch (IOException | RuntimeException e) {
            DebugLog.logError(e);
        }
        recordingOutput = null;
    }
}
