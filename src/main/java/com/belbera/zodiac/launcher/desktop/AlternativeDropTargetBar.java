/*
 * Frame layout that switches between a normal view (such as a search bar) and a bar of drop
 * buttons while an item is being dragged. setup must run after inflation, because it looks up the
 * buttons inside the drop bar that onFinishInflate finds. It registers each button with the drag
 * controller, and the bar itself reacts to drag start and drag end. Every change of state goes
 * through animateToState. That method rebuilds both AnimatorSets and fades and slides each view to
 * the alpha and translation given by the chosen BarState. Callers can suppress the next return to
 * the normal view or make the bar swallow all touches.
 */
package com.belbera.zodiac.launcher.desktop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.dragdrop.ButtonDropTarget;
import com.belbera.zodiac.launcher.desktop.dragdrop.DeleteDropTarget;
import com.belbera.zodiac.launcher.desktop.search.SearchBar;
import com.priledor.style.picscollage.DragController;
import com.priledor.style.picscollage.DragEvents;
import com.priledor.style.picscollage.DropTarget;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.SearchPrefs;
import com.priledor.style.picscollage.FeatureInfo;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.ViewFadeListener;
import com.priledor.style.picscollage.PropertyAnimation;

import java.util.ArrayList;
import java.util.List;

public class AlternativeDropTargetBar extends FrameLayout implements DragEvents.Listener {
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    private static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Each state holds a target alpha and a vertical translation, in multiples of the bar height,
     * for the normal view and for the drop bar, plus one interpolator for each. The drop bar keeps
     * alpha 1 in every state and is only slid. Moving from NORMAL_VIEW to DROP_TARGET takes it
     * from -1 to 0 bar heights, while the normal view fades from 1 to 0.
     */
    public enum BarState {
        INVISIBLE(0f, 1f, 0f, -1f, ACCELERATE_INTERPOLATOR, ACCELERATE_INTERPOLATOR),
        NORMAL_VIEW(1f, 1f, 0f, -1f, DECELERATE_INTERPOLATOR, ACCELERATE_INTERPOLATOR),
        DROP_TARGET(0f, 1f, 0f, 0f, ACCELERATE_INTERPOLATOR, DECELERATE_INTERPOLATOR);

        private TimeInterpolator normalInterpolator = null;
        private TimeInterpolator dropInterpolator = null;

        private final float normalAlpha;
        private final float dropAlpha;
        private final float normalTranslation;
        private final float dropTranslation;

        BarState(float normalAlpha, float dropAlpha, float normalTranslation, float dropTranslation, TimeInterpolator normalInterpolator, TimeInterpolator dropInterpolator) {
            this.normalAlpha = normalAlpha;
            this.dropAlpha = dropAlpha;
            this.normalTranslation = normalTranslation;
            this.dropTranslation = dropTranslation;
            this.normalInterpolator = normalInterpolator;
            this.dropInterpolator = dropInterpolator;
        }

        float getNormalAlpha() {
            return normalAlpha;
        }

        float getDropAlpha() {
            return dropAlpha;
        }

        float getNormalTranslation() {
            return normalTranslation;
        }

        float getDropTranslation() {
            return dropTranslation;
        }

        TimeInterpolator getNormalInterpolator() {
            return normalInterpolator;
        }

        TimeInterpolator getDropInterpolator() {
            return dropInterpolator;
        }
    };
    /**
     * Duration that onDragStart and onDragEnd pass to animateToState. It is public and not final.
     */
    public static int ANIMATION_DURATION = 230;

    View dropBarView;
    View normalView;

    private AnimatorSet dropBarAnimator;
    private AnimatorSet normalViewAnimator;
    /**
     * When false, onInterceptTouchEvent claims every touch, so the children receive none.
     */
    private boolean handleTouchEvent = true;

    /**
     * Filled by setup. moveTargetsToTop and removeDropTargets walk this same list.
     */
    private List<ButtonDropTarget> dropTargets = new ArrayList<>(3);

    public AlternativeDropTargetBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlternativeDropTargetBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets children draw outside this frame's bounds, so the translated drop bar and normal
        // view are not clipped at its edges.
        setClipChildren(false);
    }

    /**
     * Set by setup. It scales the BarState translations into translationY values.
     */
    private int barHeight;
    /**
     * Extra translation that is added only to the drop bar.
     */
    private int targetOffset = 0;

    /**
     * Needs dropBarView, so it must come after onFinishInflate. Each id is looked up inside the
     * drop bar and cast to ButtonDropTarget, so every id must name such a button. A
     * DeleteDropTarget is also set as the controller's delete target. Calling setup twice adds the
     * buttons to dropTargets again.
     */
    public void setup(Launcher launcher, DragEvents dragController, int[] ids, int targetHeight, int offset) {
        this.barHeight = targetHeight;
        targetOffset = offset;
        for (int id : ids) {
            ButtonDropTarget button = (ButtonDropTarget) dropBarView.findViewById(id);
            dropTargets.add(button);
        }
        for (ButtonDropTarget target : dropTargets) {
            target.setDropTargetBar(this);
            if (target instanceof DeleteDropTarget) {
                dragController.setDeleteDropTarget(target);
            }

            dragController.addDragListener((DragEvents.Listener) target);
            dragController.addDragTarget((DragController) target);
            target.setLauncher(launcher);
        }
    }

    public void registerDragListener(DragEvents dragController) {
        dragController.addDragListener((DragEvents.Listener) this);
    }

    /**
     * Each target is removed and then added again to the controller. If none of them is a
     * DeleteDropTarget, the controller's default delete handling is turned off. The bar is also
     * added as a drag listener here.
     */
    public void moveTargetsToTop(DragEvents dragController) {
        boolean hasDeleteTarget = false;
        for (ButtonDropTarget target : dropTargets) {
            Logger.d("Launcher.DragController", "Move target to top: " + target);
            dragController.removeDragTarget((DragController) target);
            dragController.addDragTarget((DragController) target);
            if (target instanceof DeleteDropTarget) {
                hasDeleteTarget = true;
            }
        }
        if (!hasDeleteTarget) {
            dragController.setDefaultDeleteEnabled(false);
        }
        dragController.addDragListener((DragEvents.Listener) this);
    }

    /**
     * Undoes moveTargetsToTop: it unregisters each target, turns default delete back on and stops
     * the bar listening.
     */
    public void removeDropTargets(DragEvents dragController) {
        for (ButtonDropTarget target : dropTargets) {
            Logger.d("Launcher.DragController", "Remove drop target: " + target);
            dragController.removeDragTarget((DragController) target);
        }
        dragController.setDefaultDeleteEnabled(true);
        dragController.removeDragListener((DragEvents.Listener) this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        dropBarView = findViewById(R.id.aom);
        // The drop bar stays transparent until an animation changes its alpha.
        dropBarView.setAlpha(0f);
        prepareDropBarAnimator();
    }

    /**
     * Passing null discards the normal view's animator. animateView skips null views, so only the
     * drop bar animates afterwards.
     */
    public void setNormalView(View normalView) {
        this.normalView = normalView;

        if (this.normalView != null) {
            prepareNormalViewAnimator();
        } else {
            normalViewAnimator = null;
        }
    }

    private void prepareDropBarAnimator() {
        // A running animation is cancelled before its set is replaced, so the old set stops
        // driving the view.
        if (dropBarAnimator != null && dropBarAnimator.isRunning()) {
            dropBarAnimator.cancel();
        }
        dropBarAnimator = new AnimatorSet();
        dropBarAnimator.setTarget(dropBarView);
        dropBarAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dropBarView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (dropBarView != null) {
                    ViewFadeListener.updateVisibility(dropBarView);
                }
            }
        });
    }

    private void prepareNormalViewAnimator() {
        if (normalViewAnimator != null && normalViewAnimator.isRunning()) {
            normalViewAnimator.cancel();
        }

        normalViewAnimator = new AnimatorSet();
        normalViewAnimator.setTarget(normalView);

        normalViewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (normalView != null) {
                    // When the search-bar preference is off, a search bar is made invisible
                    // instead of shown, even while animating.
                    if (normalView instanceof SearchBar && !SearchPrefs.isShowSearchBar()) {
                        normalView.setVisibility(View.INVISIBLE);
                    } else {
                        normalView.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (normalView != null) {
                    ViewFadeListener.updateVisibility(normalView);
                }
            }
        });
    }

    /**
     * Both sets are rebuilt on every call, which cancels any transition still running. Each new
     * state therefore starts from the views' current alpha and translation.
     */
    public void animateToState(BarState state, int duration) {
        prepareNormalViewAnimator();
        prepareDropBarAnimator();

        animateView(normalViewAnimator, normalView, state.getNormalAlpha(), state.getNormalTranslation(), state.getNormalInterpolator(), duration);
        animateView(dropBarAnimator, dropBarView, state.getDropAlpha(), state.getDropTranslation(), state.getDropInterpolator(), duration);
    }

    /**
     * With a duration above 0, alpha and translation are animated only when they differ from the
     * current values. With 0 or less they are set directly and no animator starts. Example with
     * barHeight 120 and offset 10: in DROP_TARGET the drop bar's target is 120*0+10 = 10, and in
     * NORMAL_VIEW it is 120*-1+10 = -110.
     */
    private void animateView(AnimatorSet animator, View view, float alpha, float translation, TimeInterpolator interpolator, int duration) {
        if (view != null) {

            // A search bar hidden by preference is made invisible and not animated at all.
            if (view instanceof SearchBar && !SearchPrefs.isShowSearchBar()) {
                view.setVisibility(View.INVISIBLE);
            } else {

                if (animator.isRunning()) {
                    animator.cancel();
                }
                List<Animator> animations = new ArrayList<>(1);
                if (duration > 0) {
                    if (Float.compare(view.getAlpha(), alpha) != 0) {
                        PropertyAnimation alphaAnim = new PropertyAnimation(view);
                        alphaAnim.alpha(alpha).build().setDuration(duration);
                        animations.add(alphaAnim);
                    }
                } else {
                    // Without an animation no listener will run, so visibility is updated here
                    // right after the alpha is set.
                    view.setAlpha(alpha);
                    ViewFadeListener.updateVisibility(view);
                }

                // The drop bar is shifted by the extra offset on top of the bar-height based translation
                float target = barHeight * translation;
                if (view == dropBarView) {
                    target += targetOffset;
                }
                if (Float.compare(view.getTranslationY(), target) != 0) {
                    if (duration > 0) {
                        PropertyAnimation transAnim = new PropertyAnimation(view);
                        transAnim.translationY(target).build().setDuration(duration);
                        animations.add(transAnim);
                    } else {
                        view.setTranslationY(target);
                    }
                }
                // If nothing changed, the set is not started and its start and end listeners do
                // not fire.
                if (animations.size() > 0) {
                    animator.playTogether(animations);
                    animator.setInterpolator(interpolator);
                    animator.start();
                }
            }
        }
    }

    @Override
    public void onDragStart(DropTarget source, Object info, int dragAction) {
        // Items that are not a FeatureInfo always switch the bar to the drop targets. A
        // FeatureInfo does so only when isVisible returns true.
        if (!(info instanceof FeatureInfo) || ((FeatureInfo) info).isVisible()) {
            animateToState(BarState.DROP_TARGET, ANIMATION_DURATION);
        }
    }

    /**
     * One-shot flag. The next onDragEnd leaves the bar as it is and clears the flag.
     */
    private boolean skipNextHide = false;

    public void skipNextHide() {
        skipNextHide = true;
    }

    @Override
    public void onDragEnd() {
        if (!skipNextHide) {
            animateToState(BarState.NORMAL_VIEW, ANIMATION_DURATION);
        } else {
            skipNextHide = false;
        }
    }

    /**
     * Returns null when there is no normal view. Otherwise it returns the view's screen rectangle.
     * For example, a view at (40, 80) sized 600x90 gives left 40, top 80, right 640 and bottom
     * 170.
     */
    public Rect getNormalViewBounds() {
        Rect rect = null;
        if (normalView != null) {
            rect = new Rect();
            int[] position = new int[2];
            normalView.getLocationOnScreen(position);
            rect.left = position[0];
            rect.top = position[1];
            rect.right = position[0] + normalView.getWidth();
            rect.bottom = position[1] + normalView.getHeight();
        }

        return rect;
    }

    public View getNormalView() {
        return normalView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture away from the children while handleTouchEvent is false.
        return handleTouchEvent ? super.onInterceptTouchEvent(ev) : true;
    }

    public void setHandleTouchEvent(boolean need) {
        handleTouchEvent = need;
    }
}
