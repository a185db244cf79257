/*
 * A dialog built with the FullWidthDialog style that cannot be dismissed by a touch outside. When
 * it was created from a non-Activity context, show() switches its window to an overlay type before
 * displaying it.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class FullWidthDialog extends Dialog {

    private Context context;

    public FullWidthDialog(Context context) {
        super(context, AppResources2.Styles.FullWidthDialog);
        initContext(context);
    }

    private void initContext(Context context) {
        setCanceledOnTouchOutside(false);
        this.context = context;
    }

    @Override
    public void show() {
        // Any exception from setting the window type or showing is printed and swallowed, so
        // show() then returns with no dialog on screen.
        try {
            Window window = getWindow();
            if (!(context instanceof Activity) && window != null) {
                // On Android 6+ without overlay permission the toast type is used. With
                // permission, 8+ gets TYPE_APPLICATION_OVERLAY and 6–7 get TYPE_SYSTEM_ERROR.
                // Below 6, canDrawOverlays is never called and TYPE_SYSTEM_ERROR is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(BaseApplication.getContext())) {
                    window.setType(WindowManager.LayoutParams.TYPE_TOAST);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
                }
            }
            window.setLayout(window.getAttributes().width, window.getAttributes().height);
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
