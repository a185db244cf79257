/*
 * Base for a popup view that scales and fades in or out around a pivot while the launcher's dim
 * layer animates with it, and that tracks drag state for reordering. animateIn and animateOut set
 * animationState to 1 at start, then 2 at the end of opening or 0 at the end of closing.
 * Subclasses own the position fields and implement onDragFinished. reset calls onDragFinished
 * directly when currentPosition and targetPosition differ, and the dragController alarm calls it
 * through dragListener. startDrag records a static timestamp shared by all instances and cancels
 * that alarm.
 */
package com.belbera.zodiac.launcher.desktop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Alarm;
import com.priledor.style.picscollage.AlarmListener;
import com.priledor.style.picscollage.AnimationListener;
import com.priledor.style.picscollage.AnimatorFactory;
import com.priledor.style.picscollage.AppDrawerCallback;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.DragController;
import com.priledor.style.picscollage.DragEvents;
import com.priledor.style.picscollage.DropTarget;
import com.priledor.style.picscollage.InterpolatorFactory;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LaunchCounter;

public abstract class ShortcutsView extends FrameLayout
        implements View.OnClickListener, View.OnLongClickListener, AppDrawerCallback, DragEvents.Listener, DropTarget, DragController {
    /**
     * Static, so one value is shared by every instance. It uses SystemClock.uptimeMillis, which
     * stops during deep sleep, so compare it only with other uptime values.
     */
    private static long lastDragCloseTime;
    public Runnable onCloseCallback;
    protected int animationState = 0;
    protected boolean dragActive;
    protected DragController.DragObject dragSource;
    protected boolean dragHovering;
    protected boolean dropSucceeded;
    protected boolean pendingLongPress;
    protected boolean locked = false;
    protected int currentPosition;
    protected int targetPosition;
    protected int lastPosition;
    protected int pendingPosition;
    protected AlarmListener dragListener = new AlarmListener() {
        @Override
        public void onAlarm(Alarm alarm) {
            onDragFinished();
        }
    };
    /**
     * An Alarm whose firing runs onDragFinished through dragListener; it is separate from the
     * DragController interface this class implements.
     */
    protected final Alarm dragController = new Alarm();
    protected Handler handler = new Handler();
    public Launcher launcher;
    protected final int animDuration;
    private final float scaleFactor;
    private final int edgeThreshold;
    protected final int scaleDistance;

    public ShortcutsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        launcher = Launcher.getLauncher(context);
        Resources res = getResources();
        animDuration = res.getInteger(R.integer.w);
        edgeThreshold = res.getDimensionPixelSize(R.dimen.nl);
        scaleDistance = res.getDimensionPixelSize(R.dimen.a27);
        // Chosen so that computeScale falls linearly from 25 at distance 0.
        scaleFactor = 25f / scaleDistance;
    }

    protected void animateIn(final View view, int[] pivot, final Animator.AnimatorListener listener) {
        AnimatorSet set = AnimatorFactory.createAnimatorSet();
        setPivot(view, pivot);

        // resetViewState runs just before start, leaving the view fully transparent until this
        // animator applies its own 0.1 scale and 0.3 alpha start values.
        Animator inflateAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1.0f),
                PropertyValuesHolder.ofFloat("alpha", 0.3f, 1.0f));
        inflateAnim.setDuration(animDuration);
        inflateAnim.setInterpolator(InterpolatorFactory.create(0.29F, 0.04F, 0.29F, 1.01F));

        // A hardware layer is held for the whole animation and dropped in onAnimationEnd.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ObjectAnimator dimAnim = launcher.getDimLayer().createShowAnimator(animDuration);

        if (dimAnim != null) {
            set.playTogether(inflateAnim, dimAnim);
        } else {
            set.playTogether(inflateAnim);
        }

        set.addListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationState = 1;
                dragActive = false;

                // During the first launches, counted by LaunchCounter below 3, onShortcutsShown
                // fires at both start and end; afterwards it fires only at the end.
                if (LaunchCounter.getCount() < 3) {
                    launcher.onShortcutsShown();
                }

                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationState = 2;
                view.setLayerType(View.LAYER_TYPE_NONE, null);
                launcher.onShortcutsShown();
                requestFocus();

                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });

        resetViewState(view);
        set.start();
    }

    private void resetViewState(View view) {
        // Restores this container's alpha, whereas the child view is hidden until the animation
        // begins.
        setAlpha(1f);
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        view.setAlpha(0.0f);
    }

    protected void animateOut(final View view, int[] pivot, final Animator.AnimatorListener listener) {
        AnimatorSet set = AnimatorFactory.createAnimatorSet();
        setPivot(view, pivot);

        Interpolator interpolator = InterpolatorFactory.create(0.68F, 0.0F, 0.69F, 0.93F);

        Animator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1.0F, 0.1F),
                PropertyValuesHolder.ofFloat("scaleY", 1.0F, 0.1F));
        scaleAnim.setDuration(animDuration);
        scaleAnim.setInterpolator(interpolator);

        Animator fadeAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F));
        // The fade runs a fixed 120 ms, so whenever animDuration is longer the view is fully
        // transparent before the scale finishes.
        fadeAnim.setDuration(120);
        fadeAnim.setInterpolator(interpolator);

        ObjectAnimator dimAnim = launcher.getDimLayer().createHideAnimator(animDuration);

        if (dimAnim != null) {
            set.playTogether(scaleAnim, fadeAnim, dimAnim);
        } else {
            set.playTogether(scaleAnim, fadeAnim);
        }

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                animationState = 1;
                // Here the hardware layer is set when the animation starts, whereas animateIn sets
                // it before building the set.
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                launcher.onShortcutsHiding();

                if (listener != null) {
                    listener.onAnimationStart(animator);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animationState = 0;
                view.setLayerType(View.LAYER_TYPE_NONE, null);

                if (listener != null) {
                    listener.onAnimationEnd(animator);
                }
            }
        });

        set.start();
    }

    private void setPivot(View view, int[] pivot) {
        // A null pivot keeps the view's current pivot.
        if (pivot != null) {
            view.setPivotX(pivot[0]);
            view.setPivotY(pivot[1]);
        }
    }

    protected boolean isInDragEdge(DragController.DragObject d) {
        int maxX = getWidth();
        // Tests where the drag started, not where it is now. For example, width 1080 and threshold
        // 40 give true for startX below 40 or above 1040.
        return d.startX < edgeThreshold || d.startX > maxX - edgeThreshold;
    }

    public void startDrag() {
        dragActive = true;
        lastDragCloseTime = SystemClock.uptimeMillis();
        // Cancelling the alarm keeps a pending onDragFinished from firing during the new drag.
        dragController.cancelAlarm();
    }

    public Launcher getLauncher() {
        return launcher;
    }

    public static long getLastDragCloseTime() {
        return lastDragCloseTime;
    }

    protected void cancelPendingCallbacks() {
        pendingLongPress = false;
        // Removes every callback and message posted to this view's handler, not just long-press
        // ones.
        handler.removeCallbacksAndMessages(null);
    }

    protected int computeScale(int distance) {
        if (distance > scaleDistance) {
            return 0;
        }

        // For example, scaleDistance 100 px, density 2 and distance 50 give 25 - 0.25 * 50 / 2 =
        // 18.75, truncated to 18. Any distance above scaleDistance gives 0.
        return (int) (25.0F - scaleFactor * distance / DisplayUtils.getDensity());
    }

    @Override
    public void reset() {
        // Sets dragHovering, and when the positions differ copies targetPosition into lastPosition
        // before onDragFinished runs, so the subclass sees it there.
        dragHovering = true;

        if (currentPosition != targetPosition) {
            lastPosition = targetPosition;
            onDragFinished();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Clears dragHovering, stores the flag in dropSucceeded, then runs onCloseCallback when
        // one is set.
        dragHovering = false;
        dropSucceeded = loading;

        if (onCloseCallback != null) {
            onCloseCallback.run();
        }
    }

    public boolean isDragHovering() {
        return dragHovering;
    }

    protected abstract void onDragFinished();
}
