package com.belbera.zodiac.launcher.desktop.hideapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.animation.CycleInterpolator;

import com.belbera.zodiac.launcher.applock.view.LockPatternView;

/**
 * Pattern pad of the hide-apps password. Without a password to verify, a drawn pattern is handed
 * over as a new password (empty when it joins fewer than 4 dots); with one, the drawn pattern is
 * checked against it and the result reported with the number of failed tries so far.
 */
public class UnlockPatternView extends LockPatternView {

    public interface ResultListener {
        void onPasswordEntered(String password);

        void onPatternVerified(boolean success, int retryCount);
    }

    private static final int MIN_DOTS = 4;

    private ResultListener resultListener;
    private String passwordToVerify;
    private int retryCount;

    public UnlockPatternView(Context context) {
        this(context, null);
    }

    public UnlockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGestureFinishListener((hitCount, patternKey) -> onPattern(hitCount, patternKey));
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void setPasswordToVerify(String password) {
        passwordToVerify = password;
        retryCount = 0;
    }

    /** Shows the error state, clears the pattern after it and shakes the given hint view. */
    public void resetPattern(View hintView) {
        showState(3);
        if (hintView != null) {
            TranslateAnimation shake = new TranslateAnimation(0, 20, 0, 0);
            shake.setDuration(400);
            shake.setInterpolator(new CycleInterpolator(3));
            hintView.startAnimation(shake);
        }
    }

    private void onPattern(int hitCount, String patternKey) {
        if (resultListener == null) {
            clearPattern();
            return;
        }
        if (passwordToVerify == null) {
            if (hitCount < MIN_DOTS) {
                resultListener.onPasswordEntered("");
            } else {
                clearPattern();
                resultListener.onPasswordEntered(patternKey);
            }
        } else if (passwordToVerify.equals(patternKey)) {
            showState(2);
            resultListener.onPatternVerified(true, retryCount);
        } else {
            retryCount++;
            resultListener.onPatternVerified(false, retryCount);
        }
    }
}
