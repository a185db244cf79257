/*
 * Shows a selling-point tip as a dialog over the launcher and keeps GuideManager's sequence
 * moving. Each path through track ends in advance: at once when no usable launcher exists,
 * otherwise when the dialog is dismissed.
 */
package com.priledor.style.picscollage;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a selling-point tip over the running launcher: its downloaded picture, description and
 * button. The button runs the tip's feature; closing the alert in any way lets GuideManager go on
 * with the next tip. Without a launcher on screen nothing shows and GuideManager goes on at once.
 */
public class TipShowTracker {

    private final int source;
    private final SellingPointTip tip;

    public TipShowTracker(int source, SellingPointTip tip) {
        this.source = source;
        this.tip = tip;
    }

    public void track() {
        Launcher launcher = Launcher.getInstance(BaseApplication.getContext());
        // A finishing or destroyed activity cannot host a dialog, so the guide advances right away
        // instead of waiting for a dismissal that would never come.
        if (launcher == null || launcher.isFinishing() || launcher.isDestroyed()) {
            GuideManager.getInstance().advance();
            return;
        }
        // Reported once the launcher check passes, before the dialog is built.
        GuideManager.getInstance().notifyTipShown();
        Logger.d("SellingPointTip", "Selling point tip shown, source " + source);
        final Dialog dialog = new Dialog(launcher);
        LinearLayout content = new LinearLayout(launcher);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = ScreenUtils2.dpToPx(16.0F);
        content.setPadding(padding, padding, padding, padding);

        ImageView picture = new ImageView(launcher);
        picture.setAdjustViewBounds(true);
        picture.setImageDrawable(tip.getPictureDrawable(launcher));
        content.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView description = new TextView(launcher);
        description.setText(tip.description);
        description.setGravity(Gravity.CENTER);
        description.setPadding(0, padding, 0, padding);
        content.addView(description, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button button = new Button(launcher);
        button.setText(tip.buttonText);
        // The feature runs first. The dismissal then fires the dismiss listener, which advances
        // the guide.
        button.setOnClickListener(v -> {
            tip.onClicked(launcher);
            dialog.dismiss();
        });
        content.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(content);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the white content visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Set before show, so back, an outside touch and the button all reach advance through this
        // one listener.
        dialog.setOnDismissListener(d -> GuideManager.getInstance().advance());
        dialog.show();
    }
}
