/*
 * Shows a junk-clean alert card for a clean config and guide type handed over by launch. launch
 * parks both in static fields and starts the activity, and onCreate moves them into instance
 * fields, clears the statics and finishes at once if either is missing. It then builds the card
 * (icon, title, description), animates it in and wires the buttons. The call-to-action records
 * clean triggers for the tip type, hands the junk path and size to the clean animation activity
 * and closes this one, and the dismiss button only closes it.
 */
package com.belbera.zodiac.launcher.junkclean;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.ConditionalAttachRedrawView;
import com.priledor.style.picscollage.DialogButton;
import com.priledor.style.picscollage.DialogText;
import com.priledor.style.picscollage.CleanDialog;
import com.priledor.style.picscollage.GuideManager;
import com.priledor.style.picscollage.CleanReporter;
import com.priledor.style.picscollage.ErrorReporter;
import com.priledor.style.picscollage.ViewUtils;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.RoundDrawables;
import com.priledor.style.picscollage.ActivityLauncher;
import com.priledor.style.picscollage.InterpolatorFactory;
import com.priledor.style.picscollage.Launcher;

public class JunkCleanAfterUninstallActivity extends ConditionalAttachRedrawView {

    public static final String TAG = JunkCleanAfterUninstallActivity.class.getSimpleName();
    private ImageView iconView;

    private CleanDialog.CleanDialogConfig junkInfo;
    private View rootView;
    private View cardView;
    // tipType used to statistic Click trigger condition
    private GuideManager.GuideType tipType;
    /**
     * These statics carry data from launch to onCreate, so a second launch before onCreate runs
     * replaces the first pair, and a recreated instance finds them cleared and finishes unless
     * launch has run again.
     */
    private static CleanDialog.CleanDialogConfig pendingInfo;
    private static GuideManager.GuideType pendingTipType;

    public static void launch(CleanDialog.CleanDialogConfig junkInfo, GuideManager.GuideType tipType) {
        pendingInfo = junkInfo;
        pendingTipType = tipType;

        // The intent is built on the application context rather than an activity, so launch can be
        // called from anywhere.
        Intent intent = new Intent(BaseApplication.get(), JunkCleanAfterUninstallActivity.class);
        ActivityLauncher.start(BaseApplication.get(), intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pendingInfo == null || pendingTipType == null) {
            // Clearing happens on both paths, so no stale config can reach a later instance.
            clearPending();
            finish();
            return;
        } else {
            junkInfo = pendingInfo;
            tipType = pendingTipType;

            clearPending();
        }

        this.setContentView(R.layout.jd);

        ViewGroup rootView = (ViewGroup) findViewById(R.id.u2);
        rootView.setBackgroundColor(getResources().getColor(R.color.su));

        initViews();

        // One viewed event is tracked per successful onCreate, with type set to Launcher or
        // OutOfLauncher depending on Launcher.isLauncherActive.
        if (Launcher.isLauncherActive()) {
            Analytics.track("JunkCleaner_SpecialAlert_Viewed", true, "type", "Launcher");
            Logger.log(TAG, "JunkCleaner_SpecialAlert_Viewed Launcher");
        } else {
            Analytics.track("JunkCleaner_SpecialAlert_Viewed", true, "type", "OutOfLauncher");
            Logger.log(TAG, "JunkCleaner_SpecialAlert_Viewed OutOfLauncher");
        }
    }
    private void clearPending() {
        pendingInfo = null;
        pendingTipType = null;
    }

    private void initViews() {
        // add junk icon
        FrameLayout junkIconContainer = (FrameLayout) findViewById(R.id.ja);
        // The icon layout is inflated against the container for its layout params but attached
        // only after binding.
        View junkIcon = LayoutInflater.from(this).inflate(R.layout.j6, junkIconContainer, false);
        bindJunkIcon(junkIcon);
        junkIconContainer.addView(junkIcon);

        TextView title = (TextView) ViewUtils.find(junkIcon, R.id.a1v);
        bindTitle(title, createTitleStyle());

        cardView = findViewById(R.id.u3);
        assert (cardView != null);
        cardView.setBackground(RoundDrawables.create(Color.WHITE, getResources().getDimension
                (R.dimen.n2), false));

        iconView = (ImageView) findViewById(R.id.u6);
        // iconView and rootView must be looked up before animateEntrance, which dereferences both
        // along with cardView.
        rootView = findViewById(R.id.u2);
        animateEntrance();
        setupButtons();

        TextView desc = (TextView) findViewById(R.id.aka);
        desc.setVisibility(View.VISIBLE);
        desc.setText(getResources().getString(R.string.qo));
    }

    private DialogText createTitleStyle() {
        return new DialogText(junkInfo.title,
                Color.parseColor("#454545"), 1f);
    }

    private void bindTitle(TextView title, DialogText text) {
        // The title is shown only when it has non-empty text, hidden when the text is missing or
        // empty, and left alone when the view itself is null.
        if (title != null && text != null && !TextUtils.isEmpty(text.getText())) {
            title.setVisibility(View.VISIBLE);

            title.setText(text.getText());
            title.setTextColor(text.getColor());
            title.setAlpha(text.getAlpha());
        } else if (title != null) {
            title.setVisibility(View.GONE);
        }
    }

    private void animateEntrance() {
        rootView.setAlpha(0f);
        final long duration = 320;
        // The root fades in over 320 ms while the card fades in over 280 ms and scales up from 97%
        // to full size.
        rootView.animate().setDuration(duration).alpha(1f).start();

        cardView.setAlpha(0f);
        cardView.setScaleX(0.97f);
        cardView.setScaleY(0.97f);
        long fadeInDuration = 280;
        cardView.animate()
                .alpha(1f)
                .setDuration(fadeInDuration)
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(
                        InterpolatorFactory.create(0.06f, 0.73f, 0.42f, 0.72f))
                .start();

        clearIcon(iconView);
    }

    private void clearIcon(ImageView image) {
        image.setImageDrawable(null);
    }

    private void setupButtons() {
        TextView ctaBtn = (TextView) findViewById(R.id.u9);
        ImageView dismissBtn = (ImageView) findViewById(R.id.u_);
        DialogButton ctaStyle = createButtonStyle();

        try {
            styleButton(ctaBtn, ctaStyle);
            ctaBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // tipType is never null here, since onCreate finishes before setupButtons when
                    // the pending type is missing; tip types other than these two set no triggers.
                    switch (tipType) {
                        case JUNK_CLEAN_INSTALL_TIP:
                            CleanReporter.triggers.setAlertTrigger("Obsolete apk");
                            CleanReporter.triggers.setClickTrigger("Obsolete apk");
                            CleanReporter.triggers.setCleanTrigger("Obsolete apk");
                            break;
                        case JUNK_CLEAN_UNINSTALL_TIP:
                            CleanReporter.triggers.setAlertTrigger("Residual Files");
                            CleanReporter.triggers.setClickTrigger("Residual Files");
                            CleanReporter.triggers.setCleanTrigger("Residual Files");
                            break;
                        default:
                            break;
                    }
                    CleanReporter.setFeedbackDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");
                    Intent intent = new Intent(view.getContext(),
                            JunkCleanAnimationActivity.class);
                    intent.putExtra("INTENT_KEY_FROM", 2);
                    if (junkInfo != null) {
                        String jJunkPath = junkInfo.path;
                        // The pending path is passed only when non-empty, but the junk size extra
                        // is added whenever junkInfo exists.
                        if (!TextUtils.isEmpty(jJunkPath)) {
                            JunkCleanAnimationActivity.setPendingJunkPath(jJunkPath);
                        }
                        intent.putExtra("INTENT_KEY_JUNK_SIZE", junkInfo
                                .junkSize);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ActivityLauncher.start(view.getContext(), intent);
                    // Finishing right after the start leaves only the animation activity on
                    // screen.
                    finish();

                }
            });
            // The dismiss button is optional in the layout, and when it is missing only the
            // call-to-action is wired.
            if (dismissBtn != null) {
                dismissBtn.setImageDrawable(loadButtonIcon());
                dismissBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        } catch (Exception ex) {
            ErrorReporter.get().report(ex);
        }
    }

    private DialogButton createButtonStyle() {
        DialogButton ctaStyle = new DialogButton(Color.parseColor("#448AFF"), Color.parseColor
                ("#FFFFFF"),
                getResources().getString(R.string.px), (int) getResources().getDimension(R.dimen
                .m_));
        return ctaStyle;
    }

    private void styleButton(TextView ctaBtn, DialogButton ctaStyle) {
        ctaBtn.setActivated(true);
        ctaBtn.setText(ctaStyle.getText());
        ctaBtn.setTextColor(ctaStyle.getTextColor());
        ctaBtn.setBackground(
                RoundDrawables.create(ctaStyle.getBackgroundColor(), ctaStyle.getPressedColor(),
                        ctaStyle.getCornerRadius(), false, true));
    }

    private Drawable loadButtonIcon() {
        return ContextCompat.getDrawable(this, R.drawable.a4v);
    }

    private void bindJunkIcon(View junkIcon) {
        ImageView junkIconView = (ImageView) junkIcon.findViewById(R.id.ajt);
        // A bitmap takes priority over a drawable, and when both are null the icon keeps whatever
        // the inflated layout gives it.
        if (junkInfo.bitmap != null) {
            junkIconView.setImageBitmap(junkInfo.bitmap);
        } else if (junkInfo.drawable != null) {
            junkIconView.setImageDrawable(junkInfo.drawable);
        }
    }
}
