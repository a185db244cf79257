/*
 * Puts the single lock window owned by AppLockController into a full-screen container. It keeps
 * the window there until a DISMISS_EVENT arrives over EventBus or the activity is destroyed.
 */
package com.belbera.zodiac.launcher.applock.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.AppLockController;
import com.priledor.style.picscollage.BaseCompatActivity;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.EventReceiver;

/**
 * Host of the lock screen when the app may not draw over other apps: it borrows the lock window
 * from AppLockController and finishes on DISMISS_EVENT. Back goes to the home screen, never into
 * the locked app.
 */
public class AppLockFloatActivity extends BaseCompatActivity implements EventReceiver {

    public static final String DISMISS_EVENT = "app_lock_float_activity_dismiss";

    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        AppLockFloatWindow window = AppLockController.getInstance().getLockWindow();
        // A view can have only one parent, so the shared window is taken out of wherever it was
        // shown before it is added here.
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        container.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        EventBus.register(DISMISS_EVENT, this);
    }

    @Override
    public void onBackPressed() {
        // Starting home does not finish this activity, so the lock stays in its task.
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the window frees it to be added to another parent next time.
        container.removeAllViews();
        // Unregistering stops a later dismiss event from reaching a destroyed activity.
        EventBus.unregister(this);
    }

    @Override
    public void onReceive(String event, EventData data) {
        if (TextUtils.equals(event, DISMISS_EVENT)) {
            finish();
        }
    }
}
