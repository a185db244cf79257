/*
 * Shows one of three inflated content views (effects, widgets or magic finger) as a launcher state
 * and animates it in and out. The state manager drives it: setParams picks the content type, then
 * setShowing attaches the matching view, pads it for the bottom inset, builds a fresh show/hide
 * animator pair for that type and starts the show. setEnabledState finishes any running show and
 * hides the panel. Effects and magic finger slide along Y, while widgets scale one child view and
 * fade the content. When a hide ends the panel goes GONE and the launcher returns to WORKSPACE if
 * no state is current.
 */
package com.belbera.zodiac.launcher.desktop;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AnimationListener;
import com.priledor.style.picscollage.GuideManager;
import com.priledor.style.picscollage.InsetsListener;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherState;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.ViewUtils;

import java.util.Map;

/**
 * Panel that hosts the effects, widgets or magic finger content.
 */
public class MenuPanel extends FrameLayout implements LauncherState, InsetsListener {

    public enum ContentType {
        EFFECTS, WIDGETS, MAGIC_FINGER
    }

    /**
     * Chooses the content, the layout params and the animation style; setParams falls back to
     * EFFECTS when no type is passed.
     */
    private ContentType contentType = ContentType.EFFECTS;

    private Launcher launcher;
    private MenuContent content;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    /**
     * Set in showContent and cleared first thing in hideContent; it gates touch dismissal and
     * isOpen.
     */
    private boolean opened;

    /**
     * Y translation at which the panel counts as hidden. Default animators set it to the device
     * height, widget animators to status bar height plus bottom inset, and applyHeights to content
     * height plus inset. The animators copy its value when they are built.
     */
    private int hiddenOffset;
    private int insetBottom;

    /**
     * Base height from the device profile before the inset is added, so applyHeights can re-add a
     * new inset without stacking, e.g. 600 + 48 = 648, and back to 600 when the inset drops to 0.
     */
    private int effectsHeight;
    /**
     * Padding captured right after inflation, so applyPadding adds the inset to this base and not
     * to an already padded value.
     */
    private int effectsPaddingBottom;
    private View effectsView;

    private int magicFingerHeight;
    private int magicFingerPaddingBottom;
    private View magicFingerView;

    private View widgetsView;
    private int widgetsPaddingBottom;

    public MenuPanel(Context context) {
        this(context, null);
    }

    public MenuPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public MenuPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        launcher = Launcher.getLauncher(context);

        // Any touch on the panel while it is open closes it for effects and widgets and consumes
        // the event; magic finger returns false so its touches are not taken here.
        setOnTouchListener((v, event) -> {
            if (opened && content != null && contentType != ContentType.MAGIC_FINGER) {
                dismiss(true);
                return true;
            }
            return false;
        });
    }
    @Override
    public void setParams(Map<String, Object> params) {
        // A missing key falls back to EFFECTS; any other value must be a ContentType or the cast
        // throws.
        contentType = params.get("content_type") == null ? ContentType.EFFECTS : (ContentType) params.get("content_type");
    }

    @Override
    public void setShowing(boolean enableAnimations) {
        // The animation flag is not used; showContent always starts the show animator.
        showContent(contentType);
    }

    @Override
    public void activate() {}

    @Override
    public void setAnimated(boolean animated) {}

    @Override
    public void setEnabledState(boolean animated) {
        // Ending a running show jumps it to its final frame and runs its end listener before the
        // hide begins; its update listeners are then dropped.
        if (showAnimator != null && showAnimator.isStarted()) {
            showAnimator.end();
            showAnimator.removeAllUpdateListeners();
        }
        hideContent(animated);
    }

    @Override
    public void deactivate() {}

    @Override
    public boolean equalsState(LauncherState state) {
        // Matches only a null state.
        return state == null;
    }

    @Override
    public boolean isEnabledState() {
        return false;
    }

    @Override
    public String getDescription() {
        return "MenuPanel";
    }

    public void dismiss(boolean animated) {
        // Hiding is routed through the launcher's state manager with this panel as the state,
        // rather than by calling hideContent directly.
        launcher.getStateManager().hide(animated, this);
    }

    private void setupAnimations() {
        // Only WIDGETS gets its own animator pair; EFFECTS and MAGIC_FINGER share the vertical
        // slide.
        switch (contentType) {
            case WIDGETS:
                setupWidgetAnimations();
                break;
            default:
                setupDefaultAnimations();
                break;
        }
    }

    private void setupDefaultAnimations() {
        // Offsetting by the full device height starts the panel completely below the screen.
        hiddenOffset = launcher.getDeviceProfile().getHeight();

        //use translate Y as animation for EFFECTS and magic finger
        ValueAnimator showAnimator = ObjectAnimator.ofFloat(this, TRANSLATION_Y, hiddenOffset, 0);
        showAnimator.setDuration(389);
        showAnimator.setInterpolator(new DecelerateInterpolator());

        // Passes the 0..1 fraction to the content so it can animate along with the slide; the
        // isStarted check skips frames when the animator is not running.
        showAnimator.addUpdateListener(animation -> {
            if (animation.isStarted() && content != null) {
                content.setShowing(animation.getAnimatedFraction(), true);
            }
        });

        showAnimator.addListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Resets scale and alpha and parks the panel at the hidden offset, so the slide
                // starts from a known pose whatever the last animation left behind.
                setScaleX(1.f);
                setScaleY(1.f);
                setAlpha(1.f);
                setTranslationY(hiddenOffset);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Moves the launcher to MENU_PANEL only if this panel is still the current state,
                // so a show that was dismissed midway does not claim the menu state.
                if (launcher.getStateManager().getCurrentState() instanceof MenuPanel) {
                    launcher.setState(Launcher.LauncherState.MENU_PANEL);
                }
            }
        });

        ValueAnimator hideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, hiddenOffset);
        hideAnimator.setDuration(195);
        hideAnimator.setInterpolator(new DecelerateInterpolator());

        hideAnimator.addUpdateListener(animation -> {
            if (animation.isStarted() && content != null) {
                content.setShowing(animation.getAnimatedFraction(), false);
            }
        });
        hideAnimator.addListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setTranslationY(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel is removed from layout first; WORKSPACE is restored only when the
                // state manager holds no current state. Views are kept, so a cached effects view
                // is reused on the next show.
                setVisibility(GONE);
                if (launcher.getStateManager().getCurrentState() == null) {
                    launcher.setState(Launcher.LauncherState.WORKSPACE);
                }
            }
        });
        this.showAnimator = showAnimator;
        this.hideAnimator = hideAnimator;
    }

    private void setupWidgetAnimations() {

        // This offset is not used by the widget animators; hideContent's non-animated path uses it
        // to park the panel.
        hiddenOffset = DisplayUtils.getStatusBarHeight(AppContext.get()) + insetBottom;
        // The content must already be attached, because the animated view is looked up inside it;
        // showContent calls setContentView before setupAnimations for this reason.
        View iconsViewLeft = ViewUtils.findView(content, R.id.b61);
        ValueAnimator showAnimator = ObjectAnimator.ofFloat(iconsViewLeft, SCALE_X, 0.2f, 1f);
        showAnimator.setDuration(389);
        showAnimator.setInterpolator(new DecelerateInterpolator());

        showAnimator.addUpdateListener(animation -> {
            if (animation.isStarted() && content != null) {
                // Alpha is derived from the scale so it runs 0 to 1 while the scale runs 0.2 to 1,
                // e.g. scale 0.6 gives (0.6 - 0.2) / 0.8 = 0.5. Copying the scale to Y makes the
                // scaling uniform.
                iconsViewLeft.setAlpha(((float)animation.getAnimatedValue() - 0.2f) / 0.8f);
                iconsViewLeft.setScaleY((float) animation.getAnimatedValue());
                content.setAlpha(animation.getAnimatedFraction());
            }
        });

        showAnimator.addListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clears any offset left by an earlier slide or a non-animated hide so the widgets
                // appear in place.
                setTranslationY(0.f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (launcher.getStateManager().getCurrentState() instanceof MenuPanel) {
                    launcher.setState(Launcher.LauncherState.MENU_PANEL);
                }
            }
        });

        ValueAnimator hideAnimator = ObjectAnimator.ofFloat(iconsViewLeft, SCALE_X, 1f, 0.2f);
        hideAnimator.setDuration(195);
        hideAnimator.setInterpolator(new DecelerateInterpolator());
        hideAnimator.addUpdateListener(animation -> {
            if (animation.isStarted() && content != null) {
                iconsViewLeft.setAlpha(((float)animation.getAnimatedValue() - 0.2f) / 0.8f);
                iconsViewLeft.setScaleY((float) animation.getAnimatedValue());
                content.setAlpha(1.0f - animation.getAnimatedFraction());
            }
        });
        hideAnimator.addListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                if (launcher.getStateManager().getCurrentState() == null) {
                    launcher.setState(Launcher.LauncherState.WORKSPACE);
                }
                // Unlike the default hide, the widget hide releases all cached views once it ends,
                // so the next show inflates them again.
                releaseViews();
            }
        });

        this.showAnimator = showAnimator;
        this.hideAnimator = hideAnimator;

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Replaces any previous child with this view. Effects and magic finger use the device profile
     * size with the bottom inset added, e.g. 600 + 48 = 648, after saving the base height. Widgets
     * fill the panel. The view must implement MenuContent, and bringToFront raises the panel above
     * its siblings.
     */
    public void setContentView(View view) {
        removeAllViews();
        FrameLayout.LayoutParams lp;
        if (contentType == ContentType.EFFECTS) {
            lp = launcher.getDeviceProfile().getLayoutParams(launcher);
            effectsHeight = lp.height;
            lp.height += insetBottom;
        } else if (contentType == ContentType.MAGIC_FINGER) {
            lp = launcher.getDeviceProfile().getLayoutParams(launcher);
            magicFingerHeight = lp.height;
            lp.height += insetBottom;
        } else {
            lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        addView(view, lp);
        content = (MenuContent) view;
        bringToFront();
    }

    /**
     * The hotseat and widgets step keys on the contentType field, while view selection keys on the
     * argument; setShowing passes the field, so the two agree.
     */
    private void showContent(ContentType action) {
        // Nothing happens once the launcher is destroyed.
        if (!launcher.isDestroyed()) {

            // The workspace is frozen while the panel is open; hideContent unfreezes it.
            launcher.getWorkspace().setTouchEnabled(true);
            launcher.getWorkspace().setFrozen(true);

            switch (contentType) {
                case EFFECTS:
                case MAGIC_FINGER:
                    launcher.getHotseat().setVisibility(View.INVISIBLE);
                    break;
                case WIDGETS:
                    launcher.closeWidgets();
                    break;
                default:
                    break;
            }

            // The guide stays disabled while the panel is open, and hideContent turns it back on.
            GuideManager.getInstance().setEnabled(false);
            opened = true;

            switch (action) {
                case EFFECTS:
                    // Effects and widgets views are inflated once and reused until releaseViews;
                    // the magic finger view below is inflated again on every show.
                    if (effectsView == null) {
                        // Inflating against this panel without attaching gives the view layout
                        // params before setContentView adds it.
                        effectsView = LayoutInflater.from(launcher).inflate(R.layout.rm, this, false);
                        effectsPaddingBottom = effectsView.getPaddingBottom();
                    }
                    setContentView(effectsView);
                    break;
                case MAGIC_FINGER:
                    magicFingerView = LayoutInflater.from(launcher).inflate(R.layout.ro, this, false);
                    magicFingerPaddingBottom = magicFingerView.getPaddingBottom();
                    setContentView(magicFingerView);
                    break;
                case WIDGETS:
                    if (widgetsView == null) {
                        widgetsView = LayoutInflater.from(launcher).inflate(R.layout.rr, this, false);
                        widgetsPaddingBottom = widgetsView.getPaddingBottom();
                    }
                    setContentView(widgetsView);
                    break;
                default:
                    break;
            }

            // Padding is applied after inflation so a newly inflated view gets the current bottom
            // inset.
            applyPadding();
            // Listeners are removed before cancel, because cancel would otherwise run the hide's
            // end listener and set the panel GONE, change state or release views in the middle of
            // this show.
            if (hideAnimator != null && hideAnimator.isStarted()) {
                hideAnimator.removeAllListeners();
                hideAnimator.removeAllUpdateListeners();
                hideAnimator.cancel();
            }
            // Animators are rebuilt for each show, after the content is set, since the widget pair
            // needs a child of the current content.
            setupAnimations();
            setVisibility(VISIBLE);

            // The widgets controller animation runs alongside the panel's show, with the same 389
            // duration.
            startShowWidgetAnimation();
            showAnimator.start();

            if (content != null) {
                content.show();
            }
        }
    }

    /**
     * Only for WIDGETS; animateShow may return null, in which case nothing extra runs.
     */
    private void startShowWidgetAnimation() {
        if (contentType == ContentType.WIDGETS) {
            ValueAnimator animator = launcher.getWidgetsController().animateShow(389);
            if (animator != null) {
                animator.start();
            }
        }
    }

    /**
     * Runs in step with the panel hide and uses the same 195 duration.
     */
    private void startHideWidgetAnimation() {
        if (contentType == ContentType.WIDGETS) {
            ValueAnimator animator = launcher.getWidgetsController().animateHide(195);
            if (animator != null) {
                animator.start();
            }
        }
    }

    @Override
    public void setInsets(Rect insets) {
        // Stores the new bottom inset, then re-derives heights and paddings from their saved
        // bases.
        insetBottom = insets.bottom;
        applyHeights();
        applyPadding();
    }

    /**
     * Each existing view gets base height plus inset, and hiddenOffset follows. When both views
     * exist the magic finger value is the one kept. Animators that are already built keep their
     * old values.
     */
    private void applyHeights() {
        if (effectsView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) effectsView.getLayoutParams();
            hiddenOffset = effectsHeight + insetBottom;
            lp.height = hiddenOffset;
        }
        if (magicFingerView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) magicFingerView.getLayoutParams();
            hiddenOffset = magicFingerHeight + insetBottom;
            lp.height = hiddenOffset;
        }
    }

    private void applyPadding() {
        if (effectsView != null) {
            effectsView.setPadding(effectsView.getPaddingLeft(), effectsView.getPaddingTop(),
                    effectsView.getPaddingRight(), effectsPaddingBottom + insetBottom);
        }
        if (widgetsView != null) {
            widgetsView.setPadding(widgetsView.getPaddingLeft(), widgetsView.getPaddingTop(),
                    widgetsView.getPaddingRight(), widgetsPaddingBottom + insetBottom);
        }
        if (magicFingerView != null) {
            magicFingerView.setPadding(magicFingerView.getPaddingLeft(), magicFingerView.getPaddingTop(),
                    magicFingerView.getPaddingRight(), magicFingerPaddingBottom + insetBottom);
        }
    }

    /**
     * The animated path uses the hide animator built by the last showContent. The non-animated
     * path resets the widgets controller, parks the panel at hiddenOffset, hides it, restores
     * WORKSPACE and releases views at once.
     */
    private void hideContent(boolean animated) {
        opened = false;
        launcher.getWorkspace().setFrozen(false);
        GuideManager.getInstance().setEnabled(true);

        if (animated) {
            if (content != null) {
                content.hide();
            }
            startHideWidgetAnimation();
            hideAnimator.start();
        } else {
            launcher.getWidgetsController().reset();
            setTranslationY(hiddenOffset);
            setVisibility(GONE);
            if (launcher.getStateManager().getCurrentState() == null) {
                launcher.setState(Launcher.LauncherState.WORKSPACE);
            }
            releaseViews();
        }

        // Undoes the showContent change for the type right away, even while the hide animation is
        // still running: the hotseat becomes visible again or the widgets are reopened.
        switch (contentType) {
            case EFFECTS:
            case MAGIC_FINGER:
                launcher.getHotseat().setVisibility(View.VISIBLE);
                break;
            case WIDGETS:
                launcher.openWidgets();
                break;
            default:
                break;
        }
    }

    /**
     * Drops every cached view and the content reference and empties the panel, so the next show
     * inflates fresh views.
     */
    private void releaseViews() {
        effectsView = null;
        widgetsView = null;
        magicFingerView = null;
        content = null;
        removeAllViews();
    }

    public boolean isOpen() {
        return opened;
    }

    public boolean isMagicFinger() {
        return contentType == ContentType.MAGIC_FINGER;
    }
}
