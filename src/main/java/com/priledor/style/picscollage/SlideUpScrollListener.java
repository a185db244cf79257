package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;

/**
 * Tells, once per drag of a list, whether the user slid it up (towards later items) or down.
 * Either callback may be null.
 */
public class SlideUpScrollListener extends RecyclerView.OnScrollListener {
    private final Runnable onSlideUp;
    private final Runnable onSlideDown;
    private boolean dragging;
    private boolean reported;

    public SlideUpScrollListener(Runnable onSlideUp, Runnable onSlideDown) {
        this.onSlideUp = onSlideUp;
        this.onSlideDown = onSlideDown;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            dragging = true;
            reported = false;
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            dragging = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!dragging || reported || dy == 0) {
            return;
        }
        reported = true;
        Runnable callback = dy > 0 ? onSlideUp : onSlideDown;
        if (callback != null) {
            callback.run();
        }
    }
}
