/*
 * A full-screen panel that slides vertically over the launcher, using its own translationY as the
 * position, where 0 is fully shown and minus the view height is fully hidden above the screen.
 * setParams fills it with freshly inflated or reused content and starts the time-spent clock, and
 * setShowing animates it down into place. Touch drags move it upward, and on release it either
 * settles open again or hands control to the state manager. setEnabledState slides it back up and
 * hideAndReset tears it down. Each slide goes through one shared ValueAnimator, and starting a new
 * one cancels the running one.
 */
package com.belbera.zodiac.launcher.moment.chimes;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.NavigationBarFrameLayout;
import com.priledor.style.picscollage.ActivityUtils;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AnimationListener;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.CurrentUser;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.EventReporter;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherState;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.MomentGestureTracker;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.TimeFormatter;

import java.util.Map;

public class MomentLayout extends NavigationBarFrameLayout implements View.OnTouchListener, LauncherState {
    private static final String TAG = "MomentLayout";

    /**
     * Running drag total where each upward finger move adds its distance; 0 on release means no
     * net drag happened, and hideAndReset zeroes it again.
     */
    private float overallYScroll = 0;
    /**
     * touchDownY anchors the absolute translation during a drag, while lastTouchY gives the
     * per-event delta.
     */
    private float touchDownY;
    private float lastTouchY;
    private boolean isTouching;
    private boolean isScrollingDown;
    private Launcher launcherHelper;
    private ViewGroup chimesView;

    /**
     * Null until the first set, so the first setStatusBarColor call always reaches the activity.
     */
    private Integer statusBarColor;
    private int chimesBackgroundColor;

    private boolean windChimePulledDown;
    /**
     * Kept so touches can be ignored and earlier slides cancelled while one runs.
     */
    private ValueAnimator translationAnimator;

    /**
     * 0 before the first open and -1 after a report, so the elapsed time is logged once per open.
     */
    private long openStartMillis;   // for time-spent analytics

    public MomentLayout(Context context) {
        this(context, null);
    }

    public MomentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        launcherHelper = Launcher.getInstance(context);
        chimesBackgroundColor = getResources().getColor(R.color.ns);
    }

    private void clearState() {

    }

    public void resetState() {
        clearState();
    }

    @Override
    public void setParams(Map<String, Object> params) {
        if (params == null) {
            windChimePulledDown = false;
        } else {
            Object value = params.get("wind_chime_pulled_down");
            // A missing key counts as false, and a present value that is not a Boolean throws
            // ClassCastException.
            windChimePulledDown = (value != null) && (Boolean) value;
        }
        setVisibility(VISIBLE);
        openStartMillis = System.currentTimeMillis();
        Analytics.logEvent("Hub_Shown");

        // The inflated content is reused until hideAndReset drops it, so each new open after a
        // hide inflates fresh content.
        if (chimesView == null) {
            this.chimesView = (ViewGroup)LayoutInflater.from(launcherHelper).inflate(R.layout.a5, this, false);
        }

        // Clearing first keeps exactly one child even when the same content view is added again.
        removeAllViews();
        addView(chimesView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyBackground(chimesView, windChimePulledDown);

        MomentGestureTracker.markMomentShown();
        MomentGestureTracker.incrementGestureCount();
    }

    @Override
    public void setShowing(boolean showing) {
        if (showing) {
            // When pulled down, no slide runs and the panel keeps its current translation.
            if (!windChimePulledDown) {
                animateToOpen(false);
            }
        } else {
            setTranslationY(0);
        }

        if (windChimePulledDown) {
            Analytics.logEvent("GameCenter_Show",
                new String[] {"type", "WindBellSlide"});
            EventReporter.getInstance().report("other");
            CurrentUser.refresh();
        }
    }

    /**
     * Always slides from the current translation to 0; the flag only decides whether
     * overallYScroll is recomputed from its value at the start on each frame.
     */
    private void animateToOpen(final boolean open) {
        final float startY = overallYScroll;
        this.animateTranslation(new TransitionCallback() {
                @Override
                public void onUpdate(float val) {
                    if (open) {
                        overallYScroll = startY - val - getPhoneHeight();
                        onSettled(true);
                    }
                }

                @Override
                public void onFinish(float val) {
                    // Android calls onAnimationEnd after onAnimationCancel too, so the flag stops
                    // a superseded slide from finishing the open.
                    if (!cancelled) {
                        finishOpen();
                    }
                }
            }, getTranslationY(), 0);
    }

    private void applyBackground(View bg_view, boolean pull_down) {
        bg_view.setBackgroundColor(chimesBackgroundColor);
        setClickable(true);
    }

    @Override
    public void setEnabledState(boolean animated) {
        setNavigationBarColor(0);

        setBarsVisible(false);

        // Slides up to minus the view height; if no other slide cancels it first, the panel is
        // hidden and reset at the end.
        final float startY = overallYScroll;
        animateTranslation(new TransitionCallback() {
                @Override
                public void onUpdate(float val) {
                    overallYScroll = startY + val - getPhoneHeight();
                    onSettled(true);
                }

                @Override
                public void onFinish(float val) {
                    if (!cancelled) {
                        hideAndReset();
                    }
                }
            }, getTranslationY(), -getPhoneHeight());
    }

    private void hideAndReset() {
        reportTimeSpent();
        overallYScroll = 0;
        // Dropping the reference makes the next setParams inflate new content.
        if (chimesView != null) {
            chimesView = null;
        }
        removeAllViews();
        setStatusBarColor(0);
        setVisibility(GONE);

        // Only a launcher still in MOMENT is sent back to WORKSPACE, so a state set elsewhere in
        // the meantime is left as it is.
        if (launcherHelper.isInState(Launcher.State.MOMENT)) {
            launcherHelper.setState(Launcher.State.WORKSPACE);
        }

        clearState();
        windChimePulledDown = false;
        isScrollingDown = false;
    }

    private void onSettled(boolean down) {

    }

    private void setStatusBarColor(int color) {
        // Skips the activity call when the color is already applied.
        if (statusBarColor == null || statusBarColor.intValue() != color) {
            statusBarColor = color;
            ActivityUtils.setStatusBarColor(launcherHelper, color);
        }
    }

    @Override
    public void setLayoutBottom(Rect rect) {
        setPadding(0, 0, 0, rect.bottom);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts the panel fully above the screen; getPhoneHeight falls back to the screen height
        // because the view has not been laid out yet.
        setTranslationY(-getPhoneHeight());
    }

    @Override
    public void setAnimated(boolean shown) {

    }

    private void reportTimeSpent() {
        if (openStartMillis > 0) {
            long millis = System.currentTimeMillis() - openStartMillis;
            Analytics.logEvent("Hub_TimeLength",
                new String[] {"type", TimeFormatter.format(millis)});
            openStartMillis = -1;
        }
    }

    private void setBarsVisible(boolean visible) {
        if (visible) {
            launcherHelper.showBars();
        } else {
            launcherHelper.hideBars();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are ignored while a slide runs, so a drag cannot fight the animator.
        if (translationAnimator != null && translationAnimator.isStarted()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBarsVisible(false);

                touchDownY = event.getRawY();
                lastTouchY = event.getRawY();
                isTouching = true;
                break;
            case MotionEvent.ACTION_UP:
                Logger.d(TAG, "mIsScrollingDown " + isScrollingDown + " mOverallYScroll " +
                    overallYScroll + " event.getRawY() " + event.getRawY() + " mLastY " +
                    lastTouchY);
                // A tap with no net drag or a final upward move goes to the state manager, while a
                // final downward move slides back open. For example, a drag from 800 to 700 and
                // then 720 leaves overallYScroll at 80 with the last delta +20, so it reopens.
                if (overallYScroll == 0) {
                    launcherHelper.getStateManager().goToState(true, this);
                } else {
                    if (isScrollingDown) {
                        animateToOpen(true);
                    } else {
                        launcherHelper.getStateManager().goToState(true, this);
                    }
                }
                isTouching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only upward drags (transY at most 0) move the panel; a downward drag past the
                // touch-down point is ignored.
                float transY = event.getRawY() - touchDownY;
                if (isTouching) {
                    if (transY <= 0) {
                        setTranslationY(transY);

                        // Per-event delta, negated into the total: moving from 800 to 700 adds 100
                        // to overallYScroll and marks the drag as upward.
                        float scroll = event.getRawY() - lastTouchY;
                        lastTouchY = event.getRawY();
                        overallYScroll += -scroll;
                        onSettled(true);

                        isScrollingDown = scroll > 0;
                    }
                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void activate() {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public boolean equalsState(LauncherState other) {
        return other == null;
    }

    @Override
    public boolean isEnabledState() {
        return false;
    }

    @Override
    public String getDescription() {
        return "MomentLayout";
    }

    private void finishOpen() {
        setTranslationY(0);
        setBarsVisible(true);
        // hasNavigationBar is inherited from NavigationBarFrameLayout.
        if (hasNavigationBar) {
            setNavigationBarColor(Color.BLACK);
        }
        // MOMENT is set only when the state manager's current state is a MomentLayout.
        if (launcherHelper.getStateManager().getCurrentState() instanceof MomentLayout) {
            launcherHelper.setState(Launcher.State.MOMENT);
        }
        // Persists that the panel has been fully opened at least once.
        PrefsStore.getInstance(AppContext.context).putBoolean("moment_opened", true);
    }

    private int getPhoneHeight() {
        int height = getHeight();
        // Height is 0 before the first layout, so the screen height stands in.
        if (height == 0) {
            height = DisplayUtils.getScreenHeight(launcherHelper);
        }
        return height;
    }

    /**
     * Expects exactly two values, start and end, which are also read for the log line and the
     * duration.
     */
    private void animateTranslation(final TransitionCallback callback, float... values) {
        Logger.d(TAG, "trans val:  " + values[0] + ",  " + values[1]);
        if (translationAnimator != null && translationAnimator.isStarted()) {
            translationAnimator.cancel();
        }
        translationAnimator = ValueAnimator.ofFloat(values);
        // Duration scales with the distance, with 300 ms for a full height: on a 2000 px panel,
        // sliding from -500 to 0 takes 300 × 500 / 2000 = 75 ms.
        translationAnimator.setDuration((int) (300 * Math.abs(values[1] - values[0]) / getPhoneHeight()));
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                float value = (Float) anim.getAnimatedValue();
                if (callback != null) {
                    callback.onUpdate(value);
                }
                // The callback runs before the view moves, so it sees the value for the frame
                // being drawn.
                setTranslationY(value);
                Logger.d(TAG, "wind chime transY = " + (getPhoneHeight() + value) + ", MomentLayout transY = " + value);
            }
        });
        translationAnimator.addListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onBegin((Float) ((ValueAnimator)animation).getAnimatedValue());
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (callback != null) {
                    callback.onCancel((Float) ((ValueAnimator)animation).getAnimatedValue());
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onFinish((Float) ((ValueAnimator)animation).getAnimatedValue());
                }
            }
        });
        translationAnimator.setStartDelay(1L);
        translationAnimator.start();
    }

    /**
     * Per-slide hook that records a cancel so that onFinish can skip its final step.
     */
    static class TransitionCallback {
        protected boolean cancelled = false;

        private TransitionCallback() {
        }

        public void onUpdate(float val) {
        }

        public void onBegin(float val) {
        }

        public void onCancel(float val) {
            cancelled = true;
        }

        public void onFinish(float val) {
        }
    }
}
