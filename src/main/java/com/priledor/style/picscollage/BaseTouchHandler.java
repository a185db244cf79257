package com.priledor.style.picscollage;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Base of the desktop's touch handlers: each takes the touch events and answers with a touch
 * result code; when its gesture completes it tells the touch listener which action to trigger.
 */
public abstract class BaseTouchHandler {

    /** Hears which action a completed gesture triggers. */
    public interface TouchListener {
        void onTouchTriggered(int action);
    }

    protected final Activity activity;
    protected TouchListener touchListener;

    public BaseTouchHandler(Activity activity) {
        this.activity = activity;
    }

    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    public abstract int onTouchEvent(MotionEvent event);

    public abstract void reset();
}
