/*
 * Two-button prompt built on BaseDialog by supplying its title, body, buttons and icons. The
 * primary button logs a click event and dismisses the dialog. The secondary button dismisses the
 * dialog and also finishes the host activity.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbera.zodiac.launcher.R;

public class LockPromptDialog extends BaseDialog {

    public LockPromptDialog(Context context) {
        super(context);
    }

    @Override
    protected int getTitleLines() {
        return 3;
    }

    @Override
    protected int getBodyLines() {
        return 0;
    }

    @Override
    protected DialogText createTitleStyle() {
        return new DialogText(context().getString(R.string.hk), Color.parseColor("#3c3c3c"), 1);
    }

    @Override
    protected DialogText createBodyStyle() {
        return new DialogText(context().getString(R.string.hj), Color.parseColor("#454545"), 0.78f);
    }

    @Override
    protected DialogButton createPrimaryButtonStyle() {
        return new DialogButton(context().getColor(R.color.sg), Color.WHITE, context().getString(R.string.hm), (int)context().getDimension(R.dimen.m_));
    }

    @Override
    protected DialogButton createSecondaryButtonStyle() {
        // The secondary button reverses the primary's scheme: white fill with blue text.
        return new DialogButton(Color.WHITE, Color.parseColor("#448AFF"), context().getString(R.string.hl), (int)context().getDimension(R.dimen.m_));
    }

    @Override
    protected Drawable getIconDrawable() {
        return ContextCompat.getDrawable(activity, R.drawable.as3);
    }

    @Override
    protected void onPrimaryClick(View view) {
        Analytics.logEvent("AppLock_Alert_Rention_LockApps_Click");
        // The activity is resolved through ActivityUtils.getActivity before the validity check, so
        // dismiss is skipped when that activity is invalid.
        if (!ActivityUtils.isActivityInvalid(ActivityUtils.getActivity((Context) activity))) {
            dismiss();
        }
    }


    @Override
    protected void onSecondaryClick(View view) {
        if (!ActivityUtils.isActivityInvalid(ActivityUtils.getActivity((Context) activity))) {
            dismiss();
        }

        // Finishes the host and clears the field, so a second tap doesn't finish it again.
        if (activity != null) {
            activity.finish();
            activity = null;
        }
    }

    @Override
    protected Drawable getSecondaryIcon() {
        return ContextCompat.getDrawable(activity, R.drawable.a3j);
    }


    /**
     * Example: the icon height is set to 150 dp, converted to pixels, before the base class
     * adjusts it further.
     */
    @Override
    protected void adjustIconHeight(ImageView icon) {
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = DisplayUtils.dpToPx(150.0F);
        icon.setLayoutParams(params);
        super.adjustIconHeight(icon);
    }

}
