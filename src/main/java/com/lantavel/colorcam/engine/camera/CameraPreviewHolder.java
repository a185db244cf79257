package com.lantavel.colorcam.engine.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The frame around the camera preview that takes the touches on it and hands them to its
 * listener. A TouchListener gets all of them: onDown for a first finger going down (true claims
 * the gesture), then every event of the gesture in onPreviewTouch. A PreviewListener first sees
 * each event in onPreTouch, and takes the gesture away from the controls inside when that returns
 * true; the gesture's events then go to its onTouchEvent.
 */
public class CameraPreviewHolder extends RelativeLayout {

    public interface TouchListener {
        boolean onDown(MotionEvent motionEvent);

        boolean onPreviewTouch(MotionEvent motionEvent);
    }

    public interface PreviewListener {
        boolean onPreTouch(MotionEvent event);

        boolean onTouchEvent(MotionEvent event);
    }

    private TouchListener eventListener;
    private PreviewListener previewListener;

    public CameraPreviewHolder(Context context) {
        super(context);
    }

    public CameraPreviewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(TouchListener listener) {
        this.eventListener = listener;
        this.previewListener = null;
    }

    public void setEventListener(PreviewListener listener) {
        this.previewListener = listener;
        this.eventListener = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (previewListener != null) {
            return previewListener.onPreTouch(ev);
        }
        // With a TouchListener the holder handles every touch itself.
        return eventListener != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (previewListener != null) {
            return previewListener.onTouchEvent(event);
        }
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
