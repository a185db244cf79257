/*
 * Splits work between the UI thread and the GL renderer thread: setters store the source, effect
 * and colors in volatile fields and request a render, while ScreenRenderer takes a frame from the
 * source, runs it through the effect unless that is disabled, and draws it as one textured quad.
 * Two matrices under matrixLock place the quad: bitmapMatrix fits the image into the view,
 * zoomMatrix holds the gestures' zoom and pan, and their product maps its corners. Gesture
 * handlers build a new zoom matrix and pass it to setZoomMatrix, which stores it and tells the
 * zoom listeners. getResultBitmap runs the same pipeline on the GL thread without the screen step
 * and waits for it.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.animation.ValueAnimator;

import com.priledor.style.picscollage.BitmapTextureSource;
import com.priledor.style.picscollage.Effect;
import com.priledor.style.picscollage.FilterNode;
import com.priledor.style.picscollage.GlUtils;
import com.priledor.style.picscollage.ImageBlender;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The photo editor's preview: draws the frame of a renderer source through the current effect on
 * its GL thread, fitted into the view (fit center) and then zoomed and panned by the user (pinch,
 * drag, double tap). Holding a finger on the image turns the effect off until it is lifted. The
 * result at full image size is read back with getResultBitmap (and its other names).
 */
public class ZoomGPUImageView extends GLSurfaceView {
    private static final String TAG = "ZoomGPUImageView";
    /**
     * Upper zoom bound relative to the fitted image; the lower bound is 1, the fitted image
     * itself.
     */
    private static final float MAX_SCALE = 5f;
    /**
     * How long getResultBitmap waits for the GL thread before returning whatever it has, which may
     * be null.
     */
    private static final long CAPTURE_TIMEOUT_MS = 10000;

    private static final String SCREEN_VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate;\n" +
            "}";
    private static final String SCREEN_FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";
    /** Image corners in strip order bottom left, bottom right, top left, top right. */
    private static final float[] SCREEN_TEXTURE_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /** Told of every change of the zoom with the matrix that moves old screen points to new ones. */
    public interface OnZoomListener {
        void onMatrixChanged(Matrix matrix);
    }

    /** Told when a long press turns the effect off and when lifting the finger turns it on. */
    public interface FilterToggleListener {
        void disableFilter();

        void enableFilter();
    }

    /**
     * Written on the UI thread and read on the GL thread, hence volatile; the renderer reads each
     * one once per frame into a local.
     */
    private volatile FilterNode source;
    private volatile Effect filter;
    private volatile boolean filterDisabled;
    /**
     * RGBA in 0..1 for glClearColor, replaced as a whole array so the GL thread never reads a
     * half-written color.
     */
    private volatile float[] backgroundColor = {0f, 0f, 0f, 1f};

    /**
     * Both matrices are also read on the GL thread in drawToScreen, so every access holds
     * matrixLock.
     */
    private final Matrix bitmapMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Object matrixLock = new Object();
    /**
     * Size of the source bitmap; 0 when the source is not a BitmapTextureSource, in which case
     * bitmapMatrix stays identity and drawToScreen uses the frame size.
     */
    private int imageWidth;
    private int imageHeight;

    private boolean zoomEnabled = true;
    private boolean scrollEnabled = true;
    private boolean doubleTapDisabled;
    /**
     * Set by a long press so that the next up or cancel turns the effect back on exactly once.
     */
    private boolean filterHeld;
    private ValueAnimator matrixAnimator;

    /**
     * Two single slots and a list; all three receive the same change from setZoomMatrix.
     */
    private OnZoomListener zoomListener;
    private OnZoomListener matrixChangedListener;
    private final List<OnZoomListener> matrixListeners = new ArrayList<>();
    private final List<FilterToggleListener> toggleListeners = new ArrayList<>();

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    // GL thread state
    private int screenProgram;
    private int positionLocation;
    private int texCoordLocation;
    private int textureLocation;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Direct buffers in native byte order, as glVertexAttribPointer needs; reused every frame for
     * 4 corners of 2 floats each.
     */
    private final FloatBuffer vertexBuffer = floatBuffer(8);
    private final FloatBuffer texCoordBuffer = floatBuffer(8);

    public ZoomGPUImageView(Context context) {
        this(context, null);
    }

    public ZoomGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An OpenGL ES 2 context is requested before setRenderer, and with RENDERMODE_WHEN_DIRTY
        // frames are drawn only after requestRender.
        setEGLContextClientVersion(2);
        setRenderer(new ScreenRenderer());
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomEnabled) {
                    return false;
                }
                // Example: at zoom 4 a pinch factor of 1.5 would give 6, so the factor is cut to
                // 1.25 and the zoom ends at exactly 5.
                float scale = detector.getScaleFactor();
                float current = getScale(zoomMatrix);
                // The zoom stays between the fitted size and MAX_SCALE times it.
                if (current * scale > MAX_SCALE) {
                    scale = MAX_SCALE / current;
                } else if (current * scale < 1f) {
                    scale = 1f / current;
                }
                Matrix next = new Matrix(zoomMatrix);
                // Scaling about the pinch focus keeps the point under the fingers in place.
                next.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
                setZoomMatrix(next);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning pauses while a pinch runs, so the two gestures do not both move the
                // image.
                if (!zoomEnabled || !scrollEnabled || scaleDetector.isInProgress()) {
                    return false;
                }
                Matrix next = new Matrix(zoomMatrix);
                // GestureDetector gives the distance as previous minus current position, so it is
                // negated to move the image with the finger.
                next.postTranslate(-distanceX, -distanceY);
                setZoomMatrix(next);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled || doubleTapDisabled) {
                    return false;
                }
                // Zoomed in: back to the fitted image; fitted: twice the size about the tap.
                Matrix next = new Matrix();
                // The 0.01 margin lets a zoom that an animation brought back near 1 still count as
                // fitted.
                if (getScale(zoomMatrix) <= 1.01f) {
                    next.postScale(2f, 2f, e.getX(), e.getY());
                }
                // Animated over 200 ms; each step goes through setZoomMatrix, so listeners receive
                // a stream of small changes.
                animateMatrix(next, 200);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Without toggle listeners a long press does nothing and filterHeld stays false,
                // so no enableFilter follows.
                if (toggleListeners.isEmpty()) {
                    return;
                }
                filterHeld = true;
                // Iterating a copy lets a listener add or remove itself during the call.
                for (FilterToggleListener l : new ArrayList<>(toggleListeners)) {
                    l.disableFilter();
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    private static FloatBuffer floatBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    // ---------------------------------------------------------------- source and effect

    /**
     * The frames to draw; the image size is the source bitmap's.
     */
    public void setRendererSource(FilterNode rendererSource) {
        // The old source is released on the GL thread, where its GL objects live, and only when it
        // is really replaced.
        final FilterNode old = source;
        source = rendererSource;
        if (old != null && old != rendererSource) {
            queueEvent(old::release);
        }
        // Image size and fitted matrix follow the new source before the next frame is drawn.
        updateImageSize();
        requestRender();
    }

    /**
     * Shows a bitmap through a source of its own.
     */
    public void setBitmap(Bitmap bitmap) {
        // The new source replaces the previous one, which setRendererSource then releases.
        setRendererSource(new BitmapTextureSource(bitmap));
    }

    public void setFilter(Effect effect) {
        final Effect old = filter;
        filter = effect;
        if (old != null && old != effect) {
            queueEvent(old::release);
        }
        requestRender();
    }

    public Effect getFilter() {
        return filter;
    }

    /**
     * Draws the frame without the effect while true (the effect is kept).
     */
    public void setFilterDisabled(boolean disabled) {
        // Only the screen drawing honours this flag; getResultBitmap still applies the effect.
        filterDisabled = disabled;
        requestRender();
    }

    /**
     * The color around the image; the surface is cleared with it.
     */
    @Override
    public void setBackgroundColor(int color) {
        // Example: 0xFF808080 becomes about 0.502, 0.502, 0.502, 1.
        backgroundColor = new float[]{Color.red(color) / 255f, Color.green(color) / 255f,
                Color.blue(color) / 255f, Color.alpha(color) / 255f};
        requestRender();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    private void updateImageSize() {
        Bitmap b = sourceBitmap();
        int w = b == null ? 0 : b.getWidth();
        int h = b == null ? 0 : b.getHeight();
        // The fitted matrix is rebuilt only when the size changes, so a new source of the same
        // size keeps it.
        if (w != imageWidth || h != imageHeight) {
            imageWidth = w;
            imageHeight = h;
            updateBitmapMatrix();
        }
    }

    private Bitmap sourceBitmap() {
        FilterNode s = source;
        return s instanceof BitmapTextureSource ? ((BitmapTextureSource) s).getBitmap() : null;
    }

    // ---------------------------------------------------------------- matrices

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBitmapMatrix();
    }

    private void updateBitmapMatrix() {
        synchronized (matrixLock) {
            bitmapMatrix.reset();
            if (imageWidth > 0 && imageHeight > 0 && getWidth() > 0 && getHeight() > 0) {
                // Fit center: e.g. a 2000 by 1000 image in a 1000 by 1000 view is scaled by 0.5
                // and shifted down 250 px; with no size on either side the matrix stays identity.
                bitmapMatrix.setRectToRect(new RectF(0, 0, imageWidth, imageHeight),
                        new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            }
        }
        requestRender();
    }

    private static Matrix out(Matrix m) {
        // Each getter fills the caller's matrix when one is given, so repeated calls need not
        // allocate, and a new one for null.
        return m == null ? new Matrix() : m;
    }

    /** Image pixels to view coordinates before the user's zoom (the fitted image). */
    public Matrix getBitmapMatrix(Matrix m) {
        m = out(m);
        synchronized (matrixLock) {
            m.set(bitmapMatrix);
        }
        return m;
    }

    /** The user's zoom and pan in view coordinates. */
    public Matrix getZoomMatrix(Matrix m) {
        m = out(m);
        synchronized (matrixLock) {
            m.set(zoomMatrix);
        }
        return m;
    }

    public Matrix getImageMatrix(Matrix m) {
        return getZoomMatrix(m);
    }

    /** Image pixels to view coordinates as drawn: the fitted image zoomed. */
    public Matrix getDisplayMatrix(Matrix m) {
        m = out(m);
        synchronized (matrixLock) {
            // Zoom after fit: an image point is fitted first, then zoomed and panned in view
            // coordinates.
            m.setConcat(zoomMatrix, bitmapMatrix);
        }
        return m;
    }

    public void copyTransform(Matrix m) {
        getDisplayMatrix(m);
    }

    /** The image's bounds in view coordinates as drawn. */
    public RectF getDisplayRect(RectF r) {
        if (r == null) {
            r = new RectF();
        }
        r.set(0, 0, imageWidth, imageHeight);
        // mapRect gives the bounding box of the mapped image corners.
        getDisplayMatrix(null).mapRect(r);
        return r;
    }

    public RectF getImageRect(RectF r) {
        return getDisplayRect(r);
    }

    public void setZoomEnable(boolean enable) {
        zoomEnabled = enable;
    }

    public void setScrollEnable(boolean enable) {
        scrollEnabled = enable;
    }

    public void setDoubleTapDisabled(boolean disabled) {
        doubleTapDisabled = disabled;
    }

    /** Back to the fitted image. */
    public void resetTransform() {
        if (matrixAnimator != null) {
            matrixAnimator.cancel();
        }
        // The identity zoom is the fitted image; a running animation is cancelled first so it
        // cannot overwrite this.
        setZoomMatrix(new Matrix());
    }

    /**
     * Moves the zoom to the given matrix over the given time (at once for 0).
     */
    public void animateMatrix(Matrix target, long duration) {
        if (matrixAnimator != null) {
            matrixAnimator.cancel();
            matrixAnimator = null;
        }
        if (duration <= 0) {
            setZoomMatrix(target);
            return;
        }
        final float[] from = new float[9];
        final float[] to = new float[9];
        getZoomMatrix(null).getValues(from);
        target.getValues(to);
        // Each of the nine values is interpolated linearly; e.g. from identity to scale 2 about a
        // tap, the halfway matrix scales by 1.5 about that same tap.
        matrixAnimator = ValueAnimator.ofFloat(0f, 1f);
        matrixAnimator.setDuration(duration);
        matrixAnimator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            float[] v = new float[9];
            for (int i = 0; i < 9; i++) {
                v[i] = from[i] + (to[i] - from[i]) * t;
            }
            Matrix m = new Matrix();
            m.setValues(v);
            setZoomMatrix(m);
        });
        matrixAnimator.start();
    }

    private void setZoomMatrix(Matrix next) {
        Matrix delta = new Matrix();
        synchronized (matrixLock) {
            Matrix inverse = new Matrix();
            zoomMatrix.invert(inverse);
            // delta is next times the old matrix inverted, mapping old screen points to new ones;
            // e.g. from zoom 2 to zoom 3 about one point, delta scales by 1.5 about it.
            delta.setConcat(next, inverse);
            zoomMatrix.set(next);
        }
        // Listeners run outside the lock, each with its own copy so none can change what another
        // receives.
        requestRender();
        if (zoomListener != null) {
            zoomListener.onMatrixChanged(new Matrix(delta));
        }
        if (matrixChangedListener != null) {
            matrixChangedListener.onMatrixChanged(new Matrix(delta));
        }
        for (OnZoomListener l : new ArrayList<>(matrixListeners)) {
            l.onMatrixChanged(new Matrix(delta));
        }
    }

    private static float getScale(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        // The scale is the length of the matrix's first column, which stays correct if a rotation
        // is mixed in.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public void setOnZoomListener(OnZoomListener listener) {
        zoomListener = listener;
    }

    public void setOnMatrixChangedListener(OnZoomListener listener) {
        matrixChangedListener = listener;
    }

    public void addMatrixListener(OnZoomListener listener) {
        matrixListeners.add(listener);
    }

    public void removeMatrixListener(OnZoomListener listener) {
        matrixListeners.remove(listener);
    }

    public void setFilterToggleListener(FilterToggleListener listener) {
        // Adds to a list rather than replacing; a listener already present is not added twice.
        if (!toggleListeners.contains(listener)) {
            toggleListeners.add(listener);
        }
    }

    public void removeFilterToggleListener(FilterToggleListener listener) {
        toggleListeners.remove(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the whole gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Lifting or cancelling after a long press turns the effect back on.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && filterHeld) {
            filterHeld = false;
            for (FilterToggleListener l : new ArrayList<>(toggleListeners)) {
                l.enableFilter();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // ---------------------------------------------------------------- read back

    /**
     * The source drawn through the effect at the image's own size. Without an effect a bitmap
     * source is copied as it is.
     */
    public Bitmap getResultBitmap() {
        final FilterNode s = source;
        final Effect e = filter;
        if (s == null) {
            return null;
        }
        Bitmap b = sourceBitmap();
        // Without an effect a bitmap source needs no GL work; any other source still goes through
        // the GL thread.
        if (e == null && b != null) {
            return b.copy(Bitmap.Config.ARGB_8888, true);
        }
        final Bitmap[] result = new Bitmap[1];
        final CountDownLatch done = new CountDownLatch(1);
        // Frame acquisition and rendering run on the GL thread, where the context is current; the
        // latch is counted down in finally so a failing render does not keep the caller waiting
        // for the full timeout.
        queueEvent(() -> {
            try {
                FilterNode.Frame frame = s.acquireFrame();
                if (frame != null) {
                    if (e != null) {
                        frame = e.render(frame);
                    }
                    result[0] = readFrame(frame);
                }
            } finally {
                done.countDown();
            }
        });
        try {
            // Blocks the calling thread for up to CAPTURE_TIMEOUT_MS; on timeout or interruption
            // the result may still be null.
            done.await(CAPTURE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            // The interrupt flag is restored for the caller.
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    public Bitmap captureBitmap() {
        return getResultBitmap();
    }

    public Bitmap getFilteredBitmap() {
        return getResultBitmap();
    }

    public Bitmap getFilteredImage() {
        return getResultBitmap();
    }

    public Bitmap getRenderedImage() {
        return getResultBitmap();
    }

    /** GL thread: the frame's texture as a bitmap, null for an empty frame. */
    private static Bitmap readFrame(FilterNode.Frame frame) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        // A frame without a size yields null, which getResultBitmap passes on.
        if (w <= 0 || h <= 0) {
            return null;
        }
        return ImageBlender.readTexture(frame.getTextureId(), w, h);
    }

    // ---------------------------------------------------------------- GL drawing

    private class ScreenRenderer implements Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // A new context: every GL object made before is gone.
            screenProgram = 0;
            // release is called on both, as their GL objects belonged to the lost context.
            FilterNode s = source;
            if (s != null) {
                s.release();
            }
            Effect e = filter;
            if (e != null) {
                e.release();
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            surfaceWidth = width;
            surfaceHeight = height;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            float[] bg = backgroundColor;
            // The whole default framebuffer is cleared to the background color each frame, so any
            // area the image does not cover shows it.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
            GLES20.glClearColor(bg[0], bg[1], bg[2], bg[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            FilterNode s = source;
            // Until there is a source and a surface size, only the cleared background is shown.
            if (s == null || surfaceWidth == 0 || surfaceHeight == 0) {
                return;
            }
            FilterNode.Frame frame = s.acquireFrame();
            if (frame == null) {
                return;
            }
            Effect e = filter;
            if (e != null && !filterDisabled) {
                frame = e.render(frame);
            }
            drawToScreen(frame);
        }
    }

    private void drawToScreen(FilterNode.Frame frame) {
        // The program is built on the GL thread at first use, and again after onSurfaceCreated
        // resets it to 0.
        if (screenProgram == 0) {
            screenProgram = GlUtils.createProgram(SCREEN_VERTEX_SHADER, SCREEN_FRAGMENT_SHADER);
            positionLocation = GLES20.glGetAttribLocation(screenProgram, "position");
            texCoordLocation = GLES20.glGetAttribLocation(screenProgram, "inputTextureCoordinate");
            textureLocation = GLES20.glGetUniformLocation(screenProgram, "inputImageTexture");
        }
        // The image corners as drawn, in strip order, to normalized device coordinates.
        float w = imageWidth > 0 ? imageWidth : frame.getWidth();
        float h = imageHeight > 0 ? imageHeight : frame.getHeight();
        // Corners in image pixels, in the same strip order as SCREEN_TEXTURE_COORDS, so the bottom
        // edge y = h pairs with t = 1.
        float[] corners = {0f, h, w, h, 0f, 0f, w, 0f};
        getDisplayMatrix(null).mapPoints(corners);
        // The view size converts pixels to normalized device coordinates; the surface size is used
        // before layout.
        float vw = getWidth() > 0 ? getWidth() : surfaceWidth;
        float vh = getHeight() > 0 ? getHeight() : surfaceHeight;
        for (int i = 0; i < 8; i += 2) {
            // Example: in a 1000 px wide view x = 250 becomes -0.5; y is flipped because GL's y
            // points up, so y = 0 becomes 1.
            corners[i] = corners[i] / vw * 2f - 1f;
            corners[i + 1] = 1f - corners[i + 1] / vh * 2f;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glUseProgram(screenProgram);
        vertexBuffer.clear();
        vertexBuffer.put(corners).position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        texCoordBuffer.clear();
        texCoordBuffer.put(SCREEN_TEXTURE_COORDS).position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frame.getTextureId());
        GLES20.glUniform1i(textureLocation, 0);
        // Four vertices as a triangle strip cover the quad; GL clips whatever lies outside -1..1,
        // so a zoomed image simply overflows the view.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        // Attribute arrays and the texture binding are reset after the draw.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
