/*
 * A dialog built entirely in code, with a single button whose frame stacks a label (icon and
 * text), a spinner and a horizontal progress bar. A state field decides which of these show and
 * what a button click does. Callers move it through its states with setDialogData, which resets it
 * to idle, then showLoading or showFullScreenLoading, startDownload, setProgress and
 * finishDownload. User actions go out through the listener. The full-screen cover is a second
 * Dialog, created on first use and reused after that.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

/**
 * The daily recommendation dialog: a banner of the recommended effect, a title, a message and one
 * button. The button reads "Unlock" (with a video mark) for premium items and "Download" for free
 * ones; while the effect downloads it turns into a progress bar, and once done into an "Apply"
 * button (onProgressButtonClick). A loading state (spinner in the button) or a full-screen loading
 * cover (with its own close button) is shown while a reward video loads.
 */
public class DailyRecommendDialog extends Dialog {

    /**
     * Each callback is raised by a different control. onButtonClick comes from the button in the
     * idle state and onProgressButtonClick from the button in the done state. onCloseClick comes
     * from the banner's close icon, and onFullScreenClose from the cover's close icon.
     */
    public interface DailyRecommendListener {
        void onButtonClick(View buttonView);

        void onCloseClick(View closeButton);

        void onProgressButtonClick();

        void onFullScreenClose();
    }

    /**
     * Only STATE_IDLE and STATE_DONE lead to a callback when the button is clicked. Clicks during
     * loading and downloading are dropped.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_DONE = 3;

    /**
     * Kept for looking up the button strings and for building the full-screen cover dialog.
     */
    private final Activity activity;
    private final ImageView bannerView;
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout button;
    private final ImageView innerImage;
    private final TextView innerText;
    private final ProgressBar loadingView;
    private final ProgressBar progressBar;
    private final ImageView closeButton;
    /**
     * Null until showFullScreenLoading first runs; later calls show the same instance again.
     */
    private Dialog fullScreenLoading;

    private DailyRecommendListener listener;
    /**
     * Remembered so that resetButtonState can rebuild the idle label after a failed or closed
     * load. It chooses "Unlock" with the play icon, or "Download" without it.
     */
    private boolean downloadMode;
    private int state = STATE_IDLE;

    public DailyRecommendDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // The no-title feature has to be requested before setContentView, which is why this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog. The close icon does not
        // dismiss it either, so closing is left to the listener.
        setCancelable(false);

        int pad = DisplayUtils.dpToPx(16);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout top = new FrameLayout(activity);
        bannerView = new ImageView(activity);
        bannerView.setAdjustViewBounds(true);
        bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        top.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(160)));
        closeButton = new ImageView(activity);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        top.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        content.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(activity);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, pad / 2);
        content.addView(titleView);

        messageView = new TextView(activity);
        messageView.setTextSize(14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(pad, 0, pad, pad);
        content.addView(messageView);

        // A FrameLayout lets the label, spinner and progress bar overlap in the same space; the
        // state methods switch their visibility.
        button = new FrameLayout(activity);
        button.setBackgroundColor(0xFFFF4F7B);
        LinearLayout label = new LinearLayout(activity);
        label.setOrientation(LinearLayout.HORIZONTAL);
        label.setGravity(Gravity.CENTER);
        innerImage = new ImageView(activity);
        innerImage.setImageResource(android.R.drawable.ic_media_play);
        label.addView(innerImage);
        innerText = new TextView(activity);
        innerText.setTextColor(Color.WHITE);
        innerText.setTextSize(16);
        label.addView(innerText);
        button.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(activity);
        loadingView.setVisibility(View.GONE);
        button.addView(loadingView, new FrameLayout.LayoutParams(DisplayUtils.dpToPx(32), DisplayUtils.dpToPx(32),
                Gravity.CENTER));
        // Uses the horizontal style so progress shows as a filled bar. A maximum of 100 lets
        // setProgress pass percentages straight through.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        button.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(44));
        buttonParams.setMargins(pad, 0, pad, pad);
        content.addView(button, buttonParams);

        setContentView(content);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Dispatch goes by state, not by clickability. Even if setButtonClickable re-enables the
        // button while loading or downloading, a click still does nothing.
        button.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (state == STATE_DONE) {
                listener.onProgressButtonClick();
            } else if (state == STATE_IDLE) {
                listener.onButtonClick(v);
            }
        });
        // The click is only forwarded; the dialog stays open until the listener acts on it.
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick(v);
            }
        });
    }

    public void setListener(DailyRecommendListener listener) {
        this.listener = listener;
    }

    /** downloadMode: the item is premium, so the button unlocks it with a video first. */
    public void setDialogData(String title, String message, boolean downloadMode, Drawable banner) {
        this.downloadMode = downloadMode;
        titleView.setText(title);
        messageView.setText(message);
        bannerView.setImageDrawable(banner);
        // Any new data returns the button to idle, dropping an earlier download or loading state.
        resetButtonState();
    }

    /** Back to the first state: the unlock or download label, clickable. */
    public void resetButtonState() {
        state = STATE_IDLE;
        loadingView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        innerText.setVisibility(View.VISIBLE);
        innerImage.setVisibility(downloadMode ? View.VISIBLE : View.GONE);
        innerText.setText(activity.getString(downloadMode ? R.string.unlock : R.string.download));
        button.setClickable(true);
    }

    /** A spinner in the button while a reward video loads. */
    public void showLoading() {
        state = STATE_LOADING;
        innerText.setVisibility(View.INVISIBLE);
        innerImage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        button.setClickable(false);
    }

    /** A cover over the whole screen while a reward video loads; its close button gives onFullScreenClose. */
    public void showFullScreenLoading() {
        // Also puts the button into its loading state. Closing the cover does not undo that, so
        // the spinner stays until the caller calls resetButtonState.
        showLoading();
        if (fullScreenLoading == null) {
            // A translucent full-screen window with a 60%-opaque black layer (alpha 0x99) dims the
            // whole screen around a centred spinner.
            fullScreenLoading = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            FrameLayout cover = new FrameLayout(activity);
            cover.setBackgroundColor(0x99000000);
            cover.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ImageView close = new ImageView(activity);
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            // Hides the cover before telling the listener, so the listener sees the dialog
            // underneath still in its loading state.
            close.setOnClickListener(v -> {
                hideFullScreenLoading();
                if (listener != null) {
                    listener.onFullScreenClose();
                }
            });
            int pad = DisplayUtils.dpToPx(16);
            close.setPadding(pad, pad, pad, pad);
            cover.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            fullScreenLoading.setContentView(cover);
            // Back does not close the cover; only its close icon does.
            fullScreenLoading.setCancelable(false);
        }
        DialogUtils.show(fullScreenLoading);
    }

    public void hideFullScreenLoading() {
        if (fullScreenLoading != null) {
            DialogUtils.dismiss(fullScreenLoading);
        }
    }

    /** The button becomes a progress bar at 0%. */
    public void startDownload() {
        state = STATE_DOWNLOADING;
        loadingView.setVisibility(View.GONE);
        innerImage.setVisibility(View.GONE);
        // The label stays visible during the download so it can show the percentage over the bar.
        innerText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Starts the bar at zero and sets the label to "0%".
        setProgress(0);
        button.setClickable(false);
    }

    /** percent 0..100. */
    public void setProgress(float percent) {
        // The cast truncates, so 42.9 shows as 42 and "42%". The bar clamps values outside 0..100,
        // but the text shows the number as given.
        progressBar.setProgress((int) percent);
        innerText.setText((int) percent + "%");
    }

    /** The download is done: the button applies the effect. */
    public void finishDownload() {
        state = STATE_DONE;
        progressBar.setVisibility(View.GONE);
        innerImage.setVisibility(View.GONE);
        innerText.setVisibility(View.VISIBLE);
        // The label becomes "Apply"; from now on a click goes to onProgressButtonClick.
        innerText.setText(activity.getString(R.string.apply));
        button.setClickable(true);
    }

    /** Shown again while its download runs: keeps showing the progress state it had. */
    public void resumeDownloading() {
        // Only a running download gets its bar and percentage label made visible again. Every
        // other state is left exactly as it is.
        if (state == STATE_DOWNLOADING) {
            progressBar.setVisibility(View.VISIBLE);
            innerText.setVisibility(View.VISIBLE);
        }
    }

    public void hideInnerImage() {
        innerImage.setVisibility(View.GONE);
    }

    public void setInnerText(String text) {
        innerText.setText(text);
    }

    /**
     * Only changes whether the button takes clicks; the state, and so the click routing, stays as
     * it was.
     */
    public void setButtonClickable(boolean clickable) {
        button.setClickable(clickable);
    }
}
