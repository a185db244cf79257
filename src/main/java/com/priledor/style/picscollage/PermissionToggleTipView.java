/*
 * Builds its views in code: a hint line above a RippleView row that holds a
 * PermissionGuideLastView with the app's name. One ValueAnimator drives both the ripple and the
 * toggle found inside that view. The loop starts when the view is attached and is cancelled when
 * it is detached, and restart and stop can also be called directly.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.guide.PermissionGuideLastView;
import com.belbera.zodiac.launcher.guide.RippleView;
import com.belbera.zodiac.launcher.guide.ToggleView;

/**
 * Tip floating at the bottom of a system settings page: tells which permission to grant and shows,
 * over and over, a finger tap (ripple) on the app's row flipping its switch on.
 */
public class PermissionToggleTipView extends LinearLayout {

    private final TextView hint;
    private final RippleView row;
    private final ToggleView toggle;
    private final PermissionGuideLastView lastView;
    private ValueAnimator animator;

    public PermissionToggleTipView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.argb(235, 255, 255, 255));
        // Converts 12dp to pixels for the current screen density, truncated to an int.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        hint = new TextView(context);
        hint.setTextColor(Color.DKGRAY);
        addView(hint);
        row = new RippleView(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        lastView = new PermissionGuideLastView(context);
        lastView.setLastTitleText(context.getString(R.string.app_name));
        // The toggle is looked up inside lastView, so it is the switch drawn on that row, not a
        // separate view.
        toggle = lastView.findViewById(R.id.bbj);
        row.addView(lastView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        row.setCircleEnabled(true);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 1: usage access, 2: notification access, 3: draw over other apps. */
    public void setPermissionTipText(int permissionType) {
        String permission;
        switch (permissionType) {
            case 1:
                permission = "Usage access";
                break;
            case 2:
                permission = "Notification access";
                break;
            case 3:
                permission = "Display over other apps";
                break;
            default:
                // Any other type still shows a hint, just without a permission name.
                permission = "the permission";
                break;
        }
        hint.setText("Find " + getContext().getString(R.string.app_name) + " and turn on " + permission);
    }

    /** Plays the tap-and-flip loop from the start. */
    public void restart() {
        // Cancelling the previous animator first keeps only one loop writing to the row and
        // toggle.
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            // Each 1500 ms cycle is split in halves: the ripple runs over the first and then
            // holds, and the switch flips over the second. At f = 0.25 the ripple is at 0.5 and
            // the toggle at 0; at f = 0.75 the ripple is at 1 and the toggle at 0.5.
            row.setFraction(Math.min(1f, f * 2f));
            toggle.setCoefficient(Math.max(0f, f * 2f - 1f));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Resetting on every repeat returns the row to its starting state, so each cycle
                // starts again from the beginning.
                lastView.reset();
            }
        });
        // Resets before the first cycle as well, since onAnimationRepeat only fires between
        // cycles.
        lastView.reset();
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach ends the infinite repeat so it does not keep running while off
        // screen.
        stop();
        super.onDetachedFromWindow();
    }
}
