/*
 * Dialog content that shows a download's preview image and progress, then swaps in an apply or
 * retry button and optionally an express ad. A caller sets the preview URL, ad chance name (which
 * starts the ad load), apply-button flag and DismissCallback, then calls show, and drives progress
 * through setProgress and setState (1 downloading, 2 completed, 3 failed). Once the ad has
 * rendered and the state allows it, the ad is attached and an entrance animation shrinks the top
 * image and slides the ad in. Close, apply, back and any other dismissal all end in the dismiss
 * listener, which notifies the callback and DownloadDialogFlags.
 */
package com.lantavel.colorcam.downloadview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantavel.colorcam.widget.RoundImageView;
import com.priledor.style.picscollage.AdCustomLayout;
import com.priledor.style.picscollage.RequestError;
import com.priledor.style.picscollage.AdEventLogger;
import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.ButtonDrawables;
import com.priledor.style.picscollage.DialogUtils;
import com.priledor.style.picscollage.TrackerEventLogger;
import com.priledor.style.picscollage.ExpressAdView;
import com.priledor.style.picscollage.DownloadDialogFlags;
import com.priledor.style.picscollage.FullWidthDialog;
import com.priledor.style.picscollage.OverlayPermission;
import com.priledor.style.picscollage.ScreenUtils;
import com.priledor.style.picscollage.AdPlacement;
import com.priledor.style.picscollage.LoadingDrawable;

public class DownloadView extends RelativeLayout implements View.OnClickListener {

    public interface DismissCallback {
        void onApply();
        void onDismiss(boolean downloadCompleted, boolean apply);
        void onClose();
    }

    private View rootView;
    private RoundImageView topImage;
    private ImageView closeButton;
    private ImageView progressBar;

    private TextView loadingTextView;
    private TextView applyButton;
    private boolean shouldShowApplyButton;

    /**
     * When true, a rendered ad is held back until setState(2); when false it is shown as soon as
     * it renders.
     */
    private boolean autoApply;
    /**
     * Last value passed to setState; onAdRendered checks it for 2 to decide whether the ad can be
     * shown yet.
     */
    private int lastState;
    /**
     * Set by the render callback; showExpressAd refuses to attach the ad until this is true.
     */
    private boolean adLoaded;
    private View progressContainer;
    private ViewGroup adContainer;
    private ExpressAdView expressAd;
    private String adChanceName;
    /**
     * Set only by the close button, and passed as the second argument to onDismiss.
     */
    private boolean closedByUser;
    /**
     * Becomes true once setProgress reaches 100, and from then on the apply button calls onClose
     * instead of onApply.
     */
    private boolean downloadCompleted;

    private FullWidthDialog dialog;
    private DismissCallback colorCamDismissCallback;
    /**
     * Set by the back-key listener so the dismiss listener can tell a back press from other
     * dismissals.
     */
    private boolean backPressed;

    private RequestOptions placeholderOptions = new RequestOptions().placeholder( AppResources2.DrawableRes.rewardad_dialog_bg);
    /**
     * Runs the delayed ad reveal and progress relayout; dismissView clears every pending task on
     * it.
     */
    private Handler handler = new Handler();

    public DownloadView(Context context) {
        super(context);
        initViews();
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate( getContext(), AppResources2.Layouts.download_item_layout, this );
        rootView = findViewById( AppResources2.IdRes.root_view);
        topImage = findViewById( AppResources2.IdRes.iv_top);
        closeButton = findViewById( AppResources2.IdRes.iv_close);
        loadingTextView = findViewById( AppResources2.IdRes.loading_text_view);
        progressBar = findViewById( AppResources2.IdRes.progress_bar);
        applyButton = findViewById( AppResources2.IdRes.apply_btn);
        progressContainer = findViewById( AppResources2.IdRes.progress_container);
        adContainer = findViewById( AppResources2.IdRes.fl_ad_container);
        progressBar.setImageDrawable(new LoadingDrawable());
        // Level 5 is what setProgress(0) produces, so the bar starts at the same baseline before
        // any progress arrives.
        progressBar.getDrawable().setLevel(5);
        closeButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        updateLayoutSize();
        autoApply = DownloadDialogFlags.isEnabled();
        if (!DownloadDialogFlags.isSupported()) {
            closeButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Width is the larger of 82% of the screen and 306dp. For example, with a 1080 px screen,
     * dpToPx(306)=918, dpToPx(78)=234 and dpToPx(413)=1239, calWidth is 885, so the width becomes
     * 918, the top image is 885 tall and the progress area is 1239-885=354.
     */
    private void updateLayoutSize() {
        int minDialogWidth = ScreenUtils.dpToPx(306);
        int calWidth = (int) (ScreenUtils.getScreenWidth() * 0.82f);
        int dialogWidth = 0;
        if (calWidth > minDialogWidth) {
            dialogWidth = calWidth;
        } else {
            dialogWidth = minDialogWidth;
        }
        rootView.getLayoutParams().width = dialogWidth;
        int maxDialogHeight = ScreenUtils.dpToPx(413);
        ViewGroup viewContainer = findViewById( AppResources2.IdRes.view_container);
        // The height split uses calWidth, not the clamped dialogWidth. Once calWidth plus 78dp
        // exceeds 413dp, the image is capped at 335dp and the progress area is fixed at 78dp.
        if (ScreenUtils.dpToPx(78) + calWidth > maxDialogHeight) {
            topImage.getLayoutParams().height = maxDialogHeight - ScreenUtils.dpToPx(78);
            progressContainer.getLayoutParams().height = ScreenUtils.dpToPx(78);
        } else {
            topImage.getLayoutParams().height = calWidth;
            progressContainer.getLayoutParams().height = maxDialogHeight - calWidth;
        }
        viewContainer.getLayoutParams().height = maxDialogHeight;
    }

    private void loadExpressAd(String placementId) {
        // Does nothing for an empty id or one with no placement, and creates at most one ad until
        // destroyExpressAd clears it.
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(AdPlacement.getPlacement(placementId))) {
            return;
        } else if (expressAd != null) {
            return;
        }
        expressAd = new ExpressAdView(getContext(), placementId);
        AdCustomLayout customLayout = new AdCustomLayout( AppResources2.Layouts.express_item_layout_for_download);
        customLayout.setActionId(AppResources2.IdRes.action);
        customLayout.setChoiceId(AppResources2.IdRes.choice);
        customLayout.setSubtitleId(AppResources2.IdRes.subtitle);
        customLayout.setIconId(AppResources2.IdRes.icon);
        customLayout.setPrimaryViewId(AppResources2.IdRes.primary);
        customLayout.setTitleId(AppResources2.IdRes.title);
        expressAd.setCustomLayout(customLayout);
        expressAd.setExpressAdViewListener(new ExpressAdView.ExpressAdListener() {
            // DownloadDialogFlags.onPause here is paired with onStart when the ad closes.
            @Override
            public void onAdShown(ExpressAdView adView) {
                DownloadDialogFlags.onPause();
            }

            @Override
            public void onAdClosed(ExpressAdView adView) {
                DownloadDialogFlags.onStart();
            }
        });
        expressAd.setRenderCallback(new ExpressAdView.ExpressAdRenderCallback() {
            @Override
            public void onAdRendered(ExpressAdView adView, float rating) {
                adLoaded = true;
                if (!autoApply) {
                    showExpressAd();
                } else if (lastState == 2) {
                    showExpressAd();
                }
            }

            @Override
            public void onRenderFailed(ExpressAdView adView, RequestError adError) {

            }
        });
    }

    /**
     * Starts once the ad is attached and shrinks the top image from full size to a 48dp square. At
     * the same time it slides the ad container up 335dp, then moves the progress area to the top
     * once both 700 ms animations finish.
     */
    private void playEntranceAnimation() {
        if (topImage == null || rootView == null) {
            return;
        }
        int topImageStartH = topImage.getLayoutParams().height;
        int dialogWidth = rootView.getLayoutParams().width;
        int margin16dp = ScreenUtils.dpToPx(15);
        int margin8dp = ScreenUtils.dpToPx(8);
        ScaleAnimation animation;
        int ad_width = ScreenUtils.dpToPx(335);
        int progressWidth = ScreenUtils.dpToPx(48);
        if (OverlayPermission.isRtl()) {
            // Scale targets and pivots are fractions of the current size: with a width of 918, an
            // image height of 885 and 48dp=144, the image scales to about 0.157 by 0.163, pivoting
            // 8dp in from the right edge (left edge in LTR) and 15dp down.
            animation = new ScaleAnimation(1, progressWidth / ((float) dialogWidth), 1, progressWidth / ((float) topImageStartH), Animation.RELATIVE_TO_SELF,
                    (dialogWidth - margin8dp) / ((float) dialogWidth), Animation.RELATIVE_TO_SELF, margin16dp / ((float) topImageStartH));
        } else {
            animation = new ScaleAnimation(1, progressWidth / ((float) dialogWidth), 1, progressWidth / ((float) topImageStartH), Animation.RELATIVE_TO_SELF,
                    margin8dp / ((float) dialogWidth), Animation.RELATIVE_TO_SELF, margin16dp / ((float) topImageStartH));
        }
        animation.setFillAfter(true);
        animation.setDuration(700);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        if (topImage != null) {
            topImage.startAnimation(animation);
        }
        // Starts the ad container 335dp below its place, the same height the ad is added with in
        // showExpressAd.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                ad_width, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(700);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        if (adContainer != null) {
            adContainer.startAnimation(translateAnimation);
        }

        if (progressContainer != null) {
            progressContainer.setVisibility(INVISIBLE);
        }
        // The delay matches the animation duration. The progress area is then re-anchored to the
        // parent top, narrowed to the dialog width minus 56dp and faded in over 200 ms.
        handler.postDelayed(() -> {
            if (progressContainer != null) {
                RelativeLayout.LayoutParams params = (LayoutParams) progressContainer.getLayoutParams();
                params.width = rootView.getLayoutParams().width - ScreenUtils.dpToPx(56);
                params.height = ScreenUtils.dpToPx(78);
                params.removeRule(RelativeLayout.BELOW);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                progressContainer.requestLayout();
                progressContainer.setVisibility(VISIBLE);
                AlphaAnimation apha = new AlphaAnimation(0, 1);
                apha.setDuration(200);
                apha.setFillAfter(true);
                progressContainer.startAnimation(apha);
            }
        }, 700);
        if (topImage != null) {
            int border;
            int topRadius = ScreenUtils.dpToPx(20);
            border = topRadius;
            // All four corners get the same 20dp radius.
            topImage.setCornerRadii(topRadius, topRadius, topRadius, border );
        }
    }

    @Override
    public void onClick(View v) {
        // The close button logs whether the download had completed after dismissing. The apply
        // button calls onClose and dismisses once the download is complete, and otherwise calls
        // onApply, which is also what the retry text of state 3 triggers.
        int vid = v.getId();
        if (vid == AppResources2.IdRes.iv_close) {
            closedByUser = true;
            dismissView();
            if (downloadCompleted) {
                TrackerEventLogger.log("effects_download_alert_close", "download_completed", "yes");
            } else {
                TrackerEventLogger.log("effects_download_alert_close", "download_completed", "no");
            }
        } else if (vid == AppResources2.IdRes.apply_btn) {
            if (downloadCompleted) {
                // Without a callback, a tap on apply after completion does nothing and the dialog
                // stays open.
                if (colorCamDismissCallback != null) {
                    colorCamDismissCallback.onClose();
                    dismissView();
                }
            } else {
                if (colorCamDismissCallback != null) {
                    colorCamDismissCallback.onApply();
                }
            }
        }
    }

    public void setProgress(int progress) {
        // Maps 0..100 onto drawable levels 5..100: 0 gives 5, 50 gives 52.5, truncated to 52, and
        // 100 gives 100. Any value of 100 or more marks the download completed.
        float level = 5 + (float) progress * 0.95f;
        progressBar.getDrawable().setLevel((int) level);
        if (progress >= 100) {
            downloadCompleted = true;
        }
    }

    public void setPreviewImageUrl(String url) {
        Glide.with(getContext()).load(url).apply(placeholderOptions).into(topImage);
    }

    /**
     * State 2 shows the apply button only if setShouldShowApplyButton(true) was called before.
     * Values other than 1, 2 and 3 change no views but are still stored in lastState.
     */
    public void setState(int state) {
        switch (state) {
            case 1:
                loadingTextView.setText( AppResources2.StringRes.foreground_downloading_label);
                progressBar.setVisibility(VISIBLE);
                applyButton.setVisibility(GONE);
                break;
            case 2:
                loadingTextView.setText( AppResources2.StringRes.completed);
                progressBar.setVisibility(GONE);
                if (shouldShowApplyButton) {
                    applyButton.setVisibility(VISIBLE);
                    applyButton.setText( AppResources2.StringRes.apply);
                    applyButton.setTextColor(Color.WHITE);
                    applyButton.setBackground(ButtonDrawables.createRippleFill(getContext().getResources().getColor( AppResources2.ColorRes.color_accent_primary),
                            (float) ScreenUtils.dpToPx(16)));
                }
                // Shown on completion even if initViews hid it because DownloadDialogFlags is
                // unsupported.
                closeButton.setVisibility(VISIBLE);
                if (autoApply) {
                    showExpressAd();
                }
                break;
            case 3:
                loadingTextView.setText( AppResources2.StringRes.foreground_download_failed);
                progressBar.setVisibility(GONE);
                applyButton.setVisibility(VISIBLE);
                applyButton.setText( AppResources2.StringRes.retry);
                applyButton.setTextColor(getContext().getResources().getColor( AppResources2.ColorRes.color_accent_primary));
                applyButton.setBackground(ButtonDrawables.createDefaultButton(getContext().getResources().getColor( AppResources2.ColorRes.color_accent_primary), ScreenUtils.dpToPx(16)));
                break;
        }
        lastState = state;
    }

    private void showExpressAd() {
        // The parent check makes repeated calls from onAdRendered and setState(2) attach the ad
        // only once.
        if (expressAd == null || !adLoaded || expressAd.getParent() != null) {
            return;
        }
        // Rendering is posted to the ad view's queue, and the container stays invisible while the
        // ad is added at 335dp high.
        expressAd.post(() -> {
            if (expressAd != null) {
                expressAd.render();
            }
        });
        if (adContainer != null) {
            adContainer.setVisibility(INVISIBLE);
            adContainer.addView(expressAd, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPx(335)));
        }
        // After 200 ms the container becomes visible and the entrance animation runs; dismissView
        // cancels this if it has not fired yet.
        handler.postDelayed(() -> {
            if (adContainer != null) {
                adContainer.setVisibility(VISIBLE);
            }
            playEntranceAnimation();
        }, 200);
    }

    /**
     * Builds a new dialog on each call and logs the ad chance with the name from setAdChanceName,
     * so that name should be set first.
     */
    public void show() {
        AdEventLogger.logAdChance(adChanceName);
        TrackerEventLogger.log("app_alert_applyingItem_show");
        dialog = new FullWidthDialog(getContext());
        dialog.setContentView(DownloadView.this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Whether a touch outside cancels the dialog follows DownloadDialogFlags.isBlocked.
        dialog.setCanceledOnTouchOutside(DownloadDialogFlags.isBlocked());
        // onDismiss receives closedByUser as its second argument. DownloadDialogFlags then gets onStop
        // after the close button, onCreate after back, and onDestroy for any other dismissal.
        dialog.setOnDismissListener(dialog -> {
            // The ad is destroyed before the callback runs, so a dismissed view never keeps it.
            destroyExpressAd();
            if (colorCamDismissCallback != null) {
                colorCamDismissCallback.onDismiss(downloadCompleted, closedByUser);
            }
            if (closedByUser || backPressed) {
                if (closedByUser) {
                    DownloadDialogFlags.onStop();
                } else {
                    DownloadDialogFlags.onCreate();
                }
            } else {
                DownloadDialogFlags.onDestroy();
            }
        });
        // On back-key release the dialog is dismissed here, and returning false leaves the key
        // event unconsumed.
        dialog.setOnKeyListener(( dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                backPressed = true;
                dismissView();
            }
            return false;
        });
        DialogUtils.show(dialog);
        // Called after the dialog is shown; the dismiss listener later makes the matching onStop,
        // onCreate or onDestroy call.
        DownloadDialogFlags.onResume();
    }

    public void setOnDismissListener(DismissCallback dismissCallback) {
        colorCamDismissCallback = dismissCallback;
    }

    /**
     * Besides storing the name, this starts the ad load immediately, and repeat calls reuse an ad
     * that already exists.
     */
    public void setAdChanceName(String placementId) {
        adChanceName = placementId;
        loadExpressAd(placementId);
    }

    public void dismissView() {
        // With no dialog from show, the callback is notified directly, because no dismiss listener
        // exists to do it.
        if (dialog == null) {
            if (colorCamDismissCallback != null) {
                colorCamDismissCallback.onDismiss(downloadCompleted, closedByUser);
            }
        } else {
            DialogUtils.dismiss(dialog);
        }
        // Clears the delayed ad reveal and the progress relayout, so neither touches views after
        // dismissal.
        handler.removeCallbacksAndMessages(null);
    }

    private void destroyExpressAd() {
        if (expressAd != null) {
            expressAd.destroy();
            // Clearing the field lets a later setAdChanceName load a new ad, since loadExpressAd
            // skips while one exists.
            expressAd = null;
        }
    }

    /**
     * Read only when setState(2) runs, so it has no effect once the completed state has been
     * shown.
     */
    public void setShouldShowApplyButton(boolean shouldShowApplyButton) {
        this.shouldShowApplyButton = shouldShowApplyButton;
    }
}
