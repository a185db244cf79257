/*
 * Holds the item views from createViews in a ViewPager whose adapter repeats them over a large
 * page range, mapping each page back to an item with a modulo. setData rebuilds the views, adapter
 * and dots and jumps to the middle of the range so the user can slide either way. A main-thread
 * Runnable advances one page per interval while the scrolling flag is set; startScroll,
 * stopScroll, resetScroll and window attach and detach post and remove it. The page-change
 * listener updates the dots and reports selection and drag direction.
 */
package com.belbera.zodiac.launcher.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner carousel: one page per item (the views come from createViews), endlessly circular,
 * turning to the next page by itself every few seconds while scrolling is started, with a row of
 * dots for the current item. Reports the selected item and the direction of user slides.
 */
public abstract class AutoScrollCircleLayout<T> extends RelativeLayout {

    public interface OnSelectItemListener {
        void onSelectItem(int position);
    }

    public interface OnSlideListener {
        void onRightSlide(int position);

        void onLeftSlide(int position);
    }

    private static final long SCROLL_INTERVAL_MS = 3000;
    /** Pages on each side of the start of the circle; the pager starts in the middle. */
    private static final int CIRCLE_PAGES = 10000;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> views = new ArrayList<>();
    private OnSelectItemListener selectListener;
    private OnSlideListener slideListener;
    private boolean scrolling;
    private int lastPage;
    /**
     * True from the moment the user starts dragging until the pager is idle again, so page changes
     * made by the runnable or by setData report no slide.
     */
    private boolean userDragging;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            // Clearing scrolling ends the chain, since the runnable reposts itself only while the
            // flag is set; with one item or none it keeps waiting without turning.
            if (scrolling) {
                if (views.size() > 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }
                handler.postDelayed(this, SCROLL_INTERVAL_MS);
            }
        }
    };

    public AutoScrollCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setClipChildren(false);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = dp(8);
        addView(indicator, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                int position = positionOf(page);
                updateIndicator(position);
                if (userDragging && slideListener != null) {
                    // Moving to a higher page reports onLeftSlide and to a lower one onRightSlide;
                    // lastPage is updated on every selection, automatic or not, so each comparison
                    // is against the page shown just before.
                    if (page > lastPage) {
                        slideListener.onLeftSlide(position);
                    } else if (page < lastPage) {
                        slideListener.onRightSlide(position);
                    }
                }
                lastPage = page;
                if (selectListener != null) {
                    selectListener.onSelectItem(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    userDragging = true;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    userDragging = false;
                }
            }
        });
    }

    /** The page views of the items, one each, in order. */
    public abstract List<View> createViews(List<T> data);

    public void setData(List<T> data) {
        views.clear();
        views.addAll(createViews(data));
        pager.setAdapter(new CircleAdapter());
        // With 3 items the adapter has 60000 pages and the pager starts at page 30000, item 0
        // (30000 % 3), with 30000 pages on either side; a single item or none uses plain pages
        // from 0.
        lastPage = views.size() > 1 ? CIRCLE_PAGES * views.size() : 0;
        pager.setCurrentItem(lastPage, false);
        indicator.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            indicator.addView(dot, lp);
        }
        // Lights the first dot directly, matching the start page, which maps to item 0 in each
        // case.
        updateIndicator(0);
    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
        this.selectListener = listener;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.slideListener = listener;
    }

    public void setPageMargin(int margin) {
        pager.setPageMargin(margin);
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(false, transformer);
    }

    public void setIndicatorVisible(int visibility) {
        indicator.setVisibility(visibility);
    }

    /** Starts turning pages by itself. */
    public void startScroll() {
        if (!scrolling) {
            scrolling = true;
            // Only the first start posts the runnable, so repeated calls while scrolling do not
            // queue extra turns.
            handler.postDelayed(autoScroll, SCROLL_INTERVAL_MS);
        }
    }

    public void stopScroll() {
        scrolling = false;
        handler.removeCallbacks(autoScroll);
    }

    /** Restarts the wait for the next automatic turn (when scrolling is started). */
    public void resetScroll() {
        // Removing first means a reset pushes the next automatic turn a full interval away instead
        // of adding a second pending turn.
        handler.removeCallbacks(autoScroll);
        if (scrolling) {
            handler.postDelayed(autoScroll, SCROLL_INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The scrolling flag survives detach, so reattaching resumes the turns if scrolling was
        // started.
        resetScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending turns while detached so the handler does not move an off-screen pager;
        // scrolling stays set for the next attach.
        handler.removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    private int positionOf(int page) {
        // Page 30004 with 3 items is item 1; an empty list maps every page to 0.
        return views.isEmpty() ? 0 : page % views.size();
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x66FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class CircleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Twice CIRCLE_PAGES rounds of the items when there is more than one, so the middle
            // start has as many rounds behind as ahead; otherwise one page per view.
            return views.size() > 1 ? CIRCLE_PAGES * 2 * views.size() : views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            View view = views.get(positionOf(page));
            // One item view serves many pages, so a view still attached for another page is
            // detached first; addView throws for a child that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int page, Object object) {
            // Keeps a view that also shows the current item: with two items, pages 20001 and 20003
            // both use item 1's view, so destroying 20003 while 20001 is current leaves the view
            // in place.
            if (((View) object).getParent() == container && views.indexOf(object) != positionOf(pager.getCurrentItem())) {
                container.removeView((View) object);
            }
        }
    }
}
