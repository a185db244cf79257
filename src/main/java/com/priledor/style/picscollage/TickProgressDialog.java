/*
 * A message dialog with a progress layout that can end on a success tick before it closes.
 * dismiss() closes at once, while dismissAnimated(false) plays the layout's success animation and
 * closes when the tick view reports the end of its animation. The last dialog built by create() is
 * held in a static field that is cleared on each immediate dismissal. When cancelable is set,
 * losing window focus closes the dialog at once.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.view.ProgressFrameLayout;
import com.belbera.zodiac.launcher.customize.view.SuccessTickView;

public class TickProgressDialog extends Dialog {
    /**
     * Copy of the last setCancelable value, read by onWindowFocusChanged.
     */
    private boolean cancelable;
    private ProgressFrameLayout progressLayout;
    private TextView messageView;

    @SuppressLint("StaticFieldLeak")
    private static TickProgressDialog current = null;

    public TickProgressDialog(Context context, int theme) {
        // The theme argument is ignored, and the fixed style is always used.
        super(context, R.style.rf);
    }

    public static TickProgressDialog create(Context context, String message, DialogInterface.OnDismissListener dismissListener) {
        current = new TickProgressDialog(context, R.style.rf);
        current.setContentView(R.layout.ut);
        // This goes through the override below, so cancelable becomes true and losing focus will
        // close the dialog.
        current.setCancelable(true);
        current.setOnDismissListener(dismissListener);
        TextView msg = (TextView) current.findViewById(R.id.b97);
        msg.setText(message);

        WindowManager.LayoutParams lp = current.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;

        return current;
    }

    public static TickProgressDialog create(Context context, String message) {
        return  create(context, message, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressLayout = (ProgressFrameLayout) findViewById(R.id.bce);
        // getProgressLayout also looks the layout up on demand, so the success animation can find
        // it even before onCreate has run.
        messageView = (TextView) findViewById(R.id.b97);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    @Override
    public void show() {
        Context context = getContext();
        // A finishing or invalid owning Activity gets no window; any other kind of context shows
        // the dialog without these checks.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (ActivityUtils.isActivityInvalid(activity)) {
                return;
            }
        }
        super.show();
    }

    public void dismissAnimated(boolean immediately) {
        if (immediately) {
            // Only the window removal depends on isShowing; current is cleared even when the
            // dialog was not showing.
            if (isShowing()) {
                try {
                    super.dismiss();
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                }
            }
            current = null;
        } else if (isShowing()) {
            // The end of the tick view's animation takes the immediate path, which performs the
            // real dismissal.
            getSuccessTickView2().setInternalAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    dismissAnimated(true);
                }
            });
            animateAndHide();
        }
    }

    @Override
    public void dismiss() {
        // Every plain dismiss, including the one that cancel triggers, skips the tick animation.
        dismissAnimated(true);
    }

    private void animateAndHide() {
        ProgressFrameLayout layout = getProgressLayout();
        // When the success animation calls back, the layout is hidden 2000 ms later.
        layout.playSuccessAnimation(new Runnable() {
            @Override
            public void run() {
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
            }
        });
    }

    private SuccessTickView getSuccessTickView2() {
        return getProgressLayout().getSuccessTickView();
    }

    private ProgressFrameLayout getProgressLayout() {
        if (progressLayout == null) {
            progressLayout = (ProgressFrameLayout) findViewById(R.id.bce);
        }
        return progressLayout;
    }

    @Override
    public  void onWindowFocusChanged(boolean hasFocus) {
        // Any loss of focus, such as another window coming to the front, closes a cancelable
        // dialog at once.
        if (!hasFocus && cancelable) {
            dismissAnimated(true);
        }
    }
}
