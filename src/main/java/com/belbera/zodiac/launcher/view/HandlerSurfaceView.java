package com.belbera.zodiac.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.priledor.style.picscollage.Logger;

/**
 * Base SurfaceView that draws on its own HandlerThread. Subclasses supply drawContent and the
 * surface callbacks, and redraws are queued through requestRedraw.
 */
public abstract class HandlerSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = HandlerSurfaceView.class.getSimpleName();

    /**
     * Object used to synchronize access to {@link #surfaceReady}.
     */
    private final Object surfaceLock = new Object();

    private HandlerThread handlerThread;
    protected Handler handler;
    private Paint clearPaint;

    private boolean surfaceReady;

    public HandlerSurfaceView(Context context) {
        this(context, null);
    }

    public HandlerSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandlerSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initializes the view.
     */
    private void init() {
        final SurfaceHolder holder = getHolder();
        holder.addCallback(this);

        // Ensure an alpha channel for the surface so it can be transparent over other content.
        holder.setFormat(PixelFormat.TRANSPARENT);

        // Preallocate paint used for clearing the contents of the canvas
        // prior to drawing.
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Invoked when the surface is created.
     *
     * @param holder SurfaceHolder
     */
    public abstract void onSurfaceCreated(SurfaceHolder holder);

    public abstract void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

    /**
     * Invoked when the surface is destroyed.
     *
     * @param holder SurfaceHolder
     */
    public abstract void onSurfaceDestroyed(SurfaceHolder holder);

    /**
     * Draws the content onto the given canvas; called from drawFrame.
     *
     * @param canvas
     */
    public abstract void drawContent(Canvas canvas);

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.log(TAG, "surfaceCreated()");

        // Create a handler on a separate thread for drawing.
        synchronized (this) {
            // An existing drawing thread is reused rather than started a second time.
            if (handlerThread == null) {
                handlerThread = new HandlerThread(TAG);
                handlerThread.setPriority(Thread.MAX_PRIORITY);
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }
        }

        onSurfaceCreated(holder);

        // This is set only after onSurfaceCreated returns, so queued frames do not draw before the
        // subclass has set up.
        synchronized (surfaceLock) {
            surfaceReady = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.log(TAG, "surfaceChanged()");
        onSurfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.log(TAG, "surfaceDestroyed()");

        // This is cleared before onSurfaceDestroyed so that any frame still queued sees false and
        // returns without locking the canvas. The lock also makes this wait for a frame that is
        // already drawing.
        synchronized (surfaceLock) {
            surfaceReady = false;
        }

        onSurfaceDestroyed(holder);

        synchronized (this) {
            // Quitting is posted rather than done here, so draw tasks already queued ahead of it
            // run first. They return early because surfaceReady is false.
            final HandlerThread thread = handlerThread;
            handler.post(() -> thread.quit());
            handlerThread = null;
            handler = null;
        }
    }

    /**
     * Requests a redraw of the content of this SurfaceView.
     *
     * @param clearFirst If true, will clear first before requesting the content of this
     * HandlerSurfaceView to be redrawn.
     */
    public void requestRedraw(final boolean clearFirst) {
        // Only post the redraw request while the drawing handler exists; it is cleared
        // when the drawing thread is torn down.
        synchronized (this) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        drawFrame(clearFirst);
                    }
                });
            }
        }
    }

    /**
     * Internal implementation of the drawing routine.
     */
    private void drawFrame(boolean clearFirst) {

        // The lock is held from lockCanvas through unlockCanvasAndPost, so surfaceDestroyed cannot
        // proceed while a frame is being drawn.
        synchronized (surfaceLock) {
            // Check if the surface is still valid.
            if (!surfaceReady || getVisibility() != View.VISIBLE) {
                return;
            }

            final SurfaceHolder surfaceHolder = getHolder();
            if (surfaceHolder == null || surfaceHolder.isCreating()) {
                return;
            }

            Canvas canvas = null;
            try {
                // lockCanvas may return null or throw. In either case the frame is skipped.
                canvas = surfaceHolder.lockCanvas();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (canvas != null) {
                if (clearFirst) {
                    // CLEAR sets every pixel to fully transparent, so the previous frame does not
                    // show through the transparent surface.
                    canvas.drawPaint(clearPaint);
                }
                drawContent(canvas);
                try {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
