/*
 * Dialog-hosted ad container. The constructor inflates the layout and wires its close button to
 * dismiss. addAdView puts the caller's ad view into the container and records the listener, and
 * show wraps this view in a new Dialog. However the dialog closes, its dismiss listener forwards
 * to onAdDismissed, and detaching empties the container.
 */
package com.lantavel.colorcam.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priledor.style.picscollage.AppResources;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.DialogUtils;
import com.priledor.style.picscollage.OtherResources;
import com.priledor.style.picscollage.ScreenUtils;

/**
 * 广告弹窗
 */
public class AdvertiseDialogView extends RelativeLayout {

    private ViewGroup adContainer;
    private AdDismissListener dismissListener;
    private Dialog dialog;

    public AdvertiseDialogView(Context context) {
        this(context, null);
    }

    public AdvertiseDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertiseDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, AppResources.Layouts.ad_dialog_layout, this);
        ImageView ivClose = (ImageView) findViewById(OtherResources.Ids.iv_close);
        ivClose.setOnClickListener(v -> dismiss());
        adContainer = (ViewGroup) findViewById(AppResources.ViewIds.fl_ad_container);
    }

    /**
     * Call before show; the ad view stays in the container only until this view leaves the window.
     */
    public void addAdView(View adView, ViewGroup.LayoutParams layoutParams, AdvertiseDialogView.AdDismissListener listener) {
        adContainer.addView(adView, layoutParams);
        dismissListener = listener;
    }

    public void show() {
        // Each call builds a fresh Dialog and replaces the stored one.
        dialog = new Dialog(getContext(), AppResources.Styles.FullScreenWidthDialog);
        int minWidth = ScreenUtils.dpToPx(306);
        int width = (int) (ScreenUtils.getScreenWidth() * 0.9f);
        // Width is 90% of the screen but not below 306dp. On a 720px-wide screen at density 2,
        // 648px is used because it exceeds the 612px minimum.
        width = width <= minWidth ? minWidth : width;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(this, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setOnDismissListener(dialog -> {
            if (dismissListener != null) {
                dismissListener.onAdDismissed();
            }
        });

        DialogUtils.show(dialog);
    }

    /**
     * Acts only after show has created the dialog; before that it only logs an error.
     */
    public void dismiss() {
        if (dialog == null) {
            Logger.e("AdvertiseDialogView", "dialog is null.");
        } else {
            DialogUtils.dismiss(dialog);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs when the dismissed dialog detaches this view. A later show then has empty content
        // unless addAdView is called again.
        adContainer.removeAllViews();
    }

    public interface AdDismissListener {

        /**
         * 广告弹窗消失后回调
         */
        void onAdDismissed();

    }

}
