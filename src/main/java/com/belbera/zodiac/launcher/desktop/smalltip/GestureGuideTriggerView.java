/*
 * Shows a small desktop tip as a Lottie animation that leads into a gesture guide, and keeps a
 * running total of how long the tip has been visible. showGuide inflates the view if needed, plays
 * the first four animation segments in sequence, and registers a receiver that pauses the tip on
 * screen off and resumes it on unlock when the workspace allows. pauseGuide and resumeGuide add up
 * shown time and call dismissGuide once the total passes 300,000 ms or GuideResolver finds no
 * guide to offer. dismissGuide plays the last segment, records the dismissal in PrefsStore and
 * drops the receiver. Tapping the tip dismisses it and asks GuideManager to show the resolved
 * guide.
 */
package com.belbera.zodiac.launcher.desktop.smalltip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.Workspace;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AnimationListener;
import com.priledor.style.picscollage.AnimatorFactory;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.GuideResolver;
import com.priledor.style.picscollage.GuideManager;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.ViewUtils;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.ReceiverRegistry;
import com.priledor.style.picscollage.BroadcastListener;
import com.priledor.style.picscollage.PrefsStore;

import java.util.concurrent.RejectedExecutionException;

public class GestureGuideTriggerView extends FrameLayout implements View.OnClickListener {
    /**
     * Lottie progress points that split the animation. startAnimation plays from stop 0 to stop 4
     * in four segments, and playDismissAnimation plays the last segment from stop 4 to stop 5.
     */
    private static final float[] progressStops = {
            0.0f,
            0.132f,
            0.397f,
            0.809f,
            0.882f,
            1.0f
    };

    /**
     * True from the first showGuide until playDismissAnimation clears it. It keeps a repeated show
     * from restarting the intro and tells resumeGuide whether to make the view visible.
     */
    private boolean animationStarted = false;

    private BroadcastListener screenReceiver;
    // Receiver taken off while the view is detached, registered again on attach.
    private BroadcastListener detachedScreenReceiver;
    /**
     * Set by a tap and cleared only through resetClick; callers read it through isClicked.
     */
    private boolean clicked = false;

    /**
     * Milliseconds the tip was visible over earlier stretches. showStartTime marks the start of
     * the current stretch, or is 0 while paused.
     */
    private long accumulatedShowTime;
    private long showStartTime;
    private boolean viewInflated = false;

    public GestureGuideTriggerView(Context context) {
        this(context, null);
    }

    public GestureGuideTriggerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureGuideTriggerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureInflated();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again only the receiver that onDetachedFromWindow parked, and only if no other
        // receiver is live. The parked one is cleared in every case, so a second attach does
        // nothing.
        if (detachedScreenReceiver != null && screenReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("unordered_screen_off");
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            screenReceiver = detachedScreenReceiver;
            ReceiverRegistry.register(BaseApplication.getAppContext(), screenReceiver, intentFilter);
        }
        detachedScreenReceiver = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The receiver is unregistered from the app context while the view is off the window, and
        // is kept in detachedScreenReceiver so onAttachedToWindow can put it back.
        if (screenReceiver != null) {
            ReceiverRegistry.unregister(BaseApplication.getAppContext(), screenReceiver);
            detachedScreenReceiver = screenReceiver;
            screenReceiver = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Guarded by viewInflated, so calls from onFinishInflate, showGuide and the animation builders
     * inflate only once until reset. The view starts INVISIBLE until showGuide makes it visible.
     */
    private void ensureInflated() {
        if (!viewInflated) {
            View root = LayoutInflater.from(getContext()).inflate(R.layout.is, this, true);
            lottieView = (LottieAnimationView) ViewUtils.findView(root, R.id.aj8);
            loadAnimation();
            lottieView.setOnClickListener(this);
            lottieView.loop(false);
            setVisibility(INVISIBLE);
            viewInflated = true;
        }
    }

    /**
     * Undoes ensureInflated. Afterwards lottieView is null, and the next call that needs it
     * inflates the layout and loads the animation again.
     */
    private void reset() {
        removeAllViews();
        lottieView = null;
        viewInflated = false;
        cancelAnimationLoad();
    }

    private void loadAnimation() {
        // Any earlier load is cancelled first, so only the latest one can set a composition.
        cancelAnimationLoad();
        try {
            compositionTask = LottieComposition.Factory.fromAssetFileName(getContext(), "lottie/desktop_gesture_guide_trigger_anim.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    // The load finishes later, and reset may have dropped the view by then, so a
                    // missing view is skipped.
                    if (lottieView != null) {
                        lottieView.setComposition(composition);
                        lottieView.setProgress(0);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // If the loader refuses the task, the stack trace is printed and compositionTask stays
            // null, so this call sets no composition.
            e.printStackTrace();
        }
    }

    private Cancellable compositionTask;

    private void cancelAnimationLoad() {
        if (compositionTask != null) {
            compositionTask.cancel();
            compositionTask = null;
        }
    }

    LottieAnimationView lottieView;
    private AnimatorSet animatorSet;

    public boolean canShowOnWorkspace(Workspace workspace) {
        // True only when the workspace exists and is not in SPRING_LOADED state. If it has custom
        // content, the current page must also be other than 0; without custom content, any page
        // qualifies.
        return workspace != null &&
                (workspace.getState() != Workspace.State.SPRING_LOADED &&
                        ((workspace.getCurrentPage() != 0 && workspace.hasCustomContent()) ||
                                !workspace.hasCustomContent()));
    }

    public void showGuide(GuideManager.GuideType guideType) {
        Logger.log("DesktopGestureGuideTrigger", "showCleanCenterGuide " + guideType);

        if (guideType != null && getTypeName(guideType) != null) {
            Analytics.logEvent("Desktop_Tips_Showed", new String[]{"Type", getTypeName(guideType)});
        }

        if (lottieView == null) {
            ensureInflated();
        }

        // Marks the tip as on display; dismissGuide and onClick set this back to false.
        PrefsStore.getInstance(AppContext.context).putBoolean("DESKTOP_GESTURE_GUIDE_TRIGGER_IS_ON_DISPLAY", true);
        // Each show starts the shown-time count from zero.
        accumulatedShowTime = 0;
        showStartTime = System.currentTimeMillis();
        setVisibility(View.VISIBLE);
        // A show while the animation is already running keeps it going instead of starting the
        // segments again.
        if (!animationStarted) {
            startAnimation();
            animationStarted = true;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("unordered_screen_off");
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // A receiver from an earlier show is unregistered before the new one replaces it, so a
        // repeated show does not leave the old one registered.
        if (screenReceiver != null) {
            ReceiverRegistry.unregister(BaseApplication.getAppContext(), screenReceiver);
            screenReceiver = null;
        }
        screenReceiver = (context, intent) -> {
            String action = intent.getAction();
            if ("unordered_screen_off".equals(action)) {
                Logger.log("Screen off, stop gesture guide animation and stop counting show time");
                pauseGuide();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // On unlock the tip comes back only when canShowOnWorkspace allows it for the
                // launcher's current workspace.
                if (canShowOnWorkspace(Launcher.getInstance(getContext()).getWorkspace())) {
                    Logger.log("Screen on, start gesture guide animation and start counting show time");
                    resumeGuide();
                }
            }
        };
        ReceiverRegistry.register(BaseApplication.getAppContext(), screenReceiver, intentFilter);
    }

    /** Shows the tip for the hide-apps gesture (asked by the hide apps guide). */
    public void showHideAppsGuide() {
        showGuide(GuideManager.GuideType.HIDE_APP_GUIDE);
    }

    /** Takes the tip off the desktop for now; its shown time stops counting. */
    public void hideGuide() {
        pauseGuide();
    }

    /** Shows the tip for the search-bar gesture (asked by the search bar guide). */
    public void showSearchGuide() {
        showGuide(GuideManager.GuideType.SEARCH_BAR_GUIDE);
    }

    public boolean isAnimationStarted() {
        return animationStarted;
    }

    public void pauseGuide() {
        // Adds the current visible stretch to the total once; a showStartTime of 0 means already
        // paused, so a second pause adds nothing. For example, 200,000 ms shown before plus
        // 150,000 ms now gives 350,000, which is past the limit.
        if (showStartTime != 0) {
            accumulatedShowTime += System.currentTimeMillis() - showStartTime;
            showStartTime = 0;
        }
        // shown for more than five minutes in total
        if (accumulatedShowTime > 300000) {
            dismissGuide();
        }

        // The tip is hidden whatever happened above. resumeGuide shows it again only while
        // animationStarted is true, which dismissGuide clears.
        setVisibility(GONE);
        int visitCount = PrefsStore.getInstance(AppContext.context).getInt("default.screen.visit.count", 0);
        GuideManager.GuideType guideType = GuideResolver.resolve(Launcher.getInstance(getContext()), visitCount);
        // When the resolver offers no guide for the stored visit count, the tip is dismissed on
        // either branch.
        if (guideType == null) {
            if (visitCount > 50) {
                dismissGuide();
            } else {
                dismissGuide();
            }
        }
    }

    public void resumeGuide() {
        // Starts a new visible stretch, which the next pauseGuide adds to the total.
        showStartTime = System.currentTimeMillis();
        // After a dismiss, animationStarted is false, so the view stays hidden.
        if (animationStarted) {
            setVisibility(View.VISIBLE);
        }

        if (accumulatedShowTime > 300000) {
            dismissGuide();
        }
        int visitCount = PrefsStore.getInstance(AppContext.context).getInt("default.screen.visit.count", 0);
        GuideManager.GuideType guideType = GuideResolver.resolve(Launcher.getInstance(getContext()), visitCount);
        if (guideType == null) {
            if (visitCount > 50) {
                dismissGuide();
            } else {
                dismissGuide();
            }
        }
    }

    /**
     * Clearing detachedScreenReceiver as well as unregistering the live receiver means a later
     * attach registers nothing until the next showGuide.
     */
    public void dismissGuide() {
        playDismissAnimation();
        SharedPreferences.Editor editor = PrefsStore.getInstance(AppContext.context).edit();
        editor.putLong("DESKTOP_GESTURE_GUIDE_TRIGGER_DISMISS_TIME", System.currentTimeMillis());
        editor.putBoolean("DESKTOP_GESTURE_GUIDE_TRIGGER_IS_ON_DISPLAY", false);
        editor.apply();
        detachedScreenReceiver = null;
        if (screenReceiver != null) {
            ReceiverRegistry.unregister(BaseApplication.getAppContext(), screenReceiver);
            screenReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The guide type is resolved again at tap time from the stored visit count, so it can
        // differ from the type that was passed to showGuide.
        int visitCount = PrefsStore.getInstance(AppContext.context).getInt("default.screen.visit.count", 0);
        GuideManager.GuideType guideType = GuideResolver.resolve(Launcher.getInstance(getContext()), visitCount);
        if (guideType != null && getTypeName(guideType) != null) {
            Analytics.logEvent("Desktop_Tips_Clicked", new String[]{"Type", getTypeName(guideType)});
        }

        PrefsStore.getInstance(AppContext.context).putBoolean("DESKTOP_GESTURE_GUIDE_TRIGGER_IS_ON_DISPLAY", false);
        clicked = true;
        // GuideManager is told of the tap before the tip is dismissed and before the guide itself
        // is shown.
        GuideManager.getInstance().markClicked(guideType);
        dismissGuide();
        // The tapped tip starts its guide (app drawer, hide apps or search bar) through the tip queue.
        if (guideType != null) {
            GuideManager.getInstance().show(getContext(), guideType);
        }
        Logger.log("DesktopSmallTipView", "clickTipView");
    }

    public boolean isClicked() {
        return clicked;
    }

    public void resetClick() {
        clicked = false;
    }

    /**
     * Returns the analytics label for the three known guide types and null for any other type. For
     * a null label, the show and click events are not logged.
     */
    private String getTypeName(GuideManager.GuideType guideType) {
        if (guideType == GuideManager.GuideType.HIDE_APP_GUIDE) {
            return "HideApps";
        } else if (guideType == GuideManager.GuideType.SEARCH_BAR_GUIDE) {
            return "Search";
        } else if (guideType == GuideManager.GuideType.APP_DRAWER_GUIDE) {
            return "AppDrawer";
        } else {
            return null;
        }
    }

    /**
     * Drives Lottie progress across one segment. The duration is the segment length times 2720 ms
     * times timesSlower, and each frame sets progress to start plus the animated fraction times
     * the length. For example, 0.397 to 0.809 at 1.6 lasts 0.412 × 2720 × 1.6 ≈ 1793 ms, and
     * halfway sets progress to about 0.603.
     */
    private ValueAnimator createSegmentAnimator(final float start, final float end, final float timesSlower) {
        if (lottieView == null) {
            ensureInflated();
        }
        float addOn = end - start;
        ValueAnimator valueAnimator = AnimatorFactory.createAnimator(lottieView, new float[]{0, 1});
        valueAnimator.setDuration((long) (addOn * 2720 * timesSlower));
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // A reset during the run leaves lottieView null, so the remaining frames are
                // ignored.
                if (lottieView != null) {
                    lottieView.setProgress(fraction * addOn + start);
                }
            }
        });
        return valueAnimator;
    }

    private void startAnimation() {
        if (lottieView == null) {
            ensureInflated();
        }
        // The four intro segments are slowed by different factors; the first runs in about 359 ms
        // (0.132 × 2720). The intro stops at progress 0.882, leaving the last segment for
        // dismissal.
        ValueAnimator animator1 = createSegmentAnimator(progressStops[0], progressStops[1], 1f);
        ValueAnimator animator2 = createSegmentAnimator(progressStops[1], progressStops[2], 1.1f);
        ValueAnimator animator3 = createSegmentAnimator(progressStops[2], progressStops[3], 1.6f);
        ValueAnimator animator4 = createSegmentAnimator(progressStops[3], progressStops[4], 1.2f);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator1, animator2, animator3, animator4);
        animatorSet.start();
    }

    private void playDismissAnimation() {
        // Cleared first, so isAnimationStarted reports false and the next showGuide starts the
        // intro again.
        animationStarted = false;
        if (animatorSet != null) {
            // Cancelling the intro stops its frames from overwriting the progress set by the
            // closing segment.
            animatorSet.cancel();
        }

        // The closing segment runs from 0.882 to 1.0 at 1.4 times slower, taking about 449 ms
        // (0.118 × 2720 × 1.4).
        ValueAnimator animator = createSegmentAnimator(progressStops[4], progressStops[5], 1.4f);
        animator.addListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the view and tears it down, so the next show inflates and loads again;
                // a show since the dismiss began keeps what it put up.
                if (!animationStarted) {
                    setVisibility(GONE);
                    reset();
                }
            }
        });
        animator.start();
    }
}
