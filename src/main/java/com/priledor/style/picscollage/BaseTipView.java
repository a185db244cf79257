package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * A tip that LauncherFloatWindowManager floats over the desktop as its "normal guide" (the boost
 * tip, the wizard guide). The manager adds it to its DialogWindow and calls show(); dismiss()
 * stops the tip before the manager takes it out of the window; animateOut() lets it leave on its
 * own.
 */
public class BaseTipView extends FrameLayout implements Showable {

    protected DialogWindow dialogWindow;

    public BaseTipView(Context context) {
        super(context);
    }

    @Override
    public void show(DialogWindow dialogWindow) {
        this.dialogWindow = dialogWindow;
        setAlpha(1f);
        setVisibility(VISIBLE);
        onShown(dialogWindow);
    }

    /** The tip is on screen in the given window. */
    public void onShown(DialogWindow dialogWindow) {
    }

    /** Stops the tip's animations and pending work; the window removal is left to the manager. */
    public void dismiss() {
        animate().cancel();
        clearAnimation();
        setVisibility(GONE);
    }

    /**
     * Fades the tip out (400 ms, or 800 ms when animate is set) and then takes it out of its
     * window. showToast is for tips that report their result when they leave.
     */
    public void animateOut(boolean showToast, boolean animate) {
        animate().alpha(0f).setDuration(animate ? 800 : 400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                setVisibility(GONE);
                if (dialogWindow != null) {
                    dialogWindow.removeView(BaseTipView.this);
                }
            }
        }).start();
    }
}
