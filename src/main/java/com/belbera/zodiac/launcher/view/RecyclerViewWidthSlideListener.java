package com.belbera.zodiac.launcher.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * A list that reports each slide the user makes: once per drag, when the list comes to rest,
 * onSlideUp if the content moved up overall (the user is reading further down), otherwise onSlide.
 */
public class RecyclerViewWidthSlideListener extends RecyclerView {

    public interface OnSlideListener {
        void onSlideUp();

        void onSlide();
    }

    private OnSlideListener slideListener;
    private boolean dragging;
    private int dragDistance;

    public RecyclerViewWidthSlideListener(Context context) {
        super(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    dragging = true;
                    dragDistance = 0;
                } else if (newState == SCROLL_STATE_IDLE && dragging) {
                    dragging = false;
                    if (slideListener != null) {
                        if (dragDistance > 0) {
                            slideListener.onSlideUp();
                        } else {
                            slideListener.onSlide();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dragging) {
                    dragDistance += dy;
                }
            }
        });
    }

    public void setOnSlideListener(OnSlideListener listener) {
        slideListener = listener;
    }
}
