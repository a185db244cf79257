/*
 * Builds its whole layout in code: a white rounded panel holding four text rows and a button bar,
 * all hidden until given content. The text setters show a row only when its text is non-empty;
 * binding either button shows it and the bar. show() unwraps the context to find an activity and
 * decides whether to show, skip, or show as an overlay window.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's plain alert: a title, a message, an optional second message and tip, and up to two
 * buttons; a button runs its listener and closes the dialog. An "always show" dialog is shown
 * over other apps when it is not opened from an activity.
 */
public class AppDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final TextView secondaryMessageView;
    private final TextView tipView;
    private final LinearLayout buttonBar;
    private final Button positiveButton;
    private final Button negativeButton;
    /**
     * Read only in show(), so it may be changed until then.
     */
    private boolean alwaysShow;

    public AppDialog(Context context) {
        this(context, false);
    }

    public AppDialog(Context context, boolean alwaysShow) {
        super(context);
        this.alwaysShow = alwaysShow;
        // Must come before setContentView below; Android throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Padding in dp converted to pixels: at density 3.0, 20 dp is 60 px, and the bottom gets
        // half, 30 px.
        int pad = Math.round(20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The window background is made transparent below, so only this rounded panel is visible
        // and its corners are not boxed in.
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        // Sizes in sp, with black at falling alpha from title down to tip, so lower rows read
        // lighter.
        titleView = addText(root, 18, 0xDE000000);
        messageView = addText(root, 15, 0x8A000000);
        secondaryMessageView = addText(root, 14, 0x8A000000);
        tipView = addText(root, 12, 0x61000000);

        // Hidden until bindButton shows it, so a dialog with no buttons has no empty bar.
        buttonBar = new LinearLayout(context);
        buttonBar.setGravity(Gravity.END);
        buttonBar.setVisibility(View.GONE);
        // Added before the positive button, so with end gravity it sits to the left of it.
        negativeButton = addButton();
        positiveButton = addButton();
        root.addView(buttonBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private TextView addText(LinearLayout root, int sp, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setVisibility(View.GONE);
        view.setPadding(0, 0, 0, Math.round(8 * getContext().getResources().getDisplayMetrics().density));
        root.addView(view);
        return view;
    }

    private Button addButton() {
        Button button = new Button(getContext());
        button.setVisibility(View.GONE);
        button.setBackgroundColor(Color.TRANSPARENT);
        buttonBar.addView(button);
        return button;
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // Null or empty text hides the row, so setTitle(null) removes the title line.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        setText(titleView, title);
    }

    public void setMessage(CharSequence message) {
        setText(messageView, message);
    }

    public void setSecondaryMessage(CharSequence message) {
        setText(secondaryMessageView, message);
    }

    public void setTipText(CharSequence tip) {
        setText(tipView, tip);
    }

    /** The positive button; style, when not -1, is a text appearance for it. */
    public void setPositiveButton(CharSequence text, View.OnClickListener listener, int style) {
        // With -1 the button keeps its default appearance and only takes the fixed blue text
        // color.
        if (style != -1) {
            positiveButton.setTextAppearance(style);
        } else {
            positiveButton.setTextColor(0xFF1E88E5);
        }
        bindButton(positiveButton, text, listener);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        negativeButton.setTextColor(0x8A000000);
        bindButton(negativeButton, text, listener);
    }

    private void bindButton(Button button, CharSequence text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        buttonBar.setVisibility(View.VISIBLE);
        // The listener runs first, then the dialog closes; a null listener only closes it. Calling
        // again replaces the earlier click handler.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
    }

    /** Applies themeResId (0: none) to the dialog's context. */
    public void setTheme(int themeResId) {
        // A value of 0 leaves the context's theme unchanged.
        if (themeResId != 0) {
            getContext().setTheme(themeResId);
        }
    }

    public void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    /**
     * Not shown for a closing activity. Without an activity, an always-show dialog goes over
     * other apps; otherwise it is not shown.
     */
    @Override
    public void show() {
        Context context = getContext();
        // Dialog contexts are often wrappers around the activity, so base contexts are followed
        // until an Activity or a non-wrapper is reached; the check below stops at a wrapper that
        // is its own base.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            Context base = ((android.content.ContextWrapper) context).getBaseContext();
            if (base == context) break;
            context = base;
        }
        if (context instanceof Activity) {
            // Showing a window for a finishing or destroyed activity would fail, so the dialog
            // quietly stays hidden.
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
        } else if (alwaysShow && getWindow() != null) {
            // Overlay window type: TYPE_APPLICATION_OVERLAY from Oreo on, TYPE_PHONE before;
            // either one needs the draw-over-other-apps permission.
            getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        } else {
            // No activity and not always-show: nothing is shown and no error is raised.
            return;
        }
        super.show();
    }
}
