/*
 * Confirmation dialog for removing a folder. Its title, body and buttons are built from resources.
 * The confirm action runs and then closes the dialog, the cancel action runs on the negative
 * button, and any dismissal advances the guide queue.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.belbera.zodiac.launcher.R;

public class RemoveFolderDialog extends BaseDialog {
    /**
     * Run when the positive button is clicked; it must be non-null or the click throws.
     */
    private Runnable confirmAction;
    /**
     * Run on the negative button; this override does not dismiss the dialog itself.
     */
    private Runnable cancelAction;

    public RemoveFolderDialog(Context context, Runnable confirmAction,
                              Runnable cancelAction) {
        super(context);
        this.confirmAction = confirmAction;
        this.cancelAction = cancelAction;
    }

    @Override
    protected int getHeaderType() {
        return 2;
    }

    @Override
    protected int getFooterType() {
        return 3;
    }

    @Override
    protected DialogText getTitleText() {
        TypedValue result = new TypedValue();
        // Reads the resource's raw value with references resolved, and getFloat takes it as a
        // plain float, so the size is not converted to pixels the way getDimension would convert
        // it.
        getRes().getValue(R.dimen.n0, result, true);
        float fontSize = result.getFloat();
        return new DialogText(getRes().getString(R.string.x3),
                getRes().getColor(R.color.id), fontSize);
    }

    @Override
    protected DialogText getBodyText() {
        TypedValue result = new TypedValue();
        getRes().getValue(R.dimen.mw, result, true);
        float fontSize = result.getFloat();
        return new DialogText(getRes().getString(R.string.x1),
                getRes().getColor(R.color.id), fontSize);
    }

    @Override
    protected DialogButton getPositiveButton() {
        // Positive button: white text on a colour resource, with a size read from a dimension
        // resource in pixels and truncated to int.
        return new DialogButton(getRes().getColor(R.color.sg), Color.WHITE, getRes().getString(R.string.t0), (int) getRes().getDimension(R.dimen.m_));
    }

    @Override
    protected DialogButton getNegativeButton() {
        return new DialogButton(getRes().getColor(R.color.ig),
                getRes().getColor(R.color.ih), getRes().getString(R.string.ol),
                (int) getRes().getDimension(R.dimen.m_));
    }

    @Override
    protected DialogText getExtraText() {
        return null;
    }

    @Override
    protected Drawable getHeaderImage() {
        return null;
    }

    @Override
    protected void onPositiveClick(View view) {
        confirmAction.run();
        // The action runs first, so if it throws the dialog is not dismissed here.
        dismissDialog();
    }

    @Override
    protected void onNegativeClick(View view) {
        cancelAction.run();
    }

    @Override
    protected void onDialogShow() {
        super.onDialogShow();
        // Applied after the base onDialogShow, so this window styling is the last change made.
        AppConfig.applyDialogWindowStyle(dialog.getWindow());
    }

    @Override
    protected void onDismiss() {
        // The remove-folder tip's turn is over, however it closed: the next queued tip may show.
        GuideManager.getInstance().advance();
    }

}
