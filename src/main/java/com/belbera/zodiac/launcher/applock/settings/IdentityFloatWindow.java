/*
 * Shows a pattern or PIN prompt that checks input against the passwords stored in AppLockProvider,
 * either inside an activity layout or added to the WindowManager as an overlay. The constructor
 * prepares the window layout params once; attach adds the view and refreshes it, detach removes
 * it, and the attached flag makes repeated calls do nothing. refresh picks pattern or PIN from the
 * stored lock type and clears input. On a match the view shows a success state and 200 ms later
 * calls notifySuccess, which runs the registered listener or, with none, detaches; a mismatch
 * shows an error state and shakes the title and description.
 */
package com.belbera.zodiac.launcher.applock.settings;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.view.LockPatternView;
import com.belbera.zodiac.launcher.applock.view.PINIndicatorView;
import com.belbera.zodiac.launcher.applock.view.PINKeyboardView;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.OverlayPermission;

/**
 * Password identity view that can be shown as a floating window.
 */
public class IdentityFloatWindow extends RelativeLayout {

    /**
     * A Handler built without a Looper uses the constructing thread's looper; it delays the
     * success callback by 200 ms so the success state is visible first.
     */
    private Handler handler = new Handler();

    /**
     * True only after addView succeeded and until removal succeeded; attach and detach check it so
     * each acts once.
     */
    private boolean attached;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private OnIdentitySuccessListener successListener;

    private TextView titleView;
    private TextView descriptionView;
    private LockPatternView patternView;
    private PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;
    private Animation shakeAnimation;

    public IdentityFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();

        // With overlay permission, devices before O use TYPE_SYSTEM_ERROR and O and later use
        // TYPE_APPLICATION_OVERLAY, since apps may not use the older system types from O on;
        // without the permission TYPE_TOAST is used.
        layoutParams.type = OverlayPermission.isGranted(context)
                ? (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                : WindowManager.LayoutParams.TYPE_TOAST;

        layoutParams.format = PixelFormat.RGBA_8888;

        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // From Lollipop, translucent status and navigation plus LAYOUT_NO_LIMITS let the window
        // draw under the system bars, so the height is the full screen height from DisplayUtils
        // rather than MATCH_PARENT; FLAG_SHOW_WHEN_LOCKED is set only in this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach windows behind it;
            // FLAG_NOT_FOCUSABLE is not set, so the window can take focus and receive the back key
            // handled in dispatchKeyEvent.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = DisplayUtils.getScreenHeight(BaseApplication.getContext());
            layoutParams.gravity = Gravity.TOP;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.a_e);
        descriptionView = (TextView) findViewById(R.id.a_f);

        patternView = (LockPatternView) findViewById(R.id.a9q);
        pinIndicator = (PINIndicatorView) findViewById(R.id.a9r);
        pinKeyboard = (PINKeyboardView) findViewById(R.id.a9s);

        // The pattern line is white at alpha 179 of 255, about 70% opacity.
        patternView.setLineColor(Color.argb(179, 255, 255, 255));
        // When the view sits in an activity rather than attached as an overlay, attached is false
        // and detach does nothing.
        findViewById(R.id.a_c).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                detach();
            }
        });

        // Runs after every child view is found, because the listeners use them.
        setupListeners();
    }

    public void setOnIdentitySuccessListener(OnIdentitySuccessListener listener) {
        this.successListener = listener;
    }

    /**
     * If addView throws, the error is logged and attached stays false, so a later call tries
     * again. refresh runs only after a successful add, so each display starts from the current
     * lock type with empty input.
     */
    public void attach() {
        if (!attached) {
            try {
                windowManager.addView(this, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            refresh();
            attached = true;
        }
    }

    /**
     * removeViewImmediate removes at once instead of queuing. On the three caught exceptions the
     * flag stays true; any other exception propagates to the caller.
     */
    public void detach() {
        if (attached) {
            try {
                windowManager.removeViewImmediate(this);
            } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
            attached = false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        // The back key is consumed for both its down and up events; the first detaches and the
        // second finds attached false and does nothing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            detach();
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    private void setupListeners() {
        patternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            @Override
            public void onGestureFinish(int hitNum, String code) {
                // Too few points for a valid pattern
                if (hitNum < 4) {
                    // Under 4 points shows the same state 3 as a wrong pattern; the shake plays
                    // only when at least one point was hit, so a gesture with 0 hits shows the
                    // state without it.
                    patternView.showState(3);
                    if (hitNum > 0) playErrorAnimation();
                } else {    // Check pattern
                    // The gesture code is compared as a string with the stored pattern; for
                    // example a correct 5-point gesture shows state 2 and calls notifySuccess 200
                    // ms later.
                    if (code.equals(AppLockProvider.getPatternPassword())) {
                        patternView.showState(2);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifySuccess();
                            }
                        }, 200L);
                    } else {
                        patternView.showState(3);
                        playErrorAnimation();
                    }
                }
            }
        });

        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onKeyClick(int code) {
                // Non-negative codes are digits appended to the indicator; any negative code
                // deletes the last digit. The indicator, not the keyboard, decides when the PIN is
                // complete and calls onPINFinished.
                if (code >= 0) {
                    pinIndicator.appendDigit(code);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });

        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPINFinished(String pin) {
                if (pin.equals(AppLockProvider.getPinPassword())) {
                    pinIndicator.showState(2);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifySuccess();
                            // clear mode status colors
                            pinIndicator.reset();
                        }
                    }, 200L);

                } else {
                    pinIndicator.showState(3);
                    // The shake's end listener resets the indicator, so the next attempt starts
                    // empty.
                    playErrorAnimation();
                }
            }
        });
    }

    /**
     * IdentityActivity calls this once after inflation and attach calls it on every add, so a
     * changed lock type or path-hide setting is picked up then.
     */
    public void refresh() {
        applyMode();
        resetInput();
    }

    /**
     * With no listener the window closes itself; with one, closing is left to the listener and the
     * window stays attached.
     */
    private void notifySuccess() {
        if (successListener == null) {
            detach();
        } else {
            successListener.onSuccess();
        }
    }

    /**
     * Reset inputs state.
     */
    private void resetInput() {
        // Path hiding follows the current setting on every refresh.
        if (AppLockProvider.isPathHidden()) {
            patternView.setPathHide(true);
        } else {
            patternView.setPathHide(false);
        }

        pinIndicator.reset();
    }

    /**
     * Loaded once and shared by both text views. Its end listener clears the PIN indicator, and it
     * also runs after pattern errors, where the indicator is invisible.
     */
    private void playErrorAnimation() {
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.t);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    pinIndicator.reset();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }

        titleView.startAnimation(shakeAnimation);
        descriptionView.startAnimation(shakeAnimation);
    }

    /**
     * Apply title and description text based on current lock type.
     */
    private void applyMode() {
        // 101: pattern, 102: PIN
        switch (AppLockProvider.getLockType()) {
            // A lock type other than 101 or 102 matches no case and leaves visibility and texts as
            // the layout or the previous refresh left them; INVISIBLE keeps the hidden views'
            // space in the layout.
            case 101:
                patternView.setVisibility(VISIBLE);
                pinKeyboard.setVisibility(INVISIBLE);
                pinIndicator.setVisibility(INVISIBLE);

                titleView.setText(getResources().getString(R.string.io));
                descriptionView.setText(getResources().getString(R.string.in));
                break;

            case 102:
                patternView.setVisibility(INVISIBLE);
                pinKeyboard.setVisibility(VISIBLE);
                pinIndicator.setVisibility(VISIBLE);

                titleView.setText(getResources().getString(R.string.iq));
                descriptionView.setText(getResources().getString(R.string.ip));
                break;
        }
    }

    /**
     * Identify success listener.
     */
    public interface OnIdentitySuccessListener {
        /**
         * Called 200 ms after a correct pattern or PIN; the implementation decides whether the
         * window closes.
         */
        void onSuccess();
    }
}
