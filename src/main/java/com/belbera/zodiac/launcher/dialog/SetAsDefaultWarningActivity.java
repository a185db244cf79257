/*
 * Shows a dialog screen explaining how to make this app the default home, with one of six
 * instruction layouts picked from LayoutProvider's state and inflated into a ViewStub. The intent
 * extra sets the entry source, which decides which analytics event is logged and its labels. The
 * main button and a tap on the inflated instructions both go through onClick. onClick hands the
 * current launcher to DefaultLauncherManager or shows the default guide, finishes, and logs the
 * click. Only the SELECT_LAUNCHER_THEN_TAP_CHANGE layout gets Lottie callbacks, which fade a hint
 * view in and out on each animation cycle through a Handler that onDestroy clears.
 */
package com.belbera.zodiac.launcher.dialog;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AnimationListener;
import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.ConditionalAttachRedrawView;
import com.priledor.style.picscollage.DefaultLauncherManager;
import com.priledor.style.picscollage.DefaultLauncherRouter;
import com.priledor.style.picscollage.LauncherHolder;
import com.priledor.style.picscollage.LayoutProvider;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.RoundDrawables;

public class SetAsDefaultWarningActivity extends ConditionalAttachRedrawView {
    private static final String TAG = SetAsDefaultWarningActivity.class.getSimpleName();

    /**
     * Order matters: index 0 serves SELECT_LAUNCHER and any unmatched state, 1
     * SELECT_LAUNCHER_SETTINGS, 2 SELECT_LAUNCHER_THEN_TAP_ALWAYS, 3 TAP_ALWAYS, 4
     * CHOOSE_DEFAULT_THEN_SELECT_LAUNCHER, and 5 SELECT_LAUNCHER_THEN_TAP_CHANGE.
     */
    private int[] layoutIds = {
            R.layout.p7,
            R.layout.p8,
            R.layout.p9,
            R.layout.p5,
            R.layout.p6,
            R.layout.p_
    };
    /**
     * handler and hintView are created only for the animated layout and stay null otherwise, which
     * is why onDestroy checks them.
     */
    private Handler handler;
    private View hintView;
    /**
     * Set once in onCreate and read by onClick to choose the analytics event.
     */
    private DefaultLauncherManager.EntryPoint source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dr);

        readSourceFromIntent();
        animateBannerScaleIn();
        inflateLayoutForState();
        // Builds the description by inserting string d56 into the format string aiq.
        String descriptionText = String.format(
                getResources().getString(R.string.aiq),
                getResources().getString(R.string.d56));

        TextView descriptionTextView = findViewById(R.id.ih);
        descriptionTextView.setText(descriptionText);
        // Lets long description text scroll inside its TextView.
        descriptionTextView.setMovementMethod(new ScrollingMovementMethod());
        findViewById(R.id.a1v).setBackgroundDrawable(RoundDrawables.createRoundedDrawable(
                Color.WHITE, Color.WHITE,
                getResources().getDimension(R.dimen.n2), false, false));
        findViewById(R.id.azq).setBackgroundDrawable(RoundDrawables.createRoundedDrawable(
                0xFFFCFCFC, 0xFFFCFCFC, getResources().getDimension(R.dimen.n2),
                false, false));
        View btnChange = findViewById(R.id.a1y);
        btnChange.setBackgroundDrawable(RoundDrawables.createRoundedDrawable(
                0xFF4689FF, getResources().getDimension(R.dimen.m_), true));
        // This view only closes the screen, with no launcher handoff and no analytics.
        findViewById(R.id.azs).setOnClickListener(view -> finish());
        // The button passes true and the instructions tap passes false, which changes only the
        // logged click-type label.
        btnChange.setOnClickListener(view -> onClick(true));
        AppConfig.configureWindow(getWindow());
    }

    private void readSourceFromIntent() {
        // A missing extra reads as 0, and EntryPoint.fromValue maps that value.
        source = DefaultLauncherManager.EntryPoint.fromValue(
                getIntent().getIntExtra("show.set.default.source", 0));
    }

    private String getSourceLabel() {
        String res = null;
        // Only these two sources have labels, so any other source logs a null type2 value.
        switch (source) {
            case ALL_APPS_BANNER:
                res = "AppDrawer_SetAsHome";
                break;
            case SETTINGS:
                res = "LauncherSettings_SetAsHome";
                break;
        }
        return res;
    }

    private void animateBannerScaleIn() {
        View banner = findViewById(R.id.a1v);
        // Both calls drive the view's one ViewPropertyAnimator, scaling both axes to 1.0 over 320
        // ms.
        banner.animate().scaleX(1.0f).setDuration(320).start();
        banner.animate().scaleY(1.0f).setDuration(320).start();
    }

    private void initAnimationCallbacks() {
        handler = new Handler();
        hintView = findViewById(R.id.azu);
        LottieAnimationView animationView = findViewById(R.id.az1);
        animationView.addAnimatorListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.debug(TAG, "onAnimationStart");
                // Rescheduling on both start and repeat gives each cycle its own hint fade.
                scheduleHintFade();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Logger.debug(TAG, "onAnimationRepeat");
                scheduleHintFade();
            }
        });
    }

    // Fades the hint in and out again during each animation cycle
    private void scheduleHintFade() {
        if (hintView != null) {
            // Per cycle, counted from the callback: at 1920 ms the hint is made visible at alpha 0
            // and fades to 1 by 2280 ms. At 3920 ms it fades back to 0, finishing at 4240 ms.
            handler.postDelayed(() -> {
                hintView.setAlpha(0f);
                hintView.setVisibility(View.VISIBLE);
                hintView.animate().alpha(1f).setDuration(360).start();
            }, 1920);
            handler.postDelayed(() -> hintView.animate().alpha(0f).setDuration(320).start(), 3920);
        }
    }


    private void inflateLayoutForState() {
        // Resetting first makes the state computed afresh each time the screen is created.
        LayoutProvider.reset();
        LayoutProvider.LayoutState layoutState = LayoutProvider.getState();
        Logger.debug(TAG, layoutState.toString());
        int layoutId;
        switch (layoutState) {
            case SELECT_LAUNCHER_SETTINGS:
                layoutId = layoutIds[1];
                break;
            case TAP_ALWAYS:
                layoutId = layoutIds[3];
                break;
            case SELECT_LAUNCHER_THEN_TAP_ALWAYS:
                layoutId = layoutIds[2];
                break;
            case CHOOSE_DEFAULT_THEN_SELECT_LAUNCHER:
                layoutId = layoutIds[4];
                break;
            case SELECT_LAUNCHER_THEN_TAP_CHANGE:
                layoutId = layoutIds[5];
                break;
            case SELECT_LAUNCHER:
            default:
                layoutId = layoutIds[0];
                break;
        }
        // A ViewStub can inflate only once, and this runs once per onCreate.
        ViewStub placeholderView = findViewById(R.id.a1w);
        placeholderView.setLayoutResource(layoutId);
        View instructionsView = placeholderView.inflate();

        if (layoutState == LayoutProvider.LayoutState.SELECT_LAUNCHER_THEN_TAP_CHANGE) {
            // Only this state's layout carries the Lottie view and hint view looked up there.
            initAnimationCallbacks();
        }
        instructionsView.setOnClickListener(view -> onClick(false));
    }

    private void onClick(boolean isButtonClicked) {
        // With a current launcher, its info is registered under EntryPoint.OPENING whatever the
        // source. Without one, the fallback guide is shown instead.
        Launcher defaultLauncher = LauncherHolder.getInstance().getCurrentLauncher();
        if (defaultLauncher != null) {
            DefaultLauncherManager.getInstance().setEntry(new Launcher.Info(defaultLauncher, false),
                    DefaultLauncherManager.EntryPoint.OPENING);
        } else {
            DefaultLauncherRouter.showDefaultGuide(this);
        }
        // Logging after finish still works because it reads only fields and LayoutProvider.
        finish();
        // An OPENING source logs one event with the layout name and click type. Any other source
        // logs a different event that also carries the source label.
        if (source == DefaultLauncherManager.EntryPoint.OPENING) {
            Analytics.logEvent("Opening_SetAsHome_NewSetDefaultAlert_Clicked",
                    new String[]{"type", LayoutProvider.getLayoutName(),
                            "type2", isButtonClicked ? "Button_Clicked" : "Animation_Clicked"});
        } else {
            Analytics.logEvent("Other_SetAsHome_NewSetDefaultAlert_Clicked",
                    new String[]{"type1", LayoutProvider.getLayoutName(),
                            "type2", getSourceLabel(),
                            "type3", isButtonClicked ? "Button_Clicked" : "Animation_Clicked"});
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending hint fade, so none runs against views of a
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        if (hintView != null) {
            // Clears any animation set on the hint view.
            hintView.clearAnimation();
        }
    }
}
