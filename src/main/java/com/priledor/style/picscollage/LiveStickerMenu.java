/*
 * Edit menu page for picking live stickers from a fragment panel, previewing them live on zoomView
 * and offering a side list of recommended stickers. startEditing builds the group tab bar, the
 * panel container and fragment, the recommendation views and their animations. It also starts a
 * background loop that requests a render every 60 ms and then checks for faces. Tapping the
 * preview slides the panel down and shows the tab bar, and tapping a tab slides the panel back.
 * Fragment callbacks update selectedSticker and intensity, and each of those changes rebuilds the
 * effect chain in applyFilter. stopEditing must follow startEditing, because it stops the render
 * thread and detaches every added view and the fragment.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavel.colorcam.engine.edit.view.EditProcessingLayout;
import com.lantavel.colorcam.livesticker.LiveSticker;

import java.util.ArrayList;
import java.util.List;

public class LiveStickerMenu extends EditMenuPage implements View.OnClickListener, LiveStickerCallback,
        CancelCallback, LiveStickerGroupFragment.BeautyLevelListener, LiveStickerTabAdapter.TabClickListener, LiveStickerRecommendAdapter.RecommendListener {

    private RelativeLayout rootLayout;
    private LiveSticker selectedSticker;
    private FrameLayout container;
    private FilterPackage beautyFilterGroup;
    /**
     * Beauty level from 0 upward that applyFilter splits into three integer levels. It starts from
     * the stored preference and changes only through onBeautyLevelChanged.
     */
    private int intensity;
    /**
     * Counts tab bar appearances, incremented before each log in showTabBar, so the first
     * appearance logs "1".
     */
    private int barShowCount = 0;
    private LiveStickerTabAdapter groupAdapter;
    private LinearLayout tabLayout;
    private RecyclerView groupRecycler;
    private int containerId;
    private RecyclerView stickerRecycler;
    private LiveStickerRecommendAdapter stickerAdapter;
    private Animation fadeOutAnimation;
    private ImageView cancelImage;
    /**
     * Container Y captured just before slideUpPanel moves it, and used as the end point of
     * slideDownPanel.
     */
    private float savedPanelY;
    private EditProcessingLayout processingLayout;
    private Handler uiHandler = new Handler();
    private Runnable tipRunnable;
    private TextView guideText;
    /**
     * The same list instance is handed to the recommend adapter, so it is always cleared and
     * refilled in place and then followed by notifyDataSetChanged.
     */
    private List<LiveSticker> stickers = new ArrayList<>();
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * True only while slideUpPanel's animation runs, so that preview taps during the slide are
     * ignored.
     */
    private boolean animating = false;
    private ValueAnimator shakeAnimator;
    private Animation fadeInAnimation;
    /**
     * Its looper is taken over by the endless render loop posted in startEditing.
     */
    private HandlerThread refreshThread = new HandlerThread("sticker_refresh_thread-action");
    private Handler renderHandler;

    {
        // Instance initializers run before the constructor body, so intensity already holds the
        // stored level when the constructor runs.
        intensity = CameraPreferences.getLiveStickerLevel();
    }

    public LiveStickerMenu(Activity activity, Bundle bundle) {
        super(activity, bundle);
        LiveStickerGroupFragment fragment = findStickerFragment();
        // A fragment left in the activity with a view is reused together with its existing parent
        // container. Otherwise a new container is made, and addPanelFragment later puts the
        // fragment in it.
        if (fragment == null || fragment.getView() == null) {
            container = new FrameLayout(context);

            // give it an id
            containerId = View.generateViewId();
            // The fragment transaction finds its target by this id, so the id must be set before
            // addPanelFragment commits.
            container.setId(containerId);
        } else {
            container = (FrameLayout)fragment.getView().getParent();
            containerId = container.getId();
        }

        rootLayout = activity.findViewById(AppResources2.IdRes.root_view);
    }

    @Override
    public void startEditing(int viewId) {
        super.startEditing(viewId);

        zoomView.setOnClickListener(this);
        // The bottom layer slides in from one full height above its place to its place over 200
        // ms. fillAfter keeps it at the end position.
        TranslateAnimation slideDown = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideDown.setDuration(200);
        slideDown.setFillAfter(true);
        getBottomLayer().startAnimation(slideDown);

        // The tab bar and container are attached first, and the recommendation views after them.
        // initAnimations then needs guideText, stickerRecycler and shakeAnimator's target to
        // exist, because its listeners use them.
        addGroupTab();
        addPanelFragment();
        initStickerViews();
        initAnimations();

        editViewHandler.setTitleLabel("MENU_LIVE_STICKER");

        TrackerEventLogger.log("edit_livesticker_board_show", "from", "mainMenu");

        refreshThread.start();
        renderHandler = new Handler(refreshThread.getLooper());
        // This runnable never returns on its own, so it holds the render thread's looper for the
        // whole session. It asks for a redraw every 60 ms, which is about 16 per second, so that
        // animated stickers keep moving. Only the interrupt in stopEditing ends it, through the
        // sleep's InterruptedException.
        renderHandler.post(() -> {
            while (true) {
                zoomView.requestRender();
                try {
                    Thread.sleep(60);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });

        MenuUsageStore.getInstance().recordUsage(getControllerName());

        detectFace();
    }

    private void detectFace() {
        // Detection runs only when the current step has no cached result. A cached result with one
        // or more faces needs no action.
        if (getEditor().getCurrentStep().getDetectResult() == null) {
            showProcessing();
            getEditor().detectFaces(detectResult -> {
                // The callback can arrive after the page has closed. In that case the views are
                // left alone.
                if (!isActive()) {
                    return;
                }
                hideProcessing();
                // A null result only hides the overlay, zero faces shows the toast, and any other
                // result hides the overlay again.
                if (detectResult != null && detectResult.getFaceCount() == 0) {
                    showNoFaceToast();
                } else if (detectResult != null) {
                    hideProcessingAfterDetect(detectResult);
                }
            });
        } else if (getEditor().getCurrentStep().getDetectResult().getFaceCount() == 0) {
            showNoFaceToast();
        }
    }

    private void showProcessing() {
        // The overlay is created and added to the middle layer once, then only shown or hidden on
        // later calls.
        if (processingLayout == null) {
            processingLayout = new EditProcessingLayout(context);
            processingLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            getMiddleLayer().addView(processingLayout);
        }
        processingLayout.setVisibility(View.VISIBLE);
    }

    private void hideProcessing() {
        if (processingLayout != null) {
            processingLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showNoFaceToast() {
        Toast toast = Toast.makeText(context, AppResources2.StringRes.unable_detect_face, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void hideProcessingAfterDetect(FaceDetector.DetectResult detectResult) {
        if (processingLayout != null) {
            processingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both views are added to the activity's root layout and start invisible. The slide and fade
     * animations make them visible.
     */
    private void initStickerViews() {
        stickerRecycler = new RecyclerView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        stickerRecycler.setVisibility(View.INVISIBLE);
        rootLayout.addView(stickerRecycler, layoutParams);

        guideText = new TextView(context);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guideText.setGravity(Gravity.CENTER);
        guideText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // The background and star drawables are loaded through Resources.getDrawable, and the star
        // sits at the start side with 4 dp of padding.
        guideText.setBackground(context.getResources().getDrawable(AppResources2.DrawableRes.live_sticker_recommend_guide_bg));
        guideText.setText(context.getString(AppResources2.StringRes.live_sticker_recommend_guide_text));
        guideText.setTextColor(Color.WHITE);
        guideText.setTextSize(15);

        guideText.setVisibility(View.INVISIBLE);

        Drawable starDrawable = context.getResources().getDrawable(AppResources2.DrawableRes.ic_star);
        guideText.setCompoundDrawablesRelativeWithIntrinsicBounds(starDrawable, null, null, null);
        guideText.setCompoundDrawablePadding(ScreenUtils2.dpToPx(4));
        rootLayout.addView(guideText, layoutParams1);

        stickerRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        stickerAdapter = new LiveStickerRecommendAdapter(stickers, this, (Activity) context, "edit");
        stickerRecycler.setAdapter(stickerAdapter);

        guideText.setClickable(true);
    }

    private void initAnimations() {
        // Slides the list in horizontally from one full width to the right to its place over 200
        // ms.
        slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnimation.setDuration(200);
        slideInAnimation.setInterpolator(new LinearInterpolator());
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                stickerRecycler.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the list has finished sliding in, the guide fades in if the utility says it
                // should. A fade-out is then scheduled 2000 ms later.
                if (LiveStickerRecommendUtils.shouldShowRecommendGuide()) {
                    guideText.startAnimation(fadeInAnimation);

                    // The runnable is created once and reused until hideStickerList or
                    // hideAndClearStickers removes it and sets it to null.
                    if (tipRunnable == null) {
                        tipRunnable = () -> guideText.startAnimation(fadeOutAnimation);
                    }

                    uiHandler.postDelayed(tipRunnable, 2000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Mirror of the slide-in, moving the list one width to the right. The list is hidden only
        // after the 200 ms slide ends, so the motion stays visible.
        slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideOutAnimation.setDuration(200);
        slideOutAnimation.setInterpolator(new LinearInterpolator());
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A visible guide fades out together with the list, so it never floats without the
                // list beside it.
                if (guideText.getVisibility() == View.VISIBLE) {
                    guideText.startAnimation(fadeOutAnimation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stickerRecycler.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(200);
        fadeInAnimation.setInterpolator(new LinearInterpolator());
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                guideText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The shake begins only once the guide is fully visible, and fadeOutAnimation
                // cancels it if it is still running.
                shakeAnimator.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(200);
        fadeOutAnimation.setInterpolator(new LinearInterpolator());
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                shakeAnimator.cancel();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                guideText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Moves the guide 20 px to the left and back over 300 ms. A repeat count of 1 plays it
        // twice, which takes 600 ms in total.
        shakeAnimator = ValueAnimator.ofFloat(0, -20, 0);
        shakeAnimator.setInterpolator(new LinearInterpolator());
        shakeAnimator.setDuration(300);
        shakeAnimator.setRepeatMode(ValueAnimator.RESTART);
        shakeAnimator.setRepeatCount(1);
        shakeAnimator.addUpdateListener(animation -> {
            float value = (float)animation.getAnimatedValue();
            guideText.setTranslationX(value);
        });
    }

    private void addGroupTab() {
        // The tab bar is inflated and wired only on the first call. Later calls reuse the same
        // view and adapter.
        if (tabLayout == null) {
            tabLayout = (LinearLayout) LinearLayout.inflate(context, AppResources2.LayoutRes.edit_live_sticker_group_tab, null);
            groupRecycler = tabLayout.findViewById(AppResources2.IdRes.live_sticker_group_tab_recycler_view);
            groupRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            // The initial selection follows the fragment's current group, or 0 when no fragment
            // exists yet.
            groupAdapter = new LiveStickerGroupTabAdapter(findStickerFragment() == null ? 0 : findStickerFragment().getCurrentGroupIndex(), LiveStickerRepository.getInstance().getGroups(), this);
            groupRecycler.setAdapter(groupAdapter);

            cancelImage = tabLayout.findViewById(AppResources2.IdRes.live_sticker_cancel_image);
            cancelImage.setOnClickListener(this);
        }

        FrameLayout.LayoutParams tabLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(AppResources2.DimenRes.sticker_tab_height));
        tabLayoutParams.gravity = Gravity.CENTER;

        // A view can have only one parent, and addView throws if one is still attached. So any
        // previous attachment is removed before re-adding.
        if (tabLayout.getParent() != null) {
            ((ViewGroup) tabLayout.getParent()).removeView(tabLayout);
        }

        // The tab bar stays hidden until slideUpPanel finishes and calls showTabBar.
        tabLayout.setVisibility(View.INVISIBLE);
        getTopLayer().addView(tabLayout, tabLayoutParams);
    }

    private void addPanelFragment() {
        // The container is detached from any earlier parent before being added to the overlay
        // layer at the bottom.
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        getOverlayLayer().addView(container, params);

        LiveStickerGroupFragment fragment = findStickerFragment();
        BaseActivity2 activity = (BaseActivity2) context;
        if (fragment == null) {
            // A new fragment gets this page as its sticker, parent and beauty listener. commitNow
            // adds it at once, so later findStickerFragment calls can find it by tag.
            LiveStickerGroupFragment newFragment = LiveStickerGroupFragment.newInstance(null, false, "edit");
            newFragment.setStickerListener(this);
            newFragment.setParentListener(this);
            newFragment.setBeautyListener(this);

            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(containerId, newFragment, "FRAGMENT_LIVE_STICKER").commitNow();
        } else {
            // An existing fragment is only shown again.
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .show(fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Fills the recommendation list for the given sticker and positions it. An empty
     * recommendation set slides the list out and clears it.
     */
    private void showStickerList(LiveSticker sticker) {
        if (stickerRecycler == null) return;
        List<LiveSticker> recommendStickers = LiveStickerRecommendUtils.getRecommendStickers(sticker.getName());
        if (recommendStickers.size() > 0) {
            // set data
            stickers.clear();
            stickers.addAll(recommendStickers);
            stickerAdapter.reset();
            stickerAdapter.notifyDataSetChanged();

            // set view params
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centers the list vertically in the screen height minus 298 dp. For example, a 1920
            // px screen at density 3 with three 150 px items gives (1920 − 894 − 450) / 2 = 288
            // px.
            layoutParams.topMargin = (ScreenUtils2.screenHeight - ScreenUtils2.dpToPx(298) - stickerAdapter.itemHeight * stickers.size()) / 2;
            layoutParams.rightMargin = ScreenUtils2.dpToPx(7);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            stickerRecycler.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams guideTextParams = (RelativeLayout.LayoutParams) guideText.getLayoutParams();
            // Aligns the guide's vertical center with the middle of the second item, 1.5 items
            // below the list top. In the example that is 288 + 225 − half the guide height.
            guideTextParams.topMargin = (int) (layoutParams.topMargin + stickerAdapter.itemHeight * 1.5 - guideText.getHeight() / 2);
            guideTextParams.rightMargin = ScreenUtils2.dpToPx(76);
            guideTextParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            guideText.setLayoutParams(guideTextParams);

            // The slide-in plays only when the list is hidden, so refreshing a list that is
            // already shown does not replay it.
            if (stickerRecycler.getVisibility() == View.INVISIBLE) {
                stickerRecycler.startAnimation(slideInAnimation);
            }
        } else {
            stickerRecycler.startAnimation(slideOutAnimation);
            hideAndClearStickers();
        }
    }

    /**
     * Brings back the cached recommendations when the panel returns. It does nothing without a
     * selected sticker or without cached items.
     */
    private void showStickerListIfReady() {
        if (stickerRecycler == null || selectedSticker == null) return;

        if (stickers.size() > 0) {
            stickerRecycler.startAnimation(slideInAnimation);
        }
    }

    /**
     * Slides the list out but keeps its data, so showStickerListIfReady can show it again. A
     * pending guide fade-out is cancelled.
     */
    private void hideStickerList() {
        if (stickerRecycler == null) return;
        stickerRecycler.startAnimation(slideOutAnimation);
        if (tipRunnable != null) {
            uiHandler.removeCallbacks(tipRunnable);
            tipRunnable = null;
        }
    }

    private void hideAndClearStickers() {
        if (stickerRecycler == null) return;
        stickerRecycler.startAnimation(slideOutAnimation);
        if (tipRunnable != null) {
            uiHandler.removeCallbacks(tipRunnable);
            tipRunnable = null;
        }

        // clear the data once the slide-out animation has finished
        uiHandler.postDelayed(() -> {
            // The 200 ms delay equals slideOutAnimation's duration. Because the list is the
            // adapter's own, the adapter is reset and notified after it is cleared.
            stickers.clear();
            stickerAdapter.reset();
            stickerAdapter.notifyDataSetChanged();
        }, 200);
    }

    /**
     * Moves the sticker panel out of view and shows the group tab bar.
     */
    private void slideUpPanel() {
        // A visible tab bar means the panel is already down, so nothing happens.
        if (tabLayout.getVisibility() != View.VISIBLE) {
            animating = true;
            Fragment fragment = findStickerFragment();

            savedPanelY = container.getY();

            float startY = savedPanelY;
            // The container ends 160 dp above the screen bottom. Once it passes the 208 dp mark,
            // which it always does on the way there, the fragment switches to the grey cancel icon
            // and divider. For example, on a 1920 px screen at density 3 the end is 1440 px and
            // the switch point is 1296 px.
            float endY = DeviceUtils.getScreenHeight() - ScreenUtils2.dpToPx(160);

            final int ACTIVATED_LIMIT = 208;
            final float activatedY = DeviceUtils.getScreenHeight() - ScreenUtils2.dpToPx(ACTIVATED_LIMIT);

            ValueAnimator animator = ValueAnimator.ofFloat(startY, endY);
            animator.setDuration(200);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(animation -> {
                float y = (float)animation.getAnimatedValue();
                container.setY(y);
                if (fragment != null && y > activatedY) {
                    ((LiveStickerGroupFragment) fragment).setIcons(AppResources2.DrawableRes.live_sticker_cancel_ic_grey, AppResources2.ColorRes.live_sticker_edit_menu_divider);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The recommendation list slides out as soon as the panel starts moving.
                    hideStickerList();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the end the container is hidden, the tab bar takes its place and preview
                    // taps are accepted again.
                    container.setVisibility(View.INVISIBLE);
                    showTabBar();
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    /**
     * Reverses slideUpPanel, starting 160 dp above the bottom and ending at savedPanelY. This
     * assumes a slide-up has already run, which is the case when called from a tab click because
     * the tab bar only shows after one.
     */
    private void slideDownPanel() {
        Fragment fragment = findStickerFragment();

        float startY = DeviceUtils.getScreenHeight() - ScreenUtils2.dpToPx(160);
        float endY = savedPanelY;

        final int ACTIVATED_LIMIT = 208;
        final float activatedY = DeviceUtils.getScreenHeight() - ScreenUtils2.dpToPx(ACTIVATED_LIMIT);

        ValueAnimator animator = ValueAnimator.ofFloat(startY, endY);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float y = (float)animation.getAnimatedValue();
            container.setY(y);
            // Moving upward past the 208 dp mark restores the normal cancel icon and divider.
            if (fragment != null && y < activatedY) {
                ((LiveStickerGroupFragment) fragment).setIcons(AppResources2.DrawableRes.live_sticker_cancel_ic, AppResources2.ColorRes.live_sticker_tab_divider);
            }
        });
        container.setVisibility(View.VISIBLE);
        animator.start();

        // The list and tab bar change at once, without waiting for the 200 ms panel animation.
        showStickerListIfReady();
        hideTabBar();
    }

    /**
     * 显示tab
     */
    private void showTabBar() {
        // Before the tab bar appears, its selection and scroll position are synced with the
        // fragment. Each value falls back to 0 when the fragment is missing.
        groupAdapter.setSelectedPosition(findStickerFragment() == null ? 0 : findStickerFragment().getCurrentGroupIndex());

        LinearLayoutManager layoutManager = (LinearLayoutManager) groupRecycler.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(findStickerFragment() == null ? 0 : findStickerFragment().getFirstVisiblePosition(), findStickerFragment() == null ? 0 : findStickerFragment().getScrollOffset());
        }
        tabLayout.setVisibility(View.VISIBLE);

        TrackerEventLogger.log("edit_livesticker_bar_show", "time", String.valueOf(++barShowCount));
    }

    /**
     * 隐藏tab
     */
    private void hideTabBar() {
        if (tabLayout != null) {
            tabLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void applyEdit() {
        // The rendered preview, including any sticker effect, is pushed as the new bitmap before
        // the base class completes the edit.
        getEditor().pushBitmap(zoomView.captureBitmap(), false);
        if (selectedSticker != null) {
            TrackerEventLogger.log("edit_livesticker_applied", "name", selectedSticker.getName(), "livestickerGroup", selectedSticker.getImagePath());
        }
        super.applyEdit();
    }

    @Override
    public void onClick(View v) {
        // Preview taps are ignored during the slide-up. A tap on the cancel image clears the
        // sticker and effect and tells the fragment to clear its selection in the current group.
        if (v.getId() == zoomView.getId() && !animating) {
            slideUpPanel();
        } else if (cancelImage != null && v.getId() == cancelImage.getId()) {
            selectedSticker = null;
            zoomView.setFilter(null);

            // update panel
            Fragment fragment = findStickerFragment();
            if (fragment != null) {
                ((LiveStickerGroupFragment) fragment).applyToPage(null, ((LiveStickerGroupFragment) fragment).getCurrentGroupIndex());
            }
        }
    }

    private LiveStickerGroupFragment findStickerFragment() {
        // Looks up the fragment by the same tag addPanelFragment uses, and returns null if it has
        // not been added. The context must be a BaseActivity2.
        return (LiveStickerGroupFragment)((BaseActivity2)context)
                .getSupportFragmentManager()
                .findFragmentByTag("FRAGMENT_LIVE_STICKER");
    }

    @Override
    public void stopEditing(int toId) {
        super.stopEditing(toId);
        // Pending posts are dropped first. The render loop itself is already running, so only the
        // interrupt below ends it.
        renderHandler.removeCallbacksAndMessages(null);
        renderHandler = null;
        // ends the render loop so the looper can quit
        refreshThread.interrupt();
        refreshThread.quitSafely();
        refreshThread = null;
        removeViews();
    }

    /**
     * Detaches every view this page added, from whatever parent each currently has, and then
     * removes the fragment with a state-loss-tolerant commit.
     */
    private void removeViews() {
        if (guideText != null && guideText.getParent() != null) {
            ((ViewGroup) guideText.getParent()).removeView(guideText);
        }

        if (stickerRecycler != null && stickerRecycler.getParent() != null) {
            ((ViewGroup) stickerRecycler.getParent()).removeView(stickerRecycler);
        }

        if (tabLayout != null && tabLayout.getParent() != null) {
            ((ViewGroup) tabLayout.getParent()).removeView(tabLayout);
        }

        if (container != null && container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }

        Fragment fragment = findStickerFragment();
        if (fragment != null && fragment.isAdded()) {
            ((BaseActivity2) context).getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
            getOverlayLayer().removeView(container);
        }
    }

    @Override
    public void onStickerSelected(LiveSticker sticker) {
        // The selection is always recorded, but logging and applying happen only for stickers in
        // the current recommendation list.
        this.selectedSticker = sticker;
        if (stickers == null || !stickers.contains(sticker)) {
            return;
        }
        TrackerEventLogger.log("livesticker_similar_apply", "from", "edit");
        TrackerEventLogger.log("livesticker_apply", "name", sticker.getName(), "from", "edit");
        applyFilter();
    }

    /**
     * Rebuilds the whole preview effect from selectedSticker and intensity. With no sticker the
     * list stays empty, and the combined empty chain is set as the filter.
     */
    private void applyFilter() {
        List<Effect> effectList = new ArrayList<>();
        if (selectedSticker != null) {
            // One FilterPackage is kept and reused. It is created on first use, reloaded when the
            // sticker name differs, and otherwise has its current sticker path set again.
            if (beautyFilterGroup == null) {
                beautyFilterGroup = new FilterPackage(selectedSticker.getLocalPath(), selectedSticker.getName());
            } else if (!TextUtils.equals(selectedSticker.getName(), beautyFilterGroup.getPackageName())) {
                // change beauty filter
                beautyFilterGroup.loadPackage(selectedSticker.getLocalPath(), selectedSticker.getName());
            } else if (TextUtils.equals(selectedSticker.getName(), beautyFilterGroup.getPackageName())) {
                // same beauty filter
                beautyFilterGroup.setStickerPath(beautyFilterGroup.getStickerPath());
            }
            // restore
            beautyFilterGroup.restoreCurrentEffect();

            // Integer division splits the level. For example, intensity 50 gives 2, 5 and 10,
            // while intensity 15 gives 0, 1 and 3, and then no SkinFilterGroup is added.
            int skinLevel = intensity / 20;
            int skinWhitenLevel = intensity / 10;
            int largeEyeLevel = intensity / 5;

            if (skinLevel != 0) {
                SkinFilterGroup skinFilterGroup = new SkinFilterGroup();
                skinFilterGroup.setLevel(skinLevel);
                // When a skin group is present, it is added before the package's combined effect,
                // so it comes first in the chain.
                effectList.add(skinFilterGroup);
            }

            beautyFilterGroup.setIntensity(largeEyeLevel);
            beautyFilterGroup.setStrength(skinWhitenLevel);

            effectList.add(beautyFilterGroup.getCombinedEffect());
        }

        zoomView.setFilter(EffectChain.combine(effectList));
    }

    @Override
    public void onClick2() {
        // A click from the recommendation list turns the guide off, so it is not shown again.
        if (LiveStickerRecommendUtils.shouldShowRecommendGuide()) {
            LiveStickerRecommendUtils.setShouldShowRecommendGuide(false);
        }
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.home_fragment_subtitle_live_sticker;
    }

    @Override
    public void disableFilter() {

    }

    @Override
    public void enableFilter() {

    }

    @Override
    protected boolean usesCompactMenu() {
        return false;
    }

    @Override
    public void onStickerSelected2(LiveSticker sticker) {
        this.selectedSticker = sticker;
        // Recommendations are refreshed only while the panel is visible, but the effect is applied
        // in every case.
        if (container.getVisibility() == View.VISIBLE) {
            showStickerList(sticker);
        }
        applyFilter();
    }

    @Override
    public void onCancel() {
        // Clears the selection and the preview effect, then slides the list out and empties it.
        selectedSticker = null;
        zoomView.setFilter(null);
        hideStickerList();
        hideAndClearStickers();
    }

    @Override
    public void onBeautyLevelChanged(int level) {
        // The new level is stored and the effect rebuilt at once, so the preview follows the
        // slider.
        intensity = level;
        applyFilter();
    }

    @Override
    public void onTabClick(int pos, View view) {
        LiveStickerGroupFragment fragment = findStickerFragment();
        if (fragment != null) {
            // Scrolls the fragment to the chosen group. When the tab view is laid out, the
            // fragment's own tab strip is also aligned to that tab's left offset.
            fragment.scrollToGroup(pos);

            LinearLayoutManager layoutManager = (LinearLayoutManager) groupRecycler.getLayoutManager();
            if (layoutManager != null) {
                View child = layoutManager.findViewByPosition(pos);
                if (child != null) {
                    fragment.scrollTabTo(pos, child.getLeft());
                }
            }
        }

        groupAdapter.setSelectedPosition(pos);

        // The panel comes back whenever a tab is tapped, and the reopen is logged as coming from
        // the sub menu.
        slideDownPanel();

        TrackerEventLogger.log("edit_livesticker_board_show", "from", "subMenu");
    }

    @Override
    public void applyChanges() {
        // The base bitmap is refreshed only when undo reports a change, so a failed undo leaves
        // the view untouched.
        if (getEditor().undo()) {
            editViewHandler.setBaseBitmap(getEditor().getCurrentBitmap());
        }
    }

    @Override
    public void revertChanges() {
        // Same rule for redo: the view changes only when the editor reports that a step was
        // redone.
        if (getEditor().redo()) {
            editViewHandler.setBaseBitmap(getEditor().getCurrentBitmap());
        }
    }

    @Override
    public void refreshMenuState() {
        // Both buttons mirror the editor's current undo and redo availability.
        editViewHandler.setUndoEnabled(getEditor().canUndo());
        editViewHandler.setRedoEnabled(getEditor().canRedo());
    }
}
