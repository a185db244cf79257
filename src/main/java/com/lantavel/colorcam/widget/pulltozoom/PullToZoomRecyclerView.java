package com.lantavel.colorcam.widget.pulltozoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priledor.style.picscollage.HeaderFooterRecyclerAdapter;

/**
 * A list whose first item is a header picture (the zoom view). Pulling down while the list is at
 * its top stretches the header, which grows the picture; on release it springs back to its set
 * height. The adapter must be a HeaderFooterRecyclerAdapter: the header is added to it as its
 * first fixed view, so adapter positions of the real items start at 1.
 */
public class PullToZoomRecyclerView extends RecyclerView {
    /** Only half of the finger's travel stretches the header, which makes the pull feel heavy. */
    private static final float PULL_RATIO = 0.5f;

    private final FrameLayout headerContainer;
    private final ImageView zoomView;
    private int headerHeight;
    private float lastY = -1;
    private boolean zooming;
    private ValueAnimator springBack;

    public PullToZoomRecyclerView(Context context) {
        this(context, null);
    }

    public PullToZoomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToZoomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        zoomView = new ImageView(context);
        zoomView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headerContainer = new FrameLayout(context);
        headerContainer.addView(zoomView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageView getZoomView() {
        return zoomView;
    }

    /**
     * Adds the header to the adapter as its first fixed view, then sets the layout manager and the
     * adapter.
     */
    public void setAdapterAndLayoutManager(HeaderFooterRecyclerAdapter adapter, LayoutManager layoutManager) {
        adapter.addItem(new HeaderFooterRecyclerAdapter.FixedViewInfo(-9999, new ViewHolder(headerContainer) {
        }));
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    /** Sets the header's size; its height is the one the header springs back to. */
    public void setHeaderLayoutParams(LayoutParams layoutParams) {
        headerHeight = layoutParams.height;
        headerContainer.setLayoutParams(layoutParams);
    }

    private boolean isHeaderAtTop() {
        return headerContainer.getParent() == this && headerContainer.getTop() >= 0
                && getChildAdapterPosition(headerContainer) == 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = event.getY();
                }
                float dy = event.getY() - lastY;
                lastY = event.getY();
                int current = headerContainer.getHeight();
                if (headerHeight > 0 && isHeaderAtTop() && (dy > 0 || current > headerHeight)) {
                    zooming = true;
                    setHeaderHeight(Math.max(headerHeight, (int) (current + dy * PULL_RATIO)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (zooming) {
                    zooming = false;
                    springBack();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        if (params != null) {
            params.height = height;
            headerContainer.setLayoutParams(params);
        }
    }

    private void springBack() {
        if (springBack != null) {
            springBack.cancel();
        }
        springBack = ValueAnimator.ofInt(headerContainer.getHeight(), headerHeight);
        springBack.setDuration(200);
        springBack.setInterpolator(new DecelerateInterpolator());
        springBack.addUpdateListener(animation -> setHeaderHeight((int) animation.getAnimatedValue()));
        springBack.start();
    }
}
