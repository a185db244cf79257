/*
 * Wraps an inflated tip view and the window layout params that place it as a floating overlay, and
 * hands both to a DialogWindow callback that adds or removes the view. The constructor picks an
 * arrow value from the concrete type of the content it is given, and the content is used only for
 * that check. The view is inflated with the matching arrow image, then layout params are built
 * whose gravity and vertical offset depend on the same arrow value and on the screen height. show
 * and hide keep the shown flag so a view is added only once until hide removes it. A click on the
 * view calls the listener set through setListener, if there is one.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;

public class FloatTipWindow {

    /**
     * Inflated once in createView and reused by every show and hide call.
     */
    private View view;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Set only after the callback has added the view, and cleared by hide.
     */
    private boolean shown;

    private Context context;
    private DialogWindow callback;
    /**
     * Optional; while it is null, clicks on the tip do nothing.
     */
    private LauncherFloatWindowManager.DismissCallback listener;

    /**
     * 悬浮窗口内容，用于控制逻辑
     * @param content
     */
    public FloatTipWindow(Context context, DialogWindow callback, BaseFloatView content) {
        this.context = context;
        this.callback = callback;

        //创建view中的箭头朝向
        int arrow = 0;
        // Arrow is 1 for the listed centred, prompt, tip, guide and rating views, 2 for
        // SideFloatView, and stays 0 for any other content type.
        if (content instanceof CenterFloatView || content instanceof CenterPromptView || content instanceof TipView || content instanceof GuideView || content instanceof RatingFloatView) {
            arrow = 1;
        } else if (content instanceof SideFloatView) {
            arrow = 2;
        }
        // The same arrow value drives both the arrow image here and the placement below, so the
        // two stay matched.
        createView(arrow);

        //根据view更新params
        updateLayoutParams(arrow, DisplayUtils.getScreenHeight(context));
    }

    /**
     * 创建view
     * @param arrow 箭头朝向
     */
    private void createView(int arrow) {
        // Inflated with no parent, so the size comes from the WRAP_CONTENT window params and not
        // from a root layout.
        view = View.inflate(context, R.layout.gr, null);
        AppCompatImageView arrowView = (AppCompatImageView) view.findViewById(R.id.acy);
        // Any value outside 0 to 2 keeps whatever image the layout itself declares.
        switch (arrow) {
            case 0:
                arrowView.setImageResource(R.drawable.jq);
                break;
            case 1:
                arrowView.setImageResource(R.drawable.jp);
                break;
            case 2:
                arrowView.setImageResource(R.drawable.a_5);
                break;
            default:
                break;
        }

        view.setFocusableInTouchMode(true);
        // Measures with UNSPECIFIED on both axes so the view has its natural size before it is
        // added to a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded because setListener may never have been called.
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * 根据view更新params
     * @param arrow 箭头朝向，同createView
     * @param height 屏幕高度
     * 控件在屏幕上，在不同箭头方向下的显示位置，单位：像素
     */
    private void updateLayoutParams(int arrow, int height) {
        layoutParams = createLayoutParams();
        // A forced flag or API 18 and below overrides the type from getWindowType with TYPE_TOAST.
        if (DeviceInfo.forceToastWindow || Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // NOT_FOCUSABLE keeps key input with the app behind, and NOT_TOUCH_MODAL lets touches
        // outside the view reach windows underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        int gravity = 0;
        switch (arrow) {
            case 0:
                gravity = Gravity.END;
                // With BOTTOM gravity, y is an offset up from the bottom edge; for a 1920 px
                // screen this gives 1920 * 3 / 10 = 576 px.
                layoutParams.y = height * 3 / 10;
                break;
            case 1:
                gravity = Gravity.CENTER_HORIZONTAL;
                // A fixed 10 dp gap above the bottom edge, converted to pixels.
                layoutParams.y = DisplayUtils.dpToPx(10.0F);
                break;
            case 2:
                gravity = Gravity.RIGHT;
                // For a 1920 px screen this gives 1920 / 6 = 320 px up from the bottom.
                layoutParams.y = height / 6;
                break;
            // Any other value leaves gravity at 0 and y at 0, so only BOTTOM applies.
            default:
                break;
        }
        // BOTTOM is always added so that y in each case above is measured from the bottom of the
        // screen.
        layoutParams.gravity = gravity | Gravity.BOTTOM;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = getWindowType();
        return params;
    }

    /**
     * Trace by API level: 26 and up gives APPLICATION_OVERLAY; below 23 gives SYSTEM_ERROR; from
     * 23 to 25 it gives SYSTEM_ERROR if overlay permission is granted, otherwise TOAST.
     */
    private int getWindowType() {
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Settings.canDrawOverlays(BaseApplication.getContext())) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        return type;
    }

    /**
     * With a null callback the view is made visible but is not added, and shown stays false, so a
     * later call tries again.
     */
    public void show() {
        if (!shown) {
            view.setVisibility(View.VISIBLE);
            if (callback != null && !shown) {
                callback.addView(view, layoutParams);
                shown = true;
            }
        }
    }

    /**
     * Removes through the callback whatever the shown flag says, then clears the flag so show can
     * add the view again.
     */
    public void hide() {
        if (callback != null && view != null) {
            callback.removeView(view);
            shown = false;
        }
    }

    public void setListener(LauncherFloatWindowManager.DismissCallback callback) {
        this.listener = callback;
    }

}
