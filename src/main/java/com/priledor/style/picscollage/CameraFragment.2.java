/*
 * Camera screen built on BaseCameraFragment. It inflates its own layout and draws a small round
 * dot under the selected tab. As the preview area moves, it recolours that dot, the title and the
 * toolbar icons, and in 4:3 mode it pushes the function bar below the ad. It also runs a
 * first-launch permission flow. Tab state and views such as adView, functionBar and cameraHelper
 * come from the base class, which calls these overrides. A default-preferences flag limits the
 * permission tip to at most one showing; other requests and denials use the base behaviour.
 */
package com.priledor.style.picscollage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.lantavel.colorcam.widget.CameraImageButton;

public class CameraFragment extends BaseCameraFragment {
    /**
     * One shared drawable that is moved between the two tabs, so each tint change affects
     * whichever tab is holding it.
     */
    private ShapeDrawable dotDrawable;
    /**
     * Requested one at a time through requestEach; each result is matched by name in the
     * callback's switch.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before calling super, so rootLayout already points at this layout when the base
        // initialisation runs.
        rootLayout = (ViewGroup) inflater.inflate(R.layout.style_camera_fragment, container, false);
        super.initViews(inflater, container, savedInstanceState);
        homeButton = (CameraImageButton) rootLayout.findViewById(R.id.home_button);
        previewView = null;
        dotDrawable = new ShapeDrawable(new OvalShape());
        DrawableTintHelper.setTint(dotDrawable, 0xffffffff);
        // setCompoundDrawables uses the drawable's own bounds, so without this 4 dp square the dot
        // would not be drawn.
        dotDrawable.setBounds(0, 0, ScreenUtils2.dpToPx(4), ScreenUtils2.dpToPx(4));
        // Only detaches the ad from the view tree; the adView field stays set, so later position
        // and edge calls still receive it.
        if (!CameraAdPolicy.getInstance().isAdEnabled() && adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the first placement: any tabIndex other than 0 puts the dot under the right tab.
        if (tabIndex == 0) {
            leftTab.setCompoundDrawables(null, null, null, dotDrawable);
            rightTab.setCompoundDrawables(null, null, null, null);
        } else {
            leftTab.setCompoundDrawables(null, null, null, null);
            rightTab.setCompoundDrawables(null, null, null, dotDrawable);
        }
    }

    /**
     * Overridden with an empty body, so this fragment shows no tip dialog through this hook.
     */
    @Override
    protected void showTipDialog(boolean showHintDialog) {

    }

    @Override
    protected void updateTabIndicator() {
        if (tabIndex == 0) {
            DrawableTintHelper.setTint(dotDrawable, leftTab.getCurrentTextColor());
            leftTab.setCompoundDrawables(null, null, null, dotDrawable);
            rightTab.setCompoundDrawables(null, null, null, null);
        } else if (tabIndex == 1) {
            DrawableTintHelper.setTint(dotDrawable, rightTab.getCurrentTextColor());
            rightTab.setCompoundDrawables(null, null, null, dotDrawable);
            leftTab.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * heightShift is compared with on-screen view edges to pick black or white. For example, with
     * the top bar at top 40 and height 100, a shift of 120 (below 140) tints the dot black, and a
     * shift of 200 tints it white.
     */
    @Override
    protected void onPreviewAreaChanged(int widthShift, int heightShift) {
        super.onPreviewAreaChanged(widthShift, heightShift);

        if (heightShift < ScreenUtils2.getViewTop(topBar) + topBar.getHeight()) {
            DrawableTintHelper.setTint(dotDrawable, 0xff000000);
            if (tabIndex == 0) {
                leftTab.setCompoundDrawables(null, null, null, dotDrawable);
                rightTab.setCompoundDrawables(null, null, null, null);
            } else if (tabIndex == 1) {
                rightTab.setCompoundDrawables(null, null, null, dotDrawable);
                leftTab.setCompoundDrawables(null, null, null, null);
            }
        } else {
            DrawableTintHelper.setTint(dotDrawable, 0xffffffff);
            if (tabIndex == 0) {
                leftTab.setCompoundDrawables(null, null, null, dotDrawable);
                rightTab.setCompoundDrawables(null, null, null, null);
            } else if (tabIndex == 1) {
                rightTab.setCompoundDrawables(null, null, null, dotDrawable);
                leftTab.setCompoundDrawables(null, null, null, null);
            }
        }


        // The title turns black when its bottom edge lies below heightShift, and white otherwise.
        if (ScreenUtils2.getViewBottom(titleView) > heightShift) {
            titleView.setTextColor(0xff000000);
        } else {
            titleView.setTextColor(0xffffffff);
        }

        // Margins are changed only after the bar has been laid out, because the edge values used
        // here come from layout.
        if (ViewClipUtil.isLaidOut(functionBar)) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) functionBar.getLayoutParams();
            int defaultMarginBottom = getResources().getDimensionPixelSize(R.dimen.effects_function_bar_margin_bottom);
            switch (cameraHelper.getAspectRatio()) {
                case Ratio4_3:
                    int adTop = ScreenUtils2.getViewTop(adView);
                    int adBottom = ScreenUtils2.getViewBottom(adView);
                    // Example: ad at 800 to 900 px and heightShift 850 set topMargin to the default
                    // plus 50 px plus 2 dp, moving the bar below the ad. The margin is set from the
                    // default, so repeated calls do not add up.
                    if (heightShift > adTop && heightShift < adBottom) {
                        layoutParams.topMargin = defaultMarginBottom + adBottom - heightShift + ScreenUtils2.dpToPx(2);
                        functionBar.setLayoutParams(layoutParams);
                        // Moving the bar shifts the views positioned against it, so the tip, ad
                        // and hint views recompute their positions.
                        if (tipView != null) {
                            tipView.updatePosition();
                        }
                        if (adView != null) {
                            adView.updatePosition();
                        }
                        if (hintView != null) {
                            hintView.updatePosition();
                        }
                    }
                    break;
                case Ratio1_1:
                    // For 1:1 and every other ratio, the margin goes back to the default, undoing
                    // any earlier 4:3 shift.
                    layoutParams.topMargin = defaultMarginBottom;
                    functionBar.setLayoutParams(layoutParams);
                    break;
                default:
                    layoutParams.topMargin = defaultMarginBottom;
                    functionBar.setLayoutParams(layoutParams);
                    break;
            }
        }
    }

    @Override
    public void updateSwitchCameraButton() {
        super.updateSwitchCameraButton();
        // Each pair is a normal icon and its black variant, chosen by whether the front camera is
        // active.
        if (cameraHelper.isFrontCamera()) {
            switchButton.setIcons(R.drawable.ic_style_switch_front, R.drawable.ic_style_switch_front_black);
        } else {
            switchButton.setIcons(R.drawable.ic_style_switch_back, R.drawable.ic_style_switch_back_black);
        }
    }

    @Override
    protected void onThumbnailLoaded(Drawable drawable) {
        super.onThumbnailLoaded(drawable);
        // Needs a loaded thumbnail and a toolbar. The back and edit icons use black versions for
        // 4:3 and 1:1, and the plain versions otherwise.
        if (drawable != null && toolbar != null) {
            ImageView backButton = (ImageView) toolbar.findViewById(R.id.back_button);
            ImageView editButton = (ImageView) toolbar.findViewById(R.id.edit_image_button);
            switch (cameraHelper.getAspectRatio()) {
                case Ratio4_3:
                case Ratio1_1:
                    backButton.setImageResource(R.drawable.ic_webp_close_black);
                    editButton.setImageResource(R.drawable.ic_webp_edit_black);
                    break;
                default:
                    backButton.setImageResource(R.drawable.ic_webp_close);
                    editButton.setImageResource(R.drawable.ic_webp_edit);
                    break;
            }
        }
    }

    /**
     * The custom tip dialog appears only when all of these hold: the tip flag is unset, the SDK is
     * 23 or newer, ListUtils.isSameRegion() and DebugHelper.isDebug() are true, and the fragment
     * is attached. In every other case the base request runs. The system permission prompts start
     * only once the dialog is dismissed.
     */
    @Override
    @SuppressLint("CheckResult")
    public void requestPermissionsIfNeeded() {
        if (!isPermissionTipShown() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ListUtils.isSameRegion() &&
                DebugHelper.isDebug() && getActivity() != null) {
            View view = View.inflate(getContext(), R.layout.permission_tip_alert, null);
            SimpleAlertDialog dialog = AlertDialogBuilder.with(getActivity())
                    .setView(view)
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            DialogUtils.show(dialog);
            int screenWidth = DisplayUtils.getScreenWidth();
            // The window is sized after show: 330 dp wide on screens wider than 1200 px, 310 dp
            // otherwise. Any exception, such as a null window, is printed and the default size is
            // kept.
            try {
                if (screenWidth > 1200) {
                    dialog.getWindow().setLayout(DisplayUtils.dpToPx(330), ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    dialog.getWindow().setLayout(DisplayUtils.dpToPx(310), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            TrackerEventLogger.log("permission_tips_show");

            view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.dismiss(dialog);
                }
            });

            // Any dismissal runs this, whether from the confirm button or otherwise. The ids 1, 2
            // and 3 match the camera, storage and location cases in the result switch below.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    PermissionStats.logShow(1, "first_open");
                    PermissionStats.logShow(2, "first_open");
                    PermissionStats.logShow(3, "first_open");

                    DebugHelper.logDebug("permission_camera_show");
                    DebugHelper.logDebug("permission_storage_show");
                    DebugHelper.logDebug("permission_location_show");

                    // requestEach delivers one result per permission. A storage grant reloads the
                    // album, and a camera denial sets cameraDenied, which onCameraPermissionDenied
                    // reads later.
                    new PermissionRequester(CameraFragment.this)
                            .requestEach(permissions)
                            .subscribe((ResultCallback<PermissionResult>) res -> {
                                {
                                    if (res.granted) {
                                        switch (res.name) {
                                            case Manifest.permission.CAMERA:
                                                PermissionStats.logAccept(1, "first_open");
                                                DebugHelper.logDebug("permission_camera_allow");
                                                break;
                                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                                PermissionStats.logAccept(2, "first_open");
                                                DebugHelper.logDebug("permission_storage_allow");
                                                AlbumManager.getInstance().reload();
                                                break;
                                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                                PermissionStats.logAccept(3, "first_open");
                                                DebugHelper.logDebug("permission_location_allow");
                                                break;
                                        }

                                    } else {
                                        switch (res.name) {
                                            case Manifest.permission.CAMERA:
                                                cameraDenied = true;
                                                break;
                                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                                break;
                                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                                break;
                                        }
                                    }

                                }
                            });
                }
            });
            // Marked as soon as the dialog is shown, not on dismissal, so it counts as shown even
            // if the dialog never closes normally.
            markPermissionTipShown();
        } else {
            super.requestPermissionsIfNeeded();
        }
    }

    /**
     * After a denial in the first-launch flow, the base handling runs. Otherwise, if the never-ask
     * preference is set, a dialog offers the app settings or a return to page 0; if it is not set,
     * the permission is requested again. The detain event with true is logged in both of these
     * branches.
     */
    @Override
    public void onCameraPermissionDenied(Activity activity) {
        if (cameraDenied) {
            super.onCameraPermissionDenied(activity);
        } else if (activity != null) {
            boolean cameraPermissionNeverAsk = PreferenceStore.getDefault().getBoolean("sp_camera_never_ask_selected", false);
            int titleRes = cameraPermissionNeverAsk ? R.string.permission_camera_neverask_title : R.string.permission_camera_denied_title;
            int msgRes = cameraPermissionNeverAsk ? R.string.permission_camera_neverask_msg : R.string.permission_camera_denied_msg;
            int positiveBtnRes = cameraPermissionNeverAsk ? R.string.launcher_widget_settings_title : R.string.alert_confirm;

            if (cameraPermissionNeverAsk) {

                AlertDialogBuilder.with(activity)
                        .setTitle(titleRes)
                        .setMessage(msgRes)
                        .setPositiveButton(positiveBtnRes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details screen in system settings; the result
                                // comes back through onActivityResult with request code 20.
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                startActivityForResult(intent, 20);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a HomeBaseActivity host can switch back to page 0; with any
                                // other host the dialog just closes.
                                if (activity instanceof HomeBaseActivity) {
                                    ((HomeBaseActivity) activity).switchPage(0, "camera_back", null);
                                }
                            }
                        }).setCancelable(false).show();

            } else {
                PermissionStats.logDetainEvent(1, false);
                PermissionStats.logShow(1, "paizhao");
                DebugHelper.logDebug("permission_camera_show");
                CameraPermissionHelper.requestCameraPermission(CameraFragment.this);
            }
            PermissionStats.logDetainEvent(1, true);
        }
    }


    /**
     * Backed by the entry_app_permission key in default preferences, which markPermissionTipShown
     * sets to true.
     */
    public static boolean isPermissionTipShown() {
        return PreferenceStore.getDefault().getBoolean("entry_app_permission", false);
    }

    public static void markPermissionTipShown() {
        PreferenceStore.getDefault().putBoolean("entry_app_permission", true);
    }

    @Override
    protected RequestOptions getThumbnailOptions() {
        // Crops the camera thumbnail to a circle.
        return RequestOptions.circleCropTransform();
    }
}
