package com.belbera.zodiac.launcher.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.priledor.style.picscollage.DialogWindow;

/**
 * A dialog that covers the whole screen as a window of its own: its layout (getLayoutResId) fills
 * it; shown in a DialogWindow, it leaves that window when dismissed. Back dismisses it while it is
 * cancelable.
 */
public abstract class FullScreenDialog extends FloatWindowDialog {

    /** The root of the inflated layout. */
    protected final View rootView;
    private DialogWindow window;
    private boolean showing;

    public FullScreenDialog(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(getLayoutResId(), this, false);
        addView(rootView);
    }

    public abstract int getLayoutResId();

    /** Called once the dialog is in its window. */
    public void onShow(DialogWindow dialogWindow) {
    }

    @Override
    public void show(DialogWindow dialogWindow) {
        window = dialogWindow;
        showing = true;
        onShow(dialogWindow);
    }

    /** Leaves the window it was shown in. */
    public void dismiss() {
        if (window != null) {
            window.removeView(this);
        }
        onWindowRemoved();
    }

    public boolean isCancelable() {
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && isCancelable()) {
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams params = getDefaultWindowLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
        return params;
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
