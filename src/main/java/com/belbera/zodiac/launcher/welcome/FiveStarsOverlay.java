package com.belbera.zodiac.launcher.welcome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.DismissListener;
import com.priledor.style.picscollage.ReportHelper;

/**
 * The first start's closing card after the user liked the smart folder: rate the launcher five
 * stars. It grows from the tapped button (setCenter); once it covers the screen the dismiss action
 * runs (the highlight under it goes away) and the listener hears the dismissal begin. Rating opens
 * the store page; rating, Later and Back end it (the listener hears the end). FeedBackOverlay is
 * the same card with another main button.
 */
public class FiveStarsOverlay extends FrameLayout {

    private DismissListener listener;
    private Runnable dismissAction;
    private float centerX = -1;
    private float centerY = -1;
    private boolean revealed;
    private boolean dismissed;

    public FiveStarsOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.welcome_card_ok).setOnClickListener(v -> {
            onConfirm();
            dismiss();
        });
        findViewById(R.id.welcome_card_later).setOnClickListener(v -> dismiss());
    }

    /** The card's main button, before the card ends. */
    protected void onConfirm() {
        Analytics.logEvent("Opening_FiveStars_Rate_Clicked", true);
        ReportHelper.onRated();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(this::reveal);
    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    public void setOnDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    public void setDismissAction(Runnable action) {
        dismissAction = action;
    }

    /** Shows the card; action runs once it covers the screen. */
    public void show(Runnable action) {
        setDismissAction(action);
        setVisibility(VISIBLE);
        reveal();
    }

    public boolean isShowing() {
        return !dismissed && getParent() != null && getVisibility() == VISIBLE;
    }

    /** Back ends the card while it shows. */
    public boolean handleBackPress() {
        if (!isShowing()) {
            return false;
        }
        dismiss();
        return true;
    }

    private void reveal() {
        if (revealed || dismissed) {
            return;
        }
        revealed = true;
        if (centerX >= 0 && centerY >= 0) {
            setPivotX(centerX);
            setPivotY(centerY);
        }
        setScaleX(0f);
        setScaleY(0f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).withEndAction(() -> {
            if (dismissAction != null) {
                dismissAction.run();
            }
            if (listener != null) {
                listener.onDismissStart();
            }
        }).start();
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        animate().cancel();
        setVisibility(View.GONE);
        if (listener != null) {
            listener.onDismissEnd();
        }
    }
}
