/*
 * Dialog-style overlay whose texts, colors and button callbacks are set by bindContent(). show()
 * adds it to the WindowManager when overlays are allowed. Otherwise it registers itself in
 * AppLockController under its integer tag and starts LockScreenDialogFloatActivity with that tag
 * as the type extra. hide() picks between removeView and posting DISMISS_EVENT from a fresh
 * permission check, and the shown flag turns repeated show() or hide() calls into no-ops.
 */
package com.belbera.zodiac.launcher.applock.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseDialog;
import com.priledor.style.picscollage.DialogStyle;
import com.priledor.style.picscollage.DialogText;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.ActivityLauncher;
import com.priledor.style.picscollage.AppLockController;
import com.priledor.style.picscollage.PermissionHelper;

public class LockScreenDialogFloatWindow extends ConstraintLayout {

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private boolean shown;

    /**
     * The parameters are built once; dimAmount 0.5 dims whatever lies behind the dialog. The
     * WRAP_CONTENT size is replaced by MATCH_PARENT in show().
     */
    public LockScreenDialogFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        windowParams = new WindowManager.LayoutParams();
        windowParams.type = getFloatWindowType();
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        windowParams.flags = 16777258;

        windowParams.dimAmount = 0.5f;

        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Same level-based choice as in AppLockFloatWindow: TYPE_APPLICATION_OVERLAY on API 26 and up,
     * TYPE_SYSTEM_ERROR below 23 or on 23–25 with overlay permission, and TYPE_TOAST on 23–25
     * without it.
     */
    private int getFloatWindowType() {
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // API 26
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(BaseApplication.getContext()))
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        return type;
    }

    /**
     * Fills the dialog through BaseDialog.apply(). The title and message sizes are read from float
     * dimension resources. An empty secondary text leaves that button INVISIBLE, so its space
     * stays in the layout. Each click checks the listener for null, so null is allowed.
     */
    public void bindContent(String title, String message, String subButtonText, String footText,
                            ActionListener listener) {

        DialogStyle dialogStyle = null;
        dialogStyle = new DialogStyle(R.color.ul, 0,
                0, 0,
                0, R.color.sg);

        // One TypedValue is reused for both dimension reads, and each float is copied out before
        // the next read overwrites it.
        TypedValue v = new TypedValue();
        getResources().getValue(R.dimen.n0,v,true);
        float floatTitle = v.getFloat();
        DialogText dialogTitle = new DialogText(title, getResources().getColor(R.color.id),floatTitle);

        getResources().getValue(R.dimen.mw,v,true);
        float floatMessage = v.getFloat();
        DialogText dialogContent = new DialogText(message, getResources().getColor(R.color.id),floatMessage);

        DialogText dialogBottom = null;
        setBackgroundColor(getResources().getColor(R.color.sq));

        BaseDialog.apply(this, getContext(), dialogStyle, dialogTitle, dialogContent, dialogBottom, 3);

        TextView subButtonTextView = findViewById(R.id.u9);
        if (TextUtils.isEmpty(subButtonText)) {
            subButtonTextView.setVisibility(INVISIBLE);
        } else {
            subButtonTextView.setText(subButtonText);
            subButtonTextView.setOnClickListener(v1 -> {
                if (listener != null) {
                    listener.onSecondaryClick();
                }
            });
        }

        findViewById(R.id.u_).setOnClickListener(v1 -> {
            if (listener != null) {
                listener.onCloseClick();
            }
        });
    }

    /**
     * The size is switched to MATCH_PARENT on each show. If addView throws, the method returns
     * before shown is set, so the call can be repeated.
     */
    public void show() {
        if (!shown) {
            windowParams.width = LayoutParams.MATCH_PARENT;
            windowParams.height = LayoutParams.MATCH_PARENT;

            if (PermissionHelper.canShowFloatWindow(getContext())) {
                Logger.d("AppLockController", "show floating window");
                try {
                    windowManager.addView(this, windowParams);
                } catch (SecurityException | IllegalStateException e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                Logger.d("AppLockController", "show AppLockFloatActivity");

                Intent intent = new Intent(getContext(), LockScreenDialogFloatActivity.class);
                // The tag must be non-null and its text a valid integer, because Integer.valueOf
                // throws otherwise. The same key both registers the view and tells the activity
                // which view to fetch.
                AppLockController.getInstance().putDialogWindow(Integer.valueOf(getTag().toString()), this);
                intent.putExtra(LockScreenDialogFloatActivity.TYPE_KEY, Integer.valueOf(getTag().toString()));
                ActivityLauncher.startActivitySafely(getContext(), intent);
            }

            shown = true;
        }
    }

    /**
     * The removal path comes from the current permission check. A failed removal returns with
     * shown still true.
     */
    public void hide() {
        if (shown) {
            if (PermissionHelper.canShowFloatWindow(getContext())) {
                Logger.d("AppLockController", "hide floating window");
                try {
                    windowManager.removeView(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                Logger.d("AppLockController", "hide LockScreenDialogFloatActivity");
                EventBus.post(LockScreenDialogFloatActivity.DISMISS_EVENT);

            }
            shown = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * LockScreenDialogFloatActivity uses these params when it adds this view to its container.
     */
    ViewGroup.LayoutParams getWindowParam() {
        return windowParams;
    }

    /**
     * Callbacks for the secondary button and the close button, wired up in bindContent().
     */
    public interface ActionListener {
        void onSecondaryClick();

        void onCloseClick();
    }
}
