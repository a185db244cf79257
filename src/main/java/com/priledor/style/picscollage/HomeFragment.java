/*
 * Builds the home screen: a pull-to-zoom list whose zoom header shows a banner and whose rows come
 * from HomeAdapter on a two-column grid. onCreateView wires the adapter, the span sizes and a
 * decoration that pulls the first row up over the banner, insets half-width items and paints their
 * gaps. It also adds a scroll listener that fades the navigation bar as scrolling crosses a
 * threshold. Observers registered in onViewCreated are removed in onDestroyView, which also
 * releases the adapter and any express ad view. Each resume refreshes the adapter and, when home
 * ads are allowed, starts the express ad flow.
 */
package com.priledor.style.picscollage;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantavel.colorcam.widget.AdvertiseDialogView;
import com.lantavel.colorcam.widget.TintableImageButton;
import com.lantavel.colorcam.widget.pulltozoom.PullToZoomRecyclerView;

public class HomeFragment extends HomeFeatureFragment implements HotFeatureCallback, HomeAdapter.PositionListener, HomeAdapter.ParcelableListener {
    private HomeAdapter homeAdapter;

    private PullToZoomRecyclerView recyclerView;

    private Drawable dividerDrawable;

    /**
     * toolbarState records which fade last ran, so each crossing of the threshold starts one
     * animation instead of one per scroll event.
     */
    private static final int SCROLL_STATE_SHOW = 2;
    private static final int SCROLL_STATE_HIDDEN = 1;
    private int toolbarState = SCROLL_STATE_SHOW;
    /**
     * 0 when the home-page policy enables ads, otherwise 1; onFragmentResume only opens the ad
     * while this is 0.
     */
    private int adMode = 0;
    /**
     * Both constants are compared with layoutScale. The value 2 selects a fixed 170dp header and
     * an extra 70dp upward pull in flat style. The value 1 selects the smaller 6.5% overlap in the
     * non-flat style.
     */
    private static final double AdPositionDefault  = 1;
    private static final double AdPositionBottom = 2;

    /**
     * Holds ConfigValues.getAdPosition(), read in onCreateView and compared with the two position
     * constants above.
     */
    private double layoutScale = 0;

    /**
     * The two event checks are independent ifs. A click on the new-mark notification selects
     * functions 5 then 9, and an album-guide update selects function 4.
     */
    private EventReceiver notificationObserver = new EventReceiver() {
        @Override
        public void onReceive(String eventName, EventData eventParams) {
            Logger.debug("Home notificationObserver s: " + eventName);
            if ("notification_new_mark_clicked".equals(eventName)) {
                homeAdapter.selectFunction(5);
                homeAdapter.selectFunction(9);
            }

            if (TextUtils.equals(eventName, "update_beauty_album_guide")) {
                homeAdapter.selectFunction(4);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once and reused by the decoration's onDraw for every divider it paints.
        dividerDrawable = getResources().getDrawable(AppResources2.DrawableRes.home_item_divider);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(AppResources2.LayoutRes.common_home_fragment, container, false);
        recyclerView = root.findViewById(AppResources2.IdRes.home_recyclerView);

        // The fragment itself is passed for all three listener arguments, matching the three
        // callback interfaces it implements.
        homeAdapter = new HomeAdapter(getActivity(), this, this, this, recyclerView);
        ImageView mView = recyclerView.getZoomView();
        layoutScale = ConfigValues.getAdPosition();

        adMode = HomePagePolicy.isHomePageAdEnabled() ? 0 : 1;

        // Tapping the zoomable banner header opens the store with argument 0.
        mView.setOnClickListener(v -> openStore(0));
        Glide.with(mView).load(AssetConfig.getString("Application", "Home", "BannerURL")).into(mView);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header and always spans both columns. Other positions are
                // shifted by one to index the adapter's delegates, and the value reported for that
                // delegate is used directly as the span size, so it must be 1 or 2 for this
                // two-column grid.
                if (position == 0) {
                    return 2;
                } else {
                    return homeAdapter.getDelegateViewType(position - 1);
                }
            }
        });
        recyclerView.setAdapterAndLayoutManager(homeAdapter, layoutManager);

        //set banner size
        if (layoutScale == AdPositionBottom){
            recyclerView.setHeaderLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170, getResources().getDisplayMetrics())));
        } else {
            recyclerView.setHeaderLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenHeight() * 0.4)));
        }

        // Accumulated scroll distance at which the bar turns opaque, for example 640 px on a 2000
        // px tall screen.
        final double threshold = ScreenUtils.getScreenHeight() * 0.32;
        final View navigation = root.findViewById(AppResources2.IdRes.rl_navigation);
        final TextView prefixView = root.findViewById(AppResources2.IdRes.tv_prefix);
        final TextView postfixView = root.findViewById(AppResources2.IdRes.tv_postfix);
        final TintableImageButton settingButton = root.findViewById(AppResources2.IdRes.home_page_setting);
        // Inset applied on the outer side of half-width items and painted over by the dividers in
        // onDraw.
        int smallItemHorizontalMargin = getContext().getResources().getDimensionPixelSize(AppResources2.DimenRes.home_feature_small_item_margin_horizontal);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,  RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                // Adapter position 1 is the first row after the header; a negative top offset
                // makes it overlap the banner. In flat style, the overlap is the shadow height
                // plus the corner radius, with 70dp more for the bottom position. In the other
                // style it is a fraction of the screen height: on a 2000 px screen that is -130 px
                // when layoutScale equals the default position and -200 px otherwise.
                if (pos == 1) {
                    int offset = 0;
                    boolean useFlatStyle = getResources().getBoolean(AppResources2.BoolRes.home_use_flat_style_function_frag);
                    boolean useSimpleStyle = getResources().getBoolean(AppResources2.BoolRes.home_use_simple_style_function_frag);
                    if (useFlatStyle) {
                        offset = -(getResources().getDimensionPixelSize(AppResources2.DimenRes.home_function_frag_shadow_height) + getResources().getDimensionPixelSize(AppResources2.DimenRes.home_function_frag_corner_radius));
                        if (layoutScale == AdPositionBottom){
                            offset = offset - (int) TypedValue
                                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
                        }
                    } else {
                        offset = (int) ((layoutScale == AdPositionDefault? 0.065F : 0.1F) * -ScreenUtils.getScreenHeight());
                    }
                    outRect.set(0, offset, 0, 0);
                } else if (pos > 1) {
                    // getSpanIndex adds up the spans of the earlier positions, header included, to
                    // find this item's column. Only half-width items are inset, and only on their
                    // outer side: the left column on the left, the right column on the right.
                    // Full-width rows get no offset.
                    int spanSize = layoutManager.getSpanSizeLookup().getSpanSize(pos);
                    int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(pos, 2);
                    if (spanSize == 1) {
                        if (spanIndex == 0) {
                            outRect.set(smallItemHorizontalMargin, 0, 0, 0);
                        } else if (spanIndex == 1) {
                            outRect.set(0, 0, smallItemHorizontalMargin, 0);
                        }
                    }
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent,  RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // Walks the attached children and, for each half-width one, fills the outer inset
                // set in getItemOffsets with the divider drawable.
                int childCount = parent.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) child.getLayoutParams();
                    int spanSize = params.getSpanSize();
                    int spanIndex = params.getSpanIndex();
                    if (spanSize == 1) {
                        if (spanIndex == 0) {
                            drawLeftDivider(c, parent, child);
                        } else if (spanIndex == 1) {
                            drawRightDivider(c, parent, child);
                        }
                    }
                }
            }

            private void drawLeftDivider(Canvas c, RecyclerView parent, View child) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) child.getLayoutParams();

                // The strip runs from the left edge of the decoration to the child's left edge and
                // is stretched vertically to cover the child's top and bottom margins.
                int left = child.getLeft() - parent.getLayoutManager().getLeftDecorationWidth(child);
                int top = child.getTop() - layoutParams.topMargin;
                int right = child.getLeft();
                int bottom = child.getBottom() + layoutParams.bottomMargin;

                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }

            private void drawRightDivider(Canvas c, RecyclerView parent, View child) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) child.getLayoutParams();

                int left = child.getRight();
                int top = child.getTop() - layoutParams.topMargin;
                // Mirrors drawLeftDivider on the right, from the child's right edge across the
                // right decoration width.
                int right = child.getRight() + parent.getLayoutManager().getRightDecorationWidth(child);
                int bottom = child.getBottom() + layoutParams.bottomMargin;

                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        });

        // The field outlives the view, so it is reset each time the view is created; otherwise a
        // recreated list would start with the old scroll distance.
        scrollOffset = 0;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Summing dy gives the distance scrolled since the view was created; scrolling
                // back up gives a negative dy and lowers it.
                scrollOffset = scrollOffset + dy;
                int offset = recyclerView.computeVerticalScrollOffset();

                // The state change goes with the animation, so while scrolling stays on the same
                // side of the threshold no further animation starts.
                if (scrollOffset >= threshold && toolbarState != SCROLL_STATE_HIDDEN) {
                    animateToolbar(false);
                    toolbarState = SCROLL_STATE_HIDDEN;
                } else if (scrollOffset < threshold && toolbarState != SCROLL_STATE_SHOW) {
                    toolbarState = SCROLL_STATE_SHOW;
                    animateToolbar(true);
                }
            }

            // With show false, the value runs from 0 to 255 over 500 ms. The navigation background
            // goes from transparent to opaque white, and the text and icon tint goes from white
            // (255 - 0) to black (255 - 255). With show true the same path runs in reverse.
            private void animateToolbar(boolean show) {
                ValueAnimator animator;
                if (!show) {
                    animator = ValueAnimator.ofInt(0, 255);
                } else {
                    animator = ValueAnimator.ofInt(255, 0);
                }

                animator.addUpdateListener(animation -> {
                    int value = (int) animation.getAnimatedValue();
                    navigation.setBackgroundColor(Color.argb(value, 255, 255, 255));
                    int textColor = Color.argb(255, 255 - value, 255 - value, 255 - value);
                    prefixView.setTextColor(textColor);
                    postfixView.setTextColor(textColor);
                    settingButton.setColorFilter(textColor);
                });
                animator.setDuration(500);
                animator.start();
            }
        });
        settingButton.setOnClickListener(v -> openSettings());

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same observer is registered under both event names, and its onReceive tells them
        // apart by name.
        EventBus.register("notification_new_mark_clicked", notificationObserver);
        EventBus.register("update_beauty_album_guide", notificationObserver);

    }

    @Override
    public void onDestroyView() {
        // Destroying and clearing expressAdView matters: openCoinCenter returns early while it is
        // non-null, so this is what lets a later view start a new ad.
        EventBus.unregister(notificationObserver);
        if (expressAdView != null) {
            expressAdView.destroy();
            expressAdView = null;
        }
        homeAdapter.release();
        super.onDestroyView();
    }

    private int scrollOffset = 0;


    private ExpressAdView expressAdView;
    private boolean adShown;

    /**
     * Starts at most one express ad at a time. It returns when home ads are disabled, an ad was
     * already shown, or an ad view already exists. The render callback only acts while the
     * fragment is visible and no ad has been shown. It subtracts the load time from the target
     * delay, for example 600 - 250 = 350 ms, and a load of 700 ms gives -100, which showExpressAd
     * clamps to 0.
     */
    private void openCoinCenter() {
        if (!isHomeAdEnabled() || adShown || expressAdView != null) {
            return;
        }
        final AdvertiseDialogView dialog = new AdvertiseDialogView(getContext());
        String key = "express_ad_camera_to_home";
        AdAnalytics.logEvent("express_ad_camera_to_home");
        expressAdView = new ExpressAdView(getContext(), key);
        final long startTime = System.currentTimeMillis();
        AdCustomLayout layout = new AdCustomLayout(AppResources2.LayoutRes.express_item_layout_for_home_page);
        layout.setActionId(AppResources2.IdRes.action);
        layout.setChoiceId(AppResources2.IdRes.choice);
        layout.setSubtitleId(AppResources2.IdRes.subtitle);
        layout.setIconId(AppResources2.IdRes.icon);
        layout.setPrimaryId(AppResources2.IdRes.primary);
        layout.setTitleId(AppResources2.IdRes.title);
        expressAdView.setCustomLayout(layout);
        expressAdView.setRenderCallback(new ExpressAdView.ExpressAdRenderCallback() {
            @Override
            public void onRender(ExpressAdView expressAdView, float expressWidth) {
                if (getUserVisibleHint() && !adShown) {
                    long adLoadTime = System.currentTimeMillis() - startTime;

                    long delayOffset =  openBigCamera() - adLoadTime;
                    showExpressAd(delayOffset, dialog, expressAdView);
                }
            }

            @Override
            public void onRenderFailed(ExpressAdView expressAdView, RequestError error) {
            }
        });

    }

    /**
     * Target time in milliseconds before the ad dialog appears: 600 when the express-ad delay flag
     * is enabled in AdConfig, otherwise 300.
     */
    private long openBigCamera() {
        return AdConfig.getInstance().isEnabled(AdConfig.EXPRESS_AD_DELAY_KEY) ? 600 : 300;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returns false so key events are never consumed here and fall through to other handlers.
        return false;
    }

    public void quitApp() {
        CameraAnalytics.log("quit_app", "quit_way", "back");
        // Logs the quit event before handing the exit to the activity's back handling.
        getActivity().onBackPressed();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // homeAdapter is only assigned in onCreateView, so the null check skips adapter work when
        // the view has not been created. refreshIfDirty runs before functions 0, 9 and 5 are
        // selected.
        if (homeAdapter != null) {
            homeAdapter.refreshIfDirty();
            homeAdapter.selectFunction(0);
            homeAdapter.selectFunction(9);
            homeAdapter.selectFunction(5);
        }
        CameraAnalytics.log("home_page_showed");
        AdStatsTracker.getInstance().record("AppHalfScreenAdExpress", 1);
        AdStatsTracker.getInstance().record("Defuse", 2);
        // adMode is fixed when the view is created, while adShown turns true once an ad displays,
        // after which resumes stop starting new ads.
        if (!adShown && adMode == 0 ) {
            openCoinCenter();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Removes every pending callback on the handler, including a delayed dialog show posted by
        // showExpressAd, so the dialog cannot pop up while the fragment is paused.
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * Clamps a negative delay to 0 and posts the dialog show after that delay. The ad view's load
     * is triggered by a one-shot global layout listener, so it runs once the view has been laid
     * out inside the dialog. The ad listener marks the ad as shown and closes the dialog when the
     * ad is closed.
     */
    private void showExpressAd(long delayOffset, AdvertiseDialogView dialog, ExpressAdView expressAdView) {
        long delayMillis = delayOffset < 0 ? 0 : delayOffset;
        expressAdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes load run only once, even though global layout
                // passes repeat.
                expressAdView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                expressAdView.load();
            }
        });
        expressAdView.setExpressAdViewListener(new ExpressAdView.ExpressAdListener() {
            @Override
            public void onAdShown(ExpressAdView expressAdView) {
                adShown = true;
            }

            @Override
            public void onAdClosed(ExpressAdView expressAdView) {
                dialog.dismiss();
            }
        });
        handler.postDelayed(() -> {
            // Detaching the dialog from any earlier parent before it is filled and shown again
            // keeps it from being attached twice.
            if (dialog.getParent() != null) {
                ((ViewGroup) dialog.getParent()).removeView(dialog);
            }
            dialog.addAdView(expressAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(340)), null);
            dialog.show();
        }, delayMillis);
    }

}
