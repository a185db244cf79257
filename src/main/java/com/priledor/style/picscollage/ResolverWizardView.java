package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The floating hint shown over the system's "open with" chooser while the user picks this app as
 * the default camera. Its wording follows the kind of chooser the device shows: the stock one
 * with "Just once / Always" buttons, or a list where the choice is remembered by a tick.
 */
public class ResolverWizardView extends FrameLayout {

    public enum WizardStyle {
        TAP_ALWAYS, SELECT_LAUNCHER
    }

    private static WizardStyle lastResolvedType;

    /** The kind of chooser this device shows for the camera button now. */
    public static WizardStyle detectType(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(
                new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE), PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)
                || info.activityInfo.name.endsWith("ResolverActivity")) {
            return WizardStyle.TAP_ALWAYS;
        }
        return WizardStyle.SELECT_LAUNCHER;
    }

    /** The kind the hint was last shown for, or null before the first one. */
    public static WizardStyle getLastResolvedType() {
        return lastResolvedType;
    }

    public ResolverWizardView(Context context) {
        super(context);
        lastResolvedType = detectType(context);
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        String appName = context.getString(R.string.app_name);
        text.setText(lastResolvedType == WizardStyle.TAP_ALWAYS
                ? context.getString(R.string.default_camera_tip_always, appName)
                : context.getString(R.string.default_camera_tip_remember, appName));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE0157EFB);
        background.setCornerRadius(pad / 2f);
        text.setBackground(background);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
