package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

/**
 * Card dialog of the launcher and its tools: a header (color and image or app icon, close
 * button), a title, a body, an optional bottom line and one or two buttons, shown in a Dialog.
 *
 * Subclasses supply the parts through the hooks below. The dialogs were written against several
 * names for the same hook, so each hook falls back to its other names: the title is
 * createTitleStyle, getTitleText or getTitleStyle; the body createBodyStyle, getBodyText or
 * getSubtitleStyle; the primary button createPrimaryButtonStyle, getPositiveButton or
 * getButtonStyle; the secondary button createSecondaryButtonStyle or getNegativeButton; the icon
 * getIconDrawable, getHeaderImage or getIcon. A primary click runs onPrimaryClick, which by default
 * goes on to onPositiveClick, onActionClicked and onButtonClicked, whose default closes the
 * dialog. A secondary click runs onSecondaryClick (by default onNegativeClick) and closes it.
 */
public abstract class BaseDialog {

    protected final Context context;
    protected Activity activity;
    protected Dialog dialog;
    /** The whole dialog layout. */
    protected View rootView;
    /** The card inside it. */
    protected View contentView;
    /** Card background, when a subclass keeps one. */
    protected Drawable shield;

    private boolean dismissed;

    public BaseDialog(Context context) {
        this.context = context;
        this.activity = ActivityUtils.getActivity(context);
    }

    // ---- resources ----

    protected Resources context() {
        return context.getResources();
    }

    protected Resources getRes() {
        return context.getResources();
    }

    protected Resources getResources() {
        return context.getResources();
    }

    protected Context getContext() {
        return context;
    }

    // ---- content hooks ----

    protected DialogText createTitleStyle() {
        return getTitleText();
    }

    protected DialogText getTitleText() {
        return getTitleStyle();
    }

    protected DialogText getTitleStyle() {
        return null;
    }

    protected DialogText createBodyStyle() {
        return getBodyText();
    }

    protected DialogText getBodyText() {
        return getSubtitleStyle();
    }

    protected DialogText getSubtitleStyle() {
        return null;
    }

    /** Bottom line under the body. */
    protected DialogText getExtraText() {
        return null;
    }

    protected DialogButton createPrimaryButtonStyle() {
        return getPositiveButton();
    }

    protected DialogButton getPositiveButton() {
        return getButtonStyle();
    }

    protected DialogButton getButtonStyle() {
        return null;
    }

    protected DialogButton createSecondaryButtonStyle() {
        return getNegativeButton();
    }

    protected DialogButton getNegativeButton() {
        return null;
    }

    /** Secondary action shown as a text link instead of a button. */
    protected DialogText getLeftButtonStyle() {
        return null;
    }

    protected Drawable getIconDrawable() {
        return getHeaderImage();
    }

    protected Drawable getHeaderImage() {
        return getIcon();
    }

    protected Drawable getIcon() {
        return null;
    }

    /** Image of the close button; the default cross when null. */
    protected Drawable getSecondaryIcon() {
        return null;
    }

    protected Drawable getBackground() {
        return shield;
    }

    protected int getTitleLines() {
        return 2;
    }

    /** 0: no limit. */
    protected int getBodyLines() {
        return 0;
    }

    /** 1: header with image, 2: no header image. */
    protected int getHeaderType() {
        return 1;
    }

    /** Number of buttons; 3 also shows the close button. */
    protected int getFooterType() {
        return getButtonCount();
    }

    protected int getButtonCount() {
        return createSecondaryButtonStyle() != null || getLeftButtonStyle() != null ? 2 : 1;
    }

    protected int getPositiveButtonIndex() {
        return getButtonCount() - 1;
    }

    /** Kind of card and where it was shown from, for the logs. */
    protected int getCardType() {
        return 0;
    }

    protected int getCardSource() {
        return 0;
    }

    protected void adjustIconHeight(ImageView icon) {
    }

    // ---- life-cycle hooks ----

    protected void setupContentView() {
        bindView(contentView);
        bindIcon(contentView);
        onContentViewBound(contentView);
        onContentViewCreated();
    }

    protected void bindView(View v) {
        apply(rootView, context, null, createTitleStyle(), createBodyStyle(), getExtraText(), getButtonCount());
        TextView title = rootView.findViewById(R.id.a1v);
        if (getTitleLines() > 0) {
            title.setMaxLines(getTitleLines());
        }
        TextView body = rootView.findViewById(R.id.base_dialog_body);
        if (getBodyLines() > 0) {
            body.setMaxLines(getBodyLines());
        }
        styleButton(rootView.findViewById(R.id.u9), createPrimaryButtonStyle());
        TextView secondary = rootView.findViewById(R.id.base_dialog_secondary);
        DialogButton secondaryStyle = createSecondaryButtonStyle();
        DialogText link = getLeftButtonStyle();
        if (secondaryStyle != null) {
            styleButton(secondary, secondaryStyle);
        } else if (link != null) {
            secondary.setVisibility(View.VISIBLE);
            secondary.setText(link.getText());
            secondary.setTextColor(link.getColor());
        } else {
            secondary.setVisibility(View.GONE);
        }
        Drawable background = getBackground();
        if (background != null) {
            contentView.setBackground(background);
        }
        ImageView close = rootView.findViewById(R.id.u_);
        Drawable closeIcon = getSecondaryIcon();
        if (closeIcon != null) {
            close.setImageDrawable(closeIcon);
        }
    }

    protected void bindIcon(View contentView) {
        ImageView icon = rootView.findViewById(R.id.u6);
        Drawable drawable = getHeaderType() == 2 ? null : getIconDrawable();
        icon.setImageDrawable(drawable);
        icon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        if (drawable != null) {
            adjustIconHeight(icon);
        }
    }

    protected void onContentViewBound(View contentView) {
    }

    protected void onContentViewCreated() {
    }

    protected void onDialogShow() {
        onWindowReady();
    }

    protected void onWindowReady() {
        onShown();
    }

    protected void onShown() {
    }

    protected void onDismiss() {
    }

    // ---- clicks ----

    protected void onPrimaryClick(View view) {
        onPositiveClick(view);
    }

    protected void onPositiveClick(View view) {
        onActionClicked(view);
    }

    protected void onActionClicked(View view) {
        onButtonClicked();
    }

    protected void onButtonClicked() {
        dismiss();
    }

    protected void onSecondaryClick(View view) {
        onNegativeClick(view);
    }

    protected void onNegativeClick(View view) {
    }

    // ---- showing ----

    /** Builds the dialog and its views once. */
    protected void initViews() {
        if (dialog != null) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.base_dialog_card, null);
        contentView = rootView.findViewById(R.id.u3);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setOnDismissListener(d -> {
            if (!dismissed) {
                dismissed = true;
                onDismiss();
            }
        });
        setupContentView();
        rootView.findViewById(R.id.u9).setOnClickListener(this::onPrimaryClick);
        rootView.findViewById(R.id.base_dialog_secondary).setOnClickListener(v -> {
            onSecondaryClick(v);
            dismiss();
        });
        rootView.findViewById(R.id.u_).setOnClickListener(v -> dismiss());
    }

    /** Shows the dialog; false when its activity is gone. */
    public boolean showDialog() {
        if (activity != null && ActivityUtils.isActivityInvalid(activity)) {
            return false;
        }
        initViews();
        dismissed = false;
        dialog.show();
        onDialogShow();
        return true;
    }

    public void show() {
        showDialog();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    // ---- shared binding ----

    private static void bindText(TextView view, DialogText text) {
        if (view == null) {
            return;
        }
        if (text == null || TextUtils.isEmpty(text.getText())) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(text.getText());
        view.setTextColor(text.getColor());
        view.setAlpha(text.getAlpha() > 0 && text.getAlpha() <= 1 ? text.getAlpha() : 1f);
    }

    private static void styleButton(TextView button, DialogButton style) {
        if (button == null) {
            return;
        }
        if (style == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(style.getText());
        button.setTextColor(style.getTextColor());
        button.setBackground(RoundDrawables.create(style.getBackgroundColor(), style.getPressedColor(),
                style.getCornerRadius(), false, true));
    }

    /**
     * Fills a dialog layout that uses the card's view ids: header color and image from the style,
     * title, body and bottom line; with no buttons (0) the primary button is hidden.
     */
    public static void apply(View root, Context context, DialogStyle style, DialogText title,
                             DialogText content, DialogText bottom, int buttonCount) {
        if (style != null) {
            View header = root.findViewById(R.id.wx);
            if (header != null && style.getHeaderColorRes() != 0) {
                header.setBackgroundColor(context.getResources().getColor(style.getHeaderColorRes()));
            }
            View image = root.findViewById(R.id.u6);
            if (image instanceof ImageView && style.getHeaderImageRes() != 0) {
                ((ImageView) image).setImageResource(style.getHeaderImageRes());
            }
            View button = root.findViewById(R.id.u9);
            if (button != null && style.getButtonColorRes() != 0) {
                button.setBackgroundColor(context.getResources().getColor(style.getButtonColorRes()));
            }
        }
        View titleView = root.findViewById(R.id.a1v);
        bindText(titleView instanceof TextView ? (TextView) titleView : null, title);
        View bodyView = root.findViewById(R.id.base_dialog_body);
        bindText(bodyView instanceof TextView ? (TextView) bodyView : null, content);
        View bottomView = root.findViewById(R.id.base_dialog_bottom);
        bindText(bottomView instanceof TextView ? (TextView) bottomView : null, bottom);
        if (buttonCount == 0) {
            View button = root.findViewById(R.id.u9);
            if (button != null) {
                button.setVisibility(View.GONE);
            }
        }
    }

    public static void setupContent(View root, Context context, DialogStyle style, DialogText title,
                                    DialogText content, DialogText bottom, int buttonCount) {
        apply(root, context, style, title, content, bottom, buttonCount);
    }
}
