/*
 * Wraps a cancelable dialog about the ignore list. The keep button logs and dismisses it; the
 * disable button turns the ignore list off on the hosting NotificationSettingActivity, then logs
 * and cancels. The constructor inflates the content view, builds the dialog around it and binds
 * the views unless a subclass needs a custom window. show refuses until that binding sets isReady.
 * A static list tracks the shown dialogs: show adds to it, and dismissal removes from it.
 */
package com.priledor.style.picscollage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.notificationcleaner.activity.NotificationSettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示设置页面的弹窗2。
 */
public class IgnoreListTipDialog {
    private static final String TAG = IgnoreListTipDialog.class.getSimpleName();

    /**
     * Shared by all instances; entries are removed by the dismiss listener or by dismiss() on a
     * destroyed activity.
     */
    private static List<Dialog> SHOWING_DIALOGS = new ArrayList<>(1);

    private final LayoutInflater inflater;
    private Dialog dialog;
    protected Activity activity;
    protected final View contentView;
    /**
     * Set only at the end of initViews; while it is false, show returns false.
     */
    private boolean isReady;


    public IgnoreListTipDialog(Context context) {
        this(context, 0);
    }

    public IgnoreListTipDialog(Context ctx, int themeResId) {
        // The context must be an Activity, or this cast throws ClassCastException; the disable
        // button later casts it to NotificationSettingActivity.
        activity = (Activity) ctx;
        inflater = LayoutInflater.from(ctx);
        // Inflated before configureDialog, which hands contentView to the builder; in the reverse
        // order the builder would get null.
        contentView = inflater.inflate(R.layout.tc, null);
        // A themeResId of 0 selects R.style.ic.
        configureDialog(new ChoiceAlertDialog.AlertBuilder(ctx, themeResId == 0 ? R.style.ic : themeResId));
        // When a subclass returns true here, it must call initViews itself, or show keeps failing.
        if (!needsCustomWindow()) {
            initViews(ctx);
        }

    }

    protected void configureDialog(ChoiceAlertDialog.AlertBuilder builder) {
        builder.setView(contentView);
        builder.setCancelable(true);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                Logger.debug(TAG, "onDismiss");
                SHOWING_DIALOGS.remove(IgnoreListTipDialog.this.dialog);
                EventBus.post("tip_dismiss");

            }

        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Logger.debug(TAG, "onCancel");
            }
        });

        dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Logger.debug(TAG, "OnShow");
            }
        });

        // This blocks only outside touches; setCancelable(true) above still allows the back key to
        // cancel.
        dialog.setCanceledOnTouchOutside(false);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initViews(Context context) {
        final Resources res = context.getResources();
        final int cardElevation = res.getDimensionPixelSize(R.dimen.n4);
        // Elevation needs API 21, hence the IS_LOLLIPOP check next to the overridable
        // isElevationEnabled.
        if (AppConfig.IS_LOLLIPOP && isElevationEnabled()) {
            contentView.setElevation(cardElevation);
        }
        ViewGroup contentWrapper = (ViewGroup) ViewUtils.findViewById(contentView, R.id.ja);

        bindButtons(context);
        isReady = true;
    }


    protected boolean needsCustomWindow() {
        return false;
    }

    protected void bindButtons(final Context context) {
        View keepBtn = ViewUtils.findViewById(contentView, R.id.b_8);
        View disableBtn = ViewUtils.findViewById(contentView, R.id.b_7);

        if (keepBtn != null) {
            keepBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent("IgnoreLIst_Alert_Keep_Clicked");
                    IgnoreListTipDialog.this.dismiss();
                }
            });
        }
        if (disableBtn != null) {
            disableBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((NotificationSettingActivity) activity).setIgnoreListEnabled(false);
                    Analytics.logEvent("IgnoreLIst_Alert_Disable_Clicked");
                    IgnoreListTipDialog.this.cancel();
                }
            });
        }
    }

    protected boolean isElevationEnabled() {
        return true;
    }

    public final boolean show() {
        // A finishing or destroyed activity, or an unbound dialog, returns false without touching
        // the window.
        if (activity == null || activity.isFinishing()
                || ActivityUtils.isDestroyed(activity)
                || !isReady) {
            return false;
        }
        try {
            // Exceptions from show, such as a bad window token, are printed and reported as false.
            dialog.show();
            // The contains check keeps a repeated show from adding the same dialog twice.
            if (!SHOWING_DIALOGS.contains(dialog))
                SHOWING_DIALOGS.add(dialog);
        } catch (Exception ignore) {
            ignore.printStackTrace();
            return false;
        }
        return true;
    }

    public final void dismiss() {
        // On a destroyed activity the window is left alone and only the list entry is removed.
        if (!ActivityUtils.isDestroyed(activity))
            dialog.dismiss();
        else
            SHOWING_DIALOGS.remove(dialog);
    }

    public final void cancel() {
        dialog.cancel();
    }

}
