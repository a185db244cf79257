package com.tormerio.keyboardutils.adbuffer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priledor.style.picscollage.AdCustomLayout;
import com.priledor.style.picscollage.ExpressAdView;
import com.priledor.style.picscollage.R;

/**
 * Full-screen progress overlay for a long task (moving photos, downloading a resource), with a
 * slot for an express ad under the progress. configure(...) configures, show() shows,
 * setProgress(progress) advances (100 finishes: the done text shows and the overlay closes after
 * the ad's display time), dismiss() closes at once.
 * The slot shows the placement's express ad (ExpressAdView) while the overlay is up, none when
 * noAd; the listener is told (false, false) when the overlay closes. After a failure (the
 * connection state text) its Ok button closes it.
 */
public class AdLoadingView extends FrameLayout {

    /**
     * Overlay callbacks: onFinished(showAd, adLoaded) when it closes after finishing, onShown() when
     * shown, onRemoved() when removed.
     */
    public interface Listener {
        void onFinished(boolean isShowAd, boolean isAdLoaded);

        void onShown();

        void onRemoved();
    }

    private static final long DONE_DISPLAY_TIME = 1000;

    private final ImageView iconView;
    private final TextView loadingTextView;
    private final ProgressBar progressBar;
    private final TextView stateTextView;
    private final TextView okButton;
    private final LinearLayout card;
    private ExpressAdView adView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String doneText;
    private String adPlacement;
    private Listener listener;
    private long adDisplayTime;
    private boolean noAd;
    private boolean showPercent;
    private boolean finished;

    public AdLoadingView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(0x99000000);
        setClickable(true);

        card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (20 * density);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        card.setBackground(background);

        iconView = new ImageView(context);
        iconView.setId(R.id.iv_icon);
        card.addView(iconView, new LinearLayout.LayoutParams((int) (56 * density), (int) (56 * density)));

        loadingTextView = new TextView(context);
        loadingTextView.setTextColor(Color.BLACK);
        loadingTextView.setGravity(Gravity.CENTER);
        card.addView(loadingTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        card.addView(progressBar, new LinearLayout.LayoutParams((int) (220 * density), ViewGroup.LayoutParams.WRAP_CONTENT));

        stateTextView = new TextView(context);
        stateTextView.setTextColor(Color.GRAY);
        stateTextView.setGravity(Gravity.CENTER);
        card.addView(stateTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        okButton = new TextView(context);
        okButton.setText(R.string.ok);
        okButton.setTextColor(Color.WHITE);
        okButton.setBackgroundColor(0xFF2F7DE1);
        okButton.setPadding(pad, pad / 2, pad, pad / 2);
        okButton.setVisibility(GONE);
        okButton.setOnClickListener(v -> close());
        card.addView(okButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setIconImageVisibility(int visibility) {
        iconView.setVisibility(visibility);
    }

    public void setLoadingTextSize(float sp) {
        loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** Tells that the task failed, with an Ok button that closes the overlay as finishing does. */
    public void setConnectionStateText(String text) {
        stateTextView.setText(text);
        okButton.setVisibility(VISIBLE);
    }

    /** Shows the progress as a percentage under the bar. */
    public void setShowPercent(boolean showPercent) {
        this.showPercent = showPercent;
    }

    /**
     * Configures the overlay: background and icon drawables (either may be null), the text while
     * working and when done, the express-ad placement and count, the listener, how long (ms) the
     * ad stays up after finishing, and whether no ad is to be shown at all (VIP).
     */
    public void configure(Drawable background, Drawable icon, String loadingText, String doneText, String adPlacement,
                  int adCount, Listener listener, long adDisplayTime, boolean noAd) {
        if (background != null) {
            setBackground(background);
        }
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
        loadingTextView.setText(loadingText);
        this.doneText = doneText;
        this.adPlacement = adPlacement;
        this.listener = listener;
        this.adDisplayTime = adDisplayTime;
        this.noAd = noAd;
    }

    /** Shows the overlay over the activity's window. */
    public void show() {
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing() || getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onShown();
        }
        if (!noAd && adPlacement != null) {
            adView = new ExpressAdView(getContext(), adPlacement);
            AdCustomLayout layout = new AdCustomLayout(R.layout.express_item_layout_for_download);
            layout.setTitleId(R.id.title);
            layout.setSubtitleId(R.id.subtitle);
            layout.setIconId(R.id.icon);
            layout.setPrimaryViewId(R.id.primary);
            layout.setChoiceId(R.id.choice);
            layout.setActionId(R.id.action);
            adView.setCustomLayout(layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The ad row is not padded sideways: a banner as wide as the screen shows whole.
            params.leftMargin = params.rightMargin = -card.getPaddingLeft();
            card.setClipToPadding(false);
            card.addView(adView, params);
            adView.load();
        }
    }

    /** Advances the progress; 100 finishes the task. */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        if (showPercent) {
            stateTextView.setText(progress + "%");
        }
        if (progress >= 100 && !finished) {
            finished = true;
            if (doneText != null) {
                loadingTextView.setText(doneText);
            }
            // A shown ad stays up for its display time; without one only the done text stays up,
            // for the shorter of its own display time and the ad's.
            long delay = noAd || adPlacement == null ? 0
                    : adView != null && adView.isReady() ? adDisplayTime : Math.min(adDisplayTime, DONE_DISPLAY_TIME);
            handler.postDelayed(this::close, delay);
        }
    }

    private void close() {
        Listener listener = this.listener;
        dismiss();
        if (listener != null) {
            listener.onFinished(false, false);
        }
    }

    /** Removes the overlay. */
    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.release();
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        Listener listener = this.listener;
        if (listener != null) {
            listener.onRemoved();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
