package com.lantavel.colorcam.engine.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The frame around the camera preview that takes the touches on it and hands them to its
 * listener: onDown for a first finger going down (true claims the gesture), then every event of
 * the gesture to onPreviewTouch.
 */
public class CameraPreviewHolder extends FrameLayout {

    public interface TouchListener {
        boolean onDown(MotionEvent motionEvent);

        boolean onPreviewTouch(MotionEvent motionEvent);
    }

    private TouchListener eventListener;

    public CameraPreviewHolder(Context context) {
        super(context);
    }

    public CameraPreviewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(TouchListener listener) {
        this.eventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The preview inside takes no touches of its own: the holder handles them all.
        return eventListener != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (eventListener == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            handled = eventListener.onDown(event);
        }
        handled |= eventListener.onPreviewTouch(event);
        return handled;
    }
}
