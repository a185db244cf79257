package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows the default-camera hint (ResolverWizardView) in a floating window over other apps, so it
 * stays visible above the system chooser. Needs the draw-over-apps permission.
 */
public class FloatTipManager {

    private static final FloatTipManager instance = new FloatTipManager();

    private View tipView;
    private WindowManager windowManager;

    public static FloatTipManager getInstance() {
        return instance;
    }

    private FloatTipManager() {
    }

    /** Shows the hint; false when it cannot be shown (no permission to draw over other apps). */
    public boolean showTip(Context context) {
        if (!OverlayPermission.canDrawOverlays(context)) {
            return false;
        }
        close();
        Context app = context.getApplicationContext();
        windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        tipView = new ResolverWizardView(app);
        try {
            windowManager.addView(tipView, params);
        } catch (RuntimeException e) {
            tipView = null;
            return false;
        }
        return true;
    }

    /** Hides the hint (the chooser is gone). */
    public void hideTip() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    /** Removes the hint window. */
    public void close() {
        if (tipView != null && windowManager != null) {
            try {
                windowManager.removeView(tipView);
            } catch (RuntimeException ignored) {
            }
        }
        tipView = null;
    }
}
