/*
 * Builds a full-screen dimmed view holding a centred white card, then hosts it as an overlay
 * window: initDialog assembles the views, show adds this view to the given DialogWindow with
 * getLayoutParams, and dismiss removes it and calls onWindowRemoved to clear the stored window and
 * the showing flag. Outside taps and Back both go through onNegativeClick, and only when the card
 * is dismissible, so a subclass that overrides that method changes both paths. The texts, image
 * and button labels are read once, when initDialog runs, so later changes to them need another
 * initDialog call.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.dialog.FloatWindowDialog;

/**
 * A dialog card shown in its own window (over the launcher or other apps through DialogWindow):
 * an optional top image, a title, a description and up to two buttons, on a dimmed background.
 * Subclasses give the texts and handle the buttons; a button closes the card by default. A
 * dismissible card also closes on Back and on a tap outside it.
 */
public abstract class BaseFloatCardDialog extends FloatWindowDialog {

    private final boolean dismissible;
    private DialogWindow window;
    private boolean showing;

    public BaseFloatCardDialog(Context context, boolean dismissible) {
        super(context);
        this.dismissible = dismissible;
    }

    /** Builds the card; subclasses call it once their own fields are set. */
    protected void initDialog(Context context) {
        // Clearing first lets initDialog run again and rebuild the card instead of stacking a
        // second one on top.
        removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        // Padding scales with screen density, e.g. density 2.0 gives 40 px; texts get it on both
        // sides and half of it (20 px) above.
        int pad = Math.round(20 * density);
        // ARGB black with alpha 0x99 (about 60%) dims whatever lies behind the card.
        setBackgroundColor(0x99000000);
        // The listener sits on the full-screen backdrop; on a card that is not dismissible a tap
        // there does nothing.
        setOnClickListener(v -> {
            if (dismissible) {
                onNegativeClick(v);
            }
        });

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        // A clickable card takes its own taps, so touches on the card never reach the backdrop
        // listener and close it.
        card.setClickable(true);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        card.setBackground(bg);
        card.setPadding(0, 0, 0, pad / 2);

        Drawable top = getTopImageDrawable();
        if (top != null) {
            ImageView image = new ImageView(context);
            image.setImageDrawable(top);
            image.setAdjustViewBounds(true);
            card.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // An empty or null title or description adds no view, so the card has no blank gap.
        addText(card, getDialogTitle(), 18, 0xDE000000, pad);
        addText(card, getDialogDesc(), 14, 0x8A000000, pad);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(pad / 2, 0, pad / 2, 0);
        // The negative button is added first, so in the end-aligned row it sits left of the
        // positive one; a label id of 0 or less leaves that button out.
        addButton(buttons, getNegativeButtonStringId(), 0x8A000000, this::onNegativeClick);
        addButton(buttons, getPositiveButtonStringId(), 0xFF1E88E5, this::onPositiveClick);
        card.addView(buttons);

        // The 32 dp side margins keep the card from touching the screen edges, since it otherwise
        // matches the parent width.
        int margin = Math.round(32 * density);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        addView(card, lp);
    }

    private static void addText(LinearLayout card, CharSequence text, int sp, int color, int pad) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView view = new TextView(card.getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setPadding(pad, pad / 2, pad, 0);
        card.addView(view);
    }

    private static void addButton(LinearLayout bar, int textId, int color, View.OnClickListener listener) {
        if (textId <= 0) {
            return;
        }
        Button button = new Button(bar.getContext());
        button.setText(textId);
        button.setTextColor(color);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(listener);
        bar.addView(button);
    }

    protected CharSequence getDialogTitle() {
        return null;
    }

    protected CharSequence getDialogDesc() {
        return null;
    }

    /** String resource of the negative button; 0 leaves it out. */
    protected int getNegativeButtonStringId() {
        return android.R.string.cancel;
    }

    /** String resource of the positive button; 0 leaves it out. */
    protected int getPositiveButtonStringId() {
        return android.R.string.ok;
    }

    public Drawable getTopImageDrawable() {
        return null;
    }

    protected void onPositiveClick(View v) {
        dismiss();
    }

    protected void onNegativeClick(View v) {
        dismiss();
    }

    @Override
    public void show(DialogWindow dialogWindow) {
        window = dialogWindow;
        dialogWindow.addView(this, getLayoutParams());
        showing = true;
    }

    /** Takes the card out of its window. */
    public void dismiss() {
        // The showing check makes a dismiss before show, or a second dismiss, do nothing.
        if (window != null && showing) {
            window.removeView(this);
            // onWindowRemoved resets the state, so isWindowShowing reports false and a later show
            // must supply a window again.
            onWindowRemoved();
        }
    }

    @Override
    public boolean allowsDismiss() {
        return dismissible;
    }

    @Override
    public boolean consumesBack() {
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        // Only the key-up of Back triggers the close, so one press runs onNegativeClick once; the
        // event is still passed on to the superclass.
        if (dismissible && event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK
                && event.getAction() == android.view.KeyEvent.ACTION_UP) {
            onNegativeClick(this);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    @Override
    public void onWindowRemoved() {
        showing = false;
        window = null;
    }

    @Override
    public boolean isWindowShowing() {
        return showing;
    }
}
