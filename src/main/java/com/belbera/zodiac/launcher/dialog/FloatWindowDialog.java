/*
 * Base class for views shown in their own window through the window manager, outside any activity
 * layout. Subclasses supply the layout params, react to the window's removal and report whether it
 * is showing. The protected helper builds a cached default configuration: translucent, portrait,
 * screen-high, with a window type chosen by API level. By default the hooks disallow dismissal,
 * pass the back key through and allow showing.
 */
package com.belbera.zodiac.launcher.dialog;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.Showable;

public abstract class FloatWindowDialog extends FrameLayout implements Showable
{
    private WindowManager.LayoutParams layoutParams;

    public FloatWindowDialog(Context context)
    {
        super(context);
    }

    public FloatWindowDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FloatWindowDialog(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    protected String getGroupTag()
    {
        // Defaults to the simple class name, so every instance of one subclass shares a tag.
        return getClass().getSimpleName();
    }

    public boolean allowsDismiss()
    {
        return false;
    }

    public boolean consumesBack()
    {
        return false;
    }


    public boolean shouldShow()
    {
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the back-key release is swallowed when consumesBack is true; the press still goes
        // to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP &&
                consumesBack())
        {
            return true;
        } else
        {
            return super.dispatchKeyEvent(event);
        }
    }

    protected WindowManager.LayoutParams getDefaultWindowLayoutParams()
    {
        // Built once and cached, so every caller gets the same object and changes made to it
        // persist.
        if (layoutParams == null)
        {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.TOP;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            // API 19 to 23 uses TYPE_TOAST. Otherwise the overlay type is used when
            // AppConfig.useOverlayType is set, and TYPE_PHONE remains in all other cases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build
                    .VERSION_CODES.N)
            {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else if (AppConfig.useOverlayType)
            {
                // API 26 and up refuse TYPE_PHONE from apps.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            // Height is set explicitly to the screen height, while width matches the parent.
            layoutParams.height = DisplayUtils.getScreenHeight(getContext());

            // Lets the window extend past the screen's usual limits, combined with full-screen
            // mode.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                // On KitKat and later the status and navigation bars are also made translucent.
                layoutParams.flags |= WindowManager.LayoutParams
                        .FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
        }
        return layoutParams;
    }

    @Override
    public abstract WindowManager.LayoutParams getLayoutParams();

    public abstract void onWindowRemoved();

    public abstract boolean isWindowShowing();

}
