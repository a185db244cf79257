/*
 * Builds a launcher overlay made of a dimming blank area, a recommendation panel and three
 * buttons: feedback, cancel and launch. It must be created with a Launcher context, because
 * removal and launching both go through that Launcher. setTarget stores the component, request
 * code and listener that the launch button later hands to PackageUtils.launchComponent. Showing
 * plays a 200 ms fade-and-scale. Dismissal either plays the reverse animation and removes the
 * overlay when it ends, or removes it at once. Back, blank, cancel and feedback exits log
 * Uninstall_Popups_Disappear tagged with their trigger; launch logs nothing.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.feedback.FeedbackActivity;

public class UninstallPopupView extends RelativeLayout {
    /**
     * Owning Launcher; used to remove this overlay and as the context for launching the target.
     */
    private Launcher launcher;
    private RelativeLayout container;
    private View blankView;
    private View recommendView;

    /**
     * Filled by setTarget; launchAndDismiss passes these three fields as they stand, so setTarget
     * should run before the launch button can be pressed.
     */
    private ComponentName component;
    private int requestId;
    private IconPackInfo listener;

    public UninstallPopupView(Context context) {
        super(context);
        // Rejects any non-Launcher context up front, wrapping the message in a nested exception.
        if (!(context instanceof Launcher)) {
            throw new IllegalStateException(new Exception("The context must instanceof Launcher!!!"));
        }
        this.launcher = (Launcher) context;
        LayoutInflater.from(context).inflate(R.layout.xv, this);
        // Runs after inflation because it looks up child views by id in the inflated layout.
        initViews();
    }

    protected Launcher getLauncher() {
        return launcher;
    }

    public void dismissByBack() {
        Analytics.logEventWithParams("Uninstall_Popups_Disappear", new String[]{"mClickType", "Back"});
        dismiss(true);
    }

    protected void dismiss(boolean withAnimation) {
        // true plays animateOut, which removes the overlay when the animation ends; false removes
        // it immediately with no animation.
        if (withAnimation) {
            animateOut();
        } else {
            removeFromLauncher();
        }
    }


    public void showWithAnimation() {
        // Without the panel there is nothing to animate, so neither the show event nor the
        // animation runs.
        if (recommendView == null) {
            return;
        }
        Analytics.logEvent("Uninstall_Popups_Show");
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(blankView, "alpha", 0f, 1f);
        ObjectAnimator viewScaleX = ObjectAnimator.ofFloat(recommendView, "scaleX", 0f, 1f);
        ObjectAnimator viewScaleY = ObjectAnimator.ofFloat(recommendView, "scaleY", 0f, 1f);
        // The blank fade and the panel scale run together for 200 ms; animateOut mirrors this from
        // 1 to 0.
        AnimatorSet in = new AnimatorSet();
        in.setInterpolator(InterpolatorFactory.create(0.32f, 0.94f, 0.60f, 1f));
        in.playTogether(alphaIn, viewScaleX, viewScaleY);
        in.setDuration(200);
        in.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel starts INVISIBLE from initViews and becomes visible only when the
                // animation starts, so it is never drawn at full size before scaling up from 0.
                recommendView.setVisibility(VISIBLE);
            }
        });
        in.start();
    }

    public void setTarget(ComponentName component, int confirmRequestCode, IconPackInfo listener){
        this.component=component;
        this.requestId=confirmRequestCode;
        this.listener=listener;
    }

    private void openFeedback() {
        Intent intent = new Intent(getContext(), FeedbackActivity.class);
        intent.putExtra("launch_from", 0);
        getContext().startActivity(intent);
        // The feedback screen is already started, so the overlay is removed at once without the
        // exit animation.
        dismiss(false);
    }

    private void launchAndDismiss(){
        PackageUtils.launchComponent(launcher,component,requestId,listener);
        // Launching removes the overlay immediately, skipping both the exit animation and any
        // disappear event.
        removeFromLauncher();
    }

    private void animateOut() {
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(blankView, "alpha", 1f, 0f);
        ObjectAnimator viewScaleX = ObjectAnimator.ofFloat(recommendView, "scaleX", 1f, 0f);
        ObjectAnimator viewScaleY = ObjectAnimator.ofFloat(recommendView, "scaleY", 1f, 0f);
        AnimatorSet out = new AnimatorSet();
        out.setInterpolator(InterpolatorFactory.create(0.40f, 0.00f, 0.68f, 0.06f));
        out.playTogether(alphaIn, viewScaleX, viewScaleY);
        out.setDuration(200);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal waits for the animation to end so the fade and shrink are seen before
                // the overlay goes.
                removeFromLauncher();
            }
        });
        out.start();
    }

    private void removeFromLauncher() {
        launcher.removeOverlay(this);
    }

    private void initViews() {
        blankView = findViewById(R.id.zf);
        // Taps on the dim area outside the panel dismiss with animation.
        blankView.setOnClickListener((v) -> {
            Analytics.logEventWithParams("Uninstall_Popups_Disappear", new String[]{"mClickType", "Blank"});
            dismiss(true);
        });
        container = findViewById(R.id.ji);
        // The panel is built in code and given this popup so its entries can dismiss it; making it
        // clickable keeps taps on it from reaching views beneath.
        recommendView = new UninstallRecommendView(this);
        recommendView.setClickable(true);
        recommendView.setVisibility(View.INVISIBLE);
        addToContainer(recommendView);
        bindButtons();
    }

    private void bindButtons() {
        View upgradeView = findViewById(R.id.bl5);
        upgradeView.setOnClickListener((view) -> {
            Analytics.logEventWithParams("Uninstall_Popups_Disappear", new String[]{"mClickType", "Feedback"});
            openFeedback();
        });
        // All three buttons get rounded backgrounds with a 6 dp radius and their own colors.
        upgradeView.setBackground(RoundDrawables.create(0xff448aff, 0x33ffffff,
                DisplayUtils.dpToPx(6), false, true));

        View cancelView = findViewById(R.id.u_);
        cancelView.setOnClickListener((view) -> {
            Analytics.logEventWithParams("Uninstall_Popups_Disappear", new String[]{"mClickType", "Cancel"});
            dismiss(true);
        });
        cancelView.setBackground(RoundDrawables.create(0xffe7e9ec, 0x335b5b5b,
                DisplayUtils.dpToPx(6), false, true));

        View launchView = findViewById(R.id.bl6);
        launchView.setOnClickListener((view->launchAndDismiss()));
        launchView.setBackground(RoundDrawables.create(Color.WHITE, 0x195b5b5b,
                DisplayUtils.dpToPx(6), false, true));
    }

    private void addToContainer(View view) {
        // The panel spans the container width minus 32 dp on each side and is centered vertically.
        RelativeLayout.LayoutParams recommendLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recommendLayoutParams.addRule(CENTER_VERTICAL);
        recommendLayoutParams.leftMargin = DisplayUtils.dpToPx(32);
        recommendLayoutParams.rightMargin = DisplayUtils.dpToPx(32);
        container.addView(view, recommendLayoutParams);
    }
}
