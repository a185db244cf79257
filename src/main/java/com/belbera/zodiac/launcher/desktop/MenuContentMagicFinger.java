/*
 * Builds a paged menu of Magic Finger effect tiles and lets the user pick the active effect.
 * buildPages orders the effect list with "none" first and the current effect second, then packs
 * ten tiles onto each five-by-two GridLayout page. A ViewPager adapter serves those pages,
 * mirroring indexes in right-to-left layouts, and a page indicator follows the scrolling. setIcon
 * gives each tile a bundled drawable, a downloaded effect image, or starts a download and updates
 * the tile when it ends. onFinishInflate must run before relayout or onLayout, because both use
 * viewPager, pages and currentLayout.
 */
package com.belbera.zodiac.launcher.desktop;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.view.AdvancedPageIndicator;
import com.priledor.style.picscollage.ActivityUtils;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.BasePagerAdapter;
import com.priledor.style.picscollage.CurvedConnector;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.ImageLoader;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.MagicFingerHelper;
import com.priledor.style.picscollage.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Magic Finger content.
 */
public class MenuContentMagicFinger extends MenuContent {
    /**
     * Launcher singleton for this context, used to close the menu, read the screen width and draw
     * effect previews.
     */
    private Launcher store;
    private ViewPager viewPager;
    private AdvancedPageIndicator pageIndicator;

    /**
     * One GridLayout per page, filled by buildPages; the adapter and the page listener index into
     * it by logical page.
     */
    private List<ViewGroup> pages;
    /**
     * Marker view of every tile in sorted order, each tagged with its effect name, walked by
     * updateItemVisibility.
     */
    private List<View> itemViews = new ArrayList<>();
    /**
     * Logical (unmirrored) page index; onPageSelected compares it with the new page to choose the
     * animation direction.
     */
    private int currentPage = 0;

    public MenuContentMagicFinger(Context context) {
        this(context, null);
    }

    public MenuContentMagicFinger(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuContentMagicFinger(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        store = Launcher.getInstance(context);
        // The no-animation state only clears pending flags, so page changes here never start an
        // animation.
        animationState = new NoAnimationContent();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewUtils.findView(this, R.id.b5u).setOnClickListener(view -> store.getMenuController().close(true));
        viewPager = (ViewPager) ViewUtils.findView(this, R.id.b5w);
        pageIndicator = (AdvancedPageIndicator) ViewUtils.findView(this, R.id.b5v);

        buildPages();
        // The indicator is hidden when all effects fit on a single page.
        pageIndicator.setVisibility(pages.size() > 1 ? VISIBLE : GONE);
        viewPager.setAdapter(new MagicFingerPagerAdapter());
        currentPage = 0;
        // In RTL the adapter mirrors pages, so the first logical page sits at the last adapter
        // slot: with 3 pages, item 2 is shown.
        viewPager.setCurrentItem(DisplayUtils.isRtl() ? pages.size() - 1 : 0, false);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Mirror the scroll for RTL: with 3 pages, adapter position 1 at offset 0.25
                // becomes indicator position 0 at offset 0.75.
                if (DisplayUtils.isRtl()) {
                    position = pages.size() - 2 - position;
                    positionOffset = 1f - positionOffset;
                }
                pageIndicator.setScrollPosition(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Convert the adapter position to the logical page, the same mirroring the adapter
                // uses.
                int indicatorPosition = DisplayUtils.isRtl()
                        ? (pages.size() - 1 - position) : position;
                pageIndicator.setIndex(indicatorPosition);
                // Moving to an earlier page resets the animation state, moving to a later one
                // collapses it, and the same page does neither.
                if (currentPage > indicatorPosition) {
                    animationState.reset();
                } else if (currentPage < indicatorPosition) {
                    animationState.onCollapse();
                }

                currentPage = indicatorPosition;
                // setViewsVisible must get the previous page before currentLayout is reassigned to
                // the new one.
                setViewsVisible(currentLayout);
                currentLayout = pages.get(indicatorPosition);

                // Log Event
                Analytics.logEvent("Menu_MagicFinger_Slided", new String[]{"type", String.valueOf(position + 1)});
                // Both events number the slide from the raw adapter position plus one, so in RTL
                // the count starts at the right-most page.
                AdAnalytics.logEvent("MagicFinger", "Menu", "Slided"+String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // currentLayout starts as logical page 0 whatever the layout direction.
        currentLayout = pages.get(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // relayout sets pendingRelayout when the current page had no size yet; the retry here runs
        // once the view has a width.
        if (pendingRelayout) {
            layoutWidth = getWidth();
            relayout();
        }
    }

    @Override
    public void relayout() {
        // Rewinds the pager to the first logical page between onBeforeChange and onContentChanged,
        // then clears the selection; an unmeasured (0 by 0) page defers super.relayout to the next
        // onLayout.
        animationState.onBeforeChange();
        viewPager.setCurrentItem(DisplayUtils.isRtl() ? pages.size() - 1 : 0);
        animationState.onContentChanged();
        selected = false;
        if (currentLayout.getWidth() == 0 && currentLayout.getHeight() == 0) {
            pendingRelayout = true;
        } else {
            pendingRelayout = false;
            super.relayout();
        }
    }

    @Override
    void onContentChanged() {
        // Refreshes the markers so that only the tile of the current effect shows one.
        updateItemVisibility();
    }

    @Override
    void checkSelection() {
        if (!hasSelection()) {
        }
    }

    /**
     * True only after a click on a ready tile; relayout clears it again.
     */
    public boolean hasSelection() {
        return selected;
    }

    @Override
    public void onClick(View v) {

        // Tag ay is the readiness flag that setIcon sets; while it is null the icon is still
        // unresolved and the click is ignored.
        Object tag = v.getTag(R.id.ay);
        if (tag != null) {
            // A ready tile becomes the effect: its raw entry under tag ax is turned into a name,
            // logged, previewed, stored, and the markers are refreshed. A tile marked false
            // (failed or missing download) retries setIcon instead.
            if ((Boolean) v.getTag(R.id.ay)) {
                selected = true;

                String effect = MagicFingerHelper.getEffectName(String.valueOf(v.getTag(R.id.ax)));
                Analytics.logEvent("MagicFinger_Select", new String[]{"type", effect});
                AdAnalytics.logEvent("MagicFinger", "Select", effect);
                MagicFingerHelper.drawPreview(store, effect);
                MagicFingerHelper.setEffect(effect);
                updateItemVisibility();
            } else if (v instanceof GifImageView) {
                setIcon((GifImageView)v);
            }
        }
    }

    /**
     * Sorts the effects, creates a grid page every ten tiles, inflates one tile per effect with
     * its icon and marker, and gives the indicator one shape per page.
     */
    private void buildPages() {
        pages = new ArrayList<>();
        GridLayout grid = null;
        final Context context = getContext();

        int i = 0;
        int k = 0;
        LayoutInflater inflater = LayoutInflater.from(context);
        String effect = MagicFingerHelper.getEffect();
        ArrayList<String> effectList = MagicFingerHelper.getEffectList();
        // One slot more than the list, for the leading "none" entry.
        ArrayList<String> sortedEffectList = new ArrayList<>(effectList.size() + 1);

        // "none" first, then the current effect, then the rest
        sortedEffectList.add("none");
        // List entries go through getEffectName before matching, since the stored effect is a
        // name; only the first match is moved forward.
        if (!TextUtils.equals(effect, "none")) {
            for (String eft : effectList) {
                if (TextUtils.equals(effect, MagicFingerHelper.getEffectName(eft))) {
                    sortedEffectList.add(eft);
                    break;
                }
            }
        }

        // contains keeps the moved current effect and any literal "none" entry from appearing
        // twice.
        for (String eft : effectList) {
            if (!sortedEffectList.contains(eft)) {
                sortedEffectList.add(eft);
            }
        }

        for (String eft : sortedEffectList) {
            // A new grid starts whenever i is back at 0; 23 effects give pages of 10, 10 and 3
            // tiles.
            if (i == 0) {
                grid = new GridLayout(context);
                grid.setOrientation(GridLayout.HORIZONTAL);
                grid.setColumnCount(5);
                grid.setRowCount(2);
                grid.setLayoutParams(new GridLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)));
                pages.add(grid);
            }
            // add item
            View gridItem = inflater.inflate(R.layout.rp, null);
            // The icon keeps the raw list entry under tag ax; setIcon and onClick derive the name
            // and path from it.
            GifImageView gifImageView = (GifImageView) ViewUtils.findView(gridItem, R.id.b5x);
            gifImageView.setTag(R.id.ax, eft);
            gifImageView.setOnClickListener(this);
            setIcon(gifImageView);

            View magicFImageView =  ViewUtils.findView(gridItem, R.id.b5y);
            // The marker is tagged with the effect name, not the raw entry, so it can be compared
            // with getEffect.
            magicFImageView.setTag(MagicFingerHelper.getEffectName(eft));
            itemViews.add(magicFImageView);
            GridLayout.LayoutParams albumParams = new GridLayout.LayoutParams();
            // Spreads five 48dp icons over the screen with six equal gaps: a 1080px screen at
            // density 3 gives (1080 - 5 × 144) / 6 = 60px. The first column gets a left gap and
            // every tile a right gap.
            final int spacing = (DisplayUtils.getScreenWidth(store) - DisplayUtils.dpToPx(48) * 5) / 6;
            final int vSpacing = DisplayUtils.dpToPx(8);
            // Only the first row gets a top margin; every tile gets a bottom margin.
            if (i < 5) {
                albumParams.topMargin = vSpacing;
            }
            albumParams.bottomMargin = vSpacing;
            if (spacing > 0 && i % 5 == 0) {
                albumParams.leftMargin = spacing;
            }
            if (spacing > 0) {
                albumParams.rightMargin = spacing;
            }
            gridItem.setLayoutParams(albumParams);
            grid.addView(gridItem);

            // k is the page this tile lands on; tiles off the current page get alpha 1 and no
            // vertical offset.
            if (k != currentPage) {
                gridItem.setAlpha(1);
                gridItem.setTranslationY(0);
            }

            // end of page
            i++;
            // After the tenth tile the row counter restarts and the page counter advances.
            if (i == 10) {
                i = 0;
                k++;
            }
        }

        // One circle per page keeps the indicator count equal to the adapter count.
        final int pageCount = pages.size();
        List<CurvedConnector.EndpointShape> scrollPageShapes = new ArrayList<>();
        for (i = 0; i < pageCount; i++) {
            scrollPageShapes.add(CurvedConnector.EndpointShape.CIRCLE);
        }
        pageIndicator.setShapes(scrollPageShapes);
    }

    /**
     * A marker shows only on the tile whose name equals the current effect, and only if that
     * effect is available.
     */
    private void updateItemVisibility() {
        String effect = MagicFingerHelper.getEffect();
        for (int i = 0; i < itemViews.size(); i++) {
            View view = itemViews.get(i);
            String tag = (String) view.getTag();
            String effectPath = MagicFingerHelper.getEffectPath(getContext(), tag);
            File jsonFile = new File(effectPath);
            if (TextUtils.equals(effect, tag) && isItemAvailable(effect, jsonFile)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * "none" needs no file; any other effect needs a non-empty file at its effect path.
     */
    private boolean isItemAvailable(String effectName, File json) {
        return  TextUtils.equals(effectName,"none") || (json.exists() && json.length() > 0);
    }

    /**
     * Chooses between the bundled "none" icon, loading an existing effect file, or downloading a
     * missing one, and sets tag ay once the outcome is known.
     */
    private void setIcon(final GifImageView gifImageView) {
        final String url = (String) gifImageView.getTag(R.id.ax);
        String effectName = MagicFingerHelper.getEffectName(url);
        if (effectName.equals("none")) {
            // "none" is ready at once, with a bundled drawable.
            gifImageView.setImageResource(R.drawable.agi);
            gifImageView.setTag(R.id.ay, true);
        } else {
            Activity activity = ActivityUtils.getActivity(getContext());
            // With a destroyed activity the tile is left unchanged and its tag ay keeps its old
            // value.
            if (!ActivityUtils.isDestroyed(activity)) {
                String effectPath = MagicFingerHelper.getEffectPath(activity, effectName);
                File jsonFile = new File(effectPath);
                // A missing or empty file shows a placeholder, and the tile is not clickable while
                // the download runs.
                if (!jsonFile.exists() || jsonFile.length() <= 0) {
                    gifImageView.setImageResource(R.drawable.agh);
                    gifImageView.setBackground(null);
                    gifImageView.setClickable(false);
                    MagicFingerHelper.downloadEffect(url, new MagicFingerHelper.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            // The file is checked again after success; if it is still missing or
                            // empty the tile gets the same retry state as a failure.
                            if (!ActivityUtils.isDestroyed(activity)) {
                                Analytics.logEvent("MagicFinger_Download", true, new String[]{"result", "success"});
                                String effectName = MagicFingerHelper.getEffectName(url);
                                String effectPath = MagicFingerHelper.getEffectPath(activity, effectName);
                                File jsonFile = new File(effectPath);
                                if (jsonFile.exists() && jsonFile.length() > 0) {
                                    ImageLoader.with(activity).asBitmap().load(effectPath).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            if (resource != null) {
                                                gifImageView.setTag(R.id.ay, true);
                                                gifImageView.setClickable(true);
                                                gifImageView.setImageBitmap(resource);
                                                gifImageView.setBackground(null);
                                            }
                                        }
                                    });
                                } else {
                                    // Marked not ready but clickable, so a tap goes through
                                    // onClick back into setIcon and downloads again.
                                    gifImageView.setTag(R.id.ay, false);
                                    gifImageView.setClickable(true);
                                    gifImageView.setBackgroundResource(R.drawable.agf);
                                    gifImageView.setImageResource(R.drawable.ma);
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            Analytics.logEvent("MagicFinger_Download", true, new String[]{"result", "fail"});
                            // Same retry state: tag false and clickable, so tapping restarts the
                            // download.
                            gifImageView.setTag(R.id.ay, false);
                            gifImageView.setClickable(true);
                            gifImageView.setBackgroundResource(R.drawable.agf);
                            gifImageView.setImageResource(R.drawable.ma);
                        }
                    });
                } else {
                    // The tile is marked ready only when the bitmap arrives, so an earlier tap
                    // does nothing.
                    ImageLoader.with(activity).asBitmap().load(effectPath).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                gifImageView.setTag(R.id.ay, true);
                                gifImageView.setImageBitmap(resource);
                                gifImageView.setBackground(null);
                            }
                        }
                    });
                }
            }
        }
    }
    @Override
    protected void onAnimate(ValueAnimator va, View content, int index, boolean collapsing) {
        // Delegates unchanged to the base animation step.
        super.onAnimate(va, content, index, collapsing);
    }

    /**
     * Serves the prebuilt page grids without inflating anything.
     */
    class MagicFingerPagerAdapter extends BasePagerAdapter {
        private MagicFingerPagerAdapter() {
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item = null;
            if (position >= 0 && position < pages.size()) {
                // In RTL adapter position 0 maps to the last page, matching the listener's
                // conversion.
                int index = DisplayUtils.isRtl() ? pages.size() - 1 - position : position;
                item = pages.get(index);
                container.addView(item);
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same mirrored page that instantiateItem added for this position.
            if (position >= 0 && position < pages.size()) {
                int index = DisplayUtils.isRtl() ? pages.size() - 1 - position : position;
                View item = pages.get(index);
                container.removeView(item);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so on notifyDataSetChanged every page is removed
            // and instantiated again.
            return -2;
        }
    }

    /**
     * Keeps the base state handling but never animates: it only clears a pending reset or collapse
     * when nothing is animating.
     */
    static class NoAnimationContent extends AnimationState {
        private NoAnimationContent() {
        }

        @Override
        void reset() {
            if (!animating && pendingReset) {
                pendingReset = false;
            }
        }

        @Override
        void onCollapse() {
            if (!animating && pendingCollapse) {
                pendingCollapse = false;
            }
        }
    }
}
