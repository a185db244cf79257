/*
 * Shows a junk-clean dialog card built from a CleanDialog config and a guide type, filling the
 * base dialog's title, button, icon and size text through overridden hooks. When the action button
 * is pressed, it logs analytics for the guide type, hands the junk path and size to
 * JunkCleanAnimationActivity, starts that screen without a transition and dismisses itself. The
 * config object is read both while the card is built and when it is clicked.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.junkclean.JunkCleanAnimationActivity;

/**
 * Junk clean dialog card that starts the clean animation.
 *
 */
public class JunkCleanResultCard extends BaseDialog {

    /**
     * Source of the title, the icon (bitmap or drawable), the path and the junk size that this
     * card shows and forwards.
     */
    private CleanDialog.CleanDialogConfig junkItem;
    /**
     * Chooses the analytics label that the click is reported under; only the install and uninstall
     * tip types log anything.
     */
    private GuideManager.GuideType cleanType;

    public JunkCleanResultCard( Context context,  CleanDialog.CleanDialogConfig junkItem,  GuideManager.GuideType cleanType) {
        super(context);

        this.junkItem = junkItem;
        this.cleanType = cleanType;
    }

    @Override
    protected int getCardType() {
        return 6;
    }

    @Override
    protected int getCardSource() {
        return 2;
    }

    @Override
    protected DialogText getSubtitleStyle() {
        return null;
    }

    @Override
    protected DialogText getTitleStyle() {
        CharSequence title = junkItem.title;
        return new DialogText(title, Color.parseColor("#454545"), 1.f);
    }

    @Override
    protected DialogButton getButtonStyle() {
        return new DialogButton(Color.parseColor("#448AFF"),
                Color.parseColor("#FFFFFF"), getResources().getString(R.string.px), (int)getResources().getDimension(R.dimen.m_));
    }

    @Override
    protected Drawable getIconDrawable() {
        return ContextCompat.getDrawable(this.context, R.drawable.a4v);
    }

    @Override
    protected void setupContentView() {
        super.setupContentView();

        TextView sizeInfoText = (TextView)contentView.findViewById(R.id.aka);
        sizeInfoText.setVisibility(View.VISIBLE);
        sizeInfoText.setText(getResources().getString(R.string.qo));
    }

    @Override
    protected void bindIcon( View contentView) {
        ImageView imageView = (ImageView)contentView.findViewById(R.id.ajt);
        // A bitmap takes precedence over a drawable, and if both are null the image view keeps
        // whatever the layout gave it.
        if ( junkItem.bitmap != null ) {
            imageView.setImageBitmap(junkItem.bitmap);
        } else if ( junkItem.drawable != null ) {
            imageView.setImageDrawable(junkItem.drawable);
        }
    }

    @Override
    protected void onActionClicked( View contentView) {
        // The same label goes to the click, action and result logs, so JUNK_CLEAN_INSTALL_TIP
        // reports "Obsolete apk" three times; other types log nothing here.
        switch (cleanType) {
            case JUNK_CLEAN_INSTALL_TIP:
                CleanReporter.JunkTip.logClick("Obsolete apk");
                CleanReporter.JunkTip.logAction("Obsolete apk");
                CleanReporter.JunkTip.logResult("Obsolete apk");
                break;
            case JUNK_CLEAN_UNINSTALL_TIP:
                CleanReporter.JunkTip.logClick("Residual Files");
                CleanReporter.JunkTip.logAction("Residual Files");
                CleanReporter.JunkTip.logResult("Residual Files");
                break;
            default:
                break;
        }
        int fromType = getFromSource();
        CleanReporter.logFeedbackDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");

        Intent intent = new Intent(contentView.getContext(), JunkCleanAnimationActivity.class);
        intent.putExtra("INTENT_KEY_FROM", fromType);

        if (junkItem != null) {
            String path = junkItem.path;
            // The path reaches the animation screen through a static setter rather than the
            // intent, and a null or empty path is not passed on.
            if ( !TextUtils.isEmpty(path) ) {
                JunkCleanAnimationActivity.setCleanPath(path);
            }
            intent.putExtra("INTENT_KEY_JUNK_SIZE", junkItem.junkSize);
        }

        // The new screen opens without a transition, and the card is dismissed only after the
        // launch call returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityLauncher.startActivity(contentView.getContext(), intent);
        dismiss();
    }

    private int getFromSource() {
        return 2;
    }

    @Override
    protected void onWindowReady() {
        super.onWindowReady();
        AppConfig.setupWindow(dialog.getWindow());
    }
}
