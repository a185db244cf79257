/*
 * Base for single-feature edit pages. startEditing adds a bottom bar with cancel, confirm, title
 * and an optional guide button to the bottom layer, along with a collapsed expand handle. Cancel
 * runs confirmCancel, which asks first when hasUnsavedChanges is true. Confirm runs applyEdit,
 * which subclasses override to commit their result before calling super. Subclasses supply the
 * title through getTitleRes. super.startEditing must run before showExpandHandle, since the bar
 * and the handle are created there.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.priledor.style.picscollage.AppResources2.ColorRes;
import com.priledor.style.picscollage.AppResources2.IdRes;
import com.priledor.style.picscollage.AppResources2.LayoutRes;
import com.priledor.style.picscollage.AppResources2.StringRes;

public abstract class EditMenuPage extends BaseEditController {
    /**
     * Collapsed handle shown in place of the bottom bar; tapping it slides it away and restores
     * the bar.
     */
    private RelativeLayout expandHandle;
    private RelativeLayout bottomBar;

    public EditMenuPage(Activity host, Bundle saved) {
        super(host, saved);
    }

    @Override
    protected boolean usesZoomMode() {
        return false;
    }

    /**
     * Defaults to false, so cancel leaves without asking unless a subclass reports pending edits.
     */
    protected boolean hasUnsavedChanges() {
        return false;
    }

    @Override
    protected boolean usesBottomMenu() {
        return false;
    }

    @Override
    protected boolean keepsMenuVisible() {
        return false;
    }

    @Override
    public void startEditing(int flags) {
        super.startEditing(flags);
        expandHandle = (RelativeLayout) View.inflate(context, LayoutRes.refactor_edit_photo_editing_expand_menu_handle, null);
        ImageView expandBtn = (ImageView) expandHandle.findViewById(IdRes.handle_button);
        expandBtn.setOnClickListener(v -> {
            hideExpandHandle();
            onBottomBarShown();
        });
        bottomBar = (RelativeLayout) View.inflate(context, LayoutRes.refactor_edit_photo_editing_basic_bottom_bar, null);
        ImageView cancelBtn = (ImageView) bottomBar.findViewById(IdRes.fork_button);
        ImageView okBtn = (ImageView) bottomBar.findViewById(IdRes.tick_button);
        TextView titleText = (TextView) bottomBar.findViewById(IdRes.editing_menu_title);
        ImageView guideBtn = (ImageView) bottomBar.findViewById(IdRes.guide_button);

        cancelBtn.setOnClickListener(v -> {
            // Clicks are ignored unless the page is active.
            if (isActive()) {
                confirmCancel();
            }
        });
        okBtn.setOnClickListener(v -> {
            if (isActive()) {
                applyEdit();
            }
        });

        titleText.setText(getTitleRes());
        // The guide button appears only when MenuTips has a config for this controller, and the
        // guide also opens by itself when MenuTips says the tip is due.
        GuideConfig guideConfig = MenuTips.getMenuConfig(getControllerName());
        if (guideConfig != null) {
            guideBtn.setVisibility(View.VISIBLE);
            guideBtn.setOnClickListener(v -> showGuide(guideConfig.videoRes, guideConfig.titleRes, guideConfig.subtitleRes));
            if (MenuTips.shouldShowTip(getControllerName())) {
                showGuide(guideConfig.videoRes, guideConfig.titleRes, guideConfig.subtitleRes);
            }
        } else {
            guideBtn.setVisibility(View.INVISIBLE);
        }

        // Inserted at index 0 so the bar sits beneath views already in the bottom layer; the
        // handle goes on top but starts out gone.
        getBottomLayer().addView(bottomBar, 0);
        bottomBar.setVisibility(View.VISIBLE);
        getBottomLayer().addView(expandHandle);
        expandHandle.setVisibility(View.GONE);
    }

    @Override
    public boolean isBusy() {
        // Starts the same cancel flow as the cancel button, and always returns true.
        confirmCancel();
        return true;
    }

    protected abstract int getTitleRes();

    protected void showExpandHandle() {
        expandHandle.clearAnimation();
        bottomBar.setVisibility(View.GONE);
        expandHandle.setVisibility(View.VISIBLE);
        editViewHandler.hideLoading();
        // Slides the handle in over 200 ms after the bar has been hidden.
        Animation animation = SlideAnimations.createSlideAnimation(1, 0, 200);
        expandHandle.startAnimation(animation);
    }

    private void hideExpandHandle() {
        expandHandle.clearAnimation();
        Animation animation = SlideAnimations.createRangeSlideAnimation(0, 1, 200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bar returns only once the slide-out finishes, so the bar and the handle are
                // never shown together.
                bottomBar.setVisibility(View.VISIBLE);
                expandHandle.setVisibility(View.GONE);
                editViewHandler.finishSetup();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        expandHandle.startAnimation(animation);
    }

    protected void onBottomBarShown() {

    }

    protected void applyEdit() {
        // Logs the feature under the controller name, then selects tab 33 to leave the page.
        TrackerEventLogger.log("edit_feature_applied", "feature", getControllerName());
        editViewHandler.selectTab(33);
    }

    private void confirmCancel() {
        if (hasUnsavedChanges()) {
            // Only a yes answer leaves; no closes the dialog and editing continues.
            new ChoiceAlertDialog.AlertBuilder(context)
                    .setTitle(StringRes.alert_cancel_edit_photo_title)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> editViewHandler.selectTab(33))
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        } else {
            editViewHandler.selectTab(33);
        }
    }

    private void showGuide(int videoResId, int titleResId, int subTitleResId) {
        // An id of -1 in any slot aborts before the tip is marked as shown, so it can still appear
        // automatically later.
        if (videoResId == -1 || titleResId == -1 || subTitleResId == -1) {
            Logger.log("require right res id.");
            return;
        }
        MenuTips.markTipShowed(getControllerName());
        ChoiceAlertDialog.AlertBuilder builder = new ChoiceAlertDialog.AlertBuilder(context);
        // Expects context to be a ContextWrapper, and inflates the layout with its base context.
        LayoutInflater inflater = LayoutInflater.from(((ContextWrapper) context).getBaseContext());
        View view = inflater.inflate(LayoutRes.alert_edit_menu_guide, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Builds an android.resource URI from the package name and the raw resource id.
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + videoResId);
        String url = uri.toString();
        VideoView videoView = (VideoView) view.findViewById(IdRes.guide_video_view);
        videoView.setVideoPath(url);
        // Puts the video surface above the dialog window so the dialog does not cover it.
        videoView.setZOrderOnTop(true);
        // Playback starts, and then loops, once the media is prepared.
        videoView.setOnPreparedListener(mp -> {
            mp.start();
            mp.setLooping(true);
        });

        TextView mainTitle = (TextView) view.findViewById(IdRes.guide_main_title);
        mainTitle.setText(titleResId);
        TextView subTitle = (TextView) view.findViewById(IdRes.guide_subTitle);
        subTitle.setText(subTitleResId);
        TextView positiveBtn = (TextView) view.findViewById(IdRes.guide_position_button);
        positiveBtn.setBackground(RoundedBackgrounds.createRippleFill(context.getResources().getColor(ColorRes.filter_origin_color),
                ScreenUtils2.dpToPx(20)));
        // Not cancelable, so taps outside do not close it; the button and the back-key listener
        // below dismiss it.
        builder.setView(view).setCancelable(false);
        ChoiceAlertDialog mAlertDialog = builder.create();

        positiveBtn.setOnClickListener(v -> mAlertDialog.dismiss());

        mAlertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
            }
            // Returning false leaves the key event to the dialog's default handling as well.
            return false;
        });
        mAlertDialog.show();
    }

    /**
     * Resource ids for a feature's guide video, title and subtitle; showGuide treats -1 in any of
     * them as missing.
     */
    public static class GuideConfig {
        private int videoRes;
        private int titleRes;
        private int subtitleRes;

        public GuideConfig(int videoResId, int titleResId, int subtitleResId) {
            videoRes = videoResId;
            titleRes = titleResId;
            subtitleRes = subtitleResId;
        }
    }
}
