package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

/**
 * A full-screen permission guide page floating over the system settings: a card with a title, an
 * optional body, a description and an OK button (R.id.bb2), and a close button in the corner.
 * OK and close remove the page from its window; Back does so when the page allows it.
 * Subclasses give the texts and the animation type, and may hook the clicks and the dismissal.
 */
public abstract class BaseGuidePage extends BaseFloatView {

    private final View card;
    private boolean dismissed;

    public BaseGuidePage(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        setFocusableInTouchMode(true);
        int pad = dp(20);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(pad, pad, pad, pad);
        card = box;

        TextView title = text(context, getTitle(), 20, 0xDE000000);
        title.setVisibility(isTitleVisible() && !TextUtils.isEmpty(title.getText()) ? VISIBLE : GONE);
        box.addView(title);
        TextView content = text(context, getContent(), 16, 0xDE000000);
        content.setVisibility(TextUtils.isEmpty(content.getText()) ? GONE : VISIBLE);
        box.addView(content);
        TextView description = text(context, getDescription(), 14, 0x8A000000);
        box.addView(description);

        Button ok = new Button(context);
        ok.setId(R.id.bb2);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            onOkClicked(v);
            onGuideClick(v);
            dismiss();
        });
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        okParams.gravity = Gravity.END;
        okParams.topMargin = pad;
        box.addView(ok, okParams);

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardParams.leftMargin = cardParams.rightMargin = dp(24);
        addView(box, cardParams);

        if (showCloseButton()) {
            TextView close = text(context, "\u2715", 20, Color.WHITE);
            close.setPadding(pad, pad, pad, pad);
            close.setOnClickListener(v -> dismiss());
            addView(close, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }
        bindView(box);
    }

    protected abstract String getTitle();

    protected abstract String getContent();

    protected abstract String getDescription();

    protected abstract AnimationType getAnimationType();

    /** The OK button was pressed (before the page goes away). */
    protected void onOkClicked(View view) {
    }

    /** The guide's action, run after onOkClicked. */
    protected void onGuideClick(View view) {
    }

    /** The page left its window. */
    protected void onDismissed() {
    }

    /** Lets a page fill in the card it was given. */
    protected void bindView(View view) {
    }

    /** Plays the page's entrance: the card slides in (a double layer also fades the background in). */
    protected void startGuideAnimation() {
        card.setTranslationY(dp(48));
        card.setAlpha(0f);
        card.animate().translationY(0f).alpha(1f).setDuration(300).start();
        if (getAnimationType() == AnimationType.DoubleLayer) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(300).start();
        }
    }

    protected boolean isBackEnabled() {
        return true;
    }

    protected boolean isCancelable() {
        return true;
    }

    protected boolean isSingleStep() {
        return false;
    }

    protected boolean showCloseButton() {
        return true;
    }

    protected boolean isTitleVisible() {
        return true;
    }

    /** Taps outside the card do not close a guide page; only its buttons and Back do. */
    @Override
    protected boolean isTouchDismissEnabled() {
        return false;
    }

    @Override
    public void show(DialogWindow dialogWindow) {
        super.show(dialogWindow);
        dismissed = false;
        requestFocus();
        startGuideAnimation();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && isBackEnabled() && isCancelable()) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (dialogWindow != null) {
            dialogWindow.removeView(this);
        } else {
            setVisibility(GONE);
        }
        onDismissed();
    }

    private TextView text(Context context, CharSequence value, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setPadding(0, dp(4), 0, dp(4));
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
