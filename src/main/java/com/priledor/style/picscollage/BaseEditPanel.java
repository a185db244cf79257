/*
 * Adds an editing mode to a BaseEditController. startEditing() sets the editing flag, hides the
 * handler's bottom bar, resets the slider, turns the bars on and shows a lazily built bar with
 * cancel and confirm buttons; stopEditing() reverses these steps. The confirm button calls the
 * subclass's applyChanges2() and then refreshes undo/redo state. The cancel button, and isBusy()
 * while editing, go through requestCancel(), which may ask before calling discardChanges(). While
 * the flag is set, applyChanges() and revertChanges() do nothing.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class BaseEditPanel extends BaseEditController {

    /**
     * Built on the first startEditing() call and reused after that; stopEditing() only touches it
     * when editing is true, which is never before it exists.
     */
    private RelativeLayout bottomBar;
    private boolean editing;

    public BaseEditPanel(Activity context, Bundle savedInState) {
        super(context, savedInState);
    }

    @Override
    public void startEditing(int editViewHeight) {
        super.startEditing(editViewHeight);
        editViewHandler.setTitleText(getControllerName());
        editViewHandler.setTitleLabel(getControllerName());
    }

    /**
     * While editing, starts a cancel (possibly through a dialog) and reports busy; otherwise
     * returns false and does nothing.
     */
    @Override
    public boolean isBusy() {
        if (editing) {
            requestCancel();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Steps the editor history back with undo() and shows the resulting image, only when not
     * editing and only if undo() reports a change; revertChanges() does the same with redo().
     */
    @Override
    public void applyChanges() {
        if (!editing) {
            if (getEditor().undo()) {
                editViewHandler.setBaseBitmap(getEditor().getCurrentImage());
            }
        }
    }

    @Override
    public void revertChanges() {
        if (!editing) {
            if (getEditor().redo()) {
                editViewHandler.setBaseBitmap(getEditor().getCurrentImage());
            }
        }
    }

    @Override
    public void refreshMenuState() {
        editViewHandler.setUndoEnabled(getEditor().canUndo());
        editViewHandler.setRedoEnabled(getEditor().canRedo());
    }

    /**
     * Read after the flag changes, so entering editing gives setBarsVisible(true) and leaving
     * gives setBarsVisible(false).
     */
    @Override
    protected boolean keepsMenuVisible() {
        return !editing;
    }

    /**
     * Returning true makes requestCancel() show a yes/no dialog before discarding.
     */
    protected boolean needsDiscardConfirm() {
        return false;
    }

    protected abstract int getTitleRes();

    protected abstract void discardChanges();

    protected abstract void applyChanges2();

    protected void startEditing() {
        if (!editing) {
            editing = true;
            editViewHandler.hideBottomBar();
            editViewHandler.setSliderValue(0);
            editViewHandler.setBarsVisible(!keepsMenuVisible());

            if (bottomBar == null) {
                bottomBar = (RelativeLayout)View.inflate(context, AppResources2.LayoutRes.refactor_edit_photo_editing_basic_bottom_bar, null);
                ImageView forkButton = (ImageView) bottomBar.findViewById(AppResources2.IdRes.fork_button);
                ImageView tickButton = (ImageView) bottomBar.findViewById(AppResources2.IdRes.tick_button);
                TextView title = (TextView) bottomBar.findViewById(AppResources2.IdRes.editing_menu_title);
                title.setText(getTitleRes());

                // Both listeners ignore clicks unless this controller is active and still editing.
                forkButton.setOnClickListener(v -> {
                    if (isActive() && editing) {
                        requestCancel();
                    }
                });

                tickButton.setOnClickListener(v -> {
                    if (isActive() && editing) {
                        TrackerEventLogger.log("edit_feature_applied", "feature", getControllerName());
                        applyChanges2();
                        // Undo/redo buttons are refreshed after the subclass has committed its
                        // change.
                        refreshMenuState();
                    }
                });
                // Added to the bottom layer only once; later calls only make it visible again.
                getBottomLayer().addView(bottomBar);
            }
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    protected void stopEditing() {
        if (editing) {
            editing = false;
            editViewHandler.resetViews();
            editViewHandler.showSlider(0);
            editViewHandler.setBarsVisible(!keepsMenuVisible());
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Discards at once unless the subclass asks for confirmation; with the dialog, only the yes
     * button discards, and no leaves editing as it is.
     */
    private void requestCancel() {
        if (needsDiscardConfirm()) {
            new ChoiceAlertDialog.AlertBuilder(this.context)
                    .setTitle(AppResources2.StringRes.alert_cancel_edit_photo_title)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> discardChanges())
                    .setNegativeButton(android.R.string.no, null).show();
        } else {
            discardChanges();
        }
    }

    protected boolean isEditing() {
        return editing;
    }
}
