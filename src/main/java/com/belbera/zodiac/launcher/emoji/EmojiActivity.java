/*
 * Shows a paged emoji picker: a tab strip over a pager whose first page lists recently shared
 * emoji read from prefs, and whose other pages each show one collection in a four-column grid.
 * EmojiPagerAdapter builds the pages and handles emoji clicks by opening a detail screen or
 * sharing. After a share it moves the item to the front of the recents list and reloads the
 * recents page, deferring that reload while the recents page is current or the pager is moving. A
 * timed guide animation over the tab area plays on first open and again when the user keeps
 * pushing past the last tab, and a touch while it is fully shown hides it. Lifecycle callbacks
 * load and release the footer ad, clear the click lock, flush deferred work and log usage
 * analytics.
 */
package com.belbera.zodiac.launcher.emoji;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.ad.InterstitialGiftBroadcastReceiver;
import com.belbera.zodiac.launcher.view.RecyclerViewWidthSlideListener;
import com.belbera.zodiac.launcher.view.TabLayoutWithScrollListener;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.AdPlacement;
import com.priledor.style.picscollage.AdPreloadUtils;
import com.priledor.style.picscollage.FeatureFooterAd;
import com.priledor.style.picscollage.AttachRedrawView;
import com.priledor.style.picscollage.GridSpacingDecoration;
import com.priledor.style.picscollage.GiftAdPolicy;
import com.priledor.style.picscollage.MagicEmojiAdapter;
import com.priledor.style.picscollage.EmojiCollections;
import com.priledor.style.picscollage.MagicEmojiDownloader;
import com.priledor.style.picscollage.EmojiCollectionAdapter;
import com.priledor.style.picscollage.EmojiInfo;
import com.priledor.style.picscollage.EmojiShareHelper;
import com.priledor.style.picscollage.ImageLoader;
import com.priledor.style.picscollage.EmojiTabStats;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.ActivityUtils;
import com.priledor.style.picscollage.FeatureUsage;
import com.priledor.style.picscollage.UriImageView;
import com.priledor.style.picscollage.AnalyticsTracker;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.AppContextHolder;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.BasePagerAdapter;
import com.priledor.style.picscollage.InterpolatorFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EmojiActivity extends AttachRedrawView implements EventReceiver {
    private static final String TAG = EmojiActivity.class.getSimpleName();

    /**
     * Set in onCreate from DisplayUtils and read by the adapter each time it converts ViewPager
     * positions through PackageUtils.mapPosition.
     */
    static boolean isRtl;
    /**
     * One store for the whole screen, holding the guide_count counter and the "recents" string
     * list.
     */
    private static PrefsStore prefs = PrefsStore.getInstance(AppContext.EMOJI_PREFS);

    /**
     * Guide phases: APPEAR while showGuide's delayed steps run, SHOWING once the last step has
     * run, DISAPPEAR during hideGuide, NONE otherwise. Both swipe triggers start a guide only from
     * NONE, and touches hide it only from SHOWING, so touches and triggers are ignored while it
     * animates.
     */
    enum GuideState {
        NONE,
        APPEAR,
        SHOWING,
        DISAPPEAR,
    }

    private GuideState state = GuideState.NONE;
    private ViewPager viewPager;
    private TabLayoutWithScrollListener tabLayout;
    private EmojiPagerAdapter pagerAdapter;
    /**
     * Created in onCreate before showGuide runs. Every guide step is posted here, so
     * removeCallbacksAndMessages(null) in hideGuide and onStop drops all pending steps at once.
     */
    private Handler handler;
    private ViewGroup tabContainer;
    private View bubbleView;


    /**
     * Footer ad slot, filled in onStart and then emptied and hidden in onStop.
     */
    private ViewGroup adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c7);

        EmojiTabStats.recordOpen();
        isRtl = DisplayUtils.isRtl();

        setupToolbar();
        ActivityUtils.setupWindow(this);

        // The same ordered list feeds the pager and the lookup of the selected_tab_name extra.
        EmojiCollections collections = EmojiCollections.getOrderedCollections();

        tabLayout = (TabLayoutWithScrollListener)findViewById(R.id.sx);
        viewPager = (ViewPager)findViewById(R.id.sy);
        adContainer = (ViewGroup)findViewById(R.id.jj);

        // Must run before the tab lookup below, which reads pagerAdapter.getCount().
        setupPager(collections);

        String tabName = getIntent().getStringExtra("selected_tab_name");
        if (!TextUtils.isEmpty(tabName)) {
            // The collection index plus one gives the raw page number because raw page 0 is
            // recents. For example, the third collection (index 2) becomes raw page 3, and
            // mapPosition then converts that to the ViewPager index.
            int position = PackageUtils.mapPosition(isRtl, pagerAdapter.getCount(), collections.indexOfCollection(tabName) + 1);
            viewPager.setCurrentItem(position);
        }

        // The handler must exist before showGuide, which posts all its steps on it.
        handler = new Handler();
        tabContainer = (ViewGroup)findViewById(R.id.am_);
        bubbleView = findViewById(R.id.ama);

        // false selects the first-open case, so the guide shows only while guide_count is still 0.
        showGuide(false);

        // Both registrations are undone by EventBus.unregister in onDestroy.
        EventBus.register("add_collection", this);
        EventBus.register("update_recents", this);

        // The share native ad is preloaded only when this config switch is on. onClick reads the
        // same path to decide whether sharing goes through the ad screen.
        if (AssetConfig.getBoolean(false, new String[]{"Application", "NormalAdMainSwitch", "EmojiShare"})) {
            AdPreloadUtils.preloadNativeAd(AdPlacement.EMOJI_SHARE);
        }

        FeatureUsage.recordFeature("emoji");
    }

    /**
     * Counts showings in guide_count, and each accepted call increments it before animating. The
     * first-open call (push false) runs only at 0. Pushed calls run while the count is at most 3,
     * so once the first open has taken it from 0 to 1, pushes at 1, 2 and 3 allow at most four
     * showings in all.
     */
    private void showGuide(boolean push) {
        boolean shouldRun = false;
        int guideCount = prefs.getInt("guide_count", 0);
        if (push) {
            if (guideCount <= 3) {
                prefs.putInt("guide_count", guideCount + 1);
                shouldRun = true;
            }
        } else {
            if (guideCount == 0) {
                shouldRun = true;
                prefs.putInt("guide_count", guideCount + 1);
            }
        }
        if (!shouldRun) {
            return;
        }

        // Steps are posted at cumulative delays: the tag pulse at 800 ms, the container scale-in
        // at 1500 ms (delay drops by 250), its children shown at 1750 ms, the settle and bubble at
        // 1850 ms, and SHOWING at 2050 ms. The scale-in therefore starts before the children
        // become visible.
        int delay = 0;
        state = GuideState.APPEAR;

        // The tag view grows from 0.9 to 2.2 times its size while fading to transparent over one
        // second, then becomes invisible.
        final View tagView = findViewById(R.id.amc);

        handler.postDelayed(() -> {
            tagView.setVisibility(View.VISIBLE);
            tagView.setScaleX(0.9f);
            tagView.setScaleY(0.9f);
            tagView.setAlpha(1);
            tagView.animate().
                    scaleX(2.2f).
                    scaleY(2.2f).
                    alpha(0).
                    setDuration(1000).
                    setInterpolator(InterpolatorFactory.create(0.1f, 0.95f)).
                    withEndAction(() -> tagView.setVisibility(View.INVISIBLE)).
                    start();
        }, delay += 800);

        handler.postDelayed(() -> {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                tabContainer.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }, delay += 950);

        handler.postDelayed(() -> {
            tabContainer.setVisibility(View.VISIBLE);
            tabContainer.setScaleX(0);
            tabContainer.setScaleY(0.7f);
            // The pivot sits at the right edge and vertical centre, so the container grows
            // leftward out of its right side as X scales up from 0.
            tabContainer.setPivotX(tabContainer.getWidth());
            tabContainer.setPivotY(tabContainer.getHeight() / 2);

            // These two animators bring X to 0.85 and Y from 0.7 to 0.9. The next step carries
            // both on to 1.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 0.85f);
            valueAnimator.setDuration(350);
            valueAnimator.setInterpolator(InterpolatorFactory.create(0.7f, 2.02f, 0.57f, 1));
            valueAnimator.addUpdateListener(animation -> tabContainer.setScaleX((float)animation.getAnimatedValue()));
            valueAnimator.start();

            ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0.7f, 0.9f);
            valueAnimator2.setDuration(350);
            valueAnimator2.setInterpolator(InterpolatorFactory.create(0.35f, 3.56f, 0.56f, 1));
            valueAnimator2.addUpdateListener(animation -> tabContainer.setScaleY((float)animation.getAnimatedValue()));
            valueAnimator2.start();
        }, delay -= 250);


        handler.postDelayed(() -> {
            tabContainer.setPivotX(tabContainer.getWidth());

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.85f, 1);
            valueAnimator.setDuration(200);
            valueAnimator.setInterpolator(InterpolatorFactory.create(0.23f, 0, 0.71f, 1));
            valueAnimator.addUpdateListener(animation -> tabContainer.setScaleX((float)animation.getAnimatedValue()));
            valueAnimator.start();

            ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0.9f, 1);
            valueAnimator2.setDuration(200);
            valueAnimator2.setInterpolator(InterpolatorFactory.create(0.45f, 0, 0.66f, 2));
            valueAnimator2.addUpdateListener(animation -> tabContainer.setScaleY((float)animation.getAnimatedValue()));
            valueAnimator2.start();

            // The bubble widens from its left edge (pivot 0) while the container settles.
            bubbleView.setVisibility(View.VISIBLE);
            bubbleView.setScaleX(0);
            bubbleView.setPivotX(0);
            ValueAnimator valueAnimator3 = ValueAnimator.ofFloat(0, 1);
            valueAnimator3.setDuration(200);
            valueAnimator3.setInterpolator(InterpolatorFactory.create(0.6f, 1.8f));
            valueAnimator3.addUpdateListener(animation -> bubbleView.setScaleX((float)animation.getAnimatedValue()));
            valueAnimator3.start();
        }, delay += 350);

        // Only from this point does a touch hide the guide, through dispatchTouchEvent.
        handler.postDelayed(() -> state = GuideState.SHOWING, delay += 200);
    }

    /**
     * Clears any pending handler work, then shrinks the container's X over 250 ms. At 150 ms its
     * children are hidden and the bubble starts to shrink. At 250 ms both views are made invisible
     * and the state returns to NONE, which lets a new guide start.
     */
    private void hideGuide() {
        state = GuideState.DISAPPEAR;
        handler.removeCallbacksAndMessages(null);
        tabContainer.animate().
                scaleX(0).
                setDuration(250).
                setInterpolator(InterpolatorFactory.create(0.23f, 0, 0.71f, 1)).
                start();
        handler.postDelayed(() -> {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                tabContainer.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            bubbleView.animate().scaleX(0).setDuration(100).start();
        }, 150);
        handler.postDelayed(() -> {
            tabContainer.setVisibility(View.INVISIBLE);
            bubbleView.setVisibility(View.INVISIBLE);
            state = GuideState.NONE;
        }, 250);
    }

    /**
     * Every touch still goes on to super, so the touch that dismisses the guide also reaches the
     * views beneath it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (state == GuideState.SHOWING) {
            hideGuide();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Fills the toolbar with the k4 layout and makes it the action bar. The store button is looked
     * up only after this inflation.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.is);
        toolbar.setTitle("");
        toolbar.setContentInsetsAbsolute(0, 0);

        LayoutInflater.from(this).inflate(R.layout.k4, toolbar, true);
        toolbar.setBackgroundColor(Color.WHITE);

        setSupportActionBar(toolbar);
        setupStoreButton();
    }

    /**
     * A click opens EmojiStoreActivity and logs the click to both analytics services.
     */
    private void setupStoreButton() {
        View storeButton = findViewById(R.id.amb);
        storeButton.setScaleX(1);
        storeButton.setScaleY(1);
        storeButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(this, EmojiStoreActivity.class);
            startActivity(intent);

            Analytics.logEvent("Emoji_Store_Click", true);
            AdAnalytics.logEvent("Emoji_Function", "Launcher_Emoji_Analysis", "Emoji_Store_Click");
        });
        // Shrinks the button to 0.7 on press and restores it on release or cancel. The pressed
        // flag keeps repeated DOWN events from restarting the shrink. Returning false leaves the
        // event to normal click handling, so the click listener above still fires.
        storeButton.setOnTouchListener(new View.OnTouchListener() {
            boolean pressed = false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!pressed) {
                            pressed = true;
                            storeButton.animate().cancel();
                            storeButton.animate().scaleX(0.7f).scaleY(0.7f).setDuration(200).start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (pressed) {
                            pressed = false;
                            storeButton.animate().cancel();
                            storeButton.animate().scaleX(1).scaleY(1).setDuration(200).start();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Called from onCreate and again on the add_collection event. Each call builds a new adapter,
     * rebinds the tab strip, selects raw page 1 (the first collection), replaces pagerAdapter and
     * installs fresh touch and scroll listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupPager(EmojiCollections collections) {
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(viewPager, collections);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The adapter also receives page changes, which it uses to track selection, scroll state
        // and deferred recents reloads.
        viewPager.setOnPageChangeListener(adapter);
        viewPager.setCurrentItem(PackageUtils.mapPosition(isRtl, adapter.getCount(), 1));

        pagerAdapter = adapter;

        // Each tab gets a UriImageView set to a placeholder drawable and to the icon URI from
        // getTabIconUri.
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.k2);
                String iconUri = adapter.getTabIconUri(i);
                UriImageView imageView = new UriImageView(this);
                imageView.setImageResource(R.drawable.a96);
                imageView.setUri(iconUri);
                tab.setCustomView(imageView);
            }
        }

        // Shows the guide when the user keeps swiping left past the end of the tab strip
        tabLayout.setOnTouchListener(new View.OnTouchListener() {
            float lastX;
            boolean fromMove = false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // ACTION_DOWN has no break, so after recording lastX it also runs the MOVE
                    // checks.
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                    case MotionEvent.ACTION_MOVE:
                        // A leftward drag of more than 100 px while the strip is at its end arms
                        // fromMove and restarts the measure. A second 100 px push then shows the
                        // guide. For example, down at 500 and a move to 390 arm it with lastX 390,
                        // and a move to 280 calls showGuide(true). childCount holds the first
                        // child's width, so the end test compares the scrolled visible edge with
                        // the content width.
                        if (lastX - event.getX() > 100) {
                            int childCount = ((ViewGroup)v).getChildAt(0).getWidth();
                            if (v.getScrollX() + v.getWidth() - v.getPaddingLeft() -
                                    v.getPaddingRight() >= childCount &&
                                    state == GuideState.NONE) {
                                if (fromMove) {
                                    showGuide(true);
                                } else {
                                    lastX = event.getX();
                                    fromMove = true;
                                }
                            }
                        }
                        // A rightward drag of more than 100 px disarms the trigger, so a new
                        // two-step push is needed. Otherwise fromMove keeps its value across
                        // gestures.
                        if (event.getX() - lastX > 100) {
                            lastX = event.getX();
                            fromMove = false;
                        }
                    default:
                        break;
                }
                return false;
            }
        });

        // Calls showGuide(true) when two scroll callbacks in a row report the pager at or beyond
        // the last page and no guide is running. Any callback short of that resets reachedEnd. For
        // example, with 6 pages, position 5 at offset 0 sets reachedEnd, and the next such
        // callback shows the guide.
        adapter.setScrollListener(new PageScrollListener() {
            boolean reachedEnd = false;
            @Override
            public void onPageScrolled(int position, float positionOffset) {
                if (position + positionOffset >= adapter.getCount()- 1 &&
                        state == GuideState.NONE) {
                    if (reachedEnd) {
                        showGuide(true);
                    } else {
                        reachedEnd = true;
                    }
                } else {
                    reachedEnd = false;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The footer ad is loaded again on every start and released in onStop.
        loadAd();
        AnalyticsTracker.onSessionStart("Personalization");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the adapter's click lock so an emoji can be tapped again after returning.
        pagerAdapter.releaseClickLockOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the click lock here as well, so leaving the screen never leaves it stuck.
        pagerAdapter.releaseClickLockOnPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops pending guide steps. If a guide was in any phase, its views are hidden at once.
        handler.removeCallbacksAndMessages(null);
        if (state != GuideState.NONE) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                tabContainer.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            tabContainer.setVisibility(View.INVISIBLE);
            bubbleView.setVisibility(View.INVISIBLE);
        }
        // Runs any deferred recents reload and clears the click lock.
        pagerAdapter.unlockAndFlush();

        // ImageLoader is torn down only when the screen is finishing. Any exception is printed and
        // ignored, so onStop still completes.
        if (isFinishing()) {
            try {
                ImageLoader.with(EmojiActivity.this).onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        hideAd();
        AnalyticsTracker.onSessionEnd("Personalization");
    }

    private void loadAd() {
        // The slot is emptied first so that repeated starts do not stack ad views.
        adContainer.removeAllViews();

        FeatureFooterAd.getInstance().show(adContainer, 1);
    }

    private void hideAd() {
        adContainer.setVisibility(View.GONE);
        adContainer.removeAllViews();
        FeatureFooterAd.getInstance().release();
    }

    @Override
    public void onBackPressed() {
        // After normal back handling, the gift interstitial broadcast is sent when GiftAdPolicy
        // allows it, tagged with the EMOJI source value.
        super.onBackPressed();
        if (GiftAdPolicy.shouldShow()) {
            InterstitialGiftBroadcastReceiver.send(this, true, InterstitialGiftBroadcastReceiver.Source.EMOJI.getValue());
        }
    }

    @Override
    public void onReceive(String event, EventData data) {
        // add_collection rebuilds the whole pager so a new collection appears as a tab.
        // update_recents asks the adapter to reload recents, which may be deferred.
        switch (event) {
            case "add_collection":
                setupPager(EmojiCollections.getOrderedCollections());
                break;
            case "update_recents":
                if (pagerAdapter != null) {
                    // Posted through MainThreadHandler so that the adapter work runs there.
                    MainThreadHandler.post(() -> pagerAdapter.refreshRecents());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all magic-emoji downloads and drops both event registrations made in onCreate.
        MagicEmojiDownloader.getInstance().cancelAll();
        EventBus.unregister(this);
    }


    /**
     * Grid adapter for the recents page, backed by the "recents" string list in prefs with newest
     * first, the order addToRecents writes. It keeps the empty-state view passed at construction
     * so later reloads can toggle it.
     */
    static class RecentsAdapter extends MagicEmojiAdapter {
        private List<EmojiInfo> items = new ArrayList<>();
        private View emptyView;

        RecentsAdapter(Activity activity, View view, View.OnClickListener onClickListener) {
            super(activity, onClickListener);
            loadRecents(view);
        }

        /**
         * Passing null makes the reload reuse the cached empty view.
         */
        void refresh() {
            loadRecents(null);
        }

        /**
         * Rebuilds items from scratch. Entries that fail to parse are dropped, and so are entries
         * that have extra paths but no preview path.
         */
        void loadRecents(View emptyView) {
            items.clear();
            List<String> data = prefs.getStringList("recents");
            for (String s : data) {
                EmojiInfo info = EmojiInfo.fromString(s);
                if (info != null) {
                    if (!info.hasExtraPaths || !TextUtils.isEmpty(info.previewPath)) {
                        items.add(info);
                    }
                }
            }
            updateEmptyState(emptyView);
        }

        /**
         * Notifies the grid, caches a non-null view or falls back to the cached one, then shows
         * the empty view only when no items remain.
         */
        private void updateEmptyState(View emptyView) {
            notifyDataSetChanged();
            if (emptyView != null) {
                this.emptyView = emptyView;
            } else {
                emptyView = this.emptyView;
            }
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EmojiInfo emojiInfo = items.get(position);
            bindView((EmojiViewHolder)holder, emojiInfo);
        }
    }

    /**
     * Pager adapter with one extra page: raw position 0 is recents and raw position n shows
     * collection n - 1, so getCount is collections.getCollectionCount() + 1. Positions from ViewPager pass
     * through mapPosition with isRtl before this numbering applies. It also handles clicks and
     * share callbacks for every page.
     */
    public class EmojiPagerAdapter extends BasePagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener, EmojiShareHelper.ShareCallback {
        EmojiCollections collections;
        private ViewPager pager;
        private RecentsAdapter recentsAdapter;
        /**
         * True while the current page is raw position 0. It defers recents reloads, sets the
         * collection name passed to EmojiShowActivity, and relabels analytics names in mapTabName.
         */
        private boolean inRecents;

        /**
         * Counts page selections, and every second one records an emoji_slide action.
         */
        private int pageChangeCount;
        /**
         * ViewPager index of the last selected page. trackSwipe compares it with
         * dragStartPosition, the index that was current when a drag began.
         */
        private int lastPosition = -1;
        private int dragStartPosition = -1;

        private PageScrollListener scrollListener;
        /**
         * Last state passed to onPageScrollStateChanged, starting at idle.
         */
        private int scrollState = 0;
        /**
         * Holds at most one deferred recents reload, and a newer request replaces the older one.
         */
        private Runnable pendingTask;
        /**
         * Set once an emoji click starts showing or sharing. Later clicks are ignored until
         * onTimeout, onPause, onResume or onStop clears it.
         */
        private boolean clickBusy;

        /**
         * Views whose page has already been logged as viewed, so each is counted once until
         * destroyItem removes it.
         */
        private Set<View> viewedTabs = new HashSet<>();

        @SuppressLint("HandlerLeak")
        EmojiPagerAdapter(ViewPager pager, EmojiCollections collections) {
            this.pager = pager;
            this.collections = collections;
            lastPosition = PackageUtils.mapPosition(isRtl, collections.getCollectionCount(), 1);
        }

        @Override
        public int getCount() {
            return collections.getCollectionCount() + 1;
        }

        /**
         * Raw page 0 gets an android.resource URI built from this package's name and a fixed
         * resource id. Every other page uses its collection's icon URL.
         */
        String getTabIconUri(int position) {
            int rawPosition = PackageUtils.mapPosition(isRtl, getCount(), position);
            if (rawPosition == 0) {
                Context context = AppContextHolder.getContext();
                return Uri.parse("android.resource://" + context.getPackageName()
                        + "/2130838267").toString();
            } else {
                return collections.getIconUrl(toCollectionIndex(rawPosition));
            }
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public Object instantiateItem(ViewGroup container, final int originalPosition) {
            // Content is chosen by the raw position, while ViewPager keeps working with
            // originalPosition.
            int position = PackageUtils.mapPosition(isRtl, getCount(), originalPosition);
            ViewGroup view;
            RecyclerViewWidthSlideListener recyclerView;
            // The recents page wraps its grid in the k0 layout so the empty view alz sits
            // alongside it. Collection pages use the grid itself as the page view. Either way, the
            // returned view is the object that isViewFromObject matches by identity.
            if (position == 0) {
                view = (ViewGroup) LayoutInflater.from(container.getContext()).
                        inflate(R.layout.k0, container, false);
                recyclerView = createPage(container, position,
                        view.findViewById(R.id.alz));
                view.addView(recyclerView);
            } else {
                recyclerView = createPage(container, position, null);
                view = recyclerView;
            }

            final RecyclerViewWidthSlideListener listener = recyclerView;
            // A slide-up logs a slide event and marks the page viewed, while a plain slide only
            // marks it viewed. Both use this page's grid as the viewedTabs key.
            listener.setOnSlideListener(new RecyclerViewWidthSlideListener.OnSlideListener() {
                @Override
                public void onSlideUp() {
                    if (position == 0) {
                        Analytics.logEvent("Emoji_Tab_Slideup", new String[]{"type", mapTabName("Recents")});
                        markTabViewed(listener , "Recents");
                    } else {
                        Analytics.logEvent("Emoji_Tab_Slideup", new String[]{"type",
                                mapTabName(collections.getCollectionName(toCollectionIndex(position)))});
                        markTabViewed(listener,
                                collections.getCollectionName(toCollectionIndex(position)));
                    }
                }

                @Override
                public void onSlide() {
                    if (position == 0) {
                        markTabViewed(listener, "Recents");
                    } else {
                        markTabViewed(listener,
                                collections.getCollectionName(toCollectionIndex(position)));

                    }
                }
            });

            container.addView(view);
            return view;
        }

        /**
         * Four-column grid with equal o9 padding on all sides, no clipping to that padding, and o8
         * spacing between cells.
         */
        private RecyclerViewWidthSlideListener createPage(ViewGroup container, int position, View emptyView) {
            Context context = container.getContext();
            Resources res = context.getResources();

            RecyclerViewWidthSlideListener recyclerView = new RecyclerViewWidthSlideListener(context);
            recyclerView.setAdapter(createAdapter(position, emptyView));
            int paddingTop = res.getDimensionPixelSize(R.dimen.o9);
            int spacing = res.getDimensionPixelSize(R.dimen.o8);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.setPadding(paddingTop, paddingTop, paddingTop, paddingTop);
            recyclerView.setClipToPadding(false);
            recyclerView.addItemDecoration(new GridSpacingDecoration(4, spacing, false, false));

            return recyclerView;
        }

        /**
         * The recents adapter is kept in recentsAdapter so that refreshRecents and onPageSelected
         * can reach it. Each collection page gets a fresh EmojiCollectionAdapter for the matching
         * collection.
         */
        private MagicEmojiAdapter createAdapter(int position, View emptyView) {
            MagicEmojiAdapter adapter;
            if (position == 0) {
                recentsAdapter = new RecentsAdapter(EmojiActivity.this, emptyView, this);
                adapter = recentsAdapter;
            } else {
                return new EmojiCollectionAdapter(
                        EmojiActivity.this, collections.getCollection(toCollectionIndex(position)), this);
            }
            return adapter;
        }

        @Override
        public void destroyItem(ViewGroup container, int originalPosition, Object object) {
            int position = PackageUtils.mapPosition(isRtl, getCount(), originalPosition);
            // Dropping the recents adapter turns refreshRecents into a no-op until the page is
            // built again.
            if (position == 0) {
                recentsAdapter = null;
            }
            View view = (View)object;
            releaseViews(view);
            viewedTabs.remove(object);
            container.removeView(view);
        }

        /**
         * Walks the view tree and asks ImageLoader to clear every ImageView, so each image's loads
         * are released along with its page.
         */
        private void releaseViews(View view) {
            if (view instanceof ViewGroup) {
                int count =((ViewGroup) view).getChildCount();
                for (int i = 0; i < count; i++) {
                    releaseViews(((ViewGroup) view).getChildAt(i));
                }
            } else if (view instanceof ImageView) {
                ImageLoader.with(view.getContext()).clear(view);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Raw page n maps to collection n - 1, so raw 3 gives collection 2. Raw 0 is the recents
         * page and throws, and negative input is returned unchanged.
         */
        int toCollectionIndex(int position) {
            if (position > 0) {
                return position - 1;
            } else if (position >= 0) {
                throw new IllegalArgumentException("Position " + position +
                        " is for recents tab");
            } else {
                return position;
            }
        }

        /**
         * Only views tagged with an EmojiInfo under R.id.a6 react. Emoji with extra paths open
         * EmojiShowActivity. Other emoji are shared through EmojiToShareAdActivity when the
         * EmojiShare ad switch is on, or otherwise directly through EmojiShareHelper with this
         * adapter as the callback.
         */
        @Override
        public void onClick(View v) {
            if (clickBusy) {
                Logger.d(TAG, "Double click, ignore");
                return;
            }

            Context context = v.getContext();
            Object tag = v.getTag(R.id.a6);
            if (tag instanceof EmojiInfo) {
                EmojiInfo emojiInfo = (EmojiInfo)tag;
                if (emojiInfo.hasExtraPaths) {
                    Intent intent = new Intent();
                    intent.setClass(context, EmojiShowActivity.class);
                    intent.putExtra("emoji_info", emojiInfo);
                    intent.putExtra("collection_name", inRecents ? "Recents" : emojiInfo.name);
                    context.startActivity(intent);
                    Analytics.logEvent("Emoji_Magic_view", true);
                    AdAnalytics.logEvent("Emoji_Function", "Launcher_Emoji_Analysis", "Emoji_Magic_view");
                } else {
                    if (AssetConfig.getBoolean(false, new String[]{"Application", "NormalAdMainSwitch", "EmojiShare"})) {
                        EmojiToShareAdActivity.start(EmojiActivity.this, emojiInfo, mapTabName(emojiInfo.name));
                    } else {
                        EmojiShareHelper.shareEmoji((Activity)context, emojiInfo, this);
                    }
                }
                // The lock is set on both paths. The walk up the parents finds the enclosing grid,
                // so that page is counted as viewed under the emoji's name.
                clickBusy = true;
                View parent = v;
                while (parent != null) {
                    if (parent instanceof RecyclerView) {
                        markTabViewed(parent, emojiInfo.name);
                        break;
                    }
                    ViewParent parentParent = parent.getParent();
                    parent = parentParent instanceof View ? (View)parentParent : null;
                }
            }
        }

        /**
         * ShareCallback hook that clears the click lock set in onClick.
         */
        @Override
        public void onTimeout() {
            clickBusy = false;
        }

        /**
         * Called when a share is ready. It moves the emoji to the front of recents and logs send
         * and share events using the current inRecents, then recomputes inRecents from the pager's
         * current item.
         */
        @Override
        public void onReady(EmojiInfo info) {
            addToRecents(info);

            Analytics.logEvent("Emoji_Tab_Send", true, new String[]{"type", mapTabName(info.name), "name", info.url});
            AdAnalytics.logEvent("Emoji_Function", "Launcher_Emoji_Analysis", "Emoji_Tab_Send");

            Analytics.logEvent("Emoji_Tab_Share_Show", new String[]{"type", mapTabName(info.name)});

            inRecents = PackageUtils.mapPosition(isRtl, getCount(), pager.getCurrentItem()) == 0;
        }

        /**
         * Removes an equal string first so each emoji appears only once. For example, recents [b,
         * a] plus a gives [a, b]. The list is saved before the reload is posted.
         */
        private void addToRecents(EmojiInfo info) {
            List<String> recents = prefs.getStringList("recents");
            String s = info.toString();
            if (recents.remove(s)) {
                Logger.d(TAG, "Item " + s + " already in recents, moving to first");
            } else {
                Logger.d(TAG, "Adding item " + s + " into recents");
            }
            recents.add(0, s);
            prefs.putStringList("recents", recents);

            MainThreadHandler.post(this::refreshRecents);
        }

        /**
         * Reloads the recents grid at once only when the recents page is not current and the pager
         * is idle. Otherwise the reload waits in pendingTask until the user leaves recents at
         * rest, the pager settles on another page, or onStop flushes it.
         */
        public void refreshRecents() {
            Runnable runnable = () -> {
                if (recentsAdapter != null) {
                    recentsAdapter.refresh();
                }
            };
            if (inRecents || scrollState != ViewPager.SCROLL_STATE_IDLE) {
                pendingTask = runnable;
            } else {
                runnable.run();
            }
        }

        void unlockAndFlush() {
            runPendingTask();
            clickBusy = false;
        }

        void releaseClickLockOnPause() {
            clickBusy = false;
        }

        void releaseClickLockOnResume() {
            clickBusy = false;
        }

        /**
         * Forwards to the listener installed by setupPager, which watches for the pager reaching
         * its last page.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollListener.onPageScrolled(position, positionOffset);
        }

        @Override
        public void onPageSelected(int originalPosition) {
            int position = PackageUtils.mapPosition(isRtl, getCount(), originalPosition);

            boolean newInRecents = (position == 0);
            // Leaving recents while already idle runs the deferred reload here. If the pager is
            // still moving, onPageScrollStateChanged runs it once the pager reaches idle.
            if (inRecents && !newInRecents && scrollState == ViewPager.SCROLL_STATE_IDLE) {
                runPendingTask();
            }

            if (recentsAdapter != null) {
                // An empty recents list is logged once as Recents_Empty, because the pager view is
                // its viewedTabs key.
                if (recentsAdapter.getItemCount() == 0) {
                    markTabViewed(pager, "Recents_Empty");
                }
            }

            if (position == 0) {
                trackSwipe(originalPosition, collections.getCollectionName(0));
            } else {
                trackSwipe(originalPosition, collections.getCollectionName(toCollectionIndex(position)));
            }

            // Updated only after the checks above, which need the previous page's value.
            inRecents = newInRecents;

            pageChangeCount++;
            // For example, the 2nd, 4th and 6th selections each record one emoji_slide action.
            if (pageChangeCount % 2 == 0) {
                FeatureUsage.recordAction("emoji_slide");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // Only a transition into idle counts, and the deferred reload runs only when
                    // the pager has settled outside recents.
                    if (scrollState != ViewPager.SCROLL_STATE_IDLE && !inRecents) {
                        runPendingTask();
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // Remembers where the drag began so that trackSwipe can tell a one-page drag
                    // from a jump.
                    dragStartPosition = lastPosition;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                default:
                    break;
            }
            // Stored last so that the checks above compare against the previous state.
            scrollState = state;
        }

        private void runPendingTask() {
            if (pendingTask != null) {
                // Cleared before running so the same task cannot run twice.
                Runnable task = pendingTask;
                pendingTask = null;
                task.run();
            }

        }

        /**
         * Keyed by view, so each page is logged and counted once. The name only labels the event,
         * after passing through mapTabName.
         */
        void markTabViewed(View view, String name) {
            if (!viewedTabs.contains(view)) {
                viewedTabs.add(view);
                Analytics.logEvent("Emoji_Tab_PageViewed", new String[]{"type", mapTabName(name)});
                EmojiTabStats.recordPageView();
            }
        }

        /**
         * Works on ViewPager positions. A move to the next position, from a drag that began at the
         * last selection, logs a slide-left. A dragged move to the previous position logs nothing,
         * and anything else counts as another switch. For example, with last 2, a drag to 3 is a
         * slide-left, a drag to 1 logs nothing, and a jump to 5 counts as other.
         */
        private void trackSwipe(int position, String name) {
            if (position == lastPosition + 1 && dragStartPosition == lastPosition) {
                Analytics.logEvent("Emoji_Tab_Slideleft", new String[]{"type", name});
                EmojiTabStats.recordSlideLeft();
            } else if (position != lastPosition - 1 || dragStartPosition != lastPosition) {
                EmojiTabStats.recordOtherSwitch();
            }
            lastPosition = position;
        }

        /**
         * Recents names pass through unchanged. Any other name becomes Recents while the recents
         * page is current, so events from that page are grouped under it.
         */
        private String mapTabName(String name) {
            switch (name) {
                case "Recents":
                case "Recents_Empty":
                    break;
                default:
                    if (inRecents) {
                        name = "Recents";
                    }
                    break;
            }
            return name;
        }

        public void setScrollListener(PageScrollListener scrollListener) {
            this.scrollListener = scrollListener;
        }
    }

    /**
     * Callback that setupPager uses to learn when the pager reaches its last page.
     */
    public interface PageScrollListener {
        void onPageScrolled(int position, float positionOffset);
    }
}
