/*
 * Holds either a list of drawables or a list of URLs, chosen by whichever of setLocalDrawable or
 * setImageUrl ran last, and installs a fresh adapter each time. The adapter creates a new
 * fit-center ImageView per page and hands it to the Strategy with its position and drawable or
 * URL, so a strategy must be set before either list. Each page's click reports the position it was
 * created for.
 */
package com.belbera.zodiac.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of a theme's preview images, one ImageView a page. The pages are filled by a Strategy:
 * from drawables in hand (installed themes) or from URLs (online themes). A tap on a page reports
 * its position.
 */
public class ThemeViewPager extends ViewPager {

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /** Fills one page's ImageView; the first page's bitmap is reported to listener. */
    public abstract static class Strategy {
        /**
         * Set by setInstantiateItemStrategy to a listener that ignores the bitmap.
         */
        protected OnBitmapLoadedListener listener;

        public Strategy() {
        }

        public abstract void loadDrawable(ImageView view, int position, Drawable drawable);

        public abstract void loadUrl(ImageView view, int position, String url);
    }

    private Strategy strategy;
    private OnPageClickListener pageClickListener;
    private final List<Drawable> drawables = new ArrayList<>();
    private final List<String> urls = new ArrayList<>();
    private boolean local;

    public ThemeViewPager(Context context) {
        this(context, null);
    }

    public ThemeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must come before setLocalDrawable or setImageUrl, since instantiateItem calls the strategy
     * directly.
     */
    public void setInstantiateItemStrategy(Strategy strategy) {
        this.strategy = strategy;
        // The strategies report the first page's bitmap; nothing on this pager takes it.
        strategy.listener = bitmap -> {
        };
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
    }

    public void setLocalDrawable(List<Drawable> list) {
        // The local flag decides which list getCount and instantiateItem read; the other list
        // keeps its old contents.
        local = true;
        drawables.clear();
        drawables.addAll(list);
        // A new adapter makes the pager drop the pages built from the old list.
        setAdapter(new PreviewAdapter());
    }

    public void setImageUrl(List<String> list) {
        local = false;
        urls.clear();
        urls.addAll(list);
        setAdapter(new PreviewAdapter());
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return local ? drawables.size() : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView page = new ImageView(container.getContext());
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (local) {
                // Position indexes the chosen list directly, and getCount keeps it within 0 to
                // size - 1.
                strategy.loadDrawable(page, position, drawables.get(position));
            } else {
                strategy.loadUrl(page, position, urls.get(position));
            }
            // The lambda captures this page's position, so a tap reports the page it lands on.
            page.setOnClickListener(v -> {
                if (pageClickListener != null) {
                    pageClickListener.onPageClick(position);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused: each destroyed ImageView is removed, and a new one is made if
            // the page comes back.
            container.removeView((View) object);
        }
    }
}
