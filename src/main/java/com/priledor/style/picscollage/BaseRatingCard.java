package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

/**
 * A card shown as a dialog over the current screen: a header (icon or the subclass's own view),
 * a title, the subclass's content, and one action button; a close button when the card is
 * closeable. Tapping outside or Back cancels it.
 * <p>
 * Subclasses name the same hook in different ways; each group is one step and a subclass
 * overrides one name of it (the first calls the next, down to the default):
 * <ul>
 * <li>createView / onCreateView: the content (default: the text of getCardContent());</li>
 * <li>getCardTitle / getTitleResId / getTitleRes: the title (default none);</li>
 * <li>onActionClick / onConfirm: the action button (default: the card closes);</li>
 * <li>getIcon / getBackgroundDrawable: the header picture.</li>
 * </ul>
 * onCancel runs when the card is cancelled (default: it closes), onCloseClick when the close
 * button is tapped, onDismiss when the card went away without a button, onDetach whenever it is
 * gone.
 */
public abstract class BaseRatingCard extends FrameLayout {

    protected final Context context;
    /** The card: header (R.id.wx), title, content and action button (R.id.u9). */
    protected final View rootView;
    protected Drawable icon;
    protected Drawable backgroundDrawable;

    private final FrameLayout header;
    private final ImageView iconView;
    private final TextView titleView;
    private final FrameLayout contentFrame;
    private final TextView actionButton;
    private final ImageView closeButton;
    private Dialog dialog;
    private boolean closedByButton;

    public BaseRatingCard(Context context) {
        super(context);
        this.context = context;

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(Color.WHITE);
        cardBackground.setCornerRadius(dp(8));
        card.setBackground(cardBackground);
        card.setPadding(0, 0, 0, dp(16));

        header = new FrameLayout(context);
        header.setId(R.id.wx);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        header.addView(iconView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setVisibility(GONE);
        header.addView(closeButton, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.END | Gravity.TOP));
        card.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(dp(16), dp(16), dp(16), 0);
        card.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentFrame = new FrameLayout(context);
        contentFrame.setPadding(dp(16), dp(8), dp(16), dp(8));
        card.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        actionButton = new TextView(context);
        actionButton.setId(R.id.u9);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(0xFF2196F3);
        buttonBackground.setCornerRadius(dp(22));
        actionButton.setBackground(buttonBackground);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        buttonParams.setMargins(dp(24), dp(8), dp(24), 0);
        card.addView(actionButton, buttonParams);

        rootView = card;
        addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    protected Context getHostContext() {
        return context;
    }

    protected Context getAppContext() {
        return context.getApplicationContext();
    }

    protected Resources getAppResources() {
        return context.getResources();
    }

    // ---- content ----

    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return onCreateView(inflater, parent);
    }

    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        CharSequence content = getCardContent();
        if (content == null) {
            return null;
        }
        TextView text = new TextView(context);
        text.setText(content);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    protected CharSequence getCardContent() {
        return null;
    }

    // ---- title ----

    protected CharSequence getCardTitle() {
        int res = getTitleResId();
        return res == 0 ? null : getAppResources().getText(res);
    }

    protected int getTitleResId() {
        return getTitleRes();
    }

    protected int getTitleRes() {
        return 0;
    }

    // ---- header ----

    protected Drawable getIcon() {
        return getBackgroundDrawable();
    }

    protected Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    protected boolean isCloseable() {
        return false;
    }

    // ---- action ----

    protected int getActionTextRes() {
        return android.R.string.ok;
    }

    protected void onActionClick(View view) {
        onConfirm(view);
    }

    /** The action was confirmed: by default the card closes. */
    protected void onConfirm(View view) {
        closeByButton();
    }

    /** Cancelled (outside tap, Back): by default the card closes. */
    protected void onCancel(View view) {
        dismiss();
    }

    protected void onCloseClick(View closeView) {
    }

    /** The card went away without one of its buttons. */
    protected void onDismiss() {
    }

    /** The card is gone. */
    protected void onDetach() {
    }

    /** Puts the action button back into its first state; called when the card is shown. */
    protected void resetSubmitState() {
    }

    // ---- showing ----

    /** Shows the card over the host activity; false when the host is not a running activity. */
    public boolean showDialog() {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || dialog != null) {
            return false;
        }
        contentFrame.removeAllViews();
        View content = createView(LayoutInflater.from(context), contentFrame);
        if (content != null) {
            contentFrame.addView(content);
        }
        CharSequence title = getCardTitle();
        titleView.setText(title);
        titleView.setVisibility(title == null ? GONE : VISIBLE);
        Drawable picture = getIcon();
        iconView.setImageDrawable(picture);
        iconView.setVisibility(picture == null ? GONE : VISIBLE);
        closeButton.setVisibility(isCloseable() ? VISIBLE : GONE);
        closeButton.setOnClickListener(v -> {
            onCloseClick(v);
            closeByButton();
        });
        actionButton.setText(getActionTextRes());
        actionButton.setOnClickListener(this::onActionClick);
        resetSubmitState();

        closedByButton = false;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(Math.round(getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(d -> onCancel(null));
        dialog.setOnDismissListener(d -> {
            if (!closedByButton) {
                onDismiss();
            }
            dialog = null;
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            onDetach();
            // The card's turn is over, as for the other guide tips: the next one may show.
            GuideManager.getInstance().showNext();
        });
        dialog.show();
        return true;
    }

    public void show() {
        showDialog();
    }

    public void showCard() {
        showDialog();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Closes the card. */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void closeByButton() {
        closedByButton = true;
        dismiss();
    }
}
