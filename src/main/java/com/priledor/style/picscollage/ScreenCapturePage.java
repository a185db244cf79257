/*
 * Replaces the editing bottom bar with a centered, one-line screen-capture label, using a loaded
 * typeface when one is available.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priledor.style.picscollage.AppResources2.StringRes;

public final class ScreenCapturePage extends MenuIndexPanel {

    public ScreenCapturePage(Activity host, Bundle saved) {
        super(host, saved);
    }

    @Override
    protected boolean usesZoomMode() {
        return false;
    }

    @Override
    public void startEditing(int flags) {
        super.startEditing(flags);
        // Hides the bottom bar before the label is added to the bottom layer.
        editViewHandler.hideBottomBar();
        TextView textView = new TextView(context);
        textView.setText(StringRes.edit_screen_capture);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(Color.BLACK);
        FontLoader.FontRequest robotoMedium = new FontLoader.FontRequest(context.getResources().getString(StringRes.roboto_regular));
        Typeface tf = FontLoader.loadTypeface(robotoMedium, 1);
        // If loading returns null, the TextView keeps its default typeface.
        if (tf != null) {
            textView.setTypeface(tf);
        }
        textView.setMaxLines(1);
        // Sized to its text and centered by FrameLayout gravity.
        getBottomLayer().addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

}
