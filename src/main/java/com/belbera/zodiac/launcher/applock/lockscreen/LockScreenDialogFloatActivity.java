/*
 * Activity host for a LockScreenDialogFloatWindow when overlays cannot be shown. It reads the
 * "type" extra (default 1), fetches the window that AppLockController registered under that key,
 * and adds it to its container using the window's own layout params. It finishes right away if the
 * container or the window is missing, and otherwise when the window's hide() posts DISMISS_EVENT.
 */
package com.belbera.zodiac.launcher.applock.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppLockController;
import com.priledor.style.picscollage.ConditionalAttachRedrawView;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.Logger;

public class LockScreenDialogFloatActivity extends ConditionalAttachRedrawView implements EventReceiver {
    public static String DISMISS_EVENT = "event_dismiss";

    static String TYPE_KEY = "type";

    private LockScreenDialogFloatWindow dialogWindow;
    private FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.k5);

        container = findViewById(R.id.jx);
        container.removeAllViews();
        Intent intent = getIntent();
        int type = intent.getIntExtra(TYPE_KEY, 1);
        dialogWindow = AppLockController.getInstance().getDialogWindow(type);

        if (container != null && dialogWindow != null) {
            ViewGroup.LayoutParams params = dialogWindow.getWindowParam();
            Logger.d("AppLockController", "show guide:" + params + "\n" +
                    " LockScreenDialogFloatWindow.parent == " + dialogWindow.getParent());

            container.addView(dialogWindow, params);
            // The activity registers for the dismiss event only when a view was attached;
            // otherwise it finishes at once.
            EventBus.register(DISMISS_EVENT, this);

        } else {
            Logger.d("AppLockController", "root == " + container + "    view == " + dialogWindow);
            finish();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the dialog view so that it has no parent and can be added to a window or a
        // container again later.
        container.removeAllViews();
        EventBus.unregister(this);
    }

    @Override
    public void onReceive(String name, EventData param) {
        if (TextUtils.equals(name, DISMISS_EVENT)) {
            finish();
        }
    }
}
