/*
 * A floating view that its base class may not dismiss by default. It shows its content after a
 * delay and maps the back key onto removing the permission guide, passing true when the content is
 * visible.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;

public class RatingFloatView extends BaseFloatView {

    private View contentView;

    public RatingFloatView(Context context) {
        super(context);
        inflate(context, R.layout.ko, this);
    }

    @Override
    protected boolean isDismissible() {
        return false;
    }

    @Override
    public void show(final DialogWindow dialogWindow) {
        super.show(dialogWindow);
        setVisibility(VISIBLE);
        // The delay is 0 when showImmediately is set and 1200 ms otherwise. contentView is found
        // only here, so a back press before then sees null and passes false.
        postDelayed(() -> {
            setVisibility(VISIBLE);
            contentView = findViewById(R.id.a_p);
            contentView.setAlpha(1);
        }, showImmediately ? 0 : 1200);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_UP of the back key is consumed; the matching ACTION_DOWN falls through to
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (contentView != null && contentView.getAlpha() > 0){
                LauncherFloatWindowManager.getInstance().removePermissionGuide(true);
            } else {
                LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
